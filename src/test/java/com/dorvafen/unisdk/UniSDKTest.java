/*
 * Robolectric tests of the UniSDK singleton, driven through the test application and its manifest
 * meta-data: parameter loading, application proxies, channel choice, user-ID trimming, plugin
 * creation and activity lifecycle forwarding. reattach reruns onApplicationAttachBaseContext, so
 * changes made through metaData() take effect. start calls server(), builds an activity, starts
 * the SDK through MainActivity.InitSDK and waits until a dialog exists and an is_open line is
 * logged under Unisdk. Tests that need plugins call start first.
 */
package com.dorvafen.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvafen.unisdk.plugin.UniShare;
import com.dorvafen.unisdk.plugin.UniUpdate;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.dorvafen.xsanguo.MainActivity;
import com.u8.sdk.XingYouPay;
import com.u8.sdk.XingYouUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.SdkTestCase;

public class UniSDKTest extends SdkTestCase {

    /**
     * Static, so Proxy objects the SDK creates from class names can record here; it outlives each
     * test, so it is cleared before use.
     */
    static final List<String> calls = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shared instance across tests, so meta-data edits need reattach before they are read.
     */
    private final UniSDK sdk = UniSDK.getInstance();

    /** An application proxy that records its calls. */
    public static class Proxy implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        public void onProxyCreate() {
            calls.add("create");
        }

        public void onProxyConfigurationChanged(Configuration newConfig) {
            calls.add("config");
        }

        public void onProxyTerminate() {
            calls.add("terminate");
        }
    }

    private Bundle metaData() {
        // The live meta-data Bundle of the shadow package, so puts and removes here are seen by
        // the next reattach.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private void reattach() {
        sdk.onApplicationAttachBaseContext(app, app.getBaseContext());
    }

    /** Starts the SDK as the engine does and waits for the XY init and usercenter/sdk answers. */
    public static Activity start() throws Exception {
        server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.getInstance().InitSDK(activity);
        // Waits for both a dialog and an is_open log line under the Unisdk tag.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowLog.getLogsForTag("Unisdk").stream().anyMatch(item -> item.msg.startsWith("is_open")));
        return activity;
    }

    /** UniApplication loads the SDK params and the meta-data into UniSDK. */
    @Test
    public void applicationStartReadsParamsAndMetaData() {
        assertSame(app, sdk.getApplication());
        assertEquals(45, sdk.getAppID());
        assertEquals(6, sdk.getOsType());
        assertEquals(10001, sdk.getChannel());
        // Loopback address with any port digits, since only the form of the URL is checked.
        assertTrue(sdk.getYhtUrl().matches("http://127\\.0\\.0\\.1:\\d+/"));
        assertEquals("ltzh45yht", sdk.getAppKey());
        assertEquals("XingYou", sdk.getCurrChannelName());
        assertTrue(sdk.log_enable);
    }

    /** Proxies in UNI_APPLICATION_PROXY_NAME (".x" = SDK package) and the game proxy get the calls. */
    @Test
    public void applicationProxiesGetTheirCalls() {
        calls.clear();
        // The leading dot makes the name relative to the SDK's package, as the test's doc comment
        // says.
        metaData().putString("UNI_APPLICATION_PROXY_NAME", ".UniSDKTest$Proxy");
        metaData().putString("UniSDK_Game_Application", Proxy.class.getName());
        reattach();
        sdk.onApplicationCreate(app);
        sdk.onApplicationConfigurationChanged(app, new Configuration());
        sdk.onApplicationTerminated();
        // Each call appears twice, once for the proxy named in UNI_APPLICATION_PROXY_NAME and once
        // for the game application proxy.
        assertEquals(List.of("attach", "attach", "create", "create", "config", "config", "terminate", "terminate"), calls);
    }

    /** A manifest without YhtUrl is reported through onResult(2, ...). */
    @Test
    public void missingYhtUrlIsReported() {
        Listener listener = new Listener();
        sdk.setSDKListener(listener);
        // Removing YhtUrl and reattaching must report code 2 with this message.
        metaData().remove("YhtUrl");
        reattach();
        assertEquals(List.of("2 The YhtUrl is not configed in AndroidManifest.xml."), listener.results);
    }

    /** The manifest's YhtChannel, else the APK's logic channel, else Uni_Channel. */
    @Test
    public void sdkChannelOrder() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty entry whose name carries the channel 20002.
            zip.putNextEntry(new ZipEntry("META-INF/unichannel_20002"));
        }
        // Points the application at the temporary APK, so the channel is read from it.
        app.getApplicationInfo().sourceDir = apk.getPath();
        metaData().putInt("YhtChannel", 777);
        reattach();
        // YhtChannel in the manifest wins over the APK entry.
        assertEquals(777, sdk.getSDKChannel());
        metaData().remove("YhtChannel");
        reattach();
        assertEquals(20002, sdk.getSDKChannel());
        // A path that does not exist cannot be read, so the channel falls back to 10001, the same
        // value getChannel returns.
        app.getApplicationInfo().sourceDir = apk.getPath() + ".none";
        reattach();
        assertEquals(10001, sdk.getSDKChannel());
    }

    /** onYhtResult drops the user ID's last dot segment, keeps one without a dot, and calls the listeners. */
    @Test
    public void yhtResultTrimsUserId() {
        Listener listener = new Listener();
        sdk.setSDKListener(listener);
        YhtLoginResult result = new YhtLoginResult();
        // "123.45.abc" loses its last segment, "abc", and becomes "123.45".
        result.setUserID("123.45.abc");
        sdk.onYhtResult(null, result);
        assertEquals("123.45", sdk.getSDKUserID());
        assertSame(result, listener.yht);
        // A user ID without a dot is kept whole.
        result.setUserID("100001");
        sdk.onYhtResult(null, result);
        assertEquals("100001", sdk.getSDKUserID());
    }

    /** UniSDK.init creates the plugins the params name; a kind they do not name does nothing. */
    @Test
    public void pluginsComeFromParams() throws Exception {
        start();
        Listener listener = new Listener();
        sdk.setSDKListener(listener);
        assertTrue(PluginWrapper.getInstance().getPlugin(U8UserAdapter.class) instanceof XingYouUser);
        assertTrue(PluginWrapper.getInstance().getPlugin(IPay.class) instanceof XingYouPay);
        // Logging out through the user plugin must reach the listener's onLogout.
        UniUser.getInstance().logout();
        assertTrue(listener.loggedOut);
        UniShare.getInstance().share(new ShareParams());
        // No share or update plugin is named in the params, so share does nothing, no platforms
        // are listed and update returns false.
        assertEquals(0, UniShare.getInstance().supportPlatforms().length);
        assertEquals(false, UniUpdate.getInstance().update());
    }

    /** The activity lifecycle reaches the callback XingYouSDK registered. */
    @Test
    public void lifecycleReachesActivityCallback() throws Exception {
        start();
        sdk.onCreate();
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
        sdk.onNewIntent(new Intent());
        sdk.onBackPressed();
        sdk.onConfigurationChanged(new Configuration());
        // Codes 1 and 2 appear in the logged line checked below.
        sdk.onActivityResult(1, 2, null);
        sdk.onRequestPermissionResult(1, new String[0], new int[0]);
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("XingYouSDK").forEach(item -> logged.add(item.msg));
        // containsAll checks presence, not order; the logged list is the failure message.
        assertTrue(logged.toString(), logged.containsAll(List.of("onCreate", "onStart", "onRestart", "onResume",
                "onPause", "onStop", "onDestroy", "onNewIntent", "onBackPressed", "onConfigurationChanged",
                "onActivityResult i:1,i1:2", "onRequestPermissionResult")));
    }

    /** Records what the SDK reports to the game. */
    public static class Listener implements IUniSDKListener {
        /**
         * Each entry is the code and the message joined by a space, for example "2 The YhtUrl is
         * not configed in AndroidManifest.xml.".
         */
        public final List<String> results = new ArrayList<>();
        public YhtLoginResult yht;
        public boolean loggedOut;

        public void onResult(int code, String msg) {
            results.add(code + " " + msg);
        }

        public void onLoginResult(LoginResult result) {
        }

        public void onLogout() {
            loggedOut = true;
        }

        public void onSwitchAccount() {
        }

        public void onSwitchAccount(LoginResult result) {
        }

        public void onYhtResult(LoginResult result, YhtLoginResult yhtLoginData) {
            yht = yhtLoginData;
        }

        public void sendCallback(EnumCallback call, String msg) {
        }
    }
}
