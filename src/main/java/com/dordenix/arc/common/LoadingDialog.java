/*
 * Builds a small, centered, indeterminate loading dialog whose layout, progress-bar id and style
 * are all looked up by name through ResourceUtils, so the caller only supplies a context and an
 * optional cancel listener and then shows the returned dialog.
 */
package com.dordenix.arc.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public final class LoadingDialog {
    public static Dialog createDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context,
                "arc_wait_progress", "layout"), null);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(
                ResourceUtils.getIdentifier(context, "progressbar", "id"));
        progressBar.setIndeterminate(true);
        final Dialog dialog = new Dialog(context, ResourceUtils.getIdentifier(context, "ArcLoadingDialog", "style"));
        // The back key cancels the dialog and fires the cancel listener, while a touch outside it
        // is ignored, so the dialog can only be dismissed deliberately.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Sets the window to a fixed 76 dp square, converted to pixels for the device, and centers
        // it on screen.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = DimenUtils.dpToPx(context, 76);
        attributes.width = DimenUtils.dpToPx(context, 76);
        window.setAttributes(attributes);

        return dialog;
    }
}
