/*
 * Turns the platform's bswitch number into two Constants flags: real-name is enabled above zero,
 * and forced only at exactly 2.
 */
package com.ralvalix.util;

import com.ralvalix.constant.Constants;

/**
 * 平台下发的开关。
 */
public class ConfigManager {
    /** 实名绑定开关：0 关闭，1 登录后提示绑定，2 必须绑定 */
    public static void setBswitch(int bswitch) {
        Constants.realNameEnabled = bswitch > 0;
        Constants.forceRealName = bswitch == 2;
    }
}
