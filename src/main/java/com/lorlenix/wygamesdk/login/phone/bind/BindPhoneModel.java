/*
 * Builds the request parameters for the phone-binding calls on top of ParamsBuilder's base map,
 * then passes them with the observer to RetrofitUtils. sendCode adds only the phone; bindPhone
 * adds the account's uid and token along with the phone and code.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.utils.ParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class BindPhoneModel {
    public void sendCode(String phone, Observer<ResponseBody> observer) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("phone", phone);
        RetrofitUtils.getInstance().sendPhoneCode(params, observer);
    }

    public void bindPhone(String uid, String token, String phone, String code, Observer<ResponseBody> observer) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("uid", uid);
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        RetrofitUtils.getInstance().bindPhone(params, observer);
    }
}
