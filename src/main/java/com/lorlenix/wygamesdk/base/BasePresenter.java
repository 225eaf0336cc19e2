/*
 * Presenter contract whose start and checkAccount hooks default to doing nothing.
 */
package com.lorlenix.wygamesdk.base;

public interface BasePresenter {
    default void start() {
    }

    default void checkAccount() {
    }
}
