/*
 * Singleton that repeatedly posts uid, market and client IP to a URL taken from the config, using
 * a main-thread handler. start() cancels any loop already running, then runs the task at once and
 * again every intervalSeconds. stop() removes the pending run and forgets the task.
 */
package com.prisavan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;

import java.util.HashMap;

import sdk.SdkManager;

/**
 * 按服务器下发的间隔定时上报客户端日志信息
 */
public class LogUploader {

    private static final LogUploader INSTANCE = new LogUploader();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public void start(final Context context, final SdkManager.Config config) {
        stop();
        // A null config, an empty URL or an interval of zero or less leaves uploading stopped.
        if (config == null || TextUtils.isEmpty(config.url) || config.intervalSeconds <= 0) {
            return;
        }
        task = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", App.getUser(context).getUid());
                params.put("market", App.market);
                params.put("clientip", App.clientIp);
                HttpUtil.request(context, "LogUploader", config.url, "上传日志", params, response -> {
                }, error -> {
                });
                // The next run is scheduled right after sending, without waiting for the reply.
                // The long factor keeps large intervals from overflowing int; for example,
                // 3,000,000 seconds times 1000 would not fit in an int.
                handler.postDelayed(this, config.intervalSeconds * 1000L);
            }
        };
        handler.post(task);
    }

    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
