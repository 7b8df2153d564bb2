/*
 * Caches the first IShare plugin at init and forwards both share calls to it. supportPlatforms
 * returns a new empty array when there is no plugin, so callers can loop over the result; a
 * plugin's array is returned as it is.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IShare;
import com.dorvafen.unisdk.PluginWrapper;
import com.dorvafen.unisdk.ShareParams;

/**
 * 分享插件的入口，没有插件时不支持任何平台
 */
public class UniShare {

	private static UniShare instance;

	private IShare sharePlugin;

	public static UniShare getInstance() {
		if (instance == null) {
			instance = new UniShare();
		}
		return instance;
	}

	public void init() {
		sharePlugin = PluginWrapper.getInstance().getPlugin(IShare.class);
	}

	public void share(ShareParams params) {
		if (sharePlugin != null) {
			sharePlugin.share(params);
		}
	}

	public void shareTo(String platform, ShareParams params) {
		if (sharePlugin != null) {
			sharePlugin.shareTo(platform, params);
		}
	}

	public String[] supportPlatforms() {
		if (sharePlugin == null) {
			return new String[0];
		}
		return sharePlugin.supportPlatforms();
	}
}
