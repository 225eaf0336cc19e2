/*
 * View contract through which a presenter of type T is handed to its view.
 */
package com.lorlenix.wygamesdk.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
