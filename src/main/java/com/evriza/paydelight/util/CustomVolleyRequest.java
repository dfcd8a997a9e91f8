/*
 * Builds one shared Volley ImageLoader on Network's request queue, backed by an in-memory cache of
 * decoded bitmaps keyed by URL; callers reach it through getInstance(context).getImageLoader().
 */
package com.evriza.paydelight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds the image loader, which runs on the app's request queue with a small in-memory cache.
 */
public class CustomVolleyRequest {
    private static CustomVolleyRequest customVolleyRequest;
    private ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        imageLoader = new ImageLoader(Network.getInstance(context).requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries here, not bytes, because sizeOf is not overridden, so a 21st
            // distinct URL evicts the least recently used bitmap.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

    /**
     * Only the first call's context is used; later calls return the same loader.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
