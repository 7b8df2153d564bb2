/*
 * Calls YhtService's static request methods against the test server. Both listeners write into
 * shared lists: failures collects error strings and answers collects parsed replies. Requests
 * finish asynchronously, so waitFor(n) polls until the two lists together hold n entries, and
 * tests then read by index or by content. setUp starts the server and builds a fresh activity
 * before each test.
 */
package com.dorvafen.xsanguo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SdkTestCase;

public class YhtServiceTest extends SdkTestCase {

    private final List<String> failures = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    private Activity activity;

    private final IPayListener pay = new IPayListener() {
        public void onPayFailed(String err) {
            failures.add(err);
        }

        public void onPayResponse(Paybeen paybeen) {
            answers.add(paybeen);
        }
    };

    private final IYhtResponseListener yht = new IYhtResponseListener() {
        public void onYhtFailed(String err) {
            failures.add(err);
        }

        public void onYhtResponse(YhtResponse response) {
            answers.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * User, role and price 648 are fixed, and only the value set as the order number changes
     * between calls.
     */
    private PayParams order(String key) {
        PayParams data = new PayParams();
        data.setSdkUserID("100001.45");
        data.setRoleId("9001");
        data.setPrice(648);
        data.setOrderNumber(key);
        return data;
    }

    /**
     * Both lists are counted because every call ends in either a failure or an answer.
     */
    private void waitFor(int count) {
        await(() -> failures.size() + answers.size() >= count);
    }

    /** submit parses the server's privacy settings into a YhtResponse. */
    @Test
    public void submitParsesPrivacySettings() {
        YhtService.submit(activity, yht);
        waitFor(1);
        YhtResponse response = (YhtResponse) answers.get(0);
        assertEquals(1, response.getStatus());
        assertEquals(1, response.getIs_open());
        assertTrue(response.getPrivacyContent().contains("《隐私政策》"));
        assertTrue(response.getPolicyUrl().endsWith("/privacy/policy"));
        assertTrue(response.getAgreementUrl().endsWith("/privacy/agreement"));
    }

    /** An order signed with orderKey is made and checked; a wrong key or unknown order number fails. */
    @Test
    public void payMakesAndChecksOrder() {
        // The orderKey from the SDK params signs a valid order, so the first entry must be an
        // answer with an order number.
        YhtService.Yhtpay(activity, order(UniSDK.getInstance().getSDKParams().getString("orderKey")), pay);
        waitFor(1);
        assertEquals(List.of(), failures);
        assertNotNull(((Paybeen) answers.get(0)).getOrderNumber());
        // Two more calls that must both fail bring the total to three entries: one answer and two
        // failures.
        YhtService.Yhtpay(activity, order("wrongkey"), pay);
        YhtService.YhtPayCheck(activity, order(null), "nosuchorder", pay);
        waitFor(3);
        assertTrue(failures.containsAll(List.of("下单失败", "获取订单失败，请检查orderKey")));
    }

    /** submitExtraData and YhtInAppPurchase post their forms to the server. */
    @Test
    public void extraDataAndInAppPurchaseReachServer() throws Exception {
        // nanoTime makes the role unique, so events left by earlier tests cannot match it.
        String role = "r" + System.nanoTime();
        UniSDK.getInstance().setSdkUserID("100001");
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleID(role);
        YhtService.submitExtraData(activity, data);
        // YhtInAppPurchase posts the role as "data" to the given URL, and that event is one of the
        // two counted below.
        YhtService.YhtInAppPurchase(activity, UniSDK.getInstance().getYhtUrl() + "datacenter/game", role, "s");
        List<Map<String, String>> events = server().events;
        // Exactly two events must match: one carries the role as playerId and the other carries it
        // as data.
        await(() -> events.stream().filter(e -> role.equals(e.get("playerId")) || role.equals(e.get("data"))).count() == 2);
        Map<String, String> event = events.stream().filter(e -> role.equals(e.get("playerId"))).findFirst().get();
        assertEquals("2", event.get("type"));
        assertEquals("100001", event.get("userId"));
        // appid 45 was never set on the UserExtraData, so submitExtraData must take it from the
        // SDK settings.
        assertEquals("45", event.get("appid"));
    }

    /** getsign is the MD5 lowercase hex, zero-padded. */
    @Test
    public void getsignIsMd5Hex() {
        // The byte 0x01 comes out as "01" in the expected digest, which shows that single-digit
        // bytes are padded to two hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YhtService.getsign("abc"));
    }

    /** A failed request (here a 404) reaches onYhtFailed and onPayFailed. */
    @Test
    public void failedRequestsAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        String url = UniSDK.getInstance().getYhtUrl() + "missing/";
        // Rewrites the YhtUrl meta-data, then reruns onApplicationAttachBaseContext so UniSDK
        // reads it again, sending every later request to a missing path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("YhtUrl", url);
        UniSDK.getInstance().onApplicationAttachBaseContext(app, app.getBaseContext());
        YhtService.submit(activity, yht);
        YhtService.Yhtpay(activity, order(UniSDK.getInstance().getSDKParams().getString("orderKey")), pay);
        YhtService.YhtPayCheck(activity, order(null), "any", pay);
        waitFor(3);
        assertEquals(List.of(), answers);
        // There is one message per call, and answers stays empty because every request fails.
        assertTrue(failures.containsAll(List.of("版本检查失败", "下单失败", "验单失败")));
    }
}
