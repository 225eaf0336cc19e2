/*
 * Loads a splash image from the app's assets into an ImageView dialog that the player cannot
 * cancel, then dismisses it on the main thread a fixed time after it starts.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 欢迎界面: shows assets/yyrh_start_image.jpg and closes itself after a short while.
 */
public class SdkDialog extends Dialog {
    /**
     * Display time in milliseconds.
     */
    private static final long SHOW_TIME = 2000;

    public SdkDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setCancelable(false);
        ImageView imageView = new ImageView(activity);
        try (InputStream inputStream = activity.getAssets().open("yyrh_start_image.jpg")) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(imageView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_TIME);
    }
}
