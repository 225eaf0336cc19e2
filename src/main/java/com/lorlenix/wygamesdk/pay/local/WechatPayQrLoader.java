package com.lorlenix.wygamesdk.pay.local;

import android.graphics.Bitmap;
import android.os.Message;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.utils.BitmapCache;
import com.lorlenix.wygamesdk.utils.JsonUtils;

/**
 * Runnable that downloads the image at ApiConfig.wechatPayUrl, caches it under that URL and posts
 * it to LocalPayFragment's handler with a what of 1, which differs from QrCodeLoader's 0.
 */
class WechatPayQrLoader implements Runnable {

    final LocalPayFragment fragment;

    WechatPayQrLoader(LocalPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Bitmap bitmap = JsonUtils.loadBitmap(ApiConfig.wechatPayUrl);
        BitmapCache.getInstance().put(ApiConfig.wechatPayUrl, bitmap);
        Message message = new Message();
        message.what = 1;
        message.obj = bitmap;
        LocalPayFragment.getHandler(fragment).sendMessage(message);
    }
}
