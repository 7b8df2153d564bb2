/*
 * Builds a dialog with no window title that cannot be cancelled. Its layout and views are looked
 * up by name at runtime, and it fills the title and the content text. Both buttons get the same
 * listener, which must tell them apart by the clicked View. setBtName and setOnClickListener
 * return the dialog, so calls can be chained before show.
 */
package com.xy.sdk.mysdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Agreement dialog (layout xygame_agreement_dialog): title, content with clickable links, and the
 * buttons tv_dialog_ok and tv_dialog_no, which share one click listener.
 */
public class AgreementDialog extends Dialog {
    private final TextView okView;
    private final TextView noView;

    public AgreementDialog(Context context, CharSequence content, View.OnClickListener listener, String title) {
        super(context);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it, so only the button listener can act on
        // it.
        setCancelable(false);
        setContentView(ResUtil.getLayoutResId(context, "xygame_agreement_dialog"));
        ((TextView) findViewById(ResUtil.getIdResId(context, "tv_dialog_title"))).setText(title);
        TextView contentView = findViewById(ResUtil.getIdResId(context, "tv_dialog_content"));
        contentView.setText(content);
        // Without LinkMovementMethod, clickable spans in the content would not receive clicks.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        okView = findViewById(ResUtil.getIdResId(context, "tv_dialog_ok"));
        noView = findViewById(ResUtil.getIdResId(context, "tv_dialog_no"));
        // Runs after okView and noView are found, because the method writes to both.
        setOnClickListener(listener);
    }

    public AgreementDialog setBtName(String okName, String noName) {
        okView.setText(okName);
        noView.setText(noName);
        return this;
    }

    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        okView.setOnClickListener(listener);
        noView.setOnClickListener(listener);
        return this;
    }
}
