/*
 * Receives the combined identifier string built by OaidHelper.init.
 */
package com.lorlenix.wygamesdk.utils.oaid;

public interface OaidCallback {
    /**
     * @param ids 形如 "OAID值 OAID:VAID值 VAID:AAID值 AAID"
     */
    void onResult(String ids);
}
