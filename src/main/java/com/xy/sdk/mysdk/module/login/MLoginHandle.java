/*
 * Turns a login server response into saved login state and a Bundle for the caller. Both entry
 * points store the access token and user info through LoginDataConfig. When a listener is given,
 * they then pass it a Bundle holding login_token, login_uinfo, and the appid, cchid and mdid from
 * the GetGameConfig that XYGameSDK holds. loginMyData takes a raw JSON string and also records the
 * extra_info flags in LoginExtraInfo. loginData takes a ResponseData and checks its code first.
 * Failures are reported with code 203.
 */
package com.xy.sdk.mysdk.module.login;

import android.content.Context;
import android.os.Bundle;

import sdklib.base.support.common.util.AppUtils;
import sdklib.base.support.data.state.LoginExtraInfo;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MLoginHandle {
    public static void loginMyData(Context context,String loginData , XYResultListener listener) {
        try {
            // 转换为json对象
            JSONObject jsonObject = new JSONObject(loginData);
            JSONObject JsonObjectInfo = null;
            try {
                // uinfo arrives as a string that itself contains JSON, so it is parsed into a
                // separate object.
                String uinfoInfo = jsonObject.getString("uinfo");
                JsonObjectInfo = new JSONObject(uinfoInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                // extra_info is optional. When it is absent, optJSONObject yields null and the
                // following calls throw. This inner catch lets the login continue with
                // LoginExtraInfo left as it was.
                JSONObject extra_info = jsonObject.optJSONObject("extra_info");
                boolean enter_game = extra_info.optBoolean("enter_game");
                String notice_msg = extra_info.optString("notice_msg");
                LoginExtraInfo.enterGame = enter_game;
                LoginExtraInfo.noticeMsg = notice_msg;
                LogUtil.w("enter_game="+enter_game+"/notice_msg="+notice_msg);
            } catch (Exception e){
                e.printStackTrace();
            }
            // The token is merged into the user-info object, so the stored login_uinfo carries it.
            // The Bundle's login_uinfo is the original uinfo string, without the token.
            JsonObjectInfo.put("access_token",jsonObject.getString("access_token"));
            LoginDataConfig.setLoginToken(context,jsonObject.getString("access_token"));
            LoginDataConfig.setLoginUinfo(context,JsonObjectInfo.toString());
            if(listener != null){
                Bundle bundle = new Bundle();
                bundle.putString("login_token",JsonObjectInfo.getString("access_token"));
                bundle.putString("login_uinfo",jsonObject.getString("uinfo"));
                // appid, cchid and mdid come from the config instance held by XYGameSDK, so they
                // reflect what GetGameConfig resolved there.
                GetGameConfig getGameConfig = XYGameSDK.getInstance().getGameConfig();
                bundle.putString("cchid",getGameConfig.getCchid());
                bundle.putString("appid",getGameConfig.getAppid());
                bundle.putString("mdid",getGameConfig.getMdid());
                LogUtil.w("MLoginHandle--->"+bundle.toString());
                listener.onSuccess(bundle);

            }
        } catch (Throwable throwable) {
            // Catching Throwable turns any parse or runtime failure into code 203 for a non-null
            // listener.
            throwable.printStackTrace();
            if (listener != null) listener.onFail(203, "服务器返回值错误");
        }
    }


    /**
     * Only response code 200 counts as success. For any other code, the server's message is passed
     * to the listener and shown through AppUtils.showMessage. Unlike loginMyData, this path stores
     * uinfo exactly as the server sent it and does not touch LoginExtraInfo.
     */
    public static void loginData(Context context, ResponseData responseData, XYResultListener listener, MLoginListener loginListener) {

        if (responseData != null) {
            if (responseData.getCode() == 200) {
                try {
                    LogUtil.w("login uinfo ===> "+responseData.getData());
                    JSONObject data = new JSONObject(responseData.getData());
                    LoginDataConfig.setLoginToken(context,data.getString("access_token"));
                    LoginDataConfig.setLoginUinfo(context,data.getString("uinfo"));

                    if(listener != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("login_token",data.getString("access_token"));
                        bundle.putString("login_uinfo",data.getString("uinfo"));
                        GetGameConfig getGameConfig = XYGameSDK.getInstance().getGameConfig();
                        bundle.putString("cchid",getGameConfig.getCchid());
                        bundle.putString("appid",getGameConfig.getAppid());
                        bundle.putString("mdid",getGameConfig.getMdid());
                        LogUtil.w("MLoginHandle--->"+bundle.toString());
                        listener.onSuccess(bundle);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(203,"服务器返回值错误");
                    AppUtils.showMessage(context,"服务器返回值错误");
                }

            } else {
                //登录失败
                listener.onFail(203,responseData.getMsg());
                AppUtils.showMessage(context,responseData.getMsg());
            }
        } else {
            //登录失败
            listener.onFail(203,"服务器返回值错误");
            AppUtils.showMessage(context,"服务器返回值错误");
        }
    }

    public static String JSONTokener(String in) {
// consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

}
