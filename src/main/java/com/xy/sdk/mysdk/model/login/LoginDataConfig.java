/*
 * Keeps login and account values in the "xygame_prefs" shared-preferences file through the
 * inherited SharedPrefsUtil helpers. Each static setter writes one key, and its matching getter
 * reads that key back. When nothing has been stored, a getter returns an empty string (false for
 * the image flag), so a caller cannot tell a stored empty value from an absent one. Every method
 * takes a Context, so any component can read what login handling saved without holding an
 * instance.
 */
package com.xy.sdk.mysdk.model.login;

import android.content.Context;

import app.support.SharedPrefsUtil;

public class LoginDataConfig extends SharedPrefsUtil {

    /**
     * The password and the account name share the file with the login keys below, so clearing
     * "xygame_prefs" removes all of them together.
     */
    public static void setAccountPwd(Context context,String accountPwd) { putStringData("xygame_prefs",context, "user_accountpwd", accountPwd);
    }

    public static String getAccountPwd(Context context) {
        return getStringData("xygame_prefs",context, "user_accountpwd", "");
    }

    public static void setAccountUname(Context context,String accountName) { putStringData("xygame_prefs",context, "user_accountname", accountName);
    }

    public static String getAccountUname(Context context) {
        return getStringData("xygame_prefs",context, "user_accountname", "");
    }

    /**
     * MLoginHandle writes this token after each successful login; until then getLoginToken returns
     * "".
     */
    public static void setLoginToken(Context context,String token) { putStringData("xygame_prefs",context, "login_token", token);
    }

    public static String getLoginToken(Context context) {
        return getStringData("xygame_prefs",context, "login_token", "");
    }

    public static void setLoginUid(Context context,String uid) { putStringData("xygame_prefs",context, "login_userid", uid);
    }

    public static String getLoginUid(Context context) {
        return getStringData("xygame_prefs",context, "login_userid", "");
    }

    public static void setLoginUname(Context context,String uname) { putStringData("xygame_prefs",context, "login_username", uname);
    }

    public static String getLoginUname(Context context) {
        return getStringData("xygame_prefs",context, "login_username", "");
    }

    public static void setLoginUtype(Context context,String utype) { putStringData("xygame_prefs",context, "login_utype", utype);
    }

    public static String getLoginUtype(Context context) {
        return getStringData("xygame_prefs",context, "login_utype", "");
    }

    /**
     * MLoginHandle stores the user-info JSON text here, either exactly as the server sent it or
     * with access_token merged into it.
     */
    public static void setLoginUinfo(Context context,String uinfo) { putStringData("xygame_prefs",context, "login_uinfo", uinfo);
    }

    public static String getLoginUinfo(Context context) {
        return getStringData("xygame_prefs",context, "login_uinfo", "");
    }


    public static void setIsImgSave(Context context,Boolean isImg) { putBooleanData("xygame_prefs",context, "save_img", isImg);
    }

    /**
     * Returns false until setIsImgSave has stored a value.
     */
    public static boolean getIsImgSave(Context context) {
        return getBooleanData("xygame_prefs",context, "save_img", false);
    }

}
