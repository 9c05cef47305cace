/*
 * Contract for a printer device: a support check, init, the image format and size limits it
 * reports, and image, text and key/value printing that report their outcome through a
 * PrintListener callback.
 */
package com.obronex.medusa.device.printer;

import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeStatus;

public interface IPrinterInterface {
	boolean isPrinterSupported();

	EzeStatus init();

	String getFileFormat();

	int getWidthInPixel();

	int getMaxHeightInPixel();

	String getReceiptImageType();

	EzeStatus printImage(EzeImage ezeImage, PrintListener printListener);

	EzeStatus printText(String text, PrintListener printListener);

	EzeStatus printTextPairs(String[] text, String[] value, PrintListener printListener);

	interface PrintListener {
		void statusUpdate(EzeStatus status, Object obj);
	}

}
