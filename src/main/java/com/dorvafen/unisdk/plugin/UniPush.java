/*
 * Caches the first IPush plugin at init and forwards alias, start and notification calls
 * unchanged. The lookup happens once, so plugins from a later initPlugins are used only after init
 * runs again.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IPush;
import com.dorvafen.unisdk.PluginWrapper;

/**
 * 推送插件的入口，没有插件时什么都不做
 */
public class UniPush {

	private static UniPush instance;

	private IPush pushPlugin;

	public static UniPush getInstance() {
		if (instance == null) {
			instance = new UniPush();
		}
		return instance;
	}

	public void init() {
		pushPlugin = PluginWrapper.getInstance().getPlugin(IPush.class);
	}

	public void addAlias(String alias) {
		if (pushPlugin != null) {
			pushPlugin.addAlias(alias);
		}
	}

	public void startPush() {
		if (pushPlugin != null) {
			pushPlugin.startPush();
		}
	}

	public void scheduleNotification(String params) {
		if (pushPlugin != null) {
			pushPlugin.scheduleNotification(params);
		}
	}
}
