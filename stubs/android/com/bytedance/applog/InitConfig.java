// Stand-in for ByteDance's analytics SDK (InitConfig), which can't be had here: it logs each call with its values.
package com.bytedance.applog;

import android.util.Log;

public class InitConfig {
    private static final String TAG = "AppLog";

    public InitConfig(String appId, String channel) {
        Log.i(TAG, "InitConfig " + appId + ", " + channel);
    }

    public void setUriConfig(int config) {
        Log.i(TAG, "setUriConfig " + config);
    }

    public void setEnablePlay(boolean enable) {
        Log.i(TAG, "setEnablePlay " + enable);
    }

    public void setAbEnable(boolean enable) {
        Log.i(TAG, "setAbEnable " + enable);
    }

    public void setAutoStart(boolean autoStart) {
        Log.i(TAG, "setAutoStart " + autoStart);
    }
}
