package com.fennelin.androidhelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.TempDirectory;

/**
 * The host's emulated SD card gets a short, device-like root (/tmp/robolectric-sd…) before the app is
 * made: under Robolectric's long per-test folder, xUtils names every download's lock file alike, as its
 * hash of the saved path stops depending on the file name, and all but one download at a time fail.
 */
public class ShortSdCard implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// A TempDirectory is made on each setup and handed over before the application is created,
		// so the app reads the short root from its first access.
		ShadowEnvironment.setExternalStorageDirectory(new TempDirectory("sd").getBasePath());
	}
}
