/*
 * Dialog built entirely in its constructor: it sets the dialog_common layout and hides the title
 * view when the title is empty. It then wires the left and right buttons through bind with flags 0
 * and 1.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tfking_institute.R;

/**
 * 标题、内容、左右两个按钮的通用对话框；点击按钮后关闭
 */
public class CommonDialog extends Dialog {

    public interface OnButtonClickListener {
        void onButtonClick(int flag, View v);
    }

    public CommonDialog(Context context, String title, String content, String leftText, OnButtonClickListener leftListener,
                        String rightText, OnButtonClickListener rightListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        // The flag lets one listener shared by both buttons tell them apart: 0 means left and 1
        // means right.
        bind(R.id.dialog_left, leftText, leftListener, 0);
        bind(R.id.dialog_right, rightText, rightListener, 1);
    }

    private void bind(int id, String text, OnButtonClickListener listener, int flag) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed before the listener runs, so the listener sees it closed. A
            // null listener makes the button only close the dialog.
            if (listener != null) {
                listener.onButtonClick(flag, v);
            }
        });
    }
}
