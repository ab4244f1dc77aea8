/*
 * Holds string keys, each equal to its own name, which IHttpAction inherits.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

/**
 * Fields declared in an interface are implicitly public static final constants, so these need no
 * modifiers.
 */
interface IType {

	 String homePageSwipe="homePageSwipe";
	 String creativeTop="creativeTop";
	 String hotTop="hotTop";
	 String newTop="newTop";
	 String fastUp="fastUp";
	 String discoverHomePageC = "discoverHomePageC";
	 String discover = "discover";
	 String softHomePageC = "softHomePageC";
	 String soft = "soft";
	 String gameHomePageC = "gameHomePageC";
	 String game = "game";
	 String onlineGame = "onlineGame";
	 String offlineGame = "offlineGame";
	 String gameTop = "gameTop";
	 String softTop = "softTop";
	 String softSwipe = "softSwipe";
	 String gameSwipe = "gameSwipe";
     String offLineGameSwipe = "offLineGameSwipe";
     String onLineGameSwipe = "onLineGameSwipe";
     
}
