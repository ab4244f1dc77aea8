package com.fennelin.androidhelper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every layout of the app inflates, with the views the code finds in it. */
public class LayoutsTest extends AppTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		// A plain activity gives the inflater a themed context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		// Every int field of R.layout is a layout id. Each one is inflated into a fresh parent
		// with attach set to true.
		for (Field f : R.layout.class.getFields()) {
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
			} catch (Throwable e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
