/*
 * On the ready signal, shows the float ball once, setting InitActivity.floatBallVisible first so
 * later ready signals do nothing while that flag stays set.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.utils.ReadyListener;

final class InitReadyCallback implements ReadyListener {
    
    @Override
    public void onReady() {
        if (!InitActivity.floatBallVisible) {
            InitActivity.floatBallVisible = true;
            SdkCore.showFloatBall();
        }
    }
}
