/*
 * A base span for clickable text with fixed colours: onClick forwards to the subclass's
 * onSpanClick, and updateDrawState paints the text and background with the normal colours whenever
 * the span is drawn.
 */
package com.xy.sdk.mysdk.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its normal colours; the pressed colours are accepted but not drawn.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int normalTextColor;
    private final int normalBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link colour and underline are not
        // applied.
        ds.setColor(normalTextColor);
        ds.bgColor = normalBackgroundColor;
    }
}
