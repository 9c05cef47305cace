package com.mivanor.wisepad.sdk.core.compression.codecs;

import com.mivanor.wisepad.sdk.core.compression.CompressionCodec;

/**
 * Codec for short values: session tokens, ids and settings.
 */
public class MetaDataCompressionCodec extends CompressionCodec {
}
