/*
 * A tips alert: a title, a message and one OK button, which closes the alert and calls the
 * caller's listener. The button is the only way out, so the listener always runs.
 */
package com.zaldetra.funnysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FunnyTipsAlertView {

    public static void callAlertView(Context context, String title, String msg,
                                     DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
