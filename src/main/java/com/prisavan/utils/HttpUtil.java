/*
 * Keeps one Volley RequestQueue tied to the application context and sends every request as a POST
 * form built from the params map. request logs the call, tags it, turns off response caching and
 * adds it to the queue. Volley delivers the responses to the listeners on the main thread.
 * getImageLoader builds an ImageLoader on the same queue with a small in-memory bitmap cache.
 */
package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Map;

/**
 * Volley 网络请求：POST 表单参数到 url，按 tag 归组以便取消
 */
public class HttpUtil {

    private static RequestQueue queue;
    private static Context queueContext;

    public static synchronized RequestQueue getQueue(Context context) {
        // A new queue is built on first use, or when a different application context is passed.
        // Its disk cache is the volley folder under the cache directory.
        if (queue == null || queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            queue = new RequestQueue(new DiskBasedCache(new File(queueContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public static void request(Context context, Object tag, String url, String desc, final Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        LogUtil.d("HttpUtil", desc + " " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    public static void cancelAll(Context context) {
        // The predicate accepts every request, so this cancels all queued requests whatever their
        // tag.
        getQueue(context).cancelAll(request -> true);
    }

    public static ImageLoader getImageLoader(Context context) {
        // The limit of 20 counts entries, since sizeOf is not overridden, so at most 20 bitmaps
        // are held. Each call creates its own cache.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        return new ImageLoader(getQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }
}
