/*
 * Exercises MainActivity through the methods the engine calls, inside a Robolectric activity.
 * Every SDK callback is flattened into results as a "code message", "logout", "switch" or
 * "callback message" string. start() brings up the server, builds a fresh activity and installs
 * the recording listener before InitSDK runs. loggedIn() adds the storage grant, the
 * privacy-dialog click and the wait for XY init that login needs. Progress is observed through
 * logcat tags, shadow dialogs, toasts and the server's recorded events, each polled with await.
 */
package com.dorvafen.xsanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.IUniSDKListener;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.u8.sdk.XingYouPay;
import com.xy.ltzh.R;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import testsupport.SdkTestCase;

/** MainActivity as the game engine calls it, against the stand-in server. */
public class MainActivityTest extends SdkTestCase {

    /**
     * InitSDK requests this one runtime permission, with request code 3003, and XY init cannot
     * finish until it is granted.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The listener fills this list and await polls it; result() returns the first entry that has a
     * given prefix.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * The listener is registered before InitSDK so that callbacks fired during init are recorded
     * too.
     */
    private MainActivity start() throws Exception {
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }

            // Left empty because the tests read login outcomes from onResult's "100000 ..." and
            // "100001 ..." strings.
            public void onLoginResult(LoginResult result) {
            }

            public void onLogout() {
                results.add("logout");
            }

            public void onSwitchAccount() {
                results.add("switch");
            }

            public void onSwitchAccount(LoginResult result) {
            }

            public void onYhtResult(LoginResult result, YhtLoginResult yht) {
            }

            public void sendCallback(EnumCallback call, String msg) {
                results.add(call + " " + msg);
            }
        });
        MainActivity.getInstance().InitSDK(activity);
        return MainActivity.getInstance();
    }

    /** Agrees to the XY privacy dialog once it shows. */
    private void agree() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        // tv_dialog_ok is resolved by name at runtime, within the activity's package.
        int ok = activity.getResources().getIdentifier("tv_dialog_ok", "id", activity.getPackageName());
        ShadowDialog.getLatestDialog().findViewById(ok).performClick();
    }

    /** InitSDK with storage granted up front, the XY init ended, then logged in as an XY guest. */
    private MainActivity loggedIn() throws Exception {
        // Storage is granted before start(), so InitSDK finds it already held and XY init can end
        // right after the dialog, with no 3003 request round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity sdk = start();
        agree();
        await(() -> logged("XingYouSDK", "init sdk success"));
        sdk.login();
        await(() -> result("100000 ") != null);
        return sdk;
    }

    /**
     * The regex must match the whole log message, so patterns need .* to allow trailing text.
     */
    private static boolean logged(String tag, String regex) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.matches(regex));
    }

    private String result(String prefix) {
        return results.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    /** Window flags, the guide stays shut (agreement recorded), XY init ends after its dialog and the grant. */
    @Test
    public void initSdkEndsXyInitAfterPrivacyDialogAndPermission() throws Exception {
        start();
        // Masking with the same flags checks that both are set and ignores any other window flags.
        int flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
                | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        // false here means the agreement is already recorded, which is why no guide alert appears
        // after the type 1 response below.
        assertFalse(XSanguoUtils.getPlayerInfo());
        agree();
        await(() -> logged("Unisdk", "Yht Service type 1 Response.*"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This is the same code that is fed back below to resume XY init.
        assertEquals(3003, request.requestCode);
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        // XY init must not report success until the permission result arrives.
        assertFalse(logged("XingYouSDK", "init sdk success"));
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not deliver permission results on its own, so the test forwards one to
        // UniSDK the way the activity would. 0 is PackageManager.PERMISSION_GRANTED.
        UniSDK.getInstance().onRequestPermissionResult(3003, new String[] {STORAGE}, new int[] {0});
        await(() -> logged("XingYouSDK", "init sdk success"));
    }

    /** Login answers the server's reply, logout, switchAccount clears the XY token, no network gives 100001. */
    @Test
    public void loginLogoutSwitchAccountAndNoNetwork() throws Exception {
        MainActivity sdk = loggedIn();
        // Skips the 7-character "100000 " prefix to reach the JSON reply.
        JSONObject reply = new JSONObject(result("100000 ").substring(7));
        assertEquals("1", reply.getString("status"));
        // User IDs end in "." plus the app id, 45, as getAppId and encodeLoginResult show.
        assertTrue(reply.getString("username").endsWith(".45"));
        assertFalse(LoginDataConfig.getLoginToken(activity).isEmpty());
        sdk.logout();
        sdk.switchAccount();
        await(() -> results.contains("switch"));
        assertTrue(results.contains("logout"));
        assertEquals("", LoginDataConfig.getLoginToken(activity));
        // A null active network makes the device look offline, and the next login must then fail
        // with 100001.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        sdk.login();
        await(() -> result("100001 ") != null);
    }

    /** A missing key shows charge_fail; good JSON gets a YHT order and reaches the XY pay (unpaid). */
    @Test
    public void showPayUiToastOrXyPay() throws Exception {
        MainActivity sdk = loggedIn();
        // The JSON is left unclosed so that each call can close it with or without extension.
        // Without extension, showPayUI shows the charge_fail toast.
        String pay = "{\"productId\":\"gold60\",\"productName\":\"60元宝\",\"sdkUserID\":\"1\",\"price\":648,"
                + "\"buyNum\":1,\"coinNum\":60,\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"9001\","
                + "\"roleName\":\"赵云\",\"roleLevel\":2,\"vip\":\"0\"";
        sdk.showPayUI(pay + "}");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.charge_fail), ShadowToast.getTextOfLatestToast());
        sdk.showPayUI(pay + ",\"extension\":\"ext\"}");
        // Waits for the XYGameSDK log line of the pay request, whose reported status is 402 at
        // this point.
        await(() -> logged("XYGameSDK", "pay yht\\S+: 402 .*"));
    }

    /** Types 1, 2 and 3 reach the XY role report (create, enter, upgrade) and datacenter/game. */
    @Test
    public void submitExtraDataReachesXyAndDatacenter() throws Exception {
        MainActivity sdk = loggedIn();
        List<Map<String, String>> events = server().events;
        // from marks where this test's events begin, so events recorded during login are not
        // counted.
        int from = events.size();
        for (int type = 1; type <= 3; type++) {
            sdk.submitExtraData("{\"dataType\":" + type + ",\"roleID\":\"9001\",\"roleName\":\"赵云\",\"roleLevel\":\""
                    + type + "\",\"serverID\":7,\"serverName\":\"一区\",\"roleCreateTime\":\"1\",\"roleLevelUpTime\":\"0\"}");
        }
        // Each of the three submissions yields two events, one /xy/role and one /datacenter/game,
        // hence from + 6.
        await(() -> events.size() >= from + 6);
        String token = LoginDataConfig.getLoginToken(activity);
        Set<String> seen = new HashSet<>();
        for (Map<String, String> e : events.subList(from, events.size())) {
            boolean xy = "/xy/role".equals(e.get("path"));
            // XY events carry the stored XY token as access_token, and datacenter events carry the
            // SDK user ID as userId.
            assertEquals(xy ? token : UniSDK.getInstance().getSDKUserID(), e.get(xy ? "access_token" : "userId"));
            // Each event becomes a "path type role level server" string in a set, so arrival order
            // does not matter. dataType 1 to 3 appears as create, enter and upgrade on /xy/role
            // and stays numeric on /datacenter/game.
            seen.add(e.get("path") + " " + e.get("type") + " " + e.get(xy ? "roleId" : "playerId") + " "
                    + e.get(xy ? "roleLevel" : "playerLevel") + " " + e.get("serverId"));
        }
        assertEquals(Set.of("/xy/role create 9001 1 7", "/xy/role enter 9001 2 7", "/xy/role upgrade 9001 3 7",
                "/datacenter/game 1 9001 1 7", "/datacenter/game 2 9001 2 7", "/datacenter/game 3 9001 3 7"), seen);
    }

    /** Channel settings, debug info, plugins by class name, no share/update plugin, init's callback, one progress dialog. */
    @Test
    public void channelPluginsInitAndProgressDialog() throws Exception {
        MainActivity sdk = start();
        assertEquals(45, sdk.getAppId());
        assertEquals(10001, sdk.getChannel());
        assertEquals("XingYou", sdk.getChannelName());
        JSONObject debug = new JSONObject(sdk.getDebugInfo());
        assertTrue(debug.has("currAppMemory"));
        assertTrue(debug.getLong("usedMemory") <= debug.getLong("totalMemory"));
        assertTrue(sdk.getPlugin("com.u8.sdk.XingYouPay") instanceof XingYouPay);
        // An unknown class name gives null, not an exception.
        assertNull(sdk.getPlugin("com.u8.sdk.NoSuchPay"));
        assertFalse(sdk.supportShare("wechat") || sdk.CheckAppUpdate() || sdk.isSupportExit());
        // A null platform counts as supported, while a named one such as wechat does not.
        assertTrue(sdk.supportShare(null));
        // The assertion follows with no await, so the CheckUpdateComplete true callback must
        // arrive synchronously inside init().
        sdk.init();
        assertTrue(results.contains("CheckUpdateComplete true"));
        sdk.showProgressDialog(activity, "a");
        Dialog first = ShadowDialog.getLatestDialog();
        // A second show while one dialog is open reuses that dialog instead of stacking another.
        sdk.showProgressDialog(activity, "b");
        assertSame(first, ShadowDialog.getLatestDialog());
        sdk.hideProgressDialog(activity);
        assertFalse(first.isShowing());
    }

    /** encodeLoginResult builds the game's login JSON, and "" without a YHT result. */
    @Test
    public void encodeLoginResult() throws Exception {
        MainActivity sdk = start();
        // The expected string shows channel 10001 and logintype "200" taken from this LoginResult,
        // appid 45 from the SDK and sdkExit false.
        LoginResult login = new LoginResult(null, 10001, "", "", "", "200", "{}", "", "", "");
        YhtLoginResult yht = new YhtLoginResult();
        yht.setUserID("100001.45");
        yht.setChannelUsername("xy100001");
        yht.setToken("sig");
        yht.setTime("1700000000");
        JSONObject json = new JSONObject(sdk.encodeLoginResult(login, yht));
        assertEquals("45 10001 200 100001.45 xy100001 sig 1700000000 false", json.get("appid") + " "
                + json.get("channel") + " " + json.get("logintype") + " " + json.get("username") + " "
                + json.get("channel_username") + " " + json.get("sign") + " " + json.get("time") + " "
                + json.get("sdkExit"));
        // A null YHT result gives "" and no JSON.
        assertEquals("", sdk.encodeLoginResult(login, null));
    }

    /** trustCA(null) keeps the default; "" (no certificate) and a folder holding one set a new factory. */
    @Test
    public void trustCaLoadsCertificatesUnderCertPath() throws Exception {
        MainActivity sdk = start();
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            sdk.trustCA(null);
            assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
            // An empty path still installs a new factory even though no certificate is loaded.
            sdk.trustCA("");
            assertNotSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
            // An extra asset path (a zip with assets/certs/ca.crt) stands for a game's certificate folder.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore loads the platform's default anchors, and writing the first accepted
            // issuer as ca.crt gives the folder a real CA certificate.
            factory.init((KeyStore) null);
            File apk = File.createTempFile("certs", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/certs/ca.crt"));
                zip.write(((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0].getEncoded());
            }
            // addAssetPath is a hidden AssetManager method, reached through reflection, that makes
            // the zip's assets, including certs/ca.crt, visible to the activity.
            ReflectionHelpers.callInstanceMethod(activity.getAssets(), "addAssetPath",
                    ClassParameter.from(String.class, apk.getPath()));
            // The factory installed by trustCA("") is the baseline, so the assertion shows that a
            // second, separate install happened.
            SSLSocketFactory root = HttpsURLConnection.getDefaultSSLSocketFactory();
            sdk.trustCA("certs");
            assertNotSame(root, HttpsURLConnection.getDefaultSSLSocketFactory());
        } finally {
            // Restores the original factory so that later tests use the default TLS trust.
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    /** The guide by itself links its two 《...》 to the policy and agreement pages, and shows a text without or ending in 《; 同意 records the agreement. */
    @Test
    public void upgradeDialogLinksAndAgree() throws Exception {
        // No start() here: only XSanguoUtils.activity is set, so the dialog is shown without
        // InitSDK.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XSanguoUtils.activity = activity;
        // true means no agreement has been recorded yet.
        assertTrue(XSanguoUtils.getPlayerInfo());
        MainActivity.getInstance().showUpgradeDialog(activity, "请阅读《隐私政策》和《用户协议》。", "http://h/policy",
                "http://h/agreement");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned text = (Spanned) ((TextView) shadowOf(dialog).getView()).getText();
        Set<String> links = new HashSet<>();
        // Clicking a span starts an activity. Pairing the span text with that intent's data shows
        // that each 《...》 opens its own URL.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(null);
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " "
                    + shadowOf(activity).getNextStartedActivity().getData());
        }
        assertEquals(Set.of("《隐私政策》 http://h/policy", "《用户协议》 http://h/agreement"), links);
        // A message with no 《...》 pair, or one ending in a lone 《, must still yield a dialog that
        // is showing.
        for (String msg : new String[]{"请阅读隐私政策", "请阅读《隐私"}) {
            MainActivity.getInstance().showUpgradeDialog(activity, msg, "http://h/policy", "http://h/agreement");
            assertTrue(msg, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click before the agreement state is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(XSanguoUtils.getPlayerInfo());
    }
}
