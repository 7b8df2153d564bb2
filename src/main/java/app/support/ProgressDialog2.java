/*
 * Full-window dialog whose theme and layout are found by name at runtime through
 * AppUtils.getResourceId.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.utils.AppUtils;

public class ProgressDialog2 extends Dialog {

    public Context context;


    public ProgressDialog2(Context context) {
        // The one-argument constructor applies the xygame_progressDialog style and keeps the
        // context for the name lookups in onCreate.
        this(context, AppUtils.getResourceId("xygame_progressDialog", "style", context));
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(AppUtils.getResourceId("xygame_progress_dialog", "layout", context), null);
        TextView textView = v.findViewById(AppUtils.getResourceId("msg", "id", context));
        // MATCH_PARENT on both sides makes the inflated view fill the dialog window.
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }


    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
