package com.mivanor.wisepad.sdk.core.compression;

import java.util.HashMap;

/**
 * Hands out one shared codec per codec class: getCodec keeps the first instance it is given for
 * a class and returns that one afterwards.
 */
public class CompressionEngine {
    private static CompressionEngine instance;
    private final HashMap<Class<?>, CompressionCodec> codecs = new HashMap<>();

    public static synchronized CompressionEngine getInstance() {
        if (instance == null) {
            instance = new CompressionEngine();
        }
        return instance;
    }

    public synchronized CompressionCodec getCodec(CompressionCodec codec) {
        CompressionCodec shared = codecs.get(codec.getClass());
        if (shared == null) {
            codecs.put(codec.getClass(), codec);
            shared = codec;
        }
        return shared;
    }
}
