/*
 * Handles the server reply to a role-info report for the role given to the constructor. onNext
 * reads the body as text, parses it into ResultSendRoleInfoBody and, when the status matches and
 * the environment is test, stores a line built from the role's name, id and level in
 * ApiConfig.roleInfoText. Read and parse failures are caught and printed, and onError, onSubscribe
 * and onComplete are empty, so no failure reaches the caller.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import okhttp3.ResponseBody;

final class RoleInfoCallback implements Observer<ResponseBody> {
    final RoleInfo roleInfo;
    
    RoleInfoCallback(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
    
    public void handleRoleInfoResponse(ResponseBody responseBody) {
        try {
            ResultSendRoleInfoBody result = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultSendRoleInfoBody.class);
            // A null result skips the block, but a null status makes equals throw, and the catch
            // below absorbs that.
            if ((result != null) && (result.getStatus().equals(""))) {
                if (ApiConfig.environment.equals("test")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("name:");
                    builder.append(roleInfo.getRoleName());
                    builder.append("");
                    builder.append(roleInfo.getRoleId());
                    builder.append("");
                    builder.append(roleInfo.getRoleLev());
                    ApiConfig.roleInfoText = builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onComplete() {
    }
    
    public void onError(Throwable throwable) {
    }
    
    public void onNext(ResponseBody body) {
        handleRoleInfoResponse(body);
    }
    
    public void onSubscribe(Disposable disposable) {
    }
}
