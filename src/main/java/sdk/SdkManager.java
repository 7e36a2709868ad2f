/*
 * Singleton that reads log-upload settings from App statics and initialises the xUtils library.
 * isEnabled requires both the upload flag and a non-empty URL, and getConfig packages the current
 * URL and interval.
 */
package sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.prisavan.App;

import org.xutils.x;

/**
 * 日志上传：开关与配置来自服务器下发的客户端信息
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        return App.uploadLog && !TextUtils.isEmpty(App.uploadLogUrl);
    }

    public void init(Context context) {
        // Passed the application context, so it can be called with any context.
        x.Ext.init((Application) context.getApplicationContext());
    }

    public Config getConfig(Context context) {
        // A snapshot: later changes in App are not seen by a Config already returned.
        return new Config(App.uploadLogUrl, App.getInstance().uploadLogInterval);
    }

    public static class Config {
        public final String url;
        public final int intervalSeconds;

        public Config(String url, int intervalSeconds) {
            this.url = url;
            this.intervalSeconds = intervalSeconds;
        }
    }
}
