/*
 * Bridges the game to the UniSDK channel layer through one lazily created instance. InitSDK must
 * run first: it stores the Activity in the static context that most other methods read, sets up
 * the window and starts the SDK. Login, logout, account, exit and share calls are posted to the
 * main thread and forwarded to UniUser, UniShare or UniPay. Share, payment and extra-data
 * arguments arrive as JSON strings that are decoded into SDK parameter objects. Payment first
 * fetches an order number through YhtService unless the channel is 10001, and a privacy consent
 * dialog may be shown while init runs.
 */
package com.dorvafen.xsanguo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.ShareParams;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniPush;
import com.dorvafen.unisdk.plugin.UniShare;
import com.dorvafen.unisdk.plugin.UniUpdate;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.tools.DebugTools;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.dorvafen.xsanguo.task.IPayListener;
import com.dorvafen.xsanguo.task.IYhtResponseListener;
import com.dorvafen.xsanguo.task.Paybeen;
import com.dorvafen.xsanguo.task.YhtResponse;
import com.dorvafen.xsanguo.task.YhtService;
import com.dorvafen.xsanguo.voice.ResVoice;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity {

	/**
	 * Set by InitSDK. getMacAddr, getDebugInfo, getPlugin, trustCA, initYht and showPayUI all read
	 * it, so they need InitSDK to have run first.
	 */
	public static Activity context;

	private static MainActivity instance = null;

	/**
	 * Holds the one progress dialog currently showing, or null; showProgressDialog and
	 * hideProgressDialog keep it in step.
	 */
	private ProgressDialog loadingActivity = null;
	private boolean isSwitching = false; // 是否在切换账号
	private boolean isInited = false;
	/**
	 * Only read by the log line in init.
	 */
	private boolean isCheckUpdate = false;

	private static final String APP_ID = "45";
	private static final String OS_TYPE = "6";

	/**
	 * Every one of the thirteen keys must be present with a usable type. A missing key or bad JSON
	 * throws inside the try, and the method returns null, which showPayUI turns into a failure
	 * toast. The order number is not read here; showPayUI sets it later.
	 */
	private PayParams decodePayParams(String payParams) {
		try {
			JSONObject jobj = new JSONObject(payParams);
			PayParams params = new PayParams();
			params.setProductId(jobj.getString("productId"));
			params.setProductName(jobj.getString("productName"));
			params.setSdkUserID(jobj.getString("sdkUserID"));
			params.setPrice(jobj.getInt("price"));
			params.setBuyNum(jobj.getInt("buyNum"));
			params.setCoinNum(jobj.getInt("coinNum"));
			params.setServerId(jobj.getString("serverId"));
			params.setServerName(jobj.getString("serverName"));
			params.setRoleId(jobj.getString("roleId"));
			params.setRoleName(jobj.getString("roleName"));
			params.setRoleLevel(jobj.getInt("roleLevel"));
			params.setVip(jobj.getString("vip"));
			params.setExtension(jobj.getString("extension"));
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Created on the first call and reused by every later call.
	 */
	public static MainActivity getInstance() {
		if (instance == null)
			instance = new MainActivity();
		return instance;
	}

	public boolean CheckAppUpdate() {
		return UniUpdate.getInstance().update();
	}

	/**
	 * context is set before trustCA and initYht because both read it. UniSDK is initialised before
	 * initYht and before the launching Intent is handed to onNewIntent.
	 */
	public void InitSDK(Activity activity) {
		XSanguoUtils.activity = activity;
		context = activity;
		// 加载信任证书，传null时使用系统默认的证书校验
		trustCA(null);
		// setSystemUiVisibility exists from API 11, so older devices skip this step.
		if (Build.VERSION.SDK_INT >= 11)
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 屏幕常亮
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		UniSDK.getInstance().init(activity);
		initYht();
		UniSDK.getInstance().onNewIntent(activity.getIntent());
		ResVoice.init();
	}

	/**
	 * Builds the JSON login payload from three sources. appid, channel and logintype come from
	 * UniSDK and its result; username, channel_username, sign and time come from the yht result.
	 * It also adds the device MAC and the two isSupport flags that isSupportExit and
	 * isSupportUserCenter report. Any exception is printed and an empty string is returned.
	 */
	public String encodeLoginResult(LoginResult result, YhtLoginResult yhtLoginResult) {
		Log.e("Unisdk", "encodeLoginResult111111111 ");
		if (yhtLoginResult == null) {
			Log.e("Unisdk", "encodeLoginResult yhtLoginResult = null ");
		}
		try {
			if (yhtLoginResult == null) {
				Log.e("Unisdk", "The  yhtLoginResult22222 = null ");
			}
			Log.e("Unisdk", "encodeLoginResult " + yhtLoginResult.getUserID() + "channel_username="
					+ yhtLoginResult.getChannelUsername());
			JSONObject json = new JSONObject();
			json.put("appid", UniSDK.getInstance().getAppID());
			json.put("channel", result.getChannel());
			json.put("logintype", result.getLogintype());
			json.put("mac", SDKTools.getMacAddress(context));
			json.put("username", yhtLoginResult.getUserID());
			json.put("channel_username", yhtLoginResult.getChannelUsername());
			json.put("sign", yhtLoginResult.getToken());
			json.put("time", yhtLoginResult.getTime());
			json.put("sdkExit", UniUser.getInstance().isSupport(6));
			json.put("sdkUserCenter", UniUser.getInstance().isSupport(7));
			Log.e("Unisdk", "The LihJson is ready");
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * This and the other UniUser actions in this class are posted through runOnMainThread rather
	 * than run on the caller's thread.
	 */
	public void enterUserCenter() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().enterUserCenter();
			}
		});
	}

	public void exitSDK() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().exit();
			}
		});
	}

	public int getAppId() {
		return UniSDK.getInstance().getAppID();
	}

	/**
	 * appChannel is stored as a string, and a non-numeric value makes Integer.valueOf throw
	 * NumberFormatException. showPayUI compares the result with 10001.
	 */
	public int getChannel() {
		String temp = UniSDK.getInstance().getSDKParams().getString("appChannel");
		return Integer.valueOf(temp).intValue();
	}

	public String getChannelName() {
		return UniSDK.getInstance().getCurrChannelName();
	}

	/**
	 * Returns null if building the JSON fails.
	 */
	public String getDebugInfo() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("totalMemory", DebugTools.getTotalMemory());
			json.put("usedMemory", DebugTools.getUsedMemory());
			json.put("currAppMemory", DebugTools.getCurrAppTotalMemory(context));
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getMacAddr() {
		return SDKTools.getMacAddress(context);
	}

	/**
	 * Loads className by reflection and calls its constructor that takes one Activity, passing
	 * context. A missing class or constructor, or a constructor that throws, is printed and null
	 * is returned.
	 */
	public Object getPlugin(String className) {
		Object obj = null;
		try {
			Class<?> cls = Class.forName(className);
			// 插件类需提供以Activity为参数的构造方法
			Constructor<?> cr = cls.getDeclaredConstructor(Activity.class);
			obj = cr.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Does nothing when no dialog is held. Clearing the field after dismiss lets the next
	 * showProgressDialog create a fresh dialog.
	 */
	public void hideProgressDialog(Activity context) {
		if (loadingActivity == null) {
			return;
		}
		loadingActivity.dismiss();
		loadingActivity = null;
	}

	/**
	 * Marks the instance initialised and reports CheckUpdateComplete with "true" to the game
	 * without checking anything itself.
	 */
	public void init() {
		this.isInited = true;
		Log.e("Unisdk", "now to init....Lih" + this.isCheckUpdate);
		UniSDK.getInstance().sendCallback(EnumCallback.CheckUpdateComplete, "true");
	}

	/**
	 * Asks YhtService for the privacy settings. When is_open is 1, the consent dialog is shown on
	 * the main thread, but only if XSanguoUtils.getPlayerInfo() returns true. Any other is_open
	 * value calls XSanguoUtils.setPlyaerInfo() directly, the same call the dialog's agree button
	 * makes.
	 */
	public void initYht() {

		Log.e("Unisdk", "now to init yht....");
		YhtService.submit(MainActivity.context, new IYhtResponseListener() {
			@Override
			public void onYhtResponse(final YhtResponse res) {
				if (res.getIs_open() == 1) {
					boolean ispi = XSanguoUtils.getPlayerInfo();
					Log.e("Unisdk", "is_open" + ispi);
					if (ispi)
						UniSDK.getInstance().runOnMainThread(new Runnable() {
							public void run() {
								MainActivity.this.showUpgradeDialog(UniSDK.getInstance().getContext(),
										res.getPrivacyContent(), res.getPolicyUrl(), res.getAgreementUrl());
							}
						});
				} else {
					Log.e("Unisdk", "is close Privacy , now open privacy");
					XSanguoUtils.setPlyaerInfo();
				}
			}

			@Override
			public void onYhtFailed(String errorMsg) {
				MainActivity.context.runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}
		});
	}

	public boolean isSupportExit() {
		return UniUser.getInstance().isSupport(6);
	}

	public boolean isSupportUserCenter() {
		return UniUser.getInstance().isSupport(7);
	}

	public void login() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().login();
			}
		});
	}

	public void loginCustom(final String params) {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().loginCustom(params);
			}
		});
	}

	public void loginFacebook() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().loginFacebook();
			}
		});
	}

	public void logout() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().logout();
			}
		});
	}

	public void onBackPressed() {
		UniSDK.getInstance().onBackPressed();
	}

	public void scheduleNotification(String params) {
		UniPush.getInstance().scheduleNotification(params);
	}

	/**
	 * title and content are required, while transaction, url and imgUrl are optional. Malformed
	 * JSON or a missing required key is printed, and nothing is shared.
	 */
	public void share(final String params) {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					ShareParams sp = new ShareParams();
					sp.setTitle(json.getString("title"));
					sp.setContent(json.getString("content"));
					if (json.has("transaction")) {
						sp.setTransaction(json.getString("transaction"));
					}
					if (json.has("url")) {
						sp.setUrl(json.getString("url"));
					}
					if (json.has("imgUrl")) {
						sp.setImgUrl(json.getString("imgUrl"));
					}
					UniShare.getInstance().share(sp);
					Log.e("Unisdk", "Share:" + params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parses params the same way as share, but passes the platform name on to UniShare.shareTo.
	 */
	public void shareTo(final String platform, final String params) {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					ShareParams sp = new ShareParams();
					sp.setTitle(json.getString("title"));
					sp.setContent(json.getString("content"));
					if (json.has("transaction")) {
						sp.setTransaction(json.getString("transaction"));
					}
					if (json.has("url")) {
						sp.setUrl(json.getString("url"));
					}
					if (json.has("imgUrl")) {
						sp.setImgUrl(json.getString("imgUrl"));
					}
					UniShare.getInstance().shareTo(platform, sp);
					Log.e("Unisdk", "Share to " + platform + ":" + params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The JSON is decoded on the main thread. Channel 10001 pays straight away with the decoded
	 * params. Every other channel first asks YhtService for an order number and pays only once
	 * onPayResponse has set it on params.
	 */
	public void showPayUI(final String payParams) {
		Log.e("Unisdk", "showPayUI is ");
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				final PayParams params = MainActivity.this.decodePayParams(payParams);
				if (params == null) {
					Toast.makeText(
							MainActivity.context,
							MainActivity.context.getResources().getString(
									ResourceHelper.getIdentifier(MainActivity.context, "R.string.charge_fail")),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (MainActivity.this.getChannel() == 10001) {
					UniPay.getInstance().pay(params);
				} else {
					YhtService.Yhtpay(MainActivity.context, params, new IPayListener() {
						@Override
						public void onPayFailed(String errorMsg) {
							// On failure nothing is paid and the game gets result 101.
							UniSDK.getInstance().onResult(101, "Failed to get the ordernumber");
						}

						@Override
						public void onPayResponse(Paybeen res) {
							Log.e("Unisdk", "" + res.getOrderNumber());
							params.setOrderNumber(res.getOrderNumber());
							UniPay.getInstance().pay(params);
						}
					});
				}

			}
		});
	}

	/**
	 * Does nothing while a dialog is already held, so repeated calls show one dialog. The user can
	 * cancel it, but the cancel listener is empty and leaves loadingActivity set until
	 * hideProgressDialog runs.
	 */
	public void showProgressDialog(Activity context, String content) {
		if (loadingActivity != null) {
			return;
		}
		loadingActivity = new ProgressDialog(context);
		loadingActivity.setIndeterminate(true);
		loadingActivity.setCancelable(true);
		loadingActivity.setMessage(content);
		loadingActivity.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingActivity.show();
	}

	/**
	 * Shows a modal consent dialog whose text carries two red, non-underlined links that open
	 * policyUrl and agreementUrl through a VIEW Intent. Agreeing calls
	 * XSanguoUtils.setPlyaerInfo(); declining kills the app's own process.
	 */
	public void showUpgradeDialog(final Activity activity, String msg, final String policyUrl, final String agreementUrl) {
		TextView textView = new TextView(activity);
		textView.setPadding(30, 20, 30, 20);
		textView.setText(msg);

		SpannableStringBuilder style = new SpannableStringBuilder();

		style.append(msg);

		// Each link covers six characters starting at the "《" bracket, cut short at the end of msg.
		// Without a "《" in msg there is no link.
		int startIndex = msg.indexOf("《");
		// Example: for msg "请阅读《隐私政策》和《用户协议》" (16 chars), the first 《 is at 3, giving a span from
		// 3 to 9. That first span opens policyUrl.
		if (startIndex >= 0) style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				Uri uri = Uri.parse(policyUrl);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				activity.startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#ff0000"));
				ds.setUnderlineText(false);

			}

		}, startIndex, Math.min(startIndex + 6, msg.length()), 0);
		// The second span starts at the last 《 and opens agreementUrl. In the example above it
		// runs from 10 to 16. When msg has only one 《, both spans cover the same range.
		startIndex = msg.lastIndexOf("《");
		if (startIndex >= 0) style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse(agreementUrl);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				activity.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#ff0000"));
				ds.setUnderlineText(false);
			}
		}, startIndex, Math.min(startIndex + 6, msg.length()), 0);

		// LinkMovementMethod is what makes the ClickableSpans respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(style, TextView.BufferType.SPANNABLE);

		Log.e("Unisdk", "showUpgradeDialog:" + activity);
		Log.e("Unisdk", "textView:" + textView);

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("个人信息保护引导").setView(textView)

				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						XSanguoUtils.setPlyaerInfo();
					}
				}).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).create();

		dialog.show();

		// With cancelable off, the back key cannot dismiss the dialog, so the two buttons are the
		// only way out.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		dialog.setView(textView);
		window.setGravity(Gravity.CENTER);
		Log.e("Unisdk", "showUpgradeDialog:end");
		Log.e("Unisdk", "showUpgradeDialog:dialog" + dialog);
	}

	/**
	 * The alias is added before push is started.
	 */
	public void startPush(String pushID) {
		UniPush.getInstance().addAlias(pushID);
		UniPush.getInstance().startPush();
	}

	/**
	 * All eight keys are required. dataType and serverID must be JSON ints, while roleLevel is
	 * read as a string. A parse error is printed and nothing is submitted.
	 */
	public void submitExtraData(final String extraJsonData) {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(extraJsonData);
					UserExtraData userData = new UserExtraData();
					userData.setDataType(json.getInt("dataType"));
					userData.setRoleID(json.getString("roleID"));
					userData.setRoleName(json.getString("roleName"));
					userData.setRoleLevel(json.getString("roleLevel"));
					userData.setServerID(json.getInt("serverID"));
					userData.setServerName(json.getString("serverName"));
					userData.setRoleCreateTime(json.getString("roleCreateTime"));
					userData.setRoleLevelUpTime(json.getString("roleLevelUpTime"));
					UniUser.getInstance().submitExtraData(userData);
					Log.e("Unisdk", "Submit Extra Data ." + extraJsonData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Returns false when there is no UniShare instance. A null or empty platform only asks whether
	 * sharing exists at all and returns true. Otherwise the name must exactly match an entry of
	 * supportPlatforms().
	 */
	public boolean supportShare(String platform) {
		UniShare share = UniShare.getInstance();
		if (share == null) {
			return false;
		}

		if (platform == null || platform.isEmpty()) {
			return true;
		} else {
			String[] supportedPlatforms = share.supportPlatforms();
			return Arrays.asList(supportedPlatforms).contains(platform);
		}
	}

	public void switchAccount() {
		UniSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				UniUser.getInstance().switchAccount();
			}
		});
	}

	/**
	 * @param certPath
	 *            信任证书所在的路径，为null时保留系统默认的证书校验
	 * @描述：加载信任证书
	 */
	public void trustCA(String certPath) {
		try {
			CustomX509TrustManager x509TrustManager = new CustomX509TrustManager();

			// With null the method returns here, before any SSLContext is built, so
			// HttpsURLConnection keeps its default socket factory. InitSDK passes null.
			if (certPath == null) {
				return;
			} else {
				// Lists the asset folder and adds each .crt or .cer file. An empty certPath means
				// the assets root, so the bare file name is opened.
				String[] arrFileName = context.getAssets().list(certPath);
				for (String f : arrFileName) {
					if (f.endsWith(".crt") || f.endsWith(".cer")) {
						x509TrustManager.addCertificate(f, context.getAssets().open(certPath.isEmpty() ? f : certPath + "/" + f));
					}
				}

				x509TrustManager.reloadTrustManager();
			}

			// 创建SSLContext并将X509TrustManager添加进去
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { x509TrustManager }, null);

			// 为HttpsURLConnection的HttpHandler添加信任证书
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			Log.d("JavaSSLHelper", "Default SSL Socket set.");
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so it propagates out of the caller, InitSDK
			// included.
			throw new RuntimeException(e);
		}
	}
}
