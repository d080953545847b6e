// Stand-in for BSImagePicker (com.asksira.bsimagepicker; not served): a dialog listing the image files in
// the app's external pictures folder (the "gallery" here). One tap picks an image (single mode), or images
// are ticked and "Done" (enabled between the minimum and maximum count) hands them over (multi mode).
// Results go to the host activity as file:// Uris.
package com.asksira.bsimagepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BSImagePicker extends DialogFragment {

    /** Single pick. */
    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri);
    }

    /** Multi pick: the ticked images, in the order they were ticked. */
    public interface OnMultiImageSelectedListener {
        void onMultiImageSelected(List<Uri> uris);
    }

    private boolean multi;
    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private int barColor;
    private int textColor;
    private int doneColor;
    private int overColor;
    private final List<File> picked = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File[] files = dir.listFiles(file -> file.isFile()
                && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        picked.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (files.length == 0) {
            return builder.setTitle("Select image").setMessage("No images in " + dir).create();
        }
        if (!multi) {
            return builder.setTitle("Select image").setItems(names, (dialog, which) ->
                    ((OnSingleImageSelectedListener) getActivity()).onSingleImageSelected(Uri.fromFile(files[which]))).create();
        }
        final TextView counter = new TextView(getActivity());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        counter.setBackgroundColor(ContextCompat.getColor(getActivity(), barColor));
        final AlertDialog dialog = builder.setCustomTitle(counter)
                .setMultiChoiceItems(names, null, (d, which, checked) -> {
                    if (checked) {
                        picked.add(files[which]);
                    } else {
                        picked.remove(files[which]);
                    }
                    showCount((AlertDialog) d, counter);
                })
                .setPositiveButton("Done", (d, which) -> {
                    List<Uri> uris = new ArrayList<>();
                    for (File file : picked) {
                        uris.add(Uri.fromFile(file));
                    }
                    ((OnMultiImageSelectedListener) getActivity()).onMultiImageSelected(uris);
                })
                .create();
        dialog.setOnShowListener(d -> showCount(dialog, counter));
        return dialog;
    }

    /** Counter text in the bar, coloured for over-selection, and "Done" enabled within min..max. */
    private void showCount(AlertDialog dialog, TextView counter) {
        boolean over = picked.size() > max;
        counter.setText(picked.size() + " selected");
        counter.setTextColor(ContextCompat.getColor(getActivity(), over ? overColor : textColor));
        Button done = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        done.setEnabled(picked.size() >= min && !over);
        done.setTextColor(ContextCompat.getColor(getActivity(), doneColor));
    }

    public static class Builder {
        private final BSImagePicker picker = new BSImagePicker();

        /** The authority names the host's FileProvider; this stand-in hands back file:// Uris instead. */
        public Builder(String providerAuthority) {
        }

        /** Multi mode. */
        public Builder isMultiSelect() {
            picker.multi = true;
            return this;
        }

        /** Minimum count in multi mode. */
        public Builder setMinimumMultiSelectCount(int count) {
            picker.min = count;
            return this;
        }

        /** Maximum count in multi mode. */
        public Builder setMaximumMultiSelectCount(int count) {
            picker.max = count;
            return this;
        }

        /** This picker has no camera tile, so there is nothing to hide. */
        public Builder hideCameraTile() {
            return this;
        }

        /** Colour resource of the multi-select bar. */
        public Builder setMultiSelectBarBgColor(int colorRes) {
            picker.barColor = colorRes;
            return this;
        }

        /** Colour resource of the bar's text. */
        public Builder setMultiSelectTextColor(int colorRes) {
            picker.textColor = colorRes;
            return this;
        }

        /** Colour resource of the "Done" button text. */
        public Builder setMultiSelectDoneTextColor(int colorRes) {
            picker.doneColor = colorRes;
            return this;
        }

        /** Colour resource of the bar's text when more than the maximum are ticked. */
        public Builder setOverSelectTextColor(int colorRes) {
            picker.overColor = colorRes;
            return this;
        }

        /** This picker shows no over-selection message; the counter's colour tells it. */
        public Builder disableOverSelectionMessage() {
            return this;
        }

        public BSImagePicker build() {
            return picker;
        }
    }
}
