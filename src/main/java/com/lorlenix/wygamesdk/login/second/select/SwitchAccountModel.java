package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.login.LoginModelImpl;

/**
 * 切换账号的登录和保存与登录框相同
 */
public class SwitchAccountModel extends LoginModelImpl {
}
