/*
 * Drives UniUser login and hand-built YhtLoginTask.login calls, then reads each outcome from the
 * UniSDKTest listener as a "code message" string. The listener appends strings in arrival order,
 * so each await waits for one more entry and results.get(n) is the nth callback.
 */
package com.dorvafen.unisdk.yht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UniSDKTest;
import com.dorvafen.unisdk.plugin.UniUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import testsupport.SdkTestCase;

public class YhtLoginTaskTest extends SdkTestCase {

    /** The XY login's token passes the game server (100000, reply, user ID); a bogus one or a reply that isn't JSON gives 100001. */
    @Test
    public void loginChecksXyTokenWithGameServer() throws Exception {
        Activity activity = UniSDKTest.start();
        UniSDKTest.Listener listener = new UniSDKTest.Listener();
        UniSDK.getInstance().setSDKListener(listener);
        UniUser.getInstance().login();
        await(() -> !listener.results.isEmpty());
        assertTrue(listener.results.get(0), listener.results.get(0).startsWith("100000 "));
        // substring(7) drops the "100000 " prefix (six digits and a space), which leaves the
        // server's JSON reply.
        JSONObject reply = new JSONObject(listener.results.get(0).substring(7));
        assertEquals(reply.getString("username"), UniSDK.getInstance().getSDKUserID());
        // The bogus access_token has to fail server verification, which gives the fixed 100001
        // message rather than a reply.
        YhtLoginTask.login(activity, new LoginResult(null, 0, "", "", "", "", "{\"access_token\":\"bogus\"}",
                "", "", ""));
        await(() -> listener.results.size() > 1);
        assertEquals("100001 登录验证失败", listener.results.get(1));
        // yhtUrl is rewritten through reflection so that the next login fetches a page and not a
        // JSON answer. The failure message then starts with the raw HTML text.
        ReflectionHelpers.setField(UniSDK.getInstance(), "yhtUrl", UniSDK.getInstance().getYhtUrl() + "privacy/policy?");
        YhtLoginTask.login(activity, new LoginResult(null, 0, "", "", "", "", "{}", "", "", ""));
        await(() -> listener.results.size() > 2);
        assertTrue(listener.results.get(2), listener.results.get(2).startsWith("100001 <html>"));
    }
}
