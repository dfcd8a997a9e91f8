package com.evriza.paydelight.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A spinner dialog. Its content view is set here, so its views can be looked up before show().
 */
public class CustomeProgressDialog extends Dialog {

    public CustomeProgressDialog(Context context, int layout) {
        super(context);
        setContentView(layout);
    }
}
