package com.xy.sdk.mysdk.utils;

import android.content.Context;

import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKUtils {

    /**
     * The channel JSON that the channel packer writes into the APK as META-INF/xychannel.json;
     * "" when there is none or the APK can't be read.
     */
    public static String getChannelJson(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/xychannel.json");
            if (entry == null) {
                return "";
            }
            return new Scanner(apk.getInputStream(entry), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }
}
