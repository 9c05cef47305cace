package com.mivanor.wisepad.sdk.core.compression.codecs;

import com.mivanor.wisepad.sdk.core.compression.CompressionCodec;

/**
 * Codec for response data kept by the SDK.
 */
public class RespDataCompressionCodec extends CompressionCodec {
}
