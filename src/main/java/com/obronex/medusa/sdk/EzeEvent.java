package com.obronex.medusa.sdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Events delivered to an {@link EzeCallback}. A final event ends the
 * operation that raised it.
 */
public enum EzeEvent {

    DUMMY_NULL_RESULT(true),

    // Single user API events
    LOGIN_RESULT(true),

    LOGOUT_RESULT(true),

    PREPARE_RESULT(true),

	/**
	 * Reports progress while preparing the device.
	 */
	PREPARE_PROGRESS(false),

    TRANSACTION_RESULT(true),

	TRANSACTION_APP_LIST(false),

    ATTACH_SIGNATURE_RESULT(true),

    FORWARD_ERECEIPT_RESULT(true),

    TRANSACTION_VOID_RESULT(true),

    PASSWORD_CHANGE_RESULT(true),

	// Transaction history for a date range and app type
	TRANSACTION_HISTORY_RESULT(true),

	EVENT_NOTIFICATION(false),

	CHECK_STATUS_RESULT(true),

	CHECK_TXN_DETAILS_RESULT(true),

	VPA_ADDRESS_VALID_RESULT(true),

	CHECK_FOR_UPDATES_RESULT(true),
	UPDATE_PUSH_TOKEN_RESULT(true),
	OFFLINE_SYNC_RESULT(true),

	// Device level APIs
	DEVICE_REGISTRATION(true),
	FIRMWARE_UPGRADE(true),
	DEVICE_VALIDATION(true),
	KEY_INJECTION(true),
	DEVICE_DIAGNOSTIC(true),
	DEVICE_ARCHIVE(true),

	// Eze Card info API(s)
	GET_CARD_INFO(true),
	GET_CHARGE_SLIP(true),

	/*
		Events for printing data
	 */
	PRINT_RECEIPT(true),

	/*
		Events for orders and products
	 */
	ORDER_LIST_FETCH_RESULT(true),

	ORDER_UPDATE_RESULT(true),

	FETCH_BRAND_AND_PRODUCT_DETAILS_RESULT(true),

	FETCH_PRODUCT_LIST_RESULT(true),

	RELEASE_PRE_AUTH_RESULT(true),;


    private static final Logger LOGGER = LoggerFactory.getLogger(EzeEvent.class);

    /**
     * Mutable per constant, and enum constants are JVM-wide singletons, so setFinalEvent affects
     * every caller in the process.
     */
    boolean finalEvent;

    EzeEvent(boolean finalEvent) {
        this.finalEvent = finalEvent;
    }

    public boolean isFinalEvent() {
        // Logs at info level on every call.
        LOGGER.info("isFinalEvent = " + finalEvent);
        return finalEvent;
    }

    /**
     * Changes the flag for all users of this constant, not just one operation.
     */
    public void setFinalEvent(boolean finalEvent) {
        this.finalEvent = finalEvent;
    }
}
