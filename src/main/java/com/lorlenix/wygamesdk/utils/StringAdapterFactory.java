/*
 * Gson factory that supplies StringTypeAdapter for fields of exactly type String and returns null
 * for every other type, letting Gson use its other adapters.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        Class<T> raw = (Class<T>) type.getRawType();
        if (raw != String.class)
            return null;
        return (TypeAdapter<T>) new StringTypeAdapter();
    }

}
