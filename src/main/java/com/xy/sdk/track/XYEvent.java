/*
 * Forwards game account, payment and role events to the AppLog analytics library. init must run
 * first: it builds an InitConfig from the event's app id and the channel, binds the game user id,
 * then starts AppLog with auto-start on. The static report methods then pass each event to
 * GameReportHelper, and onResume/onPause relay activity state. No state is kept in this class.
 */
package com.xy.sdk.track;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.xy.sdk.mysdk.model.init.InitEvent;

import java.util.HashMap;

public class XYEvent {
    public static void initApp(Application application, InitEvent initEvent) {
    }

    public static void init(Context ctx, InitEvent initEvent, String gameUid, String channel) {
        Log.i("jill", "toutiao: init - " + channel + " - " + initEvent.getEventAppid() + " - " + gameUid);
        InitConfig config = new InitConfig(initEvent.getEventAppid(), channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        //decide whether to check the validity of ab settings
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.setUserUniqueID(gameUid);
        AppLog.init(ctx, config);
    }

    public static void eventRegister(String loginMethod) {
        Log.i("jill", "toutiao: register - " + loginMethod);
        GameReportHelper.onEventRegister(loginMethod, true);
    }

    public static void eventLogin(String loginMethod) {
        Log.i("jill", "toutiao: login - " + loginMethod);
        GameReportHelper.onEventLogin(loginMethod, true);
    }

    //purchase事件
    public static void eventPurchase(String contentType, String contentName, String contentId, String contentCount, String paymentChannel, String payStatus, String amountInCents) {
        Log.i("jill", "toutiao: pay - amount：purchase=" + contentType + "," + contentName + "," + contentId + "," + contentCount + "," + paymentChannel + "," + payStatus + "," + amountInCents);
        //回调成功才上报
        if (payStatus.equals("0")) {
            String currency = "¥";
            // Integer division drops the cents, so "1999" is reported as 19. A non-numeric count
            // or amount throws NumberFormatException.
            GameReportHelper.onEventPurchase(contentType, contentName, contentId, Integer.parseInt(contentCount), paymentChannel, currency, true, Integer.parseInt(amountInCents) / 100);
        }
    }

    //创建角色
    public static void eventCreateGameRole(HashMap<String, String> roleInfo) {
        Log.i("jill", "toutiao: create role");
        // A map without "roleId" passes null to the report.
        GameReportHelper.onEventCreateGameRole(roleInfo.get("roleId"));
    }

    //更新角色
    public static void eventUpdateLevel(HashMap<String, String> roleInfo) {
        Log.i("jill", "toutiao: update role");
        // A missing or non-numeric "roleLevel" makes parseInt throw NumberFormatException.
        GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleInfo.get("roleLevel")));
    }

    /**
     * This is a no-op, so reward-video views are never reported.
     */
    public static void onGameWatchRewardVideo(Context ctx) {
    }

    public static void onWatchAppAd(Context ctx) {
    }

    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }
}
