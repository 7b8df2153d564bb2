/*
 * Hands the Application lifecycle to the UniSDK singleton, passing this application where UniSDK
 * needs it. Each override calls super first, so the framework's own step is complete before UniSDK
 * runs.
 */
package com.dorvafen.unisdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK的Application，把生命周期交给UniSDK
 */
public class UniApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		UniSDK.getInstance().onApplicationAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UniSDK.getInstance().onApplicationCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UniSDK.getInstance().onApplicationConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		UniSDK.getInstance().onApplicationTerminated();
	}
}
