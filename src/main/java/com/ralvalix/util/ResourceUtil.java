/*
 * Looks up resource ids by name in the calling app's own package, with one helper per resource
 * type, all going through id().
 */
package com.ralvalix.util;

import android.content.Context;

/**
 * 按名字查资源 id。
 */
public class ResourceUtil {
    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers should
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return id(context, name, "style");
    }

    public static int getMipmapId(Context context, String name) {
        return id(context, name, "mipmap");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }
}
