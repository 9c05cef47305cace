/*
 * Names the client-side failure kinds as bare constants with no attached code or text. Several
 * names also exist in ClientErrorMessages, but nothing here links the two enums, so a new constant
 * gets no message.
 */
package com.obronex.medusa;

public enum ClientErrorCodes {
	APP_INTERNAL_ERROR,                 // Internal error unspecified
	INVALID_INPUT_JSON,                 // Invalid JSON input
	INVALID_INPUT,                      // Invalid input
	INVALID_APPKEY, 
	INVALID_MOBILE_NUMBER,            
	INVALID_PASSWORD,
	UNSUPPORTED_ACTION,                 // Unsupported action
	NETWORK_ERROR,                      // Network unavailable
	NETWORK_IO_ERROR,               	// Unable to send/receive data
	SMS_FAILURE,
	INVALID_BANK_NAME,
	STORAGE_FAILURE,                    // Storage failure
	INVALID_PAYEE_VPA,
	INVALID_PAYER_VPA,
	INVALID_AMOUNT,
	OPERATION_ABORTED,
	INVALID_NPCI_OPERATION,
	INVALID_USERNAME,
	VERIFICATION_INCOMPLETE,
	USER_NOT_CREATED,
	INVALID_FIRST_NAME,
	NPCI_LIBARY_FAILURE,
	INVALID_LAST_NAME,
	NO_ACCOUNTS_LINKED,
	INVALID_TRANSACTION_ID,
	VPA_NOT_SELECTED,
	ACCOUNT_NOT_SELECTED,
	INVALID_BENEFICIARY_NICK_NAME,
	ENTER_SECURITY_ANSWER,
	SERVER_UNAVAILABLE,
	SERVER_ACCESS_DENIED,
	INTERNAL_SERVER_ERROR,
	SERVER_HTTP_ERROR,
	/**
	 * Moving or inserting constants changes each later constant's ordinal() value.
	 */
	OFFLINE_TXN_AMOUNT_EXCEEDED,
	OFFLINE_TXN_LIMIT_EXCEEDED
}
