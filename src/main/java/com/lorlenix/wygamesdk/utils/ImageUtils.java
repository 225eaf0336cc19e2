/*
 * Loads a bitmap into an ImageView. A BitmapCache hit is applied synchronously; otherwise the
 * image is downloaded on a new thread per call through JsonUtils.loadBitmap.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * 加载图片（如二维码）到ImageView：先取缓存，否则在后台线程下载，回到主线程显示
     */
    public static void load(final String url, final ImageView imageView) {
        // Must be called on the main thread, because a cache hit sets the image directly.
        Bitmap cached = BitmapCache.getInstance().get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = JsonUtils.loadBitmap(url);
                // A failed download yields null, which BitmapCache.put ignores, so the next call
                // retries; the ImageView still receives null.
                BitmapCache.getInstance().put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
