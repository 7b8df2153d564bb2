/*
 * Caches the first IPay plugin at init and hands each pay call to it. Calls made before init are
 * dropped, because the field is still null.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IPay;
import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.PluginWrapper;

/**
 * 支付插件的入口，没有插件时什么都不做
 */
public class UniPay {

	private static UniPay instance;

	private IPay payPlugin;

	public static UniPay getInstance() {
		if (instance == null) {
			instance = new UniPay();
		}
		return instance;
	}

	public void init() {
		payPlugin = PluginWrapper.getInstance().getPlugin(IPay.class);
	}

	public void pay(PayParams data) {
		if (payPlugin != null) {
			payPlugin.pay(data);
		}
	}
}
