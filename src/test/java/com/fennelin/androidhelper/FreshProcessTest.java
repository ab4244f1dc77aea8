package com.fennelin.androidhelper;

import org.junit.After;
import org.junit.Before;

/** Tests whose every test is a new start of the app's process (downloads, updates, the online channel). */
public abstract class FreshProcessTest extends AppTest {

	@Before
	public void fresh() throws Exception {
		DownloadsTest.freshProcess();
	}

	/** Lets the requests a test left running answer before the next test's app starts. */
	@After
	public void drain() throws Exception {
		settle(2500);
	}
}
