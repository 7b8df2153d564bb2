// Stand-in for ByteDance's channel reader (HumeSDK), which can't be had here. No channel of its kind is
// written into this package, so it answers "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
