/*
 * Listens for connectivity broadcasts from construction until unregister, reporting each change as
 * 1 for WiFi, 0 for another connected network or -1 when nothing is connected. It also measures
 * download speed from the device-wide received-byte counter, averaging between consecutive
 * getSpeedText calls.
 */
package com.prisavan.exoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * 网络状态监听（1 为 WiFi，0 为其他网络，-1 为无网络）与下载速度
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChange(int networkType);
    }

    private final Context context;
    private final NetworkChangeListener listener;
    /**
     * The first getSpeedText call averages over the time since construction.
     */
    private long lastBytes = TrafficStats.getTotalRxBytes();
    private long lastTime = SystemClock.elapsedRealtime();
    private boolean registered;

    public NetWorkReceiver(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onNetworkChange(-1);
        } else {
            listener.onNetworkChange(info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0);
        }
    }

    public void unregister() {
        // Guards against a second unregister, which would throw because the receiver is no longer
        // registered.
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    /**
     * 距上次调用以来的平均下载速度
     */
    public String getSpeedText() {
        long bytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // Zero when no time passed or the counter went backwards. Example: 512,000 bytes over
        // 2,000 ms gives 256,000 bytes per second.
        long speed = now > lastTime && bytes >= lastBytes ? (bytes - lastBytes) * 1000 / (now - lastTime) : 0;
        lastBytes = bytes;
        lastTime = now;
        // 256,000 B/s is under 1 MB/s and shows as 250 KB/s by integer division; 2,097,152 B/s
        // shows as 2.0 MB/s.
        return speed >= 1024 * 1024 ? String.format("%.1f MB/s", speed / 1048576f) : speed / 1024 + " KB/s";
    }
}
