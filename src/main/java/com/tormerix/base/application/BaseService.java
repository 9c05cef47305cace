package com.tormerix.base.application;

import android.content.Context;

/**
 * Base of the SDK's service binders: holds the Android context and checks the arguments the
 * binders are called with, throwing IllegalArgumentException naming the argument.
 */
public class BaseService {
    protected Context androidContext;

    protected void validateNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }

    protected void validateInclude(int value, String name, int[] allowed) {
        for (int a : allowed) {
            if (a == value) {
                return;
            }
        }
        throw new IllegalArgumentException(name + " " + value + " is not one of " + java.util.Arrays.toString(allowed));
    }

    protected void validateMinNumber(int value, String name, int min) {
        if (value < min) {
            throw new IllegalArgumentException(name + " " + value + " is below " + min);
        }
    }

    protected void validateEqual(int value, String name, int expected) {
        if (value != expected) {
            throw new IllegalArgumentException(name + " " + value + " is not " + expected);
        }
    }
}
