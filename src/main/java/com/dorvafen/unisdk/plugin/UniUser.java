/*
 * Caches the first plugin that extends U8UserAdapter at init and forwards user calls to it. Each
 * call is guarded by a null check, so calls made before init or with no plugin are ignored. One
 * name differs: switchAccount calls the plugin's switchLogin. isSupport is false without a plugin,
 * and the adapter's register and isSupportMethod cannot be reached through this class.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.PluginWrapper;
import com.dorvafen.unisdk.U8UserAdapter;
import com.dorvafen.unisdk.UserExtraData;

/**
 * 用户插件的入口，没有插件时什么都不做
 */
public class UniUser {

	private static UniUser instance;

	private U8UserAdapter userPlugin;

	public static UniUser getInstance() {
		if (instance == null) {
			instance = new UniUser();
		}
		return instance;
	}

	public void init() {
		userPlugin = PluginWrapper.getInstance().getPlugin(U8UserAdapter.class);
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void loginCustom(String params) {
		if (userPlugin != null) {
			userPlugin.loginCustom(params);
		}
	}

	public void loginFacebook() {
		if (userPlugin != null) {
			userPlugin.loginFacebook();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void switchAccount() {
		if (userPlugin != null) {
			userPlugin.switchLogin();
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	public void enterUserCenter() {
		if (userPlugin != null) {
			userPlugin.enterUserCenter();
		}
	}

	public void submitExtraData(UserExtraData extraData) {
		if (userPlugin != null) {
			userPlugin.submitExtraData(extraData);
		}
	}

	public boolean isSupport(int methodId) {
		return userPlugin != null && userPlugin.isSupport(methodId);
	}
}
