/*
 * Maps a subset of failure kinds to the text shown to the user, held in a per-constant field.
 * Callers read it with getErrorMessage. Any code can replace it with setErrorMessage.
 */
package com.obronex.medusa;

public enum ClientErrorMessages {
	
	APP_INTERNAL_ERROR("Unknown Error. Please contact Paylane support."),
	/**
	 * NETWORK_ERROR and NETWORK_IO_ERROR carry identical text, so the user cannot tell them apart
	 * from the message alone.
	 */
	NETWORK_ERROR("Network issues detected.\nPlease verify your network connection and try again."),
	NETWORK_IO_ERROR("Network issues detected.\nPlease verify your network connection and try again."),
	INVALID_ARGUMENTS("Invalid Arguments. Please check the input and try again"),
	OFFLINE_TXN_AMOUNT_EXCEEDED("Offline transaction amount exceeded. Please sync offline data and try again."),
	OFFLINE_TXN_LIMIT_EXCEEDED("Offline transaction limit exceeded. Please sync offline data and try again."),

	/* Server error scenarios */
	SERVER_UNAVAILABLE("Paylane Server is unavailable. Please try after sometime, if problem persists please contact Paylane Support."),
	INTERNAL_SERVER_ERROR("Paylane Server has encountered an internal error. Please try after sometime, if problem persists please contact Paylane Support."),
	SERVER_ACCESS_DENIED("Access denied. Please contact Paylane support for more info.");
	
	/**
	 * Not final: each enum constant is one shared instance, so this value is state shared across
	 * the whole process.
	 */
	private String errorMessage;
	
	private ClientErrorMessages(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Replaces the text on the shared constant, so every later getErrorMessage call, from any
	 * caller, returns the new string until it is set again.
	 */
	public void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}
}
