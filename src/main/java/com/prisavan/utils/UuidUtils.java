/*
 * Returns the UUID stored under device_uuid in the default preferences, and generates and saves a
 * random one if none is stored yet.
 */
package com.prisavan.utils;

import com.prisavan.App;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存在默认配置中
 */
public class UuidUtils {

    public static String getUuid() {
        // Mode 0 is MODE_PRIVATE.
        PrefsUtil prefs = new PrefsUtil(App.getInstance(), null, 0);
        String uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
