/*
 * Resolves the game's app id, channel id and md id when an instance is built, and writes them to
 * "xygame_prefs". loadConfig reads the asset XYgame_config.xml with an XmlPullParser and
 * overwrites the field defaults from its appid, cchid and mdid tags. saveConfig then stores appid
 * and cchid and settles the final mdid from channel data. Read and parse errors go to the optional
 * listener with code 10001. saveConfig still runs afterwards, so any value not yet parsed is saved
 * at its default.
 */
package com.xy.sdk.mysdk.module.init;

import android.content.Context;
import android.content.res.AssetManager;

import sdklib.base.support.common.util.AppUtils;
import app.support.SharedPrefsUtil;

import com.bytedance.hume.readapk.HumeSDK;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetGameConfig {
    public Context context;
    public XYResultListener listener;
    /**
     * These defaults stand whenever the XML lacks a tag or cannot be read.
     */
    public String appId = "1000001";
    public String cchId = "1";
    public String mdId = "";
    public GetGameConfig(Context context,XYResultListener listener){
        this.context = context;
        this.listener = listener;
        // saveConfig must follow loadConfig so that the stored values include those read from the
        // XML, and so that channel data can still replace the XML mdid.
        loadConfig();
        saveConfig();
    }
    /**
     * 加载游戏配置
    */
    public final void loadConfig(){
        AssetManager assetManager= context.getAssets();
        if(assetManager == null) {
            LogUtil.e("Activity参数不能为空");
            if(listener != null){
                listener.onFail(10001,"Activity参数不能为空");
            }
            return;
        }
        // try-with-resources closes the asset stream whether parsing ends normally or throws. A
        // missing asset makes open throw, and the catch below handles it.
        try (InputStream inputStream = assetManager.open("XYgame_config.xml")) {
            if(inputStream == null) {
                LogUtil.e("XYgame_config.xml文件不存在");
                if(listener != null){
                    listener.onFail(10001,"XYgame_config.xml文件不存在");
                }
                return;
            }
            XmlPullParser xmlPullParser= XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType=xmlPullParser.getEventType();
            // Only start tags are acted on. nextText consumes the element's text, so the next
            // event is that element's end tag. A tag that appears more than once overwrites the
            // earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if(xmlPullParser.getName().equals("appid")) { setAppid(xmlPullParser.nextText().trim());}
                        if(xmlPullParser.getName().equals("cchid")) { setCchid(xmlPullParser.nextText().trim());}
                        if(xmlPullParser.getName().equals("mdid")) {
                            String md = xmlPullParser.nextText().trim();
                            // The XML mdid passes through getLocalRefer, which can swap the
                            // placeholder value for a locally stored one.
                            md = getLocalRefer(context,md);
                            setMdid(md);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType=xmlPullParser.next();
            }

        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
            LogUtil.e("XYgame_config.xml文件配置错误");
            if(listener != null){
                listener.onFail(10001,"XYgame_config.xml文件配置错误");
            }
        }

    }

    public final void saveConfig(){
        SharedPrefsUtil.putStringData("xygame_prefs",context,"appid",appId);
        SharedPrefsUtil.putStringData("xygame_prefs",context,"cchid",cchId);
        // mdId priority: a non-empty "mdid" from the channel JSON wins, then a non-empty HumeSDK
        // channel, then whatever loadConfig left. For example, if the JSON is empty and HumeSDK
        // returns "", the XML value is saved.
        String channelByWalle = JsonStr();
        if(channelByWalle.equals("")){
            String channelStr = HumeSDK.getChannel(context);
            if(channelStr.length()!=0){mdId = channelStr;}
        }else{
            mdId = channelByWalle;
        }
        SharedPrefsUtil.putStringData("xygame_prefs",context,"mdid",mdId);
    }

    public String getAppid() {
        return appId;
    }

    public String getCchid() {
        return cchId;
    }

    /**
     * Only the configured value "sy00000_1" is replaced, and the result is whatever
     * AppUtils.getLocalMdid returns, including "". Any other configured value is returned
     * unchanged. For example, config "sy00000_1" with local "abc" gives "abc".
     */
    public String getLocalRefer(Context context,String mdidCfg) {
        String localReferStr = "";
        String mdidLocal = AppUtils.getLocalMdid(context);
        if(mdidCfg.equals("sy00000_1"))
        {
            if("".equals(mdidLocal) || "sy00000_1".equals(mdidLocal)) {
                localReferStr = mdidLocal;
            }else{
                localReferStr = AppUtils.getLocalMdid(context);
            }
            return localReferStr;
        }
        else
        {
            return mdidCfg;
        }
    }

    public String getMdid() {
        return mdId;
    }


    public void setAppid(String appid) {
        this.appId = appid;
    }

    public void setCchid(String cchid) {
        this.cchId = cchid;
    }

    public void setMdid(String mdid) {
        this.mdId = mdid;
    }

    @Override
    public String toString() {
        return "appid:" + appId + " | cchid:" + cchId + " | mdid:" + mdId;
    }


    /**
     * Returns "" when the channel JSON is empty, malformed or has no "mdid" key, since optString
     * gives "" for a missing key. saveConfig treats "" as "no JSON channel".
     */
    public  String JsonStr(){
        try {
            String jsonstring = SDKUtils.getChannelJson(context);
            if(jsonstring.equals("")){
                return "";
            }
            JSONObject jsonObject = new JSONObject(jsonstring);
            return jsonObject.optString("mdid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
