/*
 * Watch-history record for a video, serialized with Gson and kept in the video_history
 * preferences.
 */
package com.prisavan.bean;

import android.content.Context;

import com.prisavan.utils.PrefsUtil;
import com.google.gson.Gson;

import java.util.Date;

/**
 * 视频观看记录：按视频地址保存为 JSON
 */
public class VideoHistory {
    private String title;
    private String url;
    /**
     * 毫秒；-1 表示已看完
     */
    private long progress;
    private Date watchTime;

    /**
     * 开启记录时返回保存记录的配置文件，否则为 null
     */
    public static PrefsUtil getSharedPreferences(Context context, boolean enabled) {
        // Callers must null-check the result, since disabled history yields no preferences object.
        return enabled ? new PrefsUtil(context, "video_history", Context.MODE_PRIVATE) : null;
    }

    /**
     * Serializes the record's fields with Gson's default settings, including watchTime.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setWatchTime(Date watchTime) {
        this.watchTime = watchTime;
    }
}
