package com.telpo.tps550.api.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for the USB thermal printer of Telpo terminals (a device, not rebuilt here). It keeps
 * the printer's state (opened, gray level, alignment, pending text) and "prints" by writing each
 * line, image and paper feed to the log under the tag "UsbThermalPrinter". checkStatus answers 0
 * (ready) once started and 4 (malfunction) before.
 */
public class UsbThermalPrinter {

	private static final String TAG = "UsbThermalPrinter";

	private boolean started;
	private int gray;
	private int align;
	private final StringBuilder pending = new StringBuilder();

	public UsbThermalPrinter(Context context) {
	}

	public void start(int mode) {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void reset() {
		gray = 0;
		align = 0;
		pending.setLength(0);
	}

	public int checkStatus() {
		return started ? 0 : 4;
	}

	public void setGray(int gray) {
		this.gray = gray;
	}

	public void setAlgin(int align) {
		this.align = align;
	}

	public void addString(String text) {
		pending.append(text).append('\n');
	}

	public void printString() {
		for (String line : pending.toString().split("\n")) {
			Log.i(TAG, "text[align " + align + "]: " + line);
		}
		pending.setLength(0);
	}

	public void printLogo(Bitmap bitmap, boolean isBuffer) {
		Log.i(TAG, "image[align " + align + ", gray " + gray + "]: " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	public void walkPaper(int lines) {
		Log.i(TAG, "feed " + lines);
	}
}
