package com.xy.sdk.mysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.widget.TextView;

import app.support.AntiAddictionTimer;
import app.support.ProgressDialog2;
import sdklib.base.support.data.state.LoginExtraInfo;

import com.dorvafen.unisdk.SDKTools;
import com.xy.ltzh.R;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.login.MLoginHandle;
import com.xy.sdk.mysdk.privacy.PrivacyPolicyActivity;
import com.xy.sdk.mysdk.privacy.PrivatyUtil;
import com.xy.sdk.mysdk.privacy.QMUITouchableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestCase;

public class XYGameSDKTest extends SdkTestCase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final XYGameSDK sdk = XYGameSDK.getInstance();
    private final List<Object> results = new ArrayList<>();
    private final XYResultListener listener = new XYResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            results.add(bundle);
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    };
    private Activity activity;

    private Object result(int count) {
        await(() -> results.size() == count);
        return results.get(count - 1);
    }

    private void init() throws Exception {
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initSDK(activity, "xy1000001key", listener);
    }

    /** Init past an earlier agreement with the permission held, then a login. */
    private Bundle loggedIn() throws Exception {
        init();
        activity.getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        result(1);
        sdk.login(activity, listener);
        return (Bundle) result(2);
    }

    /** Init: privacy dialog and its 《服务条款》 page, 不同意/同意, permission request, settings page result, success. */
    @Test
    public void initOnFirstUseAsksAgreementAndPermission() throws Exception {
        init();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf("《服务条款》");
        text.getSpans(at, at, QMUITouchableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SDKTools.getMetaData(activity, "YhtUrl") + "privacy/agreement", PrivatyUtil.openUrl);
        Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("服务条款", ((TextView) page.findViewById(R.id.text_privacy_title)).getText().toString());
        page.findViewById(R.id.text_privacy_close).performClick();
        assertTrue(page.isFinishing());

        dialog.findViewById(R.id.tv_dialog_no).performClick();
        assertEquals("您需要阅读并同意本协议才能进行游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3003, asked.requestCode);
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        sdk.onRequestPermissionsResult(3003, new String[]{STORAGE}, new int[]{0});
        assertTrue(result(1) instanceof Bundle);

        // Agreed before, permission taken back: no dialog, a request, and the settings page checks again.
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        sdk.initSDK(activity, "xy1000001key", listener);
        await(() -> shadowOf(activity).getLastRequestedPermission() != asked);
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        sdk.onActivityResult(3003, 0, null);
        assertNotSame(again, shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        sdk.onActivityResult(3003, 0, null);
        assertEquals(2, results.size());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Login: a new guest's bundle from the config file, the account kept and reused, a wrong password; loginMyData. */
    @Test
    public void loginKeepsGuestAccount() throws Exception {
        Bundle guest = loggedIn();
        String uname = LoginDataConfig.getAccountUname(activity);
        assertEquals(uname, new JSONObject(guest.getString("login_uinfo")).getString("uname"));
        assertEquals(LoginDataConfig.getLoginToken(activity), guest.getString("login_token"));
        assertEquals("1 1000001 xy00001_1", guest.getString("cchid") + " " + guest.getString("appid") + " " + guest.getString("mdid"));
        SharedPreferences prefs = activity.getSharedPreferences("xygame_prefs", 0);
        assertEquals("1 1000001 xy00001_1", prefs.getString("cchid", "") + " " + prefs.getString("appid", "") + " " + prefs.getString("mdid", ""));

        sdk.login(activity, listener);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog2 && progress.isShowing());
        assertEquals(guest.getString("login_uinfo"), ((Bundle) result(3)).getString("login_uinfo"));
        assertFalse(progress.isShowing());
        assertEquals(uname, LoginDataConfig.getAccountUname(activity));

        LoginDataConfig.setAccountPwd(activity, "wrong");
        sdk.login(activity, listener);
        assertEquals("203 账号或密码错误", result(4));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        MLoginHandle.loginMyData(activity, "{\"access_token\":\"t9\",\"uinfo\":{\"uid\":\"9\"},"
                + "\"extra_info\":{\"enter_game\":true,\"notice_msg\":\"hi\"}}", listener);
        assertEquals("t9", ((Bundle) result(5)).getString("login_token"));
        assertTrue(LoginExtraInfo.enterGame);
        assertEquals("hi", LoginExtraInfo.noticeMsg);
    }

    /** Real name: a minor's countdown starts with startGame, pauses with the activity, and its end goes back to login, also past ticks queued on a busy main thread. */
    @Test
    public void minorCountdownEndsInBackToLogin() throws Exception {
        loggedIn();
        String uname = LoginDataConfig.getAccountUname(activity);
        List<String> states = new ArrayList<>();
        RealNameResultListener realName = (named, adult, minutes) -> states.add(named + " " + adult + " " + minutes);
        sdk.setBackToLoginListener(listener);
        server().setMinutes(uname, 0);
        sdk.login(activity, listener);
        result(3);
        sdk.realName(activity, realName);
        sdk.startGame();
        assertTrue(result(4) instanceof Bundle);
        assertEquals("您今日的游戏时间已用完，请注意休息", ShadowToast.getTextOfLatestToast());

        server().setMinutes(uname, 1);
        sdk.login(activity, listener);
        result(5);
        sdk.realName(activity, realName);
        AntiAddictionTimer timer = AntiAddictionTimer.getInstance();
        String status = "" + timer.timerStatus;
        sdk.startGame();
        status += timer.timerStatus;
        sdk.onPause();
        status += timer.timerStatus;
        sdk.onResume();
        status += timer.timerStatus;
        assertEquals("[true false 0, true false 1] 0121", states + " " + status);
        timer.remainingTime = 1000;
        Thread.sleep(2100);
        assertTrue(result(6) instanceof Bundle);
    }

    /** Role reports: create, enter and upgrade reach the XY server with XingYouSDK's map (serverId an Integer). */
    @Test
    public void roleReportsReachServer() throws Exception {
        loggedIn();
        String roleId = "r" + System.nanoTime();
        HashMap<String, Object> role = new HashMap<>();
        role.put("roleId", roleId);
        role.put("roleName", "关羽");
        role.put("roleLevel", "3");
        role.put("serverId", 7);
        role.put("serverName", "s7");
        sdk.createRoleInfo(role);
        sdk.enterGameInfo(role);
        sdk.upgradeRoleInfo(role);
        List<Map<String, String>> events = server().events;
        await(() -> events.stream().filter(e -> roleId.equals(e.get("roleId"))).count() == 3);
        assertEquals("/xy/role create 7,/xy/role enter 7,/xy/role upgrade 7", events.stream()
                .filter(e -> roleId.equals(e.get("roleId"))).map(e -> e.get("path") + " " + e.get("type") + " " + e.get("serverId"))
                .sorted().collect(Collectors.joining(",")));
    }

    /** Pay: unpaid fails with 402; once the billing side marks it paid it succeeds with the doid. */
    @Test
    public void payFailsUntilPaid() throws Exception {
        loggedIn();
        MPayInfo info = new MPayInfo();
        String doid = "o" + System.nanoTime();
        info.setDoid(doid);
        info.setDmoney(6.48f);
        info.setProductNum(1);
        info.setProductName("元宝");
        sdk.pay(activity, info, listener);
        assertEquals("402 订单未支付", result(3));
        server().markPaid(doid);
        sdk.pay(activity, info, listener);
        assertEquals(doid, ((Bundle) result(4)).getString("doid"));
    }
}
