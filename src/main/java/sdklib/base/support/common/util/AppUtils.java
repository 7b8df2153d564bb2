/*
 * Static helpers: reading a stored mdid from the xygame_prefs preferences and showing a short
 * toast.
 */
package sdklib.base.support.common.util;

import android.content.Context;
import android.widget.Toast;

import app.support.SharedPrefsUtil;

public class AppUtils {

    /**
     * The mdid that GetGameConfig.saveConfig kept; "" when none.
     */
    public static String getLocalMdid(Context context) {
        return SharedPrefsUtil.getStringData("xygame_prefs", context, "mdid", "");
    }

    /**
     * Shows the toast with the given context for the short duration.
     */
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
