/*
 * Bridges the UniSDK framework to XYGameSDK: it reads channel keys from SDKParams, forwards
 * activity lifecycle events, and wraps login, account switching, exit, role reporting and payment.
 * initSDK has to run first, because it fills appKey and orderKey, registers the lifecycle callback
 * and initialises XYGameSDK, which the later calls rely on. A successful login is passed to
 * YhtLoginTask as a JSON credential. A payment first gets an order number from YhtService and only
 * then opens the XYGameSDK payment.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dorvafen.unisdk.IActivityCallback;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.SDKParams;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;
import com.dorvafen.unisdk.yht.YhtLoginTask;
import com.dorvafen.xsanguo.XSanguoUtils;
import com.dorvafen.xsanguo.task.IPayListener;
import com.dorvafen.xsanguo.task.Paybeen;
import com.dorvafen.xsanguo.task.YhtService;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.text.DecimalFormat;
import java.util.HashMap;

public class XingYouSDK {

	public static final String TAG = "XingYouSDK";
	private Activity activity;
	private static XingYouSDK instance;
	private String appID;
	private String appKey;
	private String CchID;
	private String orderKey;

	/**
	 * Static flag: the parameters are re-read on each initSDK call, but the callbacks are
	 * registered and XYGameSDK is initialised only on the first call.
	 */
	private static boolean init_falg = false;

	/**
	 * Captures UniSDK's current activity once; the XYGameSDK calls use this activity instead of
	 * the Activity argument each public method receives.
	 */
	private XingYouSDK() {
		activity = UniSDK.getInstance().getContext();
	}

	public static XingYouSDK getInstance() {
		if (instance == null) {
			instance = new XingYouSDK();
		}
		return instance;
	}

	public void initSDK(SDKParams params) {
		Log.e(TAG, "init sdk");

		// Parsing has to come before init_xingyou, which passes appKey to XYGameSDK.
		this.parseSDKParams(params);

		XSanguoUtils.setPlyaerInfo();

		if (!init_falg) {
			initSDK(activity);
			init_falg = true;
		}
	}

	private void parseSDKParams(SDKParams params) {
		// 解析参数
		appID = params.getString("XingYou_AppID");
		appKey = params.getString("XingYou_AppKey");
		CchID = params.getString("XingYou_CchID");
		// orderKey later becomes the order number written onto every payment request.
		orderKey = params.getString("orderKey");

		Log.e(TAG, "appid=" + appID + ",cchID=" + CchID);

	}

	private void initSDK(final Activity context) {

		// 注册回调
		UniSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onResume() {
				Log.e(TAG, "onResume");
				XYGameSDK.getInstance().onResume();
			}

			@Override
			public void onNewIntent(Intent intent) {
				Log.e(TAG, "onNewIntent");
				XYGameSDK.getInstance().onNewIntent(intent);
			}

			@Override
			public void onStart() {
				Log.e(TAG, "onStart");
				XYGameSDK.getInstance().onStart();
			}

			@Override
			public void onStop() {
				Log.e(TAG, "onStop");
				XYGameSDK.getInstance().onStop();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.e(TAG, "onActivityResult i:" + requestCode + ",i1:" + resultCode);
				XYGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onCreate() {
				// XYGameSDK receives the application object here, when the host activity is
				// created.
				XYGameSDK.getInstance().initApp(
						UniSDK.getInstance().getApplication());
				Log.e(TAG, "onCreate");
			}

			@Override
			public void onPause() {
				Log.e(TAG, "onPause");
				XYGameSDK.getInstance().onPause();
			}

			@Override
			public void onDestroy() {
				Log.e(TAG, "onDestroy");
				XYGameSDK.getInstance().onDestroy();
			}

			@Override
			public void onRestart() {
				Log.e(TAG, "onRestart");
				XYGameSDK.getInstance().onRestart();
			}

			// Back presses and configuration changes are only logged, not forwarded.
			@Override
			public void onBackPressed() {
				Log.e(TAG, "onBackPressed");
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				Log.e(TAG, "onConfigurationChanged");
			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions,
					int[] grantResults) {
				Log.e(TAG, "onRequestPermissionResult");
				XYGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions,
						grantResults);

			}
		});


		init_xingyou();
	}

	private void init_xingyou() {
		Log.e(TAG, "init_xingyou");

		// A failed initialisation is only logged; nothing is reported back to UniSDK.
		XYGameSDK.getInstance().initSDK(activity, appKey,
				new XYResultListener() {

					@Override
					public void onFail(int code, String msg) {
						Log.e(TAG, "init sdk fail");
					}

					@Override
					public void onSuccess(Bundle bundle) {
						Log.e(TAG, "init sdk success");
					}
				});

		// 切换账号回调
		XYGameSDK.getInstance().setBackToLoginListener(new XYResultListener() {

			@Override
			public void onFail(int code, String msg) {
				Log.e(TAG, "setBackToLoginListener onFail");
			}

			@Override
			public void onSuccess(Bundle bundle) {
				Log.e(TAG, "setBackToLoginListener onSuccess");
				// Returning to login from inside XYGameSDK is reported to UniSDK as an account
				// switch, the same signal a successful changeAccount sends.
				UniSDK.getInstance().onSwitchAccount();
			}
		});
	}

	public void login(final Activity context) {
		Log.e(TAG, "login");
		// Without a network the login fails at once through UniSDK with the sign-failure status,
		// and XYGameSDK is never called.
		if (!SDKTools.isNetworkAvailable(UniSDK.getInstance()
				.getContext())) {
			UniSDK.getInstance().onResult(
					YhtLoginTask.LOGIN_STATUS_SIGN_FAILURE,
					"The network now is unavailable");
			return;
		}

		XYGameSDK.getInstance().login(activity, new XYResultListener() {

			@Override
			public void onFail(int code, String msg) {
				// A failed XYGameSDK login is only logged, so UniSDK receives no result for it.
				Log.e(TAG, "login fail code=" + code + ",msg=" + msg);
			}

			@Override
			public void onSuccess(Bundle bundle) {
				String cchid = bundle.getString("cchid");
				String appid = bundle.getString("appid");
				String token = bundle.getString("login_token");
				// The real-name check only logs its result and does not hold back the login below.
				XYGameSDK.getInstance().realName(activity, new RealNameResultListener() {
					@Override
					public void onRealNameResult(boolean realName, boolean adult, int minutes) {
						Log.e(TAG, "1=" + realName + ",2=" + adult + ",i=" + minutes);
					}
				});

				Log.e(TAG, "login onSuccess cchid=" + cchid + ",appid=" + appid);
				// Only one argument carries data: a JSON text built from the bundle's cchid, appid
				// and login_token, the token under the key access_token.
				LoginResult res = new LoginResult(null, 0,
						"", "", "",
						"",
						"{\"cchid\":\"" + cchid + "\",\"appid\":\"" + appid
								+ "\",\"access_token\":\"" + token + "\"}", "",
						"", "");
				YhtLoginTask.login(UniSDK.getInstance().getContext(),
						res);
			}
		});
	}

	public void switchLogin(final Activity context) {

		XYGameSDK.getInstance().changeAccount(activity,
				new XYResultListener() {

					@Override
					public void onFail(int code, String msg) {
						Log.e(TAG, "changeAccount onFail");
					}

					@Override
					public void onSuccess(Bundle bundle) {
						Log.e(TAG, "changeAccount onSuccess");
						// Same switch signal as the back-to-login listener registered during
						// initialisation.
						UniSDK.getInstance().onSwitchAccount();
					}
				});
	}

	public void logout(Activity context) {
		Log.e(TAG, "logout");
		// Only UniSDK is told of the logout; XYGameSDK is not called.
		UniSDK.getInstance().onLogout();
	}

	public void showUserCenter(Activity context) {

	}

	public void exit(final Activity context) {
		XYGameSDK.getInstance().exit(activity, new XYResultListener() {

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onSuccess(Bundle bundle) {
				// The process ends only when XYGameSDK confirms the exit; on failure the game
				// keeps running.
				System.exit(0);
			}
		});
	}

	public void submitGameData(final Activity context, UserExtraData data) {

		int type = data.getDataType();
		HashMap map = getRoleData(data);
		// Type 1 reports role creation, 2 entering the game (startGame is called before
		// enterGameInfo) and 3 a level-up, and each of these is also sent to YhtService; any other
		// type is dropped without reporting.
		switch (type) {

		case 1:
			XYGameSDK.getInstance().createRoleInfo(map);
			data.setDataType(1);
			YhtService.submitExtraData(activity, data);
			break;
		case 2:
			XYGameSDK.getInstance().startGame();
			XYGameSDK.getInstance().enterGameInfo(map);
			data.setDataType(2);
			YhtService.submitExtraData(activity, data);
			break;
		case 3:
			XYGameSDK.getInstance().upgradeRoleInfo(map);
			data.setDataType(3);
			YhtService.submitExtraData(activity, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Balance, VIP level and guild name are fixed values rather than read from the extra data.
	 */
	public HashMap getRoleData(UserExtraData data) {
		HashMap map = new HashMap();
		map.put("roleId", data.getRoleID()); // 角色ID
		map.put("roleName", data.getRoleName()); // 角色名字
		map.put("roleLevel", data.getRoleLevel()); // 角色等级
		map.put("serverId", data.getServerID()); // 服务器ID
		map.put("serverName", data.getServerName()); // 服务器名字
		map.put("balance", "0"); // 游戏币余额
		map.put("vip", "0"); // VIP等级
		map.put("partyName", "无"); // 所属公会名字
		map.put("extra", data.getChangeName()); // 改名信息
		map.put("timeCreate", data.getRoleCreateTime()); // 建号时间
		map.put("timeLevelUp", data.getRoleLevelUpTime()); // 角色升级时间
		return map;
	}

	public void pay(Activity context, final PayParams data) {
		// Every request is stamped with payType 0 and the configured orderKey before YhtService is
		// asked for an order.
		data.setPriceEx("{\"payType\":\"0\"}");
		data.setOrderNumber(orderKey);

		Log.e(TAG, "orderKey:" + orderKey);

		YhtService.Yhtpay(context, data, new IPayListener() {
			@Override
			public void onPayResponse(Paybeen paybeen) {

				String yht_orderNumber = paybeen.getOrderNumber();
				DecimalFormat df = new DecimalFormat("0.00");
				// The price is in hundredths: 1999 × 0.01 = 19.99, formatted as "19.99" and parsed
				// back to 19.99f, so the amount is rounded to two decimals before it reaches
				// MPayInfo.
				double price = data.getPrice() * 0.01;
				String amount = df.format(price);
				float amountValue = Float.parseFloat(amount);
				Log.e(TAG, "price=" + price + ",a=" + amountValue);

				MPayInfo mPayInfo = new MPayInfo();
				mPayInfo.setCurrenty("CNY"); // 货币单位

				mPayInfo.setDmoney(amountValue); // 价格
				// The order number returned by YhtService, not orderKey, identifies the order to
				// XYGameSDK.
				mPayInfo.setDoid(yht_orderNumber); // 订单ID
				mPayInfo.setDrname(data.getRoleName()); // 角色名称
				mPayInfo.setDrlevel(data.getRoleLevel()); // 角色等级
				mPayInfo.setDsname(data.getServerName()); // 区服名称
				mPayInfo.setDsid(data.getServerId());// 区服id
				mPayInfo.setProductId(data.getProductId()); // 商品ID
				mPayInfo.setProductName(data.getProductName()); // 商品名称
				mPayInfo.setProductNum(1); // 商品个数
				mPayInfo.setProductDesc(data.getProductName()); // 商品描述
				mPayInfo.setDrid(data.getRoleId()); // 角色Id
				mPayInfo.setDext(data.getExtension());// 扩展参数

				// The outcome of the XYGameSDK payment is not passed on to UniSDK, since both
				// callbacks are empty.
				XYGameSDK.getInstance().pay(activity, mPayInfo,
						new XYResultListener() {

							@Override
							public void onFail(int code, String msg) {
							}

							@Override
							public void onSuccess(Bundle bundle) {
							}
						});
			}

			@Override
			public void onPayFailed(String fail) {

				// Code 101 tells UniSDK that no order could be created, and the XYGameSDK payment
				// is never opened.
				UniSDK.getInstance().onResult(101,
						"Failed to get the ordernumber");
			}

		});

	}

}
