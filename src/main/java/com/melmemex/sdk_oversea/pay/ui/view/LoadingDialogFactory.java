/*
 * Builds the pay module's loading dialog, looking up its style and layout by name in the host
 * app's package at run time, so the app must ship both resources.
 */
package com.melmemex.sdk_oversea.pay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

/**
 * The pay module's loading dialog (layout pay_dialog_loading, style PayLoadingDialog): the back key
 * cancels it, a touch outside does not.
 */
public final class LoadingDialogFactory {

    private LoadingDialogFactory() {
    }

    /**
     * cancelListener runs when the back key cancels the dialog. The dialog is returned unshown,
     * and the caller shows and dismisses it.
     */
    public static Dialog create(Context context, DialogInterface.OnCancelListener cancelListener) {
        String packageName = context.getPackageName();
        Dialog dialog = new Dialog(context,
                context.getResources().getIdentifier("PayLoadingDialog", "style", packageName));
        // Inflated with no parent, so the layout parameters of the layout's root are not applied.
        dialog.setContentView(LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("pay_dialog_loading", "layout", packageName), null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
