package com.dorvafen.unisdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * 内存信息
 */
public class DebugTools {

	/**
	 * 虚拟机已分配的内存（字节）
	 */
	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * 虚拟机已使用的内存（字节）
	 */
	public static long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * 本进程的总PSS（KB）
	 */
	public static int getCurrAppTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[] { Process.myPid() });
		return info[0].getTotalPss();
	}
}
