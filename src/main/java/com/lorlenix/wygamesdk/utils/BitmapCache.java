/*
 * Process-wide LRU cache of decoded bitmaps keyed by URL, created lazily with double-checked
 * locking on a volatile field.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按地址存取
 */
public class BitmapCache {
    private static volatile BitmapCache instance;
    /**
     * Capacity and sizeOf are both in kilobytes. With a 256 MB heap limit the cache holds 32768
     * KB, and a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }
}
