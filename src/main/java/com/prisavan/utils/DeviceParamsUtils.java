/*
 * Builds a new map of device details sent with login requests: the device id from App, brand,
 * model, OS release and a fixed platform code.
 */
package com.prisavan.utils;

import android.content.Context;
import android.os.Build;

import com.prisavan.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求附带的设备参数
 */
public class DeviceParamsUtils {

    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("phone_uuid", App.getDeviceId(context));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("platform", "2");
        return params;
    }
}
