package com.xy.sdk.mysdk.privacy;

import android.content.Context;

import sdk.utils.AppUtils;

/**
 * Resource ids by name in the app's own package, so the SDK needs no R class.
 */
public class ResUtil {
    public static int getLayoutResId(Context context, String name) {
        return AppUtils.getResourceId(name, "layout", context);
    }

    public static int getIdResId(Context context, String name) {
        return AppUtils.getResourceId(name, "id", context);
    }

    public static int getColorResId(Context context, String name) {
        return AppUtils.getResourceId(name, "color", context);
    }
}
