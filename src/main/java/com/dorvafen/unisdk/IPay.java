/*
 * A plugin that takes a payment request described by PayParams.
 */
package com.dorvafen.unisdk;

/**
 * 支付插件
 */
public interface IPay extends IPlugin {

	void pay(PayParams data);
}
