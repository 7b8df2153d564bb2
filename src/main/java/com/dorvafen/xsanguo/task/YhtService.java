/*
 * Builds name/value requests to a remote user, payment and data service, and turns its JSON
 * replies into YhtResponse and Paybeen objects for listeners. Each public entry point gathers
 * parameters from the UniSDK singleton and the caller's data. It posts them through UniHttpTask to
 * a path under UniSDK's Yht URL, or to a caller-given URL, and reports through the listener passed
 * in. Payment takes two requests in a fixed order: Yhtpay creates an order, then on success hands
 * the server's order number to YhtPayCheck, whose reply is the one delivered to onPayResponse.
 * Startup and payment report failures as short message strings, while the data report and in-app
 * calls only log.
 */
package com.dorvafen.xsanguo.task;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;
import com.dorvafen.unisdk.tools.Base64;
import com.dorvafen.unisdk.tools.UniHttpListener;
import com.dorvafen.unisdk.tools.UniHttpTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only fields are constants, so calls share no state except what
 * UniSDK.getInstance() returns.
 */
public class YhtService {

    /**
     * Values for the type parameter: 1 for the startup request from parseParams, 2 for the order
     * check from payCheckParams. payParams sends its own literal 1.
     */
    private final static int TYPE_START = 1;
    private final static int TYPE_ORDER = 2;
    /**
     * Parameter names used by the startup and order-check builders; payParams and extraDataParams
     * write their key names inline.
     */
    private final static String YHT_PARAM_TYPE = "type";
    private final static String YHT_PARAM_APPID = "appId";
    private final static String YHT_PARAM_OSTYPE = "ostype";
    private final static String YHT_PARAM_CHANNEL = "channel";
    private final static String YHT_PARAM_VERSION = "version";
    private final static String YHT_PARAM_RETURN_TYPE = "returntype";
    private final static String YHT_PARAM_YM_KEY = "ymkey";
    private final static String YHT_PARAM_MAC = "mac";

    /**
     * Builds the startup request. The mac parameter is a JSON object holding the device MAC
     * address and Build.MODEL, Base64-encoded and prefixed with android-. If building it throws,
     * the parameter is left out and the other seven parameters are still sent.
     */
    private static List<NameValuePair> parseParams() {

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair(YHT_PARAM_TYPE, String.valueOf(TYPE_START)));
        params.add(new BasicNameValuePair(YHT_PARAM_APPID, "" + UniSDK.getInstance().getAppID()));
        params.add(new BasicNameValuePair(YHT_PARAM_OSTYPE, "" + UniSDK.getInstance().getOsType()));
        params.add(new BasicNameValuePair(YHT_PARAM_CHANNEL, "" + UniSDK.getInstance().getChannel()));
        params.add(new BasicNameValuePair(YHT_PARAM_VERSION, "1"));
        params.add(new BasicNameValuePair(YHT_PARAM_RETURN_TYPE, "1"));
        params.add(new BasicNameValuePair(YHT_PARAM_YM_KEY, UniSDK.getInstance().getAppKey()));
        try {
            JSONObject jm = new JSONObject();
            jm.put("mac", SDKTools.getMacAddress(UniSDK.getInstance().getContext()));
            jm.put("model", android.os.Build.MODEL);
            String parm = "android-" + Base64.encode(jm.toString().getBytes());
            params.add(new BasicNameValuePair(YHT_PARAM_MAC, parm));
        } catch (Exception e) {
            //最坏的情况
            e.printStackTrace();
        }
        // Logs the whole list, app key and encoded device data included, at error level.
        Log.e("Unisdk", "parseParams :" + params.toString());

        return params;
    }

    /**
     * Builds the order-creation request. The sign is the MD5 hex of a fixed string of username,
     * cpOrderId, roleId, money and currency, with data.getOrderNumber() appended directly and no
     * separator. For example, user u1, order c9, role 7, price 600 and order number N are signed
     * as username=u1&cpOrderId=c9&roleId=7&money=600&currency=CNYN. A null order number appends
     * the text null, and any change to the order, key spelling or currency changes the signature.
     */
    private static List<NameValuePair> payParams(PayParams data) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "" + UniSDK.getInstance().getAppID()));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("money", "" + data.getPrice()));
        params.add(new BasicNameValuePair("roleid", "" + data.getRoleId()));
        params.add(new BasicNameValuePair("serverid", "" + data.getServerId()));
        params.add(new BasicNameValuePair("cpExpansion", data.getExtension()));
        params.add(new BasicNameValuePair("orderTitle", data.getProductName()));
        params.add(new BasicNameValuePair("orderDesc", data.getProductName()));
        params.add(new BasicNameValuePair("productId", data.getProductId()));
        params.add(new BasicNameValuePair("cpOrderId", data.getCpOrderNumber()));
        params.add(new BasicNameValuePair("currency", "CNY"));
        params.add(new BasicNameValuePair("username", data.getSdkUserID()));
        String content = "username=" + data.getSdkUserID() + "&cpOrderId=" + data.getCpOrderNumber() + "&roleId=" + data
                .getRoleId() + "&money=" + data.getPrice() + "&currency=CNY";
        String sign = getsign(content + data.getOrderNumber());
        params.add(new BasicNameValuePair("sign", sign));
        Log.e("Unisdk", "payParams :" + params.toString());
        return params;
    }

    /**
     * Builds the order-check request with type 2 and orderNum, which is the order number from the
     * creation reply. Unlike parseParams, mac here is the raw MAC string rather than encoded JSON,
     * and the version key is sdkversion. expansion carries data.getPriceEx().
     */
    private static List<NameValuePair> payCheckParams(PayParams data, String orderNum) throws JSONException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "" + UniSDK.getInstance().getAppID()));
        params.add(new BasicNameValuePair(YHT_PARAM_TYPE, "" + TYPE_ORDER));
        params.add(new BasicNameValuePair(YHT_PARAM_OSTYPE, "" + UniSDK.getInstance().getOsType()));
        params.add(new BasicNameValuePair(YHT_PARAM_CHANNEL, "" + UniSDK.getInstance().getChannel()));
        params.add(new BasicNameValuePair(YHT_PARAM_MAC, SDKTools.getMacAddress(UniSDK.getInstance().getContext())));
        params.add(new BasicNameValuePair("sdkversion", "1"));
        params.add(new BasicNameValuePair("username", data.getSdkUserID()));
        params.add(new BasicNameValuePair("money", "" + data.getPrice()));
        params.add(new BasicNameValuePair("roleid", "" + data.getRoleId()));
        params.add(new BasicNameValuePair("serverid", "" + data.getServerId()));
        params.add(new BasicNameValuePair("orderNumber", orderNum));
        params.add(new BasicNameValuePair("cpExpansion", data.getExtension()));
        params.add(new BasicNameValuePair("expansion", data.getPriceEx()));
        Log.e("Unisdk", "payCHeckParams:" + params.toString());
        return params;
    }

    //游戏数据上报
    private static List<NameValuePair> extraDataParams(UserExtraData data) throws JSONException {
        // Player, area and server values come from data, but userId comes from UniSDK's logged-in
        // user rather than from data. childChannel, isTest and agentGame are fixed at 0, 1 and 0.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "" + UniSDK.getInstance().getAppID()));
        params.add(new BasicNameValuePair("channel", "" + UniSDK.getInstance().getChannel()));

        params.add(new BasicNameValuePair("type", "" + data.getDataType()));
        params.add(new BasicNameValuePair("playerId", "" + data.getRoleID()));
        params.add(new BasicNameValuePair("playerName", data.getRoleName()));
        params.add(new BasicNameValuePair("playerLevel", data.getRoleLevel()));
        params.add(new BasicNameValuePair("userId", UniSDK.getInstance().getSDKUserID()));

        params.add(new BasicNameValuePair("areaId", data.getZoneId()));
        params.add(new BasicNameValuePair("areaName", data.getZoneName()));
        params.add(new BasicNameValuePair("serverId", "" + data.getServerID()));
        params.add(new BasicNameValuePair("childChannel", "0"));
        params.add(new BasicNameValuePair("eventTime", data.getEventTime()));
        params.add(new BasicNameValuePair("isTest", "1"));
        params.add(new BasicNameValuePair("agentGame", "0"));

        Log.e("Unisdk", "extraDataParams :" + params.toString());
        return params;
    }


    /**
     * A null body gives null, which submit reports as a failed check. getInt and getString throw
     * JSONException when a key is missing, so all six keys must be present. The status value
     * itself is not checked here, and no other YhtResponse field is read from the reply.
     */
    private static YhtResponse parseResponse(String info) throws JSONException {
        if (info == null)
            return null;
        JSONObject object = new JSONObject(info);
        int status = object.getInt("status");
        String msg = object.getString("message");
        int isOpenPrivacy = object.getInt("isOpenPrivacy");
        String privacyContent = object.getString("privacyContent");
        String policyUrl = object.getString("policyUrl");
        String agreementUrl = object.getString("agreementUrl");

        YhtResponse response = new YhtResponse();
        response.setStatus(status);
        response.setMessage(msg);

        response.setIs_open(isOpenPrivacy);
        response.setPrivacyContent(privacyContent);
        response.setPolicyUrl(policyUrl);
        response.setAgreementUrl(agreementUrl);

        return response;
    }


    /**
     * Decodes a reply from umarkpay/pay, used for both order creation and the order check. A null
     * body or any status other than 1 returns null, so status 0 makes the caller report failure. A
     * status-1 reply without orderNumber throws JSONException instead.
     */
    private static Paybeen payResponse(String info) throws JSONException {
        if (info == null)
            return null;
        JSONObject object = new JSONObject(info);
        int status = object.getInt("status");
        if (status != 1)
            return null;
        String orderNumber = object.getString("orderNumber");
        Paybeen paybeen = new Paybeen();
        paybeen.setCode(status);
        paybeen.setOrderNumber(orderNumber);

        // The presence test is a substring search on the raw text. If channelResParams appears
        // anywhere, even inside another value, getString runs, and it throws JSONException when no
        // such key exists.
        if (info.contains("channelResParams")) {
            String channelParams = object.getString("channelResParams");
            paybeen.setChannelResParams(channelParams);
        }
        return paybeen;
    }

    /**
     * Startup call: posts parseParams to usercenter/sdk. onYhtFailed is called for a null or
     * undecodable reply, a cancelled request, or an exception while building or starting the
     * request. Otherwise onYhtResponse gets the decoded reply whatever its status value.
     */
    public static void submit(Activity context, final IYhtResponseListener callback) {
        try {
            List<NameValuePair> params = parseParams();
            UniHttpTask task = new UniHttpTask(context);
            Log.e("Unisdk", "yht url ::: " + UniSDK.getInstance().getYhtUrl());
            task.doPost(UniSDK.getInstance().getYhtUrl() + "usercenter/sdk", params, new UniHttpListener() {

                @Override
                public void onResponse(String info) {
                    Log.e("Unisdk", "Yht Service type " + TYPE_START + " Response :: " + info);
                    try {
                        YhtResponse do_response = parseResponse(info);
                        if (do_response == null)
                            callback.onYhtFailed("版本检查失败");
                        else
                            callback.onYhtResponse(do_response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onYhtFailed("解析数据异常");
                    }
                }

                @Override
                public void onCancelled() {
                    callback.onYhtFailed("版本检查失败");
                }
            });

        } catch (Exception e) {
            callback.onYhtFailed("版本检查失败");
            e.printStackTrace();
        }
    }

    /**
     * Second payment step, which can also be called directly. It posts payCheckParams with the
     * given order number to umarkpay/pay and passes the Paybeen to onPayResponse when the reply
     * status is 1. Its failure messages differ from Yhtpay's, so the text the listener gets shows
     * which step failed.
     */
    public static void YhtPayCheck(final Activity context, PayParams data, String orderNum, final IPayListener callback) {
        try {
            List<NameValuePair> params = payCheckParams(data, orderNum);
            UniHttpTask task = new UniHttpTask(context);
            Log.e("Unisdk", "YhtPayCheck is");
            task.doPost(UniSDK.getInstance().getYhtUrl() + "umarkpay/pay", params, new UniHttpListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("Unisdk", "Yht Pay type  Response :: " + result);
                    try {
                        Paybeen paybeen = payResponse(result);
                        if (paybeen == null) {
                            callback.onPayFailed("获取订单失败，请检查orderKey");
                        } else {
                            callback.onPayResponse(paybeen);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPayFailed("解析数据异常");
                    }
                }

                @Override
                public void onCancelled() {
                    callback.onPayFailed("验单失败");
                }
            });
        } catch (Exception e) {
            callback.onPayFailed("验单异常");
            e.printStackTrace();
        }
    }

    /**
     * First payment step. A status-1 reply does not reach the listener; instead the new order
     * number, the same data and the same callback go to YhtPayCheck. onPayResponse therefore fires
     * only after the check reply, while failures here use this step's own messages.
     */
    public static void Yhtpay(final Activity context, final PayParams data, final IPayListener callback) {
        try {
            List<NameValuePair> params = payParams(data);
            UniHttpTask task = new UniHttpTask(context);
            Log.e("Unisdk", "Yhtpay is:" + UniSDK.getInstance().getYhtUrl());
            task.doPost(UniSDK.getInstance().getYhtUrl() + "umarkpay/pay", params, new UniHttpListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("Unisdk", "Yht Pay type  Response :: " + result);
                    try {
                        Paybeen paybeen = payResponse(result);
                        if (paybeen == null) {
                            callback.onPayFailed("下单失败");
                        } else {
                            // context and data are declared final so this anonymous listener can
                            // pass them on.
                            YhtPayCheck(context, data, paybeen.getOrderNumber(), callback);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPayFailed("下单解析数据异常");
                    }
                }

                @Override
                public void onCancelled() {
                    callback.onPayFailed("下单失败");
                }
            });


        } catch (Exception e) {
            callback.onPayFailed("充值异常");
            e.printStackTrace();
        }
    }

    /**
     * Posts caller-supplied data and sign to the given url and only logs the reply. There is no
     * listener, and cancellation and exceptions are swallowed, so the caller cannot learn the
     * outcome.
     */
    public static void YhtInAppPurchase(Activity context, String url, String data, String sign) {
        try {
            List<NameValuePair> params = InAppParams(data, sign);
            UniHttpTask task = new UniHttpTask(context);
            Log.e("Unisdk", "YhtPayCheck is");
            task.doPost(url, params, new UniHttpListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("Unisdk", "Yht Pay type  Response :: " + result);
                }

                @Override
                public void onCancelled() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the MD5 digest of content as 32 lowercase hex characters. Each byte is masked with
     * 0xFF to get 0..255 and padded to two digits: byte 0x0A becomes a, then 0a, and byte -1
     * becomes ff. If MD5 is unavailable the result is an empty string. A null content throws
     * NullPointerException, which is not caught here.
     */
    public static String getsign(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());

            byte[] bytes = messageDigest.digest();

            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                String str = Integer.toHexString(bytes[i] & 0xFF);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                buffer.append(str);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fire-and-forget report to datacenter/game: the reply is only logged, and cancellation or any
     * exception is ignored.
     */
    public static void submitExtraData(Activity context, UserExtraData data) {
        try {
            List<NameValuePair> params = extraDataParams(data);
            UniHttpTask task = new UniHttpTask(context);
            Log.e("Unisdk", "submitExtraData");
            task.doPost(UniSDK.getInstance().getYhtUrl() + "datacenter/game", params, new UniHttpListener() {
                @Override
                public void onResponse(String info) {
                    Log.e("Unisdk", "Yht type  Response :: " + info);
                }

                @Override
                public void onCancelled() {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Terminates the process with status 0, so any request still in flight never gets its
     * callback.
     */
    public static void ExitGame() {
        System.exit(0);
    }

    /**
     * Wraps the two values for YhtInAppPurchase in the order data, sign, passing both unchanged.
     */
    private static List<NameValuePair> InAppParams(String data, String sign) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("data", data));
        params.add(new BasicNameValuePair("sign", sign));

        return params;
    }
}
