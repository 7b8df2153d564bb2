/*
 * Shows a page whose title and URL are read from the static PrivatyUtil.titleText and
 * PrivatyUtil.openUrl, which PrivatyUtil's span click handlers set just before starting this
 * activity. The layout and view ids are looked up by name through ResUtil, and tapping the close
 * view finishes the activity.
 */
package com.xy.sdk.mysdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener{
    private WebView web_view;
    private FrameLayout web_view_container;
    private TextView text_privacy_title;
    private ImageView iv_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutResId(PrivacyPolicyActivity.this,"activity_privacy_policy"));
        initView();

    }

    private void initView(){
        text_privacy_title = findViewById(ResUtil.getIdResId(PrivacyPolicyActivity.this,"text_privacy_title"));
        web_view_container = findViewById(ResUtil.getIdResId(PrivacyPolicyActivity.this,"web_view_container"));
        iv_close = findViewById(ResUtil.getIdResId(PrivacyPolicyActivity.this,"text_privacy_close"));
        iv_close.setOnClickListener(this);

        // The WebView is built in code with the application context and added to the container, so
        // onDestroy can detach and destroy it explicitly.
        web_view = new WebView(getApplicationContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(params);
        // Setting a plain WebViewClient keeps link navigation inside this WebView.
        web_view.setWebViewClient(new WebViewClient());
        text_privacy_title.setText(PrivatyUtil.titleText);
        web_view_container.addView(web_view);
        // The "0" value is only logged; the page load below still runs with it.
        if (PrivatyUtil.openUrl.equals("0")) {
            Log.i("PrivacyLog","openUrl url is null");
        }
        web_view.loadUrl(PrivatyUtil.openUrl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getIdResId(PrivacyPolicyActivity.this,"text_privacy_close")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before it is destroyed.
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
