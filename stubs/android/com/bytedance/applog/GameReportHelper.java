// Stand-in for ByteDance's analytics SDK (GameReportHelper), which can't be had here: it logs each call with its values.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "register " + method + ", " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "login " + method + ", " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
            String currency, boolean success, int amount) {
        Log.i(TAG, "purchase " + type + ", " + name + ", " + id + ", " + count + ", " + channel + ", "
                + currency + ", " + success + ", " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "createGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(TAG, "updateLevel " + level);
    }
}
