/*
 * Builds plugins by reflection. For each listed key found in the SDK parameters, it loads the
 * named class, calls its Activity constructor, registers the instance with UniSDK and keeps it in
 * a list. The Uni* entry classes then take the first plugin of their type through getPlugin, so
 * initPlugins must run before their init calls.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 按SDK参数创建插件
 */
public class PluginWrapper {

	/**
	 * Creation order: if two keys name classes of the same type, getPlugin returns the one from
	 * the earlier key.
	 */
	private static final String[] PLUGIN_KEYS = { "Uni_UserPlugin", "Uni_PayPlugin", "Uni_SharePlugin",
			"Uni_PushPlugin", "Uni_UpdatePlugin", "Uni_DownloadPlugin" };

	private static PluginWrapper instance;

	private List<IPlugin> plugins = new ArrayList<IPlugin>();

	public static PluginWrapper getInstance() {
		if (instance == null) {
			instance = new PluginWrapper();
		}
		return instance;
	}

	/**
	 * 插件类需提供以Activity为参数的构造方法；创建失败的插件被跳过
	 */
	public void initPlugins(Activity activity) {
		// Clearing first makes a repeat call replace the list instead of appending duplicates.
		plugins.clear();
		SDKParams params = UniSDK.getInstance().getSDKParams();
		for (String key : PLUGIN_KEYS) {
			if (!params.contains(key)) {
				continue;
			}
			try {
				IPlugin plugin = (IPlugin) Class.forName(params.getString(key))
						.getDeclaredConstructor(Activity.class).newInstance(activity);
				UniSDK.getInstance().registerPlugin(plugin);
				plugins.add(plugin);
			} catch (Exception e) {
				Log.e(UniSDK.UNISDK_TAG, "cannot create plugin " + key, e);
			}
		}
	}

	/**
	 * 第一个该类型的插件，没有时为null
	 */
	public <T> T getPlugin(Class<T> kind) {
		for (IPlugin plugin : plugins) {
			if (kind.isInstance(plugin)) {
				return kind.cast(plugin);
			}
		}
		return null;
	}
}
