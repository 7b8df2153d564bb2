/*
 * Acts as one shared hub for the SDK: when the application attaches its base context it reads the
 * SDK parameters and manifest meta-data into fields, then loads application proxy listeners by
 * reflection from class names listed in meta-data. It forwards application lifecycle calls to
 * those proxies, activity lifecycle calls to registered activity callbacks, and login and result
 * events to registered SDK listeners, each in the order they were added. Calls are expected in
 * order: onApplicationAttachBaseContext first, then onApplicationCreate (which stores the
 * Application used by getSDKChannel), then init with the Activity, which starts the plugins and
 * the feature singletons.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvafen.unisdk.plugin.UniDownload;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniPush;
import com.dorvafen.unisdk.plugin.UniShare;
import com.dorvafen.unisdk.plugin.UniUpdate;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.yht.YhtLoginResult;

import java.util.ArrayList;
import java.util.List;

public class UniSDK {

	/**
	 * log输出的标签
	 */
	public static final String UNISDK_TAG = "Unisdk";
	
	/**
	 * log开关
	 */
	public boolean log_enable;

	/**
	 * 渠道名字或id
	 */
	private static final String KEY_CHANNEL = "Uni_Channel";
	private static final String KEY_CHANNELNAME = "Uni_ChannelName";
	private static final String KEY_GAMEVERSION = "Uni_GameVersion";
	private static final String KEY_SDKVERSION = "Uni_SDKVersion";

	/**
	 * 包名
	 */
	private static final String DEFAULT_PACKAGE_NAME = "com.dorvafen.unisdk";

	/**
	 * 逻辑渠道前缀
	 */
	private static final String LOGIC_CHANNEL_PREFIX = "unichannel_";

	/**
	 * 在application中获取渠道号的方法
	 */
	public int getSDKChannel() {
		// A cached positive channel is returned at once, including one already set from YhtChannel
		// meta-data. Otherwise the logic channel found with the "unichannel_" prefix is parsed
		// (for example "12" gives 12). If it is empty or parses to 0, the value from SDK
		// parameters is used, which is itself 0 when absent.
		if (channel > 0)
			return channel;
		String c = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(c)) {
			channel = Integer.valueOf(c);
		} else {
			channel = 0;
		}
		if (channel == 0) {
			channel = getCurrChannel();
		}
		return channel;
	}

	/**
	 * The meta-data value under this key is a comma-separated list of proxy class names.
	 */
	private static final String UNI_APP_PROXY_NAME = "UNI_APPLICATION_PROXY_NAME";
	
	/**
	 * proxy类列表
	 */
	private List<IApplicationListener> applicationCallbacks;
	
	/**
	 * 返回application对象
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * Null until onApplicationCreate runs.
	 */
	private Application application;

	private int appID;
	private String appKey;
	/**
	 * Set from YhtChannel during attach and cached by getSDKChannel; any value above 0 stops
	 * getSDKChannel from looking elsewhere.
	 */
	private int channel;
	/**
	 * Falls back to 6 when YhtOsType is not in the manifest.
	 */
	private int osType;
	private String yhtUrl;
	/**
	 * Derived from the user ID in onYhtResult, or set directly through setSdkUserID.
	 */
	private String sdkUserID;
	private Activity context;
	private Handler mainThreadHandler;
	/**
	 * Null until attach has run, so every getter below checks it before reading.
	 */
	private SDKParams developInfo;
	private Bundle metaData;
	private YhtLoginResult yhtTokenData;
	private List<IUniSDKListener> listeners;
	private List<IActivityCallback> activityCallbacks;
	private List<IPlugin> plugins;
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static UniSDK instance;

	/**
	 * All lists start empty, so the loops that dispatch events never see null. The handler is
	 * bound to the main looper whatever thread builds the instance.
	 */
	private UniSDK() {
		mainThreadHandler = new Handler(Looper.getMainLooper());
		listeners = new ArrayList<IUniSDKListener>();
		activityCallbacks = new ArrayList<IActivityCallback>();
		applicationCallbacks = new ArrayList<IApplicationListener>();
		plugins = new ArrayList<IPlugin>();
	}

	/**
	 * The first call creates the instance; each later call returns that same object.
	 */
	public static UniSDK getInstance() {
		if (instance == null) {
			instance = new UniSDK();
		}
		return instance;
	}

	/**
	 * Returns null for a null or empty name, or when the class cannot be found or instantiated; in
	 * those cases the exception's stack trace is printed and the caller skips the entry.
	 */
	private IApplicationListener initApplicationListeners(Application application, String name) {
		if(name == null || SDKTools.isNullOrEmpty(name)) {
			return null;
		}
		IApplicationListener listener = null;
		try {
			if(name.startsWith(".")){
				// A leading dot is relative to the SDK package, so ".Foo" loads
				// "com.dorvafen.unisdk.Foo".
				name = DEFAULT_PACKAGE_NAME + name;
			}
			Log.d("UniSDK", name);
			// newInstance needs an accessible no-argument constructor on the named class.
			listener = (IApplicationListener) Class.forName(name).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return listener;
	}

	/**
	 * 获取当前渠道参数
	 */
	public int getCurrChannel() {
		// Returns 0 when parameters are not loaded yet or have no channel entry; getSDKChannel
		// treats 0 as "not found".
		if (developInfo != null && developInfo.contains(KEY_CHANNEL)) {
			return developInfo.getInt(KEY_CHANNEL);
		}
		return 0;
	}
	
	/**
	 * 获取当前渠道名字
	 */
	public String getCurrChannelName() {
		if (developInfo != null && developInfo.contains(KEY_CHANNELNAME)) {
			return developInfo.getString(KEY_CHANNELNAME);
		}
		return "";
	}

	/**
	 * 获取SDK市场版本
	 */
	public String getSDKVersion() {
		if (developInfo != null && developInfo.contains(KEY_SDKVERSION)) {
			return developInfo.getString(KEY_SDKVERSION);
		}
		return "";
	}
	
	/**
	 * 获取游戏版本
	 */
	public String getGameVersion() {
		if (developInfo != null && developInfo.contains(KEY_GAMEVERSION)) {
			return developInfo.getString(KEY_GAMEVERSION);
		}
		return "";
	}


	/**
	 * 初始化
	 */
	public void init(Activity context) {
		// The Activity is kept for getContext and as the fallback in runOnMainThread. Plugins are
		// initialised before the feature singletons that follow.
		this.context = context;
		PluginWrapper.getInstance().initPlugins(context);

		UniUser.getInstance().init();
		UniPay.getInstance().init();
		UniPush.getInstance().init();
		UniShare.getInstance().init();
		UniUpdate.getInstance().init();
		UniDownload.getInstance().init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each activity callback gets the result in registration order.
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 读取SDK配置信息和AndroidManifest中的meta-data
	 */
	private void initWhenApplicationAttachBaseContext(Context context) {
		// log_enable only changes when DebugMode is present in the parameters.
		developInfo = SDKTools.getSDKParams(context);
		if (developInfo.contains("DebugMode")) {
			log_enable = developInfo.getBoolean("DebugMode");
		}

		metaData = SDKTools.getMetaData(context);

		// check params
		if (!metaData.containsKey("YhtUrl")) {
			// A missing YhtUrl or YhtAppId is reported with code 2 and ends the method, so the
			// later fields keep their previous values.
			UniSDK.getInstance().onResult(2, "The YhtUrl is not configed in AndroidManifest.xml.");
			return;
		}
		if (!metaData.containsKey("YhtAppId")) {
			UniSDK.getInstance().onResult(2, "The YhtAppId is not configed in AndroidManifest.xml.");
			return;
		}
		yhtUrl = metaData.getString("YhtUrl");
		appID = metaData.getInt("YhtAppId");
		// Bundle.getInt gives 0 when YhtChannel is absent, which lets getSDKChannel fall back to
		// other sources.
		channel = metaData.getInt("YhtChannel");
		if (metaData.containsKey("YhtOsType")) {
			osType = metaData.getInt("YhtOsType");
		} else {
			UniSDK.getInstance().onResult(2, "The YhtOsType is not configed in AndroidManifest.xml.");
			// The missing key is reported first, then the default is applied so loading continues.
			osType = 6;
		}
		if (metaData.containsKey("YhtAppKey")) {
			appKey = metaData.getString("YhtAppKey");
		} else {
			// appKey is left unchanged, which means null on the first run.
			UniSDK.getInstance().onResult(2, "The YhtAppKey is not configed in AndroidManifest.xml.");
		}
	}
	
	public void onApplicationAttachBaseContext(Application application, Context base) {
		// Clearing first means a repeated attach does not register the same proxies twice.
		applicationCallbacks.clear();
		// Configuration is read before any proxy is loaded, so proxies can use the getters from
		// their attach callback.
		initWhenApplicationAttachBaseContext(base);
		Log.e("UniSDK", "==============================onApplicationAttachBaseContext");
		
		String names = SDKTools.getMetaData(application, UNI_APP_PROXY_NAME);    
		if (names != null && names.trim().length() > 0) {
			// For example ".Foo,com.example.Bar" gives two names; ".Foo" is resolved against the
			// SDK package and entries that fail to load are skipped.
			String sdkType[] = names.split(",");
			int len = sdkType.length;
			Log.i("APPlo", "::::onApplicationAttachBaseContext+=====" + sdkType.toString());
			for (int i = 0; i < len; i++) {
				IApplicationListener item = initApplicationListeners(application, sdkType[i]);
				if(item != null) {
					applicationCallbacks.add(item);
				}
			}
		}

		// 游戏proxy
		names = SDKTools.getMetaData(application, "UniSDK_Game_Application");
		// The game proxy is added after the SDK proxies, so it receives each application callback
		// last.
		IApplicationListener item = initApplicationListeners(application, names);
		if (item != null) {
			applicationCallbacks.add(item);
		}
		for (IApplicationListener listener : applicationCallbacks) {
			// Every loaded proxy gets the base context in list order.
			listener.onProxyAttachBaseContext(base);
		}
	}

	/**
	 * 保存application对象并通知所有proxy
	 */
	public void onApplicationCreate(Application application) {
		// The Application is stored before proxies are notified, so they can already call
		// getApplication.
		this.application = application;
		for (IApplicationListener listener: applicationCallbacks) {
			listener.onProxyCreate();
		}
	}

	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
		for (IApplicationListener listener : applicationCallbacks) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	public void onApplicationTerminated() {
		for (IApplicationListener listener : applicationCallbacks) {
			listener.onProxyTerminate();
		}
	}

	public void onBackPressed() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks == null) {
			return;
		}
		for (IActivityCallback callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onCreate() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onCreate();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onLoginResult(LoginResult result) {
		for (IUniSDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
	}

	public void onLogout() {
		for (IUniSDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallbacks == null) {
			return;
		}
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	public void onResult(int code, String msg) {
		for (IUniSDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onStart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onStop() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onSwitchAccount() {
		for (IUniSDKListener listener : listeners) {
			listener.onSwitchAccount();
		}
	}

	public void onSwitchAccount(LoginResult result) {
		for (IUniSDKListener listener : listeners) {
			listener.onSwitchAccount(result);
		}
	}

	public void onYhtResult(LoginResult result, YhtLoginResult yhtLoginData) {
		// A null yhtLoginData leaves the previous token and user ID in place, but listeners are
		// still notified.
		if (yhtLoginData != null) {
			yhtTokenData = yhtLoginData;
			//去掉userID中最后一个"."及其后面的部分
			String userId = yhtLoginData.getUserID();
			// Everything from the last dot onward is dropped: "123.45.abc" becomes "123.45". A
			// value with no dot is kept as is, and a null or empty value is copied unchanged.
			if (!TextUtils.isEmpty(userId) && userId.contains(".")) {
				sdkUserID = userId.substring(0, userId.lastIndexOf("."));
			} else {
				sdkUserID = userId;
			}
		}
		for (IUniSDKListener listener : listeners) {
			Log.e("UniSDK", "callback listener.onYhyResult");
			listener.onYhtResult(result, yhtLoginData);
		}
		Log.e("UniSDK", "onYhtResult end ");
	}

	/**
	 * 向所有监听器发送回调
	 */
	public void sendCallback(EnumCallback call, String msg) {
		for (IUniSDKListener listener : listeners) {
			listener.sendCallback(call, msg);
		}
	}

	public void registerPlugin(IPlugin plugin) {
		// A plugin equal to one already registered is ignored.
		if (!plugins.contains(plugin)) {
			plugins.add(plugin);
		}
	}

	/**
	 * 回调到主线程并执行
	 */
	public void runOnMainThread(Runnable r) {
		// The handler is created in the constructor, so the Runnable is posted to the main queue
		// even when the caller is already on the main thread.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(r);
		} else if (context != null) {
			context.runOnUiThread(r);
		}
	}

	public void addApplicationCallback(IApplicationListener applicationCallback) {
		// Unlike registerPlugin, this and the two setters below do not check for duplicates;
		// adding the same object twice means it is called twice.
		applicationCallbacks.add(applicationCallback);
	}
	/**
	 * 设置回调
	 */
	public void setActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	public void setSDKListener(IUniSDKListener listener) {
		listeners.add(listener);
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public String getYhtUrl() {
		return yhtUrl;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public int getAppID() {
		return appID;
	}

	public int getChannel() {
		return channel;
	}

	public int getOsType() {
		return osType;
	}

	public YhtLoginResult getYhtTokenData() {
		return yhtTokenData;
	}

	public Activity getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}

	public Bundle getMetaData() {
		return metaData;
	}
}
