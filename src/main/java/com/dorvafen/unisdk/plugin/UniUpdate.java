/*
 * Caches the first IUpdate plugin at init. update short-circuits to false when there is none and
 * otherwise returns the plugin's answer.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IUpdate;
import com.dorvafen.unisdk.PluginWrapper;

/**
 * 更新插件的入口，没有插件时不更新
 */
public class UniUpdate {

	private static UniUpdate instance;

	private IUpdate updatePlugin;

	public static UniUpdate getInstance() {
		if (instance == null) {
			instance = new UniUpdate();
		}
		return instance;
	}

	public void init() {
		updatePlugin = PluginWrapper.getInstance().getPlugin(IUpdate.class);
	}

	public boolean update() {
		return updatePlugin != null && updatePlugin.update();
	}
}
