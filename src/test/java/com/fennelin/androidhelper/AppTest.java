package com.fennelin.androidhelper;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.stub.BackendStub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the backend stand-in, waiting for the app's network work, the start path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendStub backend;

	/** The services a test started, held as Android holds a running service (HttpClient keeps its callbacks weakly). */
	private static final List<Service> RUNNING = new ArrayList<>();

	@BeforeClass
	public static void startBackend() {
		// The port comes from the system property stub.port, 18080 when it is unset.
		backend = BackendStub.start(Integer.getInteger("stub.port", 18080));
		// Services from the previous test class are let go here, not after each test.
		RUNNING.clear();
	}

	/** Creates and starts the service with the intent, as Android would, and keeps it until the next test class. */
	public static <T extends Service> T startService(Class<T> type, Intent intent) {
		// create runs before startCommand as on a device; the command gets flags 0 and start id 1.
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		RUNNING.add(service);
		return service;
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s of wall time, even if the condition would hold later.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before each check so callbacks posted by the request threads
			// have run when the condition reads state.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the app's background work and the main looper run for the given time. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Starts the app as the launcher does and follows the splash to the main screen. */
	public static MainHelperActivity openMain() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Advances the main looper clock by 6 s so messages the splash posted with delays up to
		// that run now.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Intent next;
		// Started intents are taken in order, and any that is not the main screen is skipped.
		do {
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		} while (next != null && (next.getComponent() == null // e.g. an installer a last download opened
				|| !MainHelperActivity.class.getName().equals(next.getComponent().getClassName())));
		if (next == null) {
			throw new AssertionError("the splash did not open the main screen");
		}
		return Robolectric.buildActivity(MainHelperActivity.class, next).setup().get();
	}

	/** The texts of the shown TextViews under the view, one per line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
