/*
 * Static helpers that read and write single String, long, int and boolean values in a named
 * SharedPreferences file opened in private mode. Each write opens an editor, stores one key and
 * commits at once; each read returns the stored value or the caller's default.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil{

    // 保存String 类型参数到 preference 中
    public static void putStringData(String prefsName, Context context, String key, String data) {
        // Calls that pass the same prefsName use the same file, so keys written by one helper are
        // visible to the others.
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, data);
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // success result is dropped.
        edit.commit();
    }

    // 保存long类型参数到 preference 中
    public static void putLongData(String prefsName, Context context, String key, long data) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, data);
        edit.commit();
    }

    // 保存int类型参数到 preference 中
    public static void putIntData(String prefsName, Context context, String key, int data) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, data);
        edit.commit();
    }

    // 保存boolean类型参数到 preference 中
    public static void putBooleanData(String prefsName, Context context, String key, boolean data) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, data);
        edit.commit();
    }

    // 从 preference 中获取String 类型参数
    public static String getStringData(String prefsName, Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // defValue comes back when the key is absent; a key stored under another type, e.g. a long
        // read with getStringData, throws ClassCastException.
        return sp.getString(key, defValue);
    }

    // 从 preference 中获取long 类型参数
    public static long getLongData(String prefsName, Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    // 从 preference 中获取int 类型参数
    public static int getIntData(String prefsName, Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    // 从 preference 中获取boolean 类型参数
    public static boolean getBooleanData(String prefsName, Context context, String key,
                                         boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }
}
