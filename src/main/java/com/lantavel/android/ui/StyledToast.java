/*
 * Builds a text toast and shows it at once, tinted with the app's accent colour and with white,
 * shadowless text. Constructing either overload is what shows it.
 */
package com.lantavel.android.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.android.R;

public class StyledToast extends Toast {

    public StyledToast(Context context, String msg, int length) {
        super(context);
        // The toast that is styled and shown is the one makeText builds, not this instance.
        Toast toast = Toast.makeText(context, msg, length);
        applyStyle(context, toast);
        toast.show();
    }

    public StyledToast(Context context, int resource, int length) {
        super(context);
        Toast toast = Toast.makeText(context, resource, length);
        applyStyle(context, toast);
        toast.show();
    }

    private void applyStyle(Context context, Toast toast) {
        View view = toast.getView();
        // A text toast has no view of its own for apps that target Android 11 or later; it is
        // shown unstyled.
        if (view == null) return;
        // SRC_IN tints the existing background shape with the accent colour while keeping its
        // outline.
        view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        TextView text = view.findViewById(android.R.id.message);
        text.setShadowLayer(0,0,0,0);
        text.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }
}
