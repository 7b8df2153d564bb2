// Stand-in for the game's voice module, which is not in these sources: init() only logs.
package com.dorvafen.xsanguo.voice;

import android.util.Log;

public class ResVoice {
	public static void init() {
		Log.i("ResVoice", "init");
	}
}
