/*
 * Sends a login request to the Yht user center and reports the outcome through UniSDK.onResult.
 * parseParams turns the given LoginResult and the UniSDK settings into form fields, and login
 * posts them to the configured base URL plus "usercenter/user". The reply arrives later in a
 * listener, where decodeResult turns the JSON into a YhtLoginResult. On success the SDK user ID is
 * stored before success is reported; cancellation, bad replies and setup errors are each reported
 * with their own result code.
 */
package com.dorvafen.unisdk.yht;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.tools.Base64;
import com.dorvafen.unisdk.tools.UniHttpListener;
import com.dorvafen.unisdk.tools.UniHttpTask;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class YhtLoginTask {

    /**
     * Result codes passed as the first argument of UniSDK.onResult from the listener in login; the
     * cancel and setup-error paths pass 1 and 29 instead.
     */
    public static final int LOGIN_STATUS_SIGN_SUCCESS = 100000;
    public static final int LOGIN_STATUS_SIGN_FAILURE = 100001;
    public static final int LOGIN_STATUS_AGREE = 100002;

    /**
     * Returns as soon as the post is started, and the outcome is reported later from the listener.
     * The catch only covers building the parameters and starting the request, and reports such
     * errors with code 29; it does not cover exceptions thrown inside the callbacks.
     */
    public static void login(Activity activity, final LoginResult loginResult) {
        try {
            List<NameValuePair> params = parseParams(loginResult);
            UniHttpTask httpTask = new UniHttpTask(activity);
            Log.e("UniSDK", "login yht url=" + UniSDK.getInstance().getYhtUrl());
            httpTask.doPost(UniSDK.getInstance().getYhtUrl() + "usercenter/user", params,
                    new UniHttpListener() {

                        @Override
                        public void onCancelled() {
                            UniSDK.getInstance().onResult(1,
                                    // 取消post请求
                                    "http post canceled.");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("UniSDK", "The yht response:" + response);
                            YhtLoginResult yhtLoginResult = decodeResult(response);
                            // Only status "1" counts as success. Any other value forwards the
                            // server's message as a failure; a reply that can't be decoded
                            // forwards the raw response.
                            if (yhtLoginResult == null || !"1".equals(yhtLoginResult.getCode())) {
                                UniSDK.getInstance().onResult(
                                        LOGIN_STATUS_SIGN_FAILURE,
                                        //返回失败
                                        yhtLoginResult == null ? response : yhtLoginResult.getMessage());
                                return;
                            }

                            // Set before the success callback so that code reacting to onResult
                            // can already read the new user ID.
                            UniSDK.getInstance().setSdkUserID(yhtLoginResult.getUserID());

                            // Success forwards the full raw JSON reply, not the decoded fields, so
                            // receivers parse it again if they need them.
                            UniSDK.getInstance().onResult(
                                    LOGIN_STATUS_SIGN_SUCCESS,
                                    response);
                        }
                    });
        } catch (Exception e) {
            UniSDK.getInstance().onResult(29, "yht login error.");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text is not JSON or lacks "status", and also when status is "1" but
     * "username", "sign" or "time" is missing, because getString throws. A null result makes login
     * forward the raw response. For example, {"status":"0","message":"bad"} gives code "0" and
     * message "bad", with the user fields left null.
     */
    private static YhtLoginResult decodeResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            YhtLoginResult result = new YhtLoginResult();
            result.setCode(jsonObject.getString("status"));
            if (jsonObject.has("message"))
                result.setMessage(jsonObject.getString("message"));
            // The user fields are read only for status "1", so failure replies need not carry
            // them.
            if ("1".equals(result.getCode())) {
                result.setUserID(jsonObject.getString("username"));
                result.setToken(jsonObject.getString("sign"));
                result.setTime(jsonObject.getString("time"));
                if (jsonObject.has("srvlist"))
                    result.setSrvlist(jsonObject.getString("srvlist"));
                if (jsonObject.has("channelUsername"))
                    result.setChannelUsername(jsonObject.getString("channelUsername"));
            }

            // The raw reply is kept for every status, including failures.
            result.setExpansion(response);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the form body in a fixed order from UniSDK settings, the LoginResult's expansion and
     * username, and fixed literal values. Appending "" turns each SDK getter's value into its
     * string form.
     */
    private static List<NameValuePair> parseParams(LoginResult result) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("appId", UniSDK.getInstance().getAppID() + ""));
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("ostype", UniSDK.getInstance().getOsType() + ""));
        params.add(new BasicNameValuePair("channel", UniSDK.getInstance().getChannel() + ""));
        params.add(new BasicNameValuePair("logintype", "200"));
        params.add(new BasicNameValuePair("channelId", "0"));
        params.add(new BasicNameValuePair("expansion", result.getExpansion()));

        params.add(new BasicNameValuePair("sdkversion", "1"));
        params.add(new BasicNameValuePair("clientUA", "1115"));
        params.add(new BasicNameValuePair("noservlist", "1"));
        params.add(new BasicNameValuePair("returntype", "1"));
        params.add(new BasicNameValuePair("username", result.getUsername()));

        // The "mac" field is Base64 of a small JSON object such as {"mac":…,"model":…}, prefixed
        // with "android-". If building it throws, only this field is left out and the request
        // still goes out with the rest.
        try {
            JSONObject mac = new JSONObject();
            mac.put("mac", SDKTools.getMacAddress(UniSDK.getInstance().getContext()));
            mac.put("model", Build.MODEL);
            String macString = "android-" + Base64.encode(mac.toString().getBytes());
            params.add(new BasicNameValuePair("mac", macString));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("Unisdk", "login params" + params.toString());
        return params;
    }
}
