/*
 * Static helpers that read configuration and device state from a Context: the asset properties
 * file, manifest meta-data, a channel marker inside the APK, the Wi-Fi MAC address and network
 * availability. Every lookup except isNetworkAvailable catches its own failure and falls back to
 * an empty value instead of throwing.
 */
package com.dorvafen.unisdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

	private static final String DEVELOPER_CONFIG = "developer_config.properties";

	/**
	 * 读取assets/developer_config.properties；读不到时参数为空
	 */
	public static SDKParams getSDKParams(Context context) {
		Properties props = new Properties();
		// The stream is read as UTF-8 explicitly, because Properties.load on a raw byte stream
		// assumes ISO-8859-1. If the file is missing, props stays empty and SDKParams reports
		// every key as absent.
		try (InputStreamReader in = new InputStreamReader(context.getAssets().open(DEVELOPER_CONFIG), "UTF-8")) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SDKParams(props);
	}

	/**
	 * AndroidManifest中application的meta-data，没有时为空Bundle
	 */
	public static Bundle getMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				return metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	/**
	 * 单个meta-data的字符串值，没有时为null
	 */
	public static String getMetaData(Context context, String key) {
		Object value = getMetaData(context).get(key);
		// Non-string meta-data values go through String.valueOf, e.g. an integer 8080 comes back
		// as "8080".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * 渠道打包工具写在APK中的META-INF/<prefix><channel>，没有时为""
	 */
	public static String getLogicChannel(Context context, String prefix) {
		String start = "META-INF/" + prefix;
		// Scans the installed APK's entries in zip order, and the first matching name wins. For
		// example, META-INF/abc_7 with the prefix abc_ gives "7".
		try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(start)) {
					return name.substring(start.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * WLAN的MAC地址，出错时为""
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any exception, including a null service, is caught and gives "".
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return info != null && info.isConnected();
	}
}
