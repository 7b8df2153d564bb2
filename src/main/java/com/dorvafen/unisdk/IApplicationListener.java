/*
 * Four Application callbacks under onProxy names, so a proxy object gets the attach, create,
 * configuration and terminate events.
 */
package com.dorvafen.unisdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理，由UNI_APPLICATION_PROXY_NAME和UniSDK_Game_Application指定
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyTerminate();
}
