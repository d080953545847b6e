/*
 * Wraps a non-cancelable Dialog that shows only a centred spinner on a transparent window. show
 * and hide check isShowing, so repeated calls do nothing.
 */
package com.lantavel.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingDialog {

    private Dialog dialog;
    private ProgressBar spinner;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // requestFeature must come before any content is set on the window or Android throws, so
        // the title is dropped first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot dismiss it; only hide can.
        dialog.setCancelable(false);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(relativeParams);

        spinner = new ProgressBar(context);

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinner.setLayoutParams(spinnerParams);
        layout.addView(spinner);
        dialog.getWindow().setContentView(layout,relativeParams);
        // The transparent background leaves just the spinner visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        if (!dialog.isShowing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
