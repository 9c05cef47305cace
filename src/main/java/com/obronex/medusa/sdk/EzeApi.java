package com.obronex.medusa.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 	API of the Medusa SDK.
 *
 */
public interface EzeApi {


	/**
	 * 	<p>
	 * 	This abstract class manages the singleton instance behind {@link EzeApi}.
	 * 	The first call to {@link #init(AppMode)} creates the instance of com.obronex.medusa.sdk.MedusaSDK;
	 * 	subsequent calls only set the AppMode of the existing instance.
	 * 	</p>
	 *
	 */
	abstract static class Manager {
		/**
		 * Stays null if init was never called or the reflective creation failed. Every static
		 * EzeApi accessor then throws NullPointerException.
		 */
		public static volatile Manager INSTANCE;
		private static final Logger LOGGER = LoggerFactory.getLogger(Manager.class);

		/**
		 *  Creates the manager instance on first use, otherwise sets the
		 *  AppMode of the existing instance.
		 *
		 * @param appMode - environment for the API to use
		 */
		static void init(AppMode appMode) {
			// Later calls keep the existing instance and only change its AppMode.
			if (INSTANCE == null) {
				// The concrete class is resolved at runtime; reflective failures
				// are logged instead of crashing the SDK.
				synchronized (Manager.class) {
					if (INSTANCE != null) {
						INSTANCE.setAppMode(appMode);
						return;
					}
					try {
						// Loaded by name, so there is no compile-time reference to MedusaSDK. The
						// class must extend Manager and have a public constructor taking an
						// AppMode.
						Class<?> clazz = Class.forName("com.obronex.medusa.sdk.MedusaSDK");
						Constructor<?> constructor = clazz.getConstructor(AppMode.class);
						// An exception thrown by that constructor arrives as
						// InvocationTargetException and is only logged, leaving INSTANCE null.
						INSTANCE = (Manager) constructor.newInstance(appMode);
					} catch (InstantiationException e) {
						LOGGER.info("Exception: " + e.getMessage());
					} catch (IllegalAccessException e) {
						LOGGER.info("Exception: " + e.getMessage());
					} catch (ClassNotFoundException e) {
						LOGGER.info("Exception: " + e.getMessage());
					} catch (NoSuchMethodException e) {
						LOGGER.info("Exception: " + e.getMessage());
					} catch (InvocationTargetException e) {
						LOGGER.info("Exception: " + e.getMessage());
					}
				}
			} else {
				// The instance is not recreated, so state built under the previous AppMode
				// remains.
				INSTANCE.setAppMode(appMode);
			}
		}

		abstract AppMode getAppMode();

		abstract void setAppMode(AppMode appMode);

		/**
		 * Executes the runnable on a worker thread
		 * @param runnable
		 */
		abstract void execute(Runnable runnable);

		/**
		 * Executes the runnable as a callback
		 *
		 * @param runnable
		 */
		abstract void callback(Runnable runnable);

		/**
		 * Factory method for obtaining an instance of EzeApi
		 * @param caller generally null
		 * @return
		 */
		abstract EzeApi getInstance(Object caller);

		/**
		 * Returned by EzeDeviceManager.getInstance().
		 */
		abstract EzeDeviceManager getDeviceManager();
	}

	/**
	 * Initializes the SDK for the given AppMode.
	 * 
	 * @param singleAppMode
	 */
	static void init(AppMode singleAppMode) {
		// May be called again to switch AppMode; the SDK instance is created only once.
		Manager.init(singleAppMode);
	}

	/**
	 *
	 * @return the {@link AppMode} of the Application.
	 */
	static AppMode getAppMode() {
		// Requires a successful init; otherwise INSTANCE is null and this throws
		// NullPointerException.
		return Manager.INSTANCE.getAppMode();
	}

	/**
	 * Returns an instance of {@link EzeApi} from the initialized manager.
	 *
	 * @return an instance of {@link EzeApi}
	 *
	 * @param caller caller of the static method
	 */
	static EzeApi getInstance(Object caller) {
		// Requires a successful init. The caller is handed to the manager unchanged.
		return Manager.INSTANCE.getInstance(caller);
	}

	static EzeDeviceManager getDeviceManager() {
		// Requires a successful init, like the other static accessors.
		return Manager.INSTANCE.getDeviceManager();
	}

	// USER and session management API

	/**
	 * Returns the nonce associated with the given auth token.
	 * @param authToken
	 */
	String getNonce(String authToken);
	/**
	 * Returns the user settings for the given auth token.
	 * @param authToken
	 * @return user settings
	 */
	JSONObject getUserSettings(String authToken);

	/**
	 * Invalidates the session associated with the auth token.
	 * 
	 * @param authToken auth token of the session
	 */
	EzeStatus userSessionInvalidate(String authToken);

	/**
	 * Returns session information about the currently logged in user.
	 */
	EzeSessionInfo userSessionInfo(String authToken);

	/**
	 * API to change password for the current logged in user.
	 *
	 * @param oldPassword current password
	 * @param newPassword new password
	 * @param callback all results will be returned with this callback
	 * @param authToken auth token of the session
	 * @return EzeStatus indicating whether the API call was successful or not
	 */
	EzeStatus userPasswordChange(String oldPassword, String newPassword, EzeCallback callback,
								 String authToken);

	/**
	 * Returns the pending P2P request, if any.
	 */
	String getPendingP2PRequest(String authToken);

	/**
	 * Removes entries from the local cache that match the api name.
	 *
	 * @param apiName
	 * @param authToken
	 * @return
	 */
	JSONObject removeCachedApi(String apiName, String authToken);

	// MESSAGING API

	/**
	 * Sends a user message to the currently running operation.
	 *
	 * @param msg the user message to send to the operation
	 * @param context context of the message, optional; can be null
	 * @param authToken
	 *
	 */
	EzeStatus sendUserDataToCurrentOperation(EzeNotification msg, Object context, String authToken);

	/**
	 *  Aborts the pending operation.
	 *
	 */
	EzeStatus pendingOperationAbort(String authToken);

	/**
	 * Registers for P2P updates
	 * @param p2pListener
	 * @param authToken
	 */
	void registerForP2PUpdates(IP2PListener p2pListener, String authToken);

	/**
	 * Restores P2P connections
	 *
	 * @param p2pListener
	 * @param authToken
	 */
	void restoreP2PConnections(IP2PListener p2pListener, String authToken);


	/*
	API for push notifications
	 */

	/**
	 * Handles a received push notification.
	 * @param appPayload push notification data
	 * @param clientKey
	 */
	EzeStatus handlePushNotification(Object appPayload, String clientKey);

	/**
	 * Acknowledges the given uuid.
	 * @param uuid
	 */
	void acknowledge(String uuid);

	/**
	 * Updates the push token used to identify the device for push notifications.
	 *
	 * @param newToken
	 * @param listener
	 */
	EzeStatus updatePushToken(String newToken, EzeCallback listener, String authToken);
	/**
	 * Starts a status check for an existing transaction.
	 */
	EzeStatus checkTxnStatusStart(EzeCallback callback, String authToken);
	/**
	 * Cancels the requested P2P notification.
	 *
	 * @param requestedEvent
	 */
	EzeStatus cancelP2PNotification(JSONObject requestedEvent, String authToken);

	/**
	 * Completes the requested P2P notification with the given event.
	 *
	 * @param requestedEvent
	 */
	EzeStatus completeP2PNotification(JSONObject requestedEvent, String event, String authToken);

	/**
	 * Authenticates the user and acquires an auth token for accessing other API methods.
	 *
	 * @param input login input
	 * @param callback
	 * @return EzeStatus indicating whether the API call was successful or not
	 */
	EzeStatus userLogin(EzeLoginInput input, EzeCallback callback);

	/**
	 * API to logout the user.
	 *
	 * @param callback
	 * @param authToken
	 * @return EzeStatus indicating whether the API call was successful or not
	 */
	EzeStatus userLogout(EzeCallback callback, String authToken);

	/**
	 * Sends an e-receipt for the transaction to an email address or mobile number.
	 *
	 * @param txnId
	 * @param email target address
	 * @param mobile
	 * @param callback for receiving result of API
	 * @param authToken
	 *
	 */
	EzeStatus transactionSendEReceipt(String txnId, String email, String mobile, EzeCallback callback, String authToken);

	/**
	 * Attaches a signature image to a transaction.
	 *
	 * @param signPendingTransactionId
	 * @param signature
	 * @param postSig
	 * @param reqId
	 *
	 */
	EzeStatus transactionAttachSignature(final String signPendingTransactionId, final String target,
								final EzeImage signature, double amount, long postSig,
                                EzeCallback callback, final String reqId);

	/**
	 * Retrieves details of a previously processed transaction.
	 *
	 * @return
	 */
	EzeStatus checkTxnDetailsStart(String txnId, String reqId, boolean refreshCache,
								EzeCallback callback, String authToken);

	/**
	 * Synchronizes the offline data stored by the SDK with the server.
	 *
	 * @param eventListener listener for receiving result of API
	 * @param authToken auth token of the session
	 * @return {@link EzeStatus} indicating whether the API call was successful or not
	 */
	EzeStatus syncOfflineData(EzeCallback eventListener, String authToken);

	/**
	 * Prepares the device for use.
	 *
	 * @param callback
	 */
	EzeStatus prepareDevice(EzeCallback callback, String authToken);

	/**
	 * Injects demo keys into the device.
	 */
	EzeStatus demoKeyInjection(EzeCallback callback, String imei, String merchantId, String key, String authToken);

	/**
	 * Validates the device with the server.
	 *
	 * @param deviceSerialNo
	 */
	EzeStatus deviceValidation(EzeCallback callback, String deviceSerialNo, String authToken);

	/**
	 * Registers the device.
	 *
	 * @param deviceSerialNo
	 */
	EzeStatus deviceRegistration(EzeCallback callback, String deviceSerialNo, String key, String authToken);

	/**
	 *  Registers a sibling device.
	 *
	 * @param localRefId sibling reference id for identifying the device instance locally
	 * @param deviceSerialNo sibling device serial no
	 */
	EzeStatus deviceSiblingRegistration(EzeCallback eventListener,  String localRefId, String deviceSerialNo,
								 String authToken);

	/**
	 * Fetches the product list.
	 */
	EzeStatus fetchProductList(EzeCallback callback, String authToken);

	/**
	 * Fetches the card information from the device.
	 *
	 * @param callback
	 * @param authToken
	 */
	EzeStatus getCardInfo(EzeCallback callback, String authToken);

	/**
	 * Fetches the charge slip data for an NCMC transaction.
	 *
	 * @param ncmcTxnId NCMC Transaction Id.
	 * @param callback
	 * @param authToken
	 */
	EzeStatus getChargeSlip(String ncmcTxnId, EzeCallback callback, String authToken);

	/**
	 * Checks for application updates.
	 *
	 * @param eventListener listener for receiving result of API
	 * @param authToken auth token of the session
	 * @return {@link EzeStatus} indicating whether the API call was successful or not
	 */
	EzeStatus checkForAppUpdates(EzeCallback eventListener, String authToken);

	/**
	 * Archives the device.
	 */
	EzeStatus deviceArchive(EzeCallback eventListener, final String authToken);

	/**
	 * Collects diagnostic data from the device.
	 *
	 * @param eventListener
	 * @param authToken
	 */
	EzeStatus deviceDiagnostic(final EzeCallback eventListener, final String authToken);

	/**
	 * Upgrades the firmware of the device.
	 *
	 * @param devDetails details of the device
	 * @param eventListener listener for receiving result of API
	 * @param authToken auth token of the session
	 * @return {@link EzeStatus} indicating whether the API call was successful or not
	 */
	EzeStatus deviceFirmwareUpgrade(EzeCallback eventListener, String devDetails, byte[] fileBinary, String authToken, String fileVersion);

	/**
	 * Injects keys into the device.
	 *
	 * @param callback
	 * @param authToken
	 */
	EzeStatus deviceKeyInjection(EzeCallback callback, String authToken);

	/**
	 * Fetches brand and product details.
	 */
	EzeStatus fetchBrandAndProductDetails(EzeCallback callback, String authToken);

	/**
	 * Starts a transaction.
	 * @param eventListener listener for receiving result of API
	 * @param authToken auth token of the session
	 * @return {@link EzeStatus} indicating whether the API call was successful or not
	 */
	EzeStatus transactionStart(EzeTransactionInput txnInput, EzeCallback eventListener, String authToken);

	// Fetch the order list
	EzeStatus fetchOrderList(JSONObject filters, boolean bPending, EzeCallback eventListener, String authToken);

	// Update an order
	EzeStatus updateOrder(JSONObject filters, EzeCallback eventListener, String authToken);

	/**
	 * Gets the transaction history for the given date range and app type.
	 *
	 * @param startDate start date for transaction history
	 * @param endDate end date for transaction history
	 * @param appType
	 * @param requestId
	 * @param authToken
	 *
	 */
	EzeStatus userGetTransactionHistory(String startDate, String endDate, String appType,
									String requestId, EzeCallback callback, String authToken);

	/**
	 * Prints the provided image.
	 * @param image
	 * @param id
	 */
	EzeStatus printReceipt(EzeImage image, String id, EzeCallback eventListener, String authToken);

	/**
	 * Voids a transaction.
	 *
	 * @param txtId
	 * @param eventListener
	 * @param authToken
	 * @return
	 */
	EzeStatus transactionVoid(String txtId, EzeCallback eventListener, String authToken);

	/**
	 * Takes a callback and authToken like the other asynchronous methods; the result is delivered
	 * to eventListener.
	 */
	EzeStatus isVPAAddressValid(String virtualAddress, String pspId, EzeCallback eventListener, String authToken);

	/**
	 * The pre-auth is identified by both authCode and txnId. The result is delivered to
	 * eventListener.
	 */
	EzeStatus releasePreAuth(String authCode, String txnId, EzeCallback eventListener, String authToken);

	/**
	 * Diagnostics recording.
	 */
	LinkedHashMap<String, Object> stopDignosticsRecording();
	/**
	 * Paired with stopDignosticsRecording (name as declared), which returns the entries in
	 * insertion order because the map is a LinkedHashMap.
	 */
	void startDiagnosticsRecording();

	/**
	 * Answers synchronously with no callback. Its parameter is named authKey where the other
	 * methods use authToken.
	 */
	boolean pendingTransactionExists(String authKey);
}
