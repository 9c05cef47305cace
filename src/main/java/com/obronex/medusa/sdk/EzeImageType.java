/*
 * Image format constants, with IMAGE_DUMMY as the first ordinal.
 */
package com.obronex.medusa.sdk;

// image types
public enum EzeImageType {
	IMAGE_DUMMY,
	PNG,
	GIF,
	JPEG,
	BMP
}
