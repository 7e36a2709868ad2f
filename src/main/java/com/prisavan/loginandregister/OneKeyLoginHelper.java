/*
 * Requests a one-key login token: start() asks OneKeyLoginSdk for a token, then sends a "0" code
 * to onSuccess and any other code to onFailure.
 */
package com.prisavan.loginandregister;

import android.app.Activity;

import onekeylogin.OneKeyLoginSdk;

/**
 * 一键登录：取号成功回调 onSuccess，失败回调 onFailure，由子类决定是否转短信登录
 */
public abstract class OneKeyLoginHelper {

    /**
     * 一次只进行一个取号流程
     */
    public static boolean running = false;
    protected final Activity activity;

    public OneKeyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // The flag is static and shared by all instances, so start() does nothing while a request
        // is pending. The flag is cleared when the SDK callback arrives.
        if (running) {
            return;
        }
        running = true;
        OneKeyLoginSdk.getToken(activity, (code, result) -> {
            running = false;
            if ("0".equals(code)) {
                onSuccess(result);
            } else {
                onFailure(code, result);
            }
        });
    }

    public abstract void onFailure(String code, String error);

    public abstract void onSuccess(String token);

    public abstract void openSmsLogin();
}
