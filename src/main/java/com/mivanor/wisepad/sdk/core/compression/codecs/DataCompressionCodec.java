package com.mivanor.wisepad.sdk.core.compression.codecs;

import com.mivanor.wisepad.sdk.core.compression.CompressionCodec;

/**
 * Codec for request payloads and the gateway's replies.
 */
public class DataCompressionCodec extends CompressionCodec {
}
