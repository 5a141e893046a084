/*
 * Reads one system property by reflection; any Throwable while finding or calling the get method
 * yields the caller's default value.
 */
package com.jaltalin.base;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which the SDK hides, through reflection.
 */
public class SystemPropertiesInvoke {
    public static String getString(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
