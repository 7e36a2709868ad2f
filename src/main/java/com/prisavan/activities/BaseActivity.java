/*
 * Base activity giving subclasses a main-thread handler that forwards messages to an overridable
 * handleMessage, one reusable loading dialog, toasts and a two-button dialog. onCreate records the
 * contexts, tags this screen's requests with the class's simple name and tints the status bar;
 * onDestroy hides the dialog, cancels requests under that tag and drops queued handler messages
 * before the superclass runs.
 */
package com.prisavan.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.StatusBarUtils;
import com.prisavan.view.CommonDialog;
import com.tfking_institute.R;

/**
 * 界面基类：上下文、消息处理、加载框、提示
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected Context appContext;
    /**
     * 本界面发出的请求的标记，界面销毁时取消
     */
    protected String requestTag;
    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread sends
     * them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        // The simple class name, so all live instances of one activity class share a tag, and
        // requests sent elsewhere under that name are cancelled too.
        requestTag = getClass().getSimpleName();
        initStatusBar();
    }

    public void initStatusBar() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.theme_bar_title));
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // Created once and reused; later calls only change cancelability and show it again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        // Skips showing while the activity is finishing, when its window may already be going
        // away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public CommonDialog showCommonDialog(String title, String content, String leftText, CommonDialog.OnButtonClickListener leftListener,
                                         String rightText, CommonDialog.OnButtonClickListener rightListener) {
        CommonDialog dialog = new CommonDialog(this, title, content, leftText, leftListener, rightText, rightListener);
        dialog.show();
        return dialog;
    }

    public void onRefresh() {
    }

    /**
     * 请求失败提示
     */
    public void onRequestError() {
        hideLoading();
        showToast(R.string.network_error);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Cancels pending requests carrying this screen's tag so their callbacks do not reach a
        // destroyed screen.
        HttpUtil.getQueue(this).cancelAll(requestTag);
        // Drops queued messages and callbacks so they are not handled after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
