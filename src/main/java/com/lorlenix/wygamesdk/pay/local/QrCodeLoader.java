package com.lorlenix.wygamesdk.pay.local;

import android.graphics.Bitmap;
import android.os.Message;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.utils.BitmapCache;
import com.lorlenix.wygamesdk.utils.JsonUtils;

/**
 * Runnable that downloads the image at ApiConfig.qrCodeUrl, caches it under that URL and posts it
 * to the fragment's handler with a what of 0.
 */
class QrCodeLoader implements Runnable {

    final LocalPayFragment fragment;

    QrCodeLoader(LocalPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Bitmap bitmap = JsonUtils.loadBitmap(ApiConfig.qrCodeUrl);
        BitmapCache.getInstance().put(ApiConfig.qrCodeUrl, bitmap);
        Message message = new Message();
        message.what = 0;
        message.obj = bitmap;
        LocalPayFragment.getHandler(fragment).sendMessage(message);
    }
}
