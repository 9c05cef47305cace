package com.eze.api;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The payment API as an app calls it: each call takes the calling Activity, a request code and
 * a JSON request, and its result comes back to that Activity's onActivityResult under the same
 * request code. The Intent's "response" extra is JSON holding "result" on RESULT_OK, or "error"
 * with "code" and "message" on RESULT_CANCELED. The calls run in {@link EzeAPIActivity} on the
 * SDK's EzeApi.
 */
public class EzeAPI {

	static final String EXTRA_OPERATION = "com.eze.api.operation";
	static final String EXTRA_REQUEST = "com.eze.api.request";

	static final String OPERATION_INITIALIZE = "initialize";
	static final String OPERATION_CARD_TRANSACTION = "cardTransaction";
	static final String OPERATION_PREPARE_DEVICE = "prepareDevice";

	/**
	 * Logs in to the payment service with the merchant's user name and the app key of the app
	 * mode ("demoAppKey" or "prodAppKey"), and prepares the card reader when "prepareDevice" is
	 * "true".
	 */
	public static void initialize(Activity activity, int requestCode, JSONObject request) {
		start(activity, requestCode, OPERATION_INITIALIZE, request);
	}

	/**
	 * Prepares the card reader for payments in the session of the last initialize.
	 */
	public static void prepareDevice(Activity activity, int requestCode) {
		start(activity, requestCode, OPERATION_PREPARE_DEVICE, new JSONObject());
	}

	/**
	 * Runs a card payment of "amount" on the card reader; "mode" SALE is a card sale.
	 */
	public static void cardTransaction(Activity activity, int requestCode, JSONObject request) {
		start(activity, requestCode, OPERATION_CARD_TRANSACTION, request);
	}

	private static void start(Activity activity, int requestCode, String operation, JSONObject request) {
		Intent intent = new Intent(activity, EzeAPIActivity.class);
		intent.putExtra(EXTRA_OPERATION, operation);
		intent.putExtra(EXTRA_REQUEST, request.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
