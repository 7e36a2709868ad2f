/*
 * Base fragment that posts requests through HttpUtil and sends each outcome back by requestCode.
 * Parsed JSON goes to handleResponse. Network errors or bodies that cannot be parsed go to
 * onLoadMoreFailed or onRefreshFailed, chosen by the isLoadMore flag. Subclasses override these
 * empty hooks, and handleMessage receives whatever is sent to the shared handler. The context
 * field is set only in onAttach, so requests need the fragment to be attached first.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.prisavan.activities.NetworkErrorHint;
import com.prisavan.utils.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类：请求按 requestCode 回到 handleResponse，失败回到 onRefreshFailed / onLoadMoreFailed
 */
public class BaseFragmentNew extends Fragment {

    protected Context context;
    /**
     * 日志与请求标记
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragmentNew.this.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void handleMessage(Message msg) {
    }

    protected void handleResponse(JSONObject jsonBase, int requestCode) {
    }

    /**
     * Plain requests count as refreshes, so their failures reach onRefreshFailed.
     */
    protected void sendRequest(String url, String desc, HashMap<String, String> params, int requestCode) {
        sendPageRequest(url, desc, params, requestCode, false, false);
    }

    /**
     * @param isLoadMore 失败时回调 onLoadMoreFailed，否则 onRefreshFailed
     */
    protected void sendPageRequest(String url, String desc, HashMap<String, String> params, final int requestCode,
                                   boolean isPage, final boolean isLoadMore) {
        // A reply can arrive after the fragment is detached; checking isAdded() first means
        // nothing is delivered then.
        HttpUtil.request(context, tag, url, desc, params, response -> {
            if (!isAdded()) {
                return;
            }
            try {
                handleResponse(new JSONObject(response), requestCode);
            } catch (JSONException e) {
                // A body that is not valid JSON is handled the same way as a network failure.
                onFailed(requestCode, isLoadMore);
            }
        }, error -> {
            if (isAdded()) {
                onFailed(requestCode, isLoadMore);
            }
        });
    }

    private void onFailed(int requestCode, boolean isLoadMore) {
        if (isLoadMore) {
            onLoadMoreFailed(requestCode);
        } else {
            onRefreshFailed(requestCode);
        }
    }

    protected void onLoadMoreFailed(int requestCode) {
    }

    protected void onRefreshFailed(int requestCode) {
    }

    protected void onNetworkUnavailable() {
        NetworkErrorHint.show(context);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
