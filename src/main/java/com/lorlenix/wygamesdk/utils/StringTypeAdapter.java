/*
 * Gson adapter for String fields that accepts JSON strings, numbers, booleans and null, not only
 * strings.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务端返回的null、数字、布尔值都读成字符串，null读成""
 */
public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // nextNull must consume the token; otherwise the reader would stay on it.
            in.nextNull();
            return "";
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        // For a NUMBER token nextString returns its text, so 12 reads as "12". Objects or arrays
        // make it throw.
        return in.nextString();
    }
}
