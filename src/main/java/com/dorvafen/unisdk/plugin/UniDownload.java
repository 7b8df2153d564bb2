/*
 * Singleton that looks up the first IDownload plugin when init runs; it keeps that reference but
 * offers no call that uses it.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IDownload;
import com.dorvafen.unisdk.PluginWrapper;

/**
 * 下载插件的入口
 */
public class UniDownload {

	private static UniDownload instance;

	private IDownload downloadPlugin;

	public static UniDownload getInstance() {
		if (instance == null) {
			instance = new UniDownload();
		}
		return instance;
	}

	public void init() {
		downloadPlugin = PluginWrapper.getInstance().getPlugin(IDownload.class);
	}
}
