/*
 * Base for library exceptions carrying a numeric code; the int constructor builds its message from
 * ExceptionCodeParser, while the String constructor leaves the code at 0.
 */
package com.pax.commonlib.exception;

/**
 * The abstract class used to define common library exceptions
 */

public abstract class CommonException extends Exception {
	private static final long serialVersionUID = 1L;
	private int exceptionCode = 0;

	public CommonException(int code) {
		super(formatMessage(code));
		exceptionCode = code;
	}

	public CommonException(String message) {
		super(message);
	}

	private static String formatMessage(int exceptionCode) {
		String message = ExceptionCodeParser.getInstance().code2String(
				exceptionCode);
		// The negated code is shown in hex: -131079 yields the suffix (-0x20007).
		return message + String.format("(-0x%x)", -exceptionCode);
	}

	@Override
	public void printStackTrace() {
		System.err.println("Exception Code : " + exceptionCode);
		super.printStackTrace();
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
