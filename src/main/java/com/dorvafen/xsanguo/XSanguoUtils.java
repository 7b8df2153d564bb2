package com.dorvafen.xsanguo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the player has agreed to the personal-information guide, in the activity's
 * SharedPreferences.
 */
public class XSanguoUtils {
	/** Set by MainActivity.InitSDK before anything below is called. */
	public static Activity activity;

	private static SharedPreferences prefs() {
		return activity.getSharedPreferences("xsanguo", Context.MODE_PRIVATE);
	}

	/** True while the player has not yet agreed to the guide. */
	public static boolean getPlayerInfo() {
		return !prefs().getBoolean("playerInfo", false);
	}

	/** Records the player's agreement. */
	public static void setPlyaerInfo() {
		prefs().edit().putBoolean("playerInfo", true).apply();
	}
}
