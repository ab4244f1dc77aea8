package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application from the manifest, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsFromTheManifest() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertNotNull(MyApplication.getContextObject());
		assertEquals("fennelin", MyApplication.cid);
	}
}
