package com.eze.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obronex.medusa.sdk.AppMode;
import com.obronex.medusa.sdk.EzeApi;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeDeviceManager;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeLoginInput;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.sdk.IDevice;
import com.obronex.medusa.sdk.ObronexVersionData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one {@link EzeAPI} call on the SDK's EzeApi and hands its result back to the caller with
 * setResult. It has no view of its own. The session of the last initialize is kept for the
 * calls after it.
 */
public class EzeAPIActivity extends Activity {

	private static final String TAG = "EzeAPI";

	/** Session of the last successful initialize. */
	private static String authToken;

	/** Held here because the device manager keeps its listeners weakly. */
	private EzeDeviceManager.ConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JSONObject request = new JSONObject(getIntent().getStringExtra(EzeAPI.EXTRA_REQUEST));
			String operation = getIntent().getStringExtra(EzeAPI.EXTRA_OPERATION);
			if (EzeAPI.OPERATION_INITIALIZE.equals(operation)) {
				initialize(request);
			} else if (EzeAPI.OPERATION_CARD_TRANSACTION.equals(operation)) {
				cardTransaction(request);
			} else if (EzeAPI.OPERATION_PREPARE_DEVICE.equals(operation)) {
				prepareDevice(null);
			} else {
				fail(EzeStatus.NOT_IMPLEMENTED, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
			fail(EzeStatus.INVALID_ARGUMENTS, null);
		}
	}

	private Context context() {
		return getApplicationContext();
	}

	private void initialize(final JSONObject request) throws JSONException {
		AppMode appMode = AppMode.valueOf(request.optString("appMode", "DEMO").toUpperCase(Locale.ENGLISH));
		EzeApi.init(appMode);
		ObronexVersionData app = new ObronexVersionData();
		app.setApplicationId(getPackageName());
		EzeLoginInput loginInput = new EzeLoginInput();
		loginInput.setUsername(request.getString("userName"));
		loginInput.setPassKey(request.getString(appMode == AppMode.PROD ? "prodAppKey" : "demoAppKey"));
		loginInput.setLoginMode(EzeLoginMode.LOGIN_MODE_APPKEY);
		loginInput.setAppMode(appMode);
		loginInput.setAppInfo(Collections.singletonList(app));
		EzeStatus status = EzeApi.getInstance(context()).userLogin(loginInput, new EzeCallback() {
			@Override
			public void handleEvent(EzeEvent event, String token, Object response, Object data) {
				if (event != EzeEvent.LOGIN_RESULT) {
					return;
				}
				if (response != EzeStatus.SUCCESS) {
					fail((EzeStatus) response, data);
					return;
				}
				authToken = token;
				if ("true".equalsIgnoreCase(request.optString("prepareDevice"))) {
					prepareDevice((String) data);
				} else {
					succeed((String) data);
				}
			}
		});
		if (status != EzeStatus.PENDING) {
			fail(status, null);
		}
	}

	/**
	 * Hands back the login's result after an initialize, else the SDK's prepare result.
	 */
	private void prepareDevice(final String loginResult) {
		withDevice(new Runnable() {
			@Override
			public void run() {
				EzeStatus status = EzeApi.getInstance(context()).prepareDevice(new EzeCallback() {
					@Override
					public void handleEvent(EzeEvent event, String token, Object response, Object data) {
						if (event != EzeEvent.PREPARE_RESULT) {
							return;
						}
						if (response == EzeStatus.SUCCESS) {
							succeed(loginResult != null ? loginResult : (String) data);
						} else {
							fail((EzeStatus) response, data);
						}
					}
				}, authToken);
				if (status != EzeStatus.PENDING) {
					fail(status, null);
				}
			}
		});
	}

	private void cardTransaction(JSONObject request) throws JSONException {
		if (authToken == null) {
			fail(EzeStatus.SESSION_INVALID, null);
			return;
		}
		if (!"SALE".equalsIgnoreCase(request.optString("mode", "SALE"))) {
			fail(EzeStatus.INVALID_ARGUMENTS, null);
			return;
		}
		final EzeApi api = EzeApi.getInstance(context());
		final EzeTransactionInput input = EzeTransactionInput.valueOf(request, api.getUserSettings(authToken));
		input.setType(EzeTxnType.TXN_CARD_AUTH);
		withDevice(new Runnable() {
			@Override
			public void run() {
				EzeStatus status = api.transactionStart(input, new EzeCallback() {
					@Override
					public void handleEvent(EzeEvent event, String token, Object response, Object data) {
						if (event != EzeEvent.TRANSACTION_RESULT) {
							return;
						}
						if (response == EzeStatus.SUCCESS) {
							api.acknowledge(authToken);
							try {
								JSONObject result = new JSONObject();
								result.put("txn", new JSONObject((String) data));
								succeed(result.toString());
							} catch (JSONException e) {
								fail(EzeStatus.APP_INTERNAL_ERROR, null);
							}
						} else {
							fail((EzeStatus) response, data);
						}
					}
				}, authToken);
				if (status != EzeStatus.PENDING) {
					fail(status, null);
				}
			}
		});
	}

	/**
	 * Runs the work once a card reader is connected, connecting the first attached one if none
	 * is.
	 */
	private void withDevice(final Runnable work) {
		final EzeDeviceManager deviceManager = EzeApi.getDeviceManager();
		if (deviceManager.isConnected()) {
			work.run();
			return;
		}
		List<IDevice> attached = deviceManager.listAttached();
		if (attached.isEmpty()) {
			fail(EzeStatus.DEV_NOT_CONNECTED, null);
			return;
		}
		connectionListener = new EzeDeviceManager.ConnectionListener() {
			@Override
			public void onConnected(IDevice device) {
				deviceManager.removeConnectionListener(this);
				work.run();
			}

			@Override
			public void onConnectionFailure(IDevice device) {
				deviceManager.removeConnectionListener(this);
				fail(EzeStatus.DEV_CONNECT_FAILED, null);
			}

			@Override
			public void onDisconnected(IDevice device) {
				deviceManager.removeConnectionListener(this);
				fail(EzeStatus.DEV_NOT_CONNECTED, null);
			}
		};
		deviceManager.addConnectionListener(connectionListener);
		deviceManager.connect(attached.get(0));
	}

	/**
	 * result is the JSON of the call's outcome, put under "result".
	 */
	private void succeed(String result) {
		try {
			JSONObject response = new JSONObject();
			response.put("result", result == null ? new JSONObject() : new JSONObject(result));
			finishWith(RESULT_OK, response);
		} catch (JSONException e) {
			fail(EzeStatus.APP_INTERNAL_ERROR, null);
		}
	}

	/**
	 * The error carries the server's code and message when the SDK passed them on, else the
	 * status's own.
	 */
	private void fail(EzeStatus status, Object data) {
		try {
			JSONObject error = new JSONObject();
			if (data instanceof EzeStatusInfo && ((EzeStatusInfo) data).getCode() != null) {
				error.put("code", ((EzeStatusInfo) data).getCode());
				error.put("message", ((EzeStatusInfo) data).getMessage());
			} else {
				error.put("code", status.name());
				error.put("message", status.getMessage());
			}
			JSONObject response = new JSONObject();
			response.put("error", error);
			finishWith(RESULT_CANCELED, response);
		} catch (JSONException e) {
			finishWith(RESULT_CANCELED, new JSONObject());
		}
	}

	private void finishWith(final int resultCode, final JSONObject response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("response", response.toString());
				setResult(resultCode, data);
				finish();
			}
		});
	}
}
