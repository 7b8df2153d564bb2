/*
 * Reports memory: the heap the VM has reserved and the part in use, both from Runtime, plus the
 * process's total PSS.
 */
package com.dorvafen.unisdk.tools;

import android.content.Context;
import android.os.Debug;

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
		// Reserved minus free, e.g. 64 MB reserved with 40 MB free gives 24 MB.
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * 本进程的总PSS（KB）
	 */
	public static int getCurrAppTotalMemory(Context context) {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		return info.getTotalPss();
	}
}
