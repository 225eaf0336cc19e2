/*
 * Callback with a single no-argument method, onReady.
 */
package com.lorlenix.wygamesdk.utils;

public interface ReadyListener {
    void onReady();
}
