package com.xy.sdk.mysdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XYGameSDK";

    // String.valueOf: callers pass exception messages, which may be null.
    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
