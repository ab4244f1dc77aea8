// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message.proguard;

public class k {

	/**
	 * The push SDK's alias error; PushAgent.addAlias declares it.
	 */
	public static class e extends Exception {
	}
}
