package com.obronex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateUtils {

	/**
	 * Compresses the data with java.util.zip.Deflater (zlib format).
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
		try {
			DeflaterOutputStream deflater = new DeflaterOutputStream(out, def);
			deflater.write(data);
			deflater.close();
		} finally {
			def.end();
		}
		return out.toByteArray();
	}
}
