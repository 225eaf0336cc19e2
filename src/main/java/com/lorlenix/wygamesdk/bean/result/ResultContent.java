/*
 * Generic wrapper whose body type T is fixed per use; Head and body expose getters only, with no
 * setters or constructors.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * head.responseCode + body 格式的返回结果
 */
public class ResultContent<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }
}
