package com.alritec.commonlib.utils;

import android.util.Log;

/**
 * 反射创建可选模块的实例，模块不存在时返回null
 */
public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static Object newInstanceWithConstructor(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            return Class.forName(className).getDeclaredConstructor(parameterTypes).newInstance(args);
        } catch (Exception e) {
            Log.e(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }
}
