/*
 * Thin fluent wrapper over AlertDialog.Builder: create, then setContent and setConfirmButton in
 * any order, then show. The title is a custom TextView so its gravity can be set.
 */
package com.prisavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 提示对话框：标题、说明和一个确认按钮
 */
public class TipDialog {

    private final AlertDialog.Builder builder;

    private TipDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static TipDialog create(Context context) {
        return new TipDialog(context);
    }

    public TipDialog setContent(String title, String message, int gravity) {
        // Built from the builder's context so the text follows the dialog's theme.
        TextView titleView = new TextView(builder.getContext());
        titleView.setText(title);
        titleView.setGravity(gravity);
        builder.setCustomTitle(titleView).setMessage(message);
        return this;
    }

    public TipDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the current builder settings.
     */
    public void show() {
        builder.show();
    }
}
