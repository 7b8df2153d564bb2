/*
 * Shows a one-time consent dialog for the service terms and privacy policy before the game goes
 * on. privacyDialog reads the "isFirstUse" preference. On first use it builds the message, makes
 * each bracketed title in it clickable through generateSp, and calls requirePermission(true) only
 * after the agree button has cleared that preference. Later calls skip the dialog and call back at
 * once. Clickable spans pass a URL and title to PrivacyPolicyActivity through the static openUrl
 * and titleText, filled from the InitParams kept by the latest privacyDialog call.
 */
package com.xy.sdk.mysdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import sdklib.base.support.common.util.AppUtils;

import com.xy.sdk.mysdk.model.init.InitParams;

public class PrivatyUtil {

    private static AgreementDialog agreeDialog;
    private static boolean isFirstUse;
    private static InitParams initParams;
    /**
     * Written by the span click handlers and read by PrivacyPolicyActivity when it builds its
     * view; the latest click wins.
     */
    public static String openUrl = "";
    public static String titleText = "";

    /**
     * Scans the message once per marker and attaches a span to every occurrence. In each pass,
     * indexOf searches from start. A hit sets a span over the marker and resumes the search just
     * after it, and a miss returns -1, which ends the loop. For example, a 6-character marker at
     * index 20 gets a span over 20..26, and the next search begins at 26.
     */
    private static SpannableString generateSp(final Context context,String dialogMessage) {

        SpannableString sp = new SpannableString(dialogMessage);
        int start = 0;
        while (start > -1) {
            int startIndex = dialogMessage.indexOf("《服务条款》", start);
            if (startIndex > -1) {
                final int endIndex = startIndex + "《服务条款》".length();
                // Text and background colors come from named color resources. The click sets the
                // title and URL before starting the activity, and the cast means context must be
                // an Activity.
                QMUITouchableSpan span = new QMUITouchableSpan(
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorYellow")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorYellow")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorWithe")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorWithe"))) {
                    @Override
                    public void onSpanClick(View widget) {
                        Log.i("PrivacyLog","dian ji  yonghuxieyi");
                        titleText = "服务条款";
                        // initParams is read at click time, so the URL comes from the params
                        // passed to the most recent privacyDialog.
                        openUrl = initParams.getAgreementUrl();
                        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                        ((Activity)context).startActivity(intent);
                    }
                };
                sp.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = endIndex;
            } else {
                start = startIndex;
            }
        }
        // start is reset so the second marker is searched from the beginning of the message.
        start = 0;
        while (start > -1) {
            int startIndex = dialogMessage.indexOf("《隐私政策》", start);
            if (startIndex > -1) {
                final int endIndex = startIndex + "《隐私政策》".length();
                QMUITouchableSpan span = new QMUITouchableSpan(
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorYellow")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorYellow")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorWithe")),
                        context.getResources().getColor(ResUtil.getColorResId(context, "colorWithe"))) {
                    @Override
                    public void onSpanClick(View widget) {
                        Log.i("PrivacyLog","dian ji  ysizce");
                        titleText = "隐私政策";
                        openUrl = initParams.getPrivacyUrl();
                        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                        ((Activity)context).startActivity(intent);
                    }
                };
                sp.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = endIndex;
            } else {
                start = startIndex;
            }
        }
        return sp;
    }

    public static void privacyDialog(final Context context, InitParams localInitParams, final privacyDialogCallBack callBack) {
        initParams = localInitParams;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstUse",Context.MODE_PRIVATE);
        isFirstUse = sharedPreferences.getBoolean("isFirstUse",true);
        if(isFirstUse){
            String edition = "<font color='#00FF00'>《服务条款》</font>";
            String privacy = "<font color='#00FF00'>《隐私政策》</font>";
            String firstTitle = "在您使用该应用前，请您认真阅读并了解";
            // Concatenating the Html.fromHtml results into a String keeps only their plain text,
            // leaving the bare marker text that generateSp searches for.
            String title = firstTitle + Html.fromHtml(edition) + "和" + Html.fromHtml(privacy);
            String end_title = "。我们会遵循隐私政策收集、使用信息，但不会仅因同意本隐私协议而采用强制捆绑的方式收集信息。本游戏需要获取 读写设备上存储（用于读取和写入游戏进度）、读取手机状态信息（用于获取IMEI码以保证游戏奖励正常发放）等权限。上述权限均不会默认开启，只会经过您的同意才会在实际功能或服务时使用。";
            title += end_title;

            // Agree writes isFirstUse=false with a synchronous commit before dismissing and
            // calling back, so later calls skip the dialog. Decline shows a message and calls show
            // again to keep the dialog up, and no callback fires.
            agreeDialog = new AgreementDialog(context,generateSp(context,title),null,"服务条款和隐私政策提示").setBtName("同意并继续","不同意").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(view.getId() == ResUtil.getIdResId(context, "tv_dialog_ok")){
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isFirstUse", false);
                    edit.commit();
                    agreeDialog.dismiss();
                    callBack.requirePermission(true);
                }else if(view.getId() == ResUtil.getIdResId(context, "tv_dialog_no")){
                    AppUtils.showMessage(context,"您需要阅读并同意本协议才能进行游戏");
                    agreeDialog.show();
                }
                }
            });
            agreeDialog.show();
            // The transparent window background is applied after show.
            agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }else{
            // When consent was given earlier, the callback fires right away with true, just as
            // after the agree button.
            callBack.requirePermission(true);
        }
    }

    /**
     * Every call in this class passes true.
     */
    public interface privacyDialogCallBack{
        void requirePermission(boolean istrue);
    }
}
