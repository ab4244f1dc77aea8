package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The start; the README's start command runs this class and keeps its picture. */
public class AppStartTest extends AppTest {

	@Test
	public void applicationStartsFromTheManifest() {
		assertNotNull(MyApplication.getContextObject());
		assertEquals("fennelin", MyApplication.cid);
		assertEquals("off", MyApplication.online);
	}

	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		MainHelperActivity main = openMain();
		// the tabs come up on delayed messages and the feed over the network: let the clock run with real time
		for (int i = 0; i < 150; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		String text = screenText(root);
		System.out.println("---- screen: " + main.getClass().getSimpleName() + " ----\n" + text);
		assertTrue(text, text.length() > 0);

		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- picture: " + png.getAbsolutePath());
	}
}
