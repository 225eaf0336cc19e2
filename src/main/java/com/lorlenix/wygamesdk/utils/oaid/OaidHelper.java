/*
 * Loads a provider class by name through reflection, creates an instance and calls three getter
 * methods with the Context. The results are joined into one labelled string for the callback.
 */
package com.lorlenix.wygamesdk.utils.oaid;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 读取系统的匿名设备标识（OAID/VAID/AAID），设备上没有提供者时返回false
 */
public class OaidHelper {
    private static final OaidHelper instance = new OaidHelper();

    public static OaidHelper getInstance() {
        return instance;
    }

    public boolean init(Context context, OaidCallback callback) {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            // newInstance needs an accessible no-argument constructor. A missing class,
            // constructor or method throws and lands in the catch, which returns false.
            Object provider = clazz.newInstance();
            String ids = id(clazz, provider, "getOAID", context) + " OAID:"
                    + id(clazz, provider, "getVAID", context) + " VAID:"
                    + id(clazz, provider, "getAAID", context) + " AAID";
            // The callback runs synchronously on the caller's thread, and only when all three
            // lookups succeed. An exception thrown by the callback also makes init return false.
            callback.onResult(ids);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private String id(Class<?> clazz, Object provider, String name, Context context) throws Exception {
        Method method = clazz.getMethod(name, Context.class);
        Object id = method.invoke(provider, context);
        // A null id becomes "", so a missing OAID makes the string start with " OAID:".
        return id == null ? "" : id.toString();
    }
}
