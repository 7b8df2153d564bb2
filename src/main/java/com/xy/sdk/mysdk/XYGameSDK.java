/*
 * Runs a game SDK session against one server through a process-wide singleton. initSDK must come
 * first, because it creates the HttpManager and GetGameConfig that login, role reports and pay
 * use. Init posts the app ids, builds InitParams and InitEvent from the answer, shows the privacy
 * dialog, then checks or requests permissions; initFlow reports success once they are settled.
 * realName reads the user info LoginDataConfig keeps to set up a minor's countdown, which
 * startGame, onResume and onPause toggle and stopTimer cancels. Permission and settings-page
 * results from the activity go to the same PermissionChecker.
 */
package com.xy.sdk.mysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.init.InitFlowHandler;
import app.permission.PermissionChecker;
import app.support.AntiAddictionTimer;
import app.support.ProgressDialog2;
import sdklib.base.support.common.util.AppUtils;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitEvent;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.module.login.MLoginHandle;
import com.xy.sdk.mysdk.privacy.PrivatyUtil;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.track.XYEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The XY game SDK: init (server settings, privacy dialog, permissions), login, real-name and the
 * minor's countdown, role reports and pay, all against the XY server.
 */
public class XYGameSDK {
    /**
     * Created on the first getInstance call; every caller then shares this one object's state.
     */
    private static XYGameSDK instance;

    /**
     * Set by initSDK; onResume, onPause and postRole use it, so they need initSDK to have run.
     */
    private Activity activity;
    private HttpManager httpManager;
    private GetGameConfig gameConfig;
    private InitParams initParams;
    private InitEvent initEvent;
    private XYResultListener initListener;
    /**
     * Reset by each initSDK, so a new init can report success again.
     */
    private boolean initDone;
    /**
     * Null until the privacy dialog's callback runs; permission and activity results are ignored
     * before that.
     */
    private PermissionChecker checker;
    /**
     * Must be set before a minor's countdown ends, because timeOver calls it without a null check.
     */
    private XYResultListener backToLoginListener;
    /** True while a real-named minor's countdown is set up. */
    private boolean minorTimer;

    /** Ends the init once, however often the permission results call it. */
    private final InitFlowHandler initFlow = new InitFlowHandler() {
        @Override
        public void handleInitFlow() {
            // The flag makes repeated calls, from permission results and from onActivityResult
            // alike, report success only once per init.
            if (!initDone) {
                initDone = true;
                initListener.onSuccess(new Bundle());
            }
        }
    };

    public static XYGameSDK getInstance() {
        if (instance == null) {
            instance = new XYGameSDK();
        }
        return instance;
    }

    public void initApp(Application application) {
        // initEvent is null until initSDK's answer arrives, so calling this earlier passes null.
        XYEvent.initApp(application, initEvent);
    }

    public void initSDK(final Activity activity, String appKey, final XYResultListener listener) {
        this.activity = activity;
        initListener = listener;
        initDone = false;
        httpManager = new HttpManager(activity);
        gameConfig = new GetGameConfig(activity, listener);
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", gameConfig.getAppid());
        fields.put("cchid", gameConfig.getCchid());
        fields.put("mdid", gameConfig.getMdid());
        fields.put("appkey", appKey);
        httpManager.post("init", fields, new HttpManager.Callback() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Any non-200 code, including -1 from a failed request, ends init through onFail,
                // and no privacy dialog is shown.
                if (responseData.getCode() != 200) {
                    listener.onFail(responseData.getCode(), responseData.getMsg());
                    return;
                }
                // json gives an empty object for unparseable or empty data, so each missing
                // setting reads as "" from optString.
                JSONObject data = json(responseData.getData());
                initParams = new InitParams(data.optString("isPhonePermission"), data.optString("isForce"),
                        data.optString("privacyUrl"), data.optString("agreementUrl"));
                initEvent = new InitEvent(data.optString("eventAppid"));
                PrivatyUtil.privacyDialog(activity, initParams, new PrivatyUtil.privacyDialogCallBack() {
                    @Override
                    public void requirePermission(boolean istrue) {
                        checker = new PermissionChecker(initFlow, activity, initParams);
                        // If everything is already granted, init finishes at once. Otherwise the
                        // request's results come back through onRequestPermissionsResult.
                        if (checker.hasRequiredPermissions()) {
                            initFlow.handleInitFlow();
                        } else {
                            checker.requestAllPermissions();
                        }
                    }
                });
            }
        });
    }

    public GetGameConfig getGameConfig() {
        return gameConfig;
    }

    public void setBackToLoginListener(XYResultListener listener) {
        backToLoginListener = listener;
    }

    /**
     * Logs in with the account LoginDataConfig keeps; with none the server makes a guest account,
     * which is then kept.
     */
    public void login(final Activity activity, final XYResultListener listener) {
        final ProgressDialog2 progressDialog = new ProgressDialog2(activity);
        progressDialog.show();
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", gameConfig.getAppid());
        fields.put("cchid", gameConfig.getCchid());
        fields.put("uname", LoginDataConfig.getAccountUname(activity));
        fields.put("pwd", LoginDataConfig.getAccountPwd(activity));
        httpManager.post("login", fields, new HttpManager.Callback() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Dismissed first, whatever the outcome, including code -1.
                progressDialog.dismiss();
                JSONObject data = json(responseData.getData());
                // Decided from the data even on failure, but only read when the code is 200.
                boolean newAccount = data.has("uname");
                if (responseData.getCode() == 200) {
                    if (newAccount) {
                        LoginDataConfig.setAccountUname(activity, data.optString("uname"));
                        LoginDataConfig.setAccountPwd(activity, data.optString("pwd"));
                    }
                    // Works whether uinfo arrives as a nested object or as JSON text, because
                    // optString returns the object's text and json parses either form.
                    JSONObject uinfo = json(data.optString("uinfo"));
                    LoginDataConfig.setLoginUid(activity, uinfo.optString("uid"));
                    LoginDataConfig.setLoginUname(activity, uinfo.optString("uname"));
                }
                // Called for every answer, failures included, so the listener learns of failures
                // through loginData.
                MLoginHandle.loginData(activity, responseData, listener, null);
                // Analytics run only on success: a register event for a newly made account, a
                // login event otherwise.
                if (responseData.getCode() == 200) {
                    XYEvent.init(activity, initEvent, LoginDataConfig.getLoginUid(activity), gameConfig.getMdid());
                    if (newAccount) {
                        XYEvent.eventRegister("xy");
                    } else {
                        XYEvent.eventLogin("xy");
                    }
                }
            }
        });
    }

    /**
     * Reports the logged-in account's real-name state; a real-named minor gets a countdown of the
     * minutes left, which startGame starts and whose end sends the player back to login.
     */
    public void realName(final Activity activity, RealNameResultListener listener) {
        // Clears any earlier countdown first, so a repeated call starts from a clean state.
        stopTimer();
        JSONObject uinfo = json(LoginDataConfig.getLoginUinfo(activity));
        // Missing keys read as false and 0, so an empty uinfo reports not real-named, not adult, 0
        // minutes, and sets up no countdown.
        boolean realName = uinfo.optBoolean("realname");
        boolean adult = uinfo.optBoolean("adult");
        int minutes = uinfo.optInt("minutes");
        listener.onRealNameResult(realName, adult, minutes);
        // For example, realname true, adult false and minutes 90 set up a 90-minute countdown;
        // adults and players without a real name get none.
        if (realName && !adult) {
            minorTimer = true;
            AntiAddictionTimer.getInstance().init(activity, minutes, new AntiAddictionTimer.TimeOverListener() {
                @Override
                public void timeOver() {
                    AppUtils.showMessage(activity, "您今日的游戏时间已用完，请注意休息");
                    backToLoginListener.onSuccess(new Bundle());
                }
            });
        }
    }

    public void startGame() {
        // Toggles only from state 0 here, from state 2 in onResume and from state 1 in onPause, so
        // each call site acts on a single timer state.
        if (minorTimer && AntiAddictionTimer.getInstance().timerStatus == 0) {
            AntiAddictionTimer.getInstance().togglePause();
        }
    }

    public void changeAccount(Activity activity, XYResultListener listener) {
        // Clears only the token and user info, so later role posts and pay send an empty
        // access_token and realName finds no user info; the stored account name and password are
        // kept.
        LoginDataConfig.setLoginToken(activity, "");
        LoginDataConfig.setLoginUinfo(activity, "");
        listener.onSuccess(new Bundle());
    }

    public void exit(Activity activity, XYResultListener listener) {
        stopTimer();
        listener.onSuccess(new Bundle());
    }

    /**
     * The role map is posted with type create and also reported to analytics.
     */
    public void createRoleInfo(HashMap roleInfo) {
        postRole("create", roleInfo);
        XYEvent.eventCreateGameRole(roleInfo);
    }

    public void enterGameInfo(HashMap roleInfo) {
        postRole("enter", roleInfo);
    }

    public void upgradeRoleInfo(HashMap roleInfo) {
        postRole("upgrade", roleInfo);
        XYEvent.eventUpdateLevel(roleInfo);
    }

    /**
     * Values go as String.valueOf, since serverId is an Integer in XingYouSDK's map.
     */
    private void postRole(final String type, Map roleInfo) {
        Map<String, String> fields = new HashMap<>();
        fields.put("type", type);
        fields.put("access_token", LoginDataConfig.getLoginToken(activity));
        // The five keys are fixed. A missing key is sent as the text null, because String.valueOf
        // of a null Object gives "null"; a roleLevel of 12 is sent as "12".
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "serverId", "serverName"}) {
            fields.put(key, String.valueOf(roleInfo.get(key)));
        }
        httpManager.post("role", fields, new HttpManager.Callback() {
            @Override
            public void onResponse(ResponseData responseData) {
                // The answer is only logged; no caller hears about it.
                LogUtil.w("role " + type + ": " + responseData.getCode() + " " + responseData.getMsg());
            }
        });
    }

    public void pay(Activity activity, final MPayInfo payInfo, final XYResultListener listener) {
        Map<String, String> fields = new HashMap<>();
        // Empty after changeAccount has cleared the token.
        fields.put("access_token", LoginDataConfig.getLoginToken(activity));
        fields.put("doid", payInfo.getDoid());
        // Float text: for example, 6.0f is sent as "6.0".
        fields.put("dmoney", String.valueOf(payInfo.getDmoney()));
        fields.put("currency", payInfo.getCurrenty());
        fields.put("productId", payInfo.getProductId());
        fields.put("productName", payInfo.getProductName());
        fields.put("productNum", String.valueOf(payInfo.getProductNum()));
        fields.put("productDesc", payInfo.getProductDesc());
        fields.put("drid", payInfo.getDrid());
        fields.put("drname", payInfo.getDrname());
        fields.put("drlevel", String.valueOf(payInfo.getDrlevel()));
        fields.put("dsid", payInfo.getDsid());
        fields.put("dsname", payInfo.getDsname());
        fields.put("dext", payInfo.getDext());
        httpManager.post("pay", fields, new HttpManager.Callback() {
            @Override
            public void onResponse(ResponseData responseData) {
                LogUtil.w("pay " + payInfo.getDoid() + ": " + responseData.getCode() + " " + responseData.getMsg());
                if (responseData.getCode() != 200) {
                    listener.onFail(responseData.getCode(), responseData.getMsg());
                    return;
                }
                Bundle bundle = new Bundle();
                // The doid in the Bundle is the server's, read from its data, and is "" when the
                // data has none.
                bundle.putString("doid", json(responseData.getData()).optString("doid"));
                listener.onSuccess(bundle);
                // The amount goes in hundredths and is rounded: 6.0 becomes 600, and 0.99f, which
                // is slightly under 99 after multiplying, rounds to 99.
                XYEvent.eventPurchase(payInfo.getProductName(), payInfo.getProductName(), payInfo.getProductId(),
                        String.valueOf(payInfo.getProductNum()), "xy", "0",
                        String.valueOf(Math.round(payInfo.getDmoney() * 100)));
            }
        });
    }

    public void onResume() {
        XYEvent.onResume(activity);
        if (minorTimer && AntiAddictionTimer.getInstance().timerStatus == 2) {
            AntiAddictionTimer.getInstance().togglePause();
        }
    }

    public void onPause() {
        XYEvent.onPause(activity);
        if (minorTimer && AntiAddictionTimer.getInstance().timerStatus == 1) {
            AntiAddictionTimer.getInstance().togglePause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null until init reaches its permission step, so earlier results are dropped.
        if (checker != null) {
            checker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back from the settings page (3003) that SettingsClickListener opened: checks again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, and so is 3003 before the checker exists.
        if (requestCode == 3003 && checker != null) {
            if (checker.hasRequiredPermissions()) {
                initFlow.handleInitFlow();
            } else {
                checker.requestAllPermissions();
            }
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
        // Cancels a minor's countdown so it cannot fire after the activity is gone.
        stopTimer();
    }

    /** Stops a minor's countdown, if one is set up. */
    private void stopTimer() {
        AntiAddictionTimer timer = AntiAddictionTimer.getInstance();
        // Cancels only when this SDK set up a countdown and the timer object exists.
        if (minorTimer && timer.timer != null) {
            timer.timer.cancel();
        }
        // Cleared in every case, so startGame, onResume and onPause leave the timer alone until
        // realName sets up a new one.
        minorTimer = false;
    }

    /**
     * Any parse failure, including the "" that ResponseData holds when there is no data, yields an
     * empty object, so callers get opt* defaults.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
