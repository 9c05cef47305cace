package com.tormerix.utils;

import java.lang.reflect.Method;

/**
 * System property access for the SDK, through android.os.SystemProperties.
 */
public class AppUtil {

    public static String getProp(String key, String defaultValue) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }

    public static void setProp(String key, String value) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            props.getMethod("set", String.class, String.class).invoke(null, key, value);
        } catch (ReflectiveOperationException e) {
            // not allowed for this process: the property keeps its value
        }
    }
}
