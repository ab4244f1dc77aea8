/*
 * Holds a compile-time developer switch and a set of private string keys, each equal to its own
 * field name.
 */
package com.fennelin.androidhelper.infrastructure.utils;

public class Constants {

	public static class Config {
		/**
		 * A compile-time constant, so classes that read it keep the value they were built with
		 * until recompiled.
		 */
		public final static boolean DEVELOPER_MODE = false;
	}
	
	/**
	 * Private, so only code inside Constants can read these keys.
	 */
	private static String discoverHomePageC="discoverHomePageC";
	private static String softHomePageC="softHomePageC";
	private static String gameHomePageC="gameHomePageC";
	
	private static String soft ="soft";
	private static String game ="game";
	private static String fastUp ="fastUp";
	private static String hotTop ="hotTop";
	private static String newTop ="newTop";
	private static String softTop ="softTop";
	private static String creativeTop ="creativeTop";
	private static String gameTop ="gameTop";
	private static String offlineGame="offlineGame";
	private static String onlineGame="onlineGame";
	private static String boyNeccary="boyNeccary";
	private static String girlNeccary="girlNeccary";
	private static String gameHot="gameHot";
	private static String gameGirlLike="gameGirlLike";
	private static String gameChildLike="gameChildLike";
	
	
	
}
