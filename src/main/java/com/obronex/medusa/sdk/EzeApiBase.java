/*
 * Exposes the SDK's EzeApi operations for point-of-sale flows: login and sessions, payments,
 * transaction queries, device setup, orders and peer-to-peer (P2P) messaging. Most operations
 * first pass the auth token to updateSession, which validates it and makes that token's session
 * the current one in SessionManager. They then build the matching state machine with that session
 * and the caller's EzeCallback, call init, and return PENDING, so the real result arrives later as
 * a callback event. Calls aimed at a state machine that is already running (abort, UI data, push
 * notifications) go to SessionManager.getFSM instead of starting a new one. Nonces kept in
 * INonceStorage record unacknowledged transactions, and they block transactionStart until they are
 * cleared. All services are looked up through MedusaConfig.resolve.
 */
package com.obronex.medusa.sdk;

import com.obronex.medusa.api.APIReqSenderCumRespParser;
import com.obronex.medusa.api.APIRespHandler;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.UpdatePushTokenRequest;
import com.obronex.medusa.api.response.beans.BaseResponse;
import com.obronex.medusa.api.response.beans.UpdatePushTokenResponse;
import com.obronex.medusa.cache.IOfflineContentManager;
import com.obronex.medusa.cache.RequestBean;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.core.statemachine.impl.attachsignature.AttachSignatureFSM;
import com.obronex.medusa.core.statemachine.impl.cardinfo.CardInfoFSM;
import com.obronex.medusa.core.statemachine.impl.cardpayment.CardPaymentFSM;
import com.obronex.medusa.core.statemachine.impl.cashpayment.CashPaymentFSM;
import com.obronex.medusa.core.statemachine.impl.changepassword.ChangePasswordFSM;
import com.obronex.medusa.core.statemachine.impl.checkstatus.CheckStatusFSM;
import com.obronex.medusa.core.statemachine.impl.checkupdates.CheckUpdatesFSM;
import com.obronex.medusa.core.statemachine.impl.chequepayment.ChequePaymentFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice.ArchiveDeviceFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection.DemoKeyInjectionFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation.DeviceValidationFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic.DiagnosticFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade.FirmwareUpgradeFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection.KeyInjectionFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.registration.RegistrationDeviceFSM;
import com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration.SiblingRegistrationDeviceFSM;
import com.obronex.medusa.core.statemachine.impl.fetchorderlist.FetchOrderListFSM;
import com.obronex.medusa.core.statemachine.impl.fetchproductdetails.FetchProductDetailsFSM;
import com.obronex.medusa.core.statemachine.impl.fetchproductlist.FetchProductListFSM;
import com.obronex.medusa.core.statemachine.impl.getchargeslip.GetChargeSlipFSM;
import com.obronex.medusa.core.statemachine.impl.gettxndetails.GetTxnDetailsFSM;
import com.obronex.medusa.core.statemachine.impl.gettxnhistory.GetTxnHistoryFSM;
import com.obronex.medusa.core.statemachine.impl.login.LoginFSM;
import com.obronex.medusa.core.statemachine.impl.logout.LogoutFSM;
import com.obronex.medusa.core.statemachine.impl.preparedevice.PrepareDeviceFSM;
import com.obronex.medusa.core.statemachine.impl.printreceipt.PrintReceiptFSM;
import com.obronex.medusa.core.statemachine.impl.qrcodepayment.QrCodePaymentFSM;
import com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth.ReleaseOrConfirmPreAuthFSM;
import com.obronex.medusa.core.statemachine.impl.remotepayment.RemotePaymentFSM;
import com.obronex.medusa.core.statemachine.impl.txnupdate.TxnUpdateFSM;
import com.obronex.medusa.core.statemachine.impl.updateorder.UpdateOrderFSM;
import com.obronex.medusa.core.statemachine.impl.upihandlepayment.UpiHandlePaymentFSM;
import com.obronex.medusa.core.statemachine.impl.upiqrpayment.UpiQRPaymentFSM;
import com.obronex.medusa.core.statemachine.impl.validatevpa.VpaAddressValidationFSM;
import com.obronex.medusa.core.statemachine.impl.voidtransaction.VoidTxnFSM;
import com.obronex.medusa.core.statemachine.impl.walletPayment.WalletPaymentFSM;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.ISoloDeviceClass;
import com.obronex.medusa.p2p.P2PCredentials;
import com.obronex.medusa.p2p.P2PMessagingService;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ISessionStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.RSAUtil;
import com.obronex.utils.json.GsonUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EzeApiBase implements EzeApi {
	private static final String TAG = "EzeApiBase";
	private static final Logger LOGGER = LoggerFactory
			.getLogger(EzeApiBase.class);
	/**
	 * Holds the most recently constructed instance. Every constructor call overwrites it, so
	 * getLastInstance returns whichever subclass object was created last, not the first one.
	 */
	private static EzeApiBase instance;

	/**
	 * Registers this object as the static instance while it is being constructed, before any
	 * subclass constructor body runs.
	 */
	protected EzeApiBase() {
		instance = this;
	}

	/**
	 * @return the instance
	 */
	@Deprecated
	public static EzeApi getLastInstance() {
		// Fails loudly instead of returning null when no subclass has been constructed yet in this
		// class loader.
		if (instance == null) {
			throw new IllegalStateException("EzeApiBase was never created");
		}
		return instance;
	}

	@Override
	public void acknowledge(final String authToken) {
		// The status from updateSession is ignored, so the clean-up below runs even for an invalid
		// or expired session; the call only switches the current session when the token is valid.
		// The nonce is read as an argument to removeTCData before removeNonce runs, so the TC data
		// is keyed by the nonce that is about to be removed.
		this.updateSession(authToken);
		MedusaConfig.resolve(ITCDataStorage.class).removeTCData(authToken,
				MedusaConfig.resolve(INonceStorage.class).getNonce(authToken));
		boolean result = MedusaConfig.resolve(INonceStorage.class).removeNonce(
				authToken);
		// The P2P request id is removed under the same token as the nonce.
		MedusaConfig
				.resolve(INonceStorage.class)
				.removeP2PRequestId(authToken);
		// The removal result is only logged. The caller gets no indication of whether a nonce was
		// actually present.
		LOGGER.info("acknowledge = " + result);

	}

	@Override
	public String getNonce(final String authToken) {
		// Refreshes the current session but ignores the outcome, so the stored nonce is returned
		// even when the session check fails.
		this.updateSession(authToken);
		String nonce = MedusaConfig.resolve(INonceStorage.class).getNonce(
				authToken);
		LOGGER.info("getNonce = " + nonce);
		return nonce;
	}

	@Override
	public String getPendingP2PRequest(final String authToken) {
		this.updateSession(authToken);
		// Despite the local variable's name, this reads the pending P2P request id stored under
		// the token, not the transaction nonce.
		String nonce = MedusaConfig.resolve(INonceStorage.class)
				.getP2PRequestId(authToken);
		LOGGER.info("getPendingP2PRequest = " + nonce);
		return nonce;
	}

	@Override
	public EzeStatus userLogin(EzeLoginInput loginInput, EzeCallback callback) {
		EzeStatus status;
		// Login needs no auth token, so updateSession is not called. A missing app mode is
		// rejected before any state machine is created.
		AppMode appMode = loginInput.getAppMode();
		if (appMode == null) {
			return EzeStatus.INVALID_ARGUMENTS;
		}
		// Special characters are trimmed from the username in place on the caller's input object,
		// so LoginFSM and the caller both see the cleaned value.
		loginInput.setUsername(StringUtils.trimSpecialChars(loginInput
				.getUsername()));
		// The third argument is passed as null for a plain user login.
		LoginFSM loginFSM = new LoginFSM(loginInput, callback, null);
		status = loginFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus userLogout(EzeCallback callback, final String authToken) {
		// A null token is treated as already logged out, so SUCCESS is returned without touching
		// any service. An empty string is not caught here; it fails later in updateSession with
		// SESSION_INVALID.
		if (authToken == null) {
			return EzeStatus.SUCCESS;
		}
		// On a solo device the P2P client is disconnected before the session is validated. This
		// happens even if updateSession then rejects the token. The client id is the P2P client id
		// from the app info, a pipe, and the merchant code.
		if (MedusaConfig.resolve(ISystemUtils.class).isSoloDevice()) {
			EzeSessionInfo sessionInfo = userSessionInfo(authToken);
			if (sessionInfo != null) {
				P2PMessagingService.getInstance().disconnect(
						ObronexUtils.getP2PClientID(sessionInfo.getAppInfo())
								+ "|" + sessionInfo.getMerchantCode());
			}
		}
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		LogoutFSM logoutFSM = new LogoutFSM(callback, SessionManager
				.getInstance().getSession(authToken));
		// A failed init is returned as is; otherwise this method returns PENDING.
		status = logoutFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus userPasswordChange(String currentPassword,
			String newPassword, EzeCallback callback, final String authToken) {

		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		ChangePasswordFSM changePasswordFSM = new ChangePasswordFSM(
				currentPassword, newPassword, callback, SessionManager
						.getInstance().getSession(authToken));
		// A failed init is returned as is; otherwise this method returns PENDING.
		status = changePasswordFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeSessionInfo userSessionInfo(final String authToken) {
		// Reads the session straight from SessionManager without validating it or changing the
		// current session.
		return SessionManager.getInstance().getSession(authToken);
	}

	@Override
	public EzeStatus userSessionInvalidate(final String authToken) {
		// Maps the removal result to a status: true gives SUCCESS, and false means no session was
		// stored for that token.
		boolean status = SessionManager.getInstance().removeSession(authToken);
		if (status) {
			return EzeStatus.SUCCESS;
		}
		return EzeStatus.SESSION_NOT_FOUND;
	}

	@Override
	public JSONObject getUserSettings(String authToken) {
		// Returns the stored settings for the token without any session check.
		return MedusaConfig.resolve(ISettingsStorage.class).getFullSettings(
				authToken);
	}

	@Override
	public EzeStatus updatePushToken(final String token,
			final EzeCallback callback, final String authToken) {
		EzeStatus statusCode = this.updateSession(authToken);
		if (!statusCode.isSuccess()) {
			return statusCode;
		}
		UpdatePushTokenRequest updatePushTokenReq = new UpdatePushTokenRequest();
		updatePushTokenReq.setToken(token);
		// The device id sent to the server is the IMEI reported by ISystemUtils.
		updatePushTokenReq.setDeviceId(MedusaConfig
				.resolve(ISystemUtils.class).getIMEI());
		updatePushTokenReq.setOrgCode(SessionManager.getInstance()
				.getCurrentSession().getMerchantCode());
		// The request is sent asynchronously, and this method returns PENDING at once. The outcome
		// is delivered only through the UPDATE_PUSH_TOKEN_RESULT event raised by the handler
		// below.
		APIReqSenderCumRespParser.getInstance().sendRequestToServer(
				APIType.UPDATE_PUSH_TOKEN, updatePushTokenReq,
				new APIRespHandler() {

					// Checks are made in order: success, then a locally produced response
					// (reported as NETWORK_ERROR), then an expired login (SESSION_INVALID).
					// Anything else is SERVER_ERROR carrying the server's error code and message.
					@Override
					public void handleResponse(BaseResponse baseResponse) {
						// A response of the wrong type fails the cast. That failure, like any
						// other exception in the mapping, is reported as APP_INTERNAL_ERROR
						// instead of escaping into the sender.
						try {
							UpdatePushTokenResponse updatePushTokenResponse = (UpdatePushTokenResponse) baseResponse;
							if (updatePushTokenResponse.isSuccess()) {
								// On success the whole response object is serialised to JSON and
								// passed as the event data.
								EzeCallback.callHandleEvent(
										callback,
										EzeEvent.UPDATE_PUSH_TOKEN_RESULT,
										authToken,
										EzeStatus.SUCCESS,
										GsonUtils
												.getJsonStringForObject(updatePushTokenResponse));
							} else if (updatePushTokenResponse.isLocal()) {
								EzeCallback
										.callHandleEvent(
												callback,
												EzeEvent.UPDATE_PUSH_TOKEN_RESULT,
												authToken,
												EzeStatus.NETWORK_ERROR, null);
							} else if (updatePushTokenResponse
									.isLoginSessionExpired()) {
								EzeCallback.callHandleEvent(callback,
										EzeEvent.UPDATE_PUSH_TOKEN_RESULT,
										authToken, EzeStatus.SESSION_INVALID,
										null);
							} else {
								// The server's error code and message are copied into an
								// EzeStatusInfo, so the caller can tell server failures apart.
								EzeStatusInfo statusInfo = new EzeStatusInfo();
								statusInfo.setCode(updatePushTokenResponse
										.getErrorCode());
								statusInfo
										.setMessage(updatePushTokenResponse
												.getErrorMessage());
								EzeCallback
										.callHandleEvent(
												callback,
												EzeEvent.UPDATE_PUSH_TOKEN_RESULT,
												authToken,
												EzeStatus.SERVER_ERROR,
												statusInfo);
							}
						} catch (Exception e) {
							EzeCallback.callHandleEvent(callback,
									EzeEvent.UPDATE_PUSH_TOKEN_RESULT,
									authToken, EzeStatus.APP_INTERNAL_ERROR,
									null);
						}

					}
				});
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus userGetTransactionHistory(String startDate,
			String endDate, String externalRefNumber, String txnStatus,
			EzeCallback callback, String authToken) {
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		GetTxnHistoryFSM getTxnHistoryFSM = new GetTxnHistoryFSM(startDate,
				endDate, externalRefNumber, txnStatus, callback,
				SessionManager.getInstance().getSession(authToken));
		// A failed init is returned as is; otherwise this method returns PENDING.
		status = getTxnHistoryFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	/**
	 * Not part of the overridden interface methods. It always reports NOT_IMPLEMENTED.
	 */
	public EzeStatus deviceStatus() {
		return EzeStatus.NOT_IMPLEMENTED;
	}

	@Override
	public EzeStatus transactionStart(final EzeTransactionInput input,
			final EzeCallback callback, final String authToken) {
		// All of the work below runs on the Manager executor. Every failure is therefore reported
		// through a TRANSACTION_RESULT callback event, and the method itself returns PENDING
		// unconditionally.
		Manager.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				EzeStatus status;
				// Update session
				status = EzeApiBase.this.updateSession(authToken);
				if (!status.isSuccess()) {
					EzeCallback.callHandleEvent(callback,
							EzeEvent.TRANSACTION_RESULT, authToken, status,
							null);
					return;
				}
				// Check for previous transaction result
				String previousNonce = MedusaConfig.resolve(
						INonceStorage.class).getNonce(authToken);
				if (StringUtils.hasText(previousNonce)) {
					EzeCallback.callHandleEvent(callback,
							EzeEvent.TRANSACTION_RESULT, authToken,
							EzeStatus.CHECK_PREV_TXN_STATUS, null);
					return;
				}
				// Validate inputs
				status = ObronexUtils.validateTransactionInput(input);
				if (!status.isSuccess()) {
					EzeCallback.callHandleEvent(callback,
							EzeEvent.TRANSACTION_RESULT, authToken, status,
							null);
					return;
				}
				// Start payment or pre-authorization confirmation

				if (input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH_CONF) {
					status = EzeApiBase.this.releaseOrConfirmPreAuth(
							input.getTxnId(), input.getOrderId(),
							input.getAmount(), false, callback, authToken);
					// releaseOrConfirmPreAuth returns PENDING once its state machine has started,
					// so PENDING is excluded here to avoid reporting a started confirmation as a
					// failure.
					if (!status.isSuccess()
							&& status != EzeStatus.PENDING) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					return;
				}
				// Card, pre-auth, EMI and brand EMI transactions share the card state machine and
				// all need a connected device.
				boolean isCardTxn = (input.getType() == EzeTxnType.TXN_CARD_AUTH);
				isCardTxn |= (input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH);
				isCardTxn |= (input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH_CONF);
				isCardTxn |= (input.getType() == EzeTxnType.TXN_EMI);
				isCardTxn |= (input.getType() == EzeTxnType.TXN_BRAND_EMI);
				if (isCardTxn) {
					// The card check is made before the state machine is built. Without an
					// attached device the caller gets DEV_NOT_CONNECTED.
					if (DeviceHolder.getDevice() == null) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken,
								EzeStatus.DEV_NOT_CONNECTED, null);
						return;
					}
					CardPaymentFSM cardPaymentFSM = new CardPaymentFSM(input,
							callback, SessionManager.getInstance().getSession(
									authToken));
					status = cardPaymentFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_CASH) {
					CashPaymentFSM cashPaymentFSM = new CashPaymentFSM(input,
							callback, SessionManager.getInstance().getSession(
									authToken));
					status = cashPaymentFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_CHEQUE) {
					ChequePaymentFSM chequePaymentFSM = new ChequePaymentFSM(
							input, callback, SessionManager.getInstance()
									.getSession(authToken));
					status = chequePaymentFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_UPI_HANDLE) {
					UpiHandlePaymentFSM upiPayFSM = new UpiHandlePaymentFSM(
							input, callback, SessionManager.getInstance()
									.getSession(authToken));
					status = upiPayFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_UPI_QR) {
					UpiQRPaymentFSM upiQRFSM = new UpiQRPaymentFSM(input,
							callback, SessionManager.getInstance().getSession(
									authToken));
					status = upiQRFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_WALLET) {
					WalletPaymentFSM walletFSM = new WalletPaymentFSM(input,
							callback, SessionManager.getInstance().getSession(
									authToken));
					status = walletFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_CNP) {
					RemotePaymentFSM remotePaymentFSM = new RemotePaymentFSM(
							input, callback, SessionManager.getInstance()
									.getSession(authToken));
					status = remotePaymentFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else if (input.getType() == EzeTxnType.TXN_QR_CODE) {
					QrCodePaymentFSM qrCodePaymentFSM = new QrCodePaymentFSM(
							input, callback, SessionManager.getInstance()
									.getSession(authToken));
					status = qrCodePaymentFSM.init();
					if (!status.isSuccess()) {
						EzeCallback.callHandleEvent(callback,
								EzeEvent.TRANSACTION_RESULT, authToken, status,
								null);
						return;
					}
					status = EzeStatus.PENDING;
				} else {
					EzeCallback.callHandleEvent(callback,
							EzeEvent.TRANSACTION_RESULT, authToken,
							EzeStatus.NOT_IMPLEMENTED, null);
					return;
				}
			}
		});
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus checkTxnStatusStart(EzeCallback callback, String authToken) {
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The status check is driven by the nonce stored for this token. That is the same nonce
		// that makes transactionStart return CHECK_PREV_TXN_STATUS.
		CheckStatusFSM checkStatusFSM = new CheckStatusFSM(MedusaConfig
				.resolve(INonceStorage.class).getNonce(authToken), callback,
				SessionManager.getInstance().getSession(authToken));
		status = checkStatusFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public boolean pendingTransactionExists(String authToken) {
		// No session check is made. The result is true exactly when a non-empty nonce is stored
		// for the token, for example after a transaction that has not been acknowledged.
		String nonce = MedusaConfig.resolve(INonceStorage.class).getNonce(
				authToken);
		return StringUtils.hasText(nonce);
	}

	@Override
	public EzeStatus checkTxnDetailsStart(String txnId, String orderId,
			boolean advanceCheckStatus, EzeCallback callback, String authToken) {
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		GetTxnDetailsFSM getTxnDetailsFSM = new GetTxnDetailsFSM(txnId,
				orderId, advanceCheckStatus, callback, SessionManager
						.getInstance().getSession(authToken));
		status = getTxnDetailsFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus pendingOperationAbort(final String authToken) {
		EzeStatus statusCode = EzeStatus.SUCCESS;
		// Only checks that the session is valid. Unlike updateSession, it neither applies the
		// password-login expiry nor switches the current session.
		if (!StringUtils.hasText(authToken)
				| !SessionManager.getInstance().isSessionValid(authToken)) {
			return EzeStatus.SESSION_INVALID;
		}
		SimpleAPIStateMachine fsm = SessionManager.getInstance().getFSM(
				authToken);
		// An ABORT event is sent only to a state machine already registered for the token. SUCCESS
		// is returned whether or not one was running.
		if (fsm != null) {
			StateMachineEvent stateMachineEvent = new StateMachineEvent();
			stateMachineEvent.setEventType(EventType.ABORT);
			fsm.sendEventToFSM(stateMachineEvent);
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus transactionAttachSignature(String transactionId,
			String cacheRef, EzeImage image, double tipAmount,
			long emiId, EzeCallback callback, String authToken) {
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The tip amount and EMI id are handed to the signature state machine together with the
		// image and cache reference.
		AttachSignatureFSM attachSignatureFSM = new AttachSignatureFSM(
				transactionId, cacheRef, image, tipAmount, emiId,
				callback, SessionManager.getInstance().getSession(authToken));
		status = attachSignatureFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus prepareDevice(final EzeCallback callback,
			final String authToken) {
		// Update session

		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		PrepareDeviceFSM prepareDeviceFSM = new PrepareDeviceFSM(callback,
				SessionManager.getInstance().getSession(authToken));
		status = prepareDeviceFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus transactionSendEReceipt(String transactionId,
			String customerMobile, String customerEmail, EzeCallback callback,
			String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The true flag is passed along with the customer's mobile and email when sending an
		// e-receipt.
		TxnUpdateFSM fsm = new TxnUpdateFSM(transactionId, customerMobile,
				customerEmail, true, callback, SessionManager.getInstance()
						.getSession(authToken));
		status = fsm.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus transactionVoid(final String transactionId,
			final EzeCallback callback, String authToken) {
		// Update session
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		VoidTxnFSM voidTxnFSM = new VoidTxnFSM(transactionId, callback,
				SessionManager.getInstance().getSession(authToken));
		status = voidTxnFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus sendUserDataToCurrentOperation(
			EzeNotification ezeNotification, Object dataObject,
			final String authToken) {
		EzeStatus statusCode = EzeStatus.SUCCESS;
		// Uses the same validity check as pendingOperationAbort, without the expiry check or a
		// session switch.
		if (!StringUtils.hasText(authToken)
				| !SessionManager.getInstance().isSessionValid(authToken)) {
			return EzeStatus.SESSION_INVALID;
		}
		SimpleAPIStateMachine fsm = SessionManager.getInstance().getFSM(
				authToken);
		// The caller's data and notification are wrapped in a UI event for the running state
		// machine. If nothing is running, INVALID_LIBRARY_STATE is returned instead of SUCCESS.
		if (fsm != null) {
			StateMachineEvent stateMachineEvent = new StateMachineEvent();
			stateMachineEvent.setEventType(EventType.UI);
			UIData uiData = new UIData();
			uiData.setData(dataObject);
			uiData.setEzeNotification(ezeNotification);
			stateMachineEvent.setEventData(uiData);
			fsm.sendEventToFSM(stateMachineEvent);
		} else {
			statusCode = EzeStatus.INVALID_LIBRARY_STATE;
		}
		return statusCode;
	}

	@Override
	public EzeStatus isVPAAddressValid(String payeeVPA, String accountLabel,
			EzeCallback callback, final String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// When no account label is given, the default account from the user settings is used. For
		// example, a null label with settings whose "setting" object holds defaultAccount "A"
		// sends "A".
		if (!StringUtils.hasText(accountLabel)) {
			try {
				JSONObject fullSetting = getUserSettings(authToken);
				// A missing "setting" object makes getJSONObject throw JSONException. That is only
				// logged, and the original empty label is passed on.
				if (StringUtils.hasText(fullSetting.getJSONObject("setting"),
						"defaultAccount")) {
					String defaultAccount = fullSetting.getJSONObject("setting")
							.getString("defaultAccount");
					if (StringUtils.hasText(defaultAccount)) {
						accountLabel = defaultAccount;
					}

				}
			} catch (JSONException e) {
				LOGGER.info("Exception: " + e.getMessage());
			}
		}
		VpaAddressValidationFSM fsm = new VpaAddressValidationFSM(payeeVPA,
				accountLabel, callback, SessionManager.getInstance()
						.getSession(authToken));
		status = fsm.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus handlePushNotification(Object object, String authToken) {
		// No session validation is made here. A push notification is forwarded as NOTIFICATION
		// event data only if a state machine is registered for the token.
		SimpleAPIStateMachine fsm = SessionManager.getInstance().getFSM(
				authToken);
		if (fsm != null) {
			StateMachineEvent stateMachineEvent = new StateMachineEvent();
			stateMachineEvent.setEventType(EventType.NOTIFICATION);
			stateMachineEvent.setEventData(object);
			fsm.sendEventToFSM(stateMachineEvent);
			return EzeStatus.SUCCESS;
		}
		return EzeStatus.INVALID_LIBRARY_STATE;
	}

	@Override
	public EzeStatus checkForAppUpdates(final EzeCallback callback,
			final String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		CheckUpdatesFSM checkUpdatesFSM = new CheckUpdatesFSM(callback,
				SessionManager.getInstance().getSession(authToken));
		status = checkUpdatesFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus syncOfflineData(final EzeCallback callback,
			final String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The sync result JSON is forwarded unchanged as the OFFLINE_SYNC_RESULT event data.
		IOfflineContentManager.Callback offlineCallback = new IOfflineContentManager.Callback() {

			@Override
			public void handle(JSONObject result) {
				EzeCallback.callHandleEvent(callback,
						EzeEvent.OFFLINE_SYNC_RESULT, authToken, result, null);

			}
		};
		// The username and session key of this token's session identify whose cached requests
		// performSync works on.
		String userName = userSessionInfo(authToken).getUsername();
		String sessionKey = SessionManager.getInstance().getSession(authToken)
				.getSessionKey();
		ObronexUtils.getWrapperApplicationId(SessionManager
				.getInstance().getCurrentSession().getAppInfo());
		// The sync runs under IOfflineContentManager, and this method returns PENDING without
		// waiting for it.
		MedusaConfig.resolve(IOfflineContentManager.class).performSync(
				offlineCallback, sessionKey, userName);
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceRegistration(final EzeCallback callback,
			final String authToken, String serialNo, String deviceTypes) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		// Registration passes the device serial number and the device types string to the state
		// machine with the session.
		RegistrationDeviceFSM registrationDeviceFSM = new RegistrationDeviceFSM(
				callback, SessionManager.getInstance().getSession(authToken),
				serialNo, deviceTypes);
		ezeStatus = registrationDeviceFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceSiblingRegistration(final EzeCallback callback,
			final String authToken, String serialNo, String deviceTypes) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		// Sibling registration takes the same serial and device-type arguments as
		// deviceRegistration but uses its own state machine.
		SiblingRegistrationDeviceFSM siblingRegistrationDeviceFSM = new SiblingRegistrationDeviceFSM(
				callback, SessionManager.getInstance().getSession(authToken),
				serialNo, deviceTypes);
		ezeStatus = siblingRegistrationDeviceFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceValidation(final EzeCallback callback,
			final String authToken, String deviceTypes) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		DeviceValidationFSM validationFSM = new DeviceValidationFSM(callback,
				SessionManager.getInstance().getSession(authToken), deviceTypes);
		ezeStatus = validationFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceArchive(EzeCallback callback, String authToken) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		ArchiveDeviceFSM archiveFSM = new ArchiveDeviceFSM(callback,
				SessionManager.getInstance().getSession(authToken));
		ezeStatus = archiveFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceKeyInjection(final EzeCallback callback,
			final String authToken) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		KeyInjectionFSM keyInjectionFSM = new KeyInjectionFSM(callback,
				SessionManager.getInstance().getSession(authToken));
		ezeStatus = keyInjectionFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus demoKeyInjection(EzeCallback callback, String authToken,
			String ksn, String pinBDK, String dataBDK) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The KSN and the two BDK values are passed through unchanged to the demo key injection
		// state machine.
		DemoKeyInjectionFSM demoKeyInjectionFSM = new DemoKeyInjectionFSM(
				callback, SessionManager.getInstance().getSession(authToken),
				ksn, pinBDK, dataBDK);
		status = demoKeyInjectionFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceFirmwareUpgrade(final EzeCallback callback,
			final String authToken, byte[] data, String app_id,
			String deviceSerial) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		// The firmware bytes and device serial are passed to the upgrade state machine.
		FirmwareUpgradeFSM fmUpgradeFSM = new FirmwareUpgradeFSM(callback,
				SessionManager.getInstance().getSession(authToken), data,
				deviceSerial);
		ezeStatus = fmUpgradeFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus deviceDiagnostic(EzeCallback callback, String authToken) {
		EzeStatus ezeStatus = this.updateSession(authToken);
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		DiagnosticFSM diagnosticFSM = new DiagnosticFSM(callback,
				SessionManager.getInstance().getSession(authToken));
		ezeStatus = diagnosticFSM.init();
		if (!ezeStatus.isSuccess()) {
			return ezeStatus;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus getCardInfo(EzeCallback callback, final String authToken) {
		EzeStatus status;
		status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		CardInfoFSM cardInfoFSM = new CardInfoFSM(callback, SessionManager
				.getInstance().getSession(authToken));
		status = cardInfoFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		status = EzeStatus.PENDING;
		return status;
	}

	@Override
	public EzeStatus getChargeSlip(String txnId, final EzeCallback callback,
			final String authToken) {
		EzeStatus status;
		status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}

		GetChargeSlipFSM getChargeSlipsFSM = new GetChargeSlipFSM(txnId,
				callback, SessionManager.getInstance().getSession(authToken));
		status = getChargeSlipsFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		status = EzeStatus.PENDING;
		return status;
	}

	@Override
	public EzeStatus fetchOrderList(JSONObject jsonObject, boolean isRefresh,
			EzeCallback callback, String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		FetchOrderListFSM fetchOrderListFSM = new FetchOrderListFSM(jsonObject,
				isRefresh, callback, SessionManager.getInstance().getSession(
						authToken));
		status = fetchOrderListFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus updateOrder(JSONObject jsonObject, EzeCallback callback,
			String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		UpdateOrderFSM fetchOrderListFSM = new UpdateOrderFSM(jsonObject,
				callback, SessionManager.getInstance().getSession(authToken));
		status = fetchOrderListFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public EzeStatus fetchBrandAndProductDetails(EzeCallback callback,
			String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		FetchProductDetailsFSM fetchProductDetailsFSM = new FetchProductDetailsFSM(
				callback, SessionManager.getInstance().getSession(authToken));
		// Unlike most operations here, the init status is returned as is, so on success the caller
		// sees whatever init returns instead of PENDING.
		return fetchProductDetailsFSM.init();
	}

	@Override
	public EzeStatus fetchProductList(EzeCallback callback, String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		FetchProductListFSM fetchProductListFSM = new FetchProductListFSM(
				callback, SessionManager.getInstance().getSession(authToken));
		// As with fetchBrandAndProductDetails, init's own status is returned directly.
		return fetchProductListFSM.init();
	}

	@Override
	public EzeStatus printReceipt(EzeImage image, String receiptString,
			EzeCallback callback, String authToken) {
		EzeStatus status = this.updateSession(authToken);
		if (!status.isSuccess()) {
			return status;
		}
		// The receipt image and receipt text are both passed to the print state machine.
		PrintReceiptFSM printReceiptFSM = new PrintReceiptFSM(image,
				receiptString, callback, SessionManager.getInstance()
						.getSession(authToken));
		status = printReceiptFSM.init();
		if (!status.isSuccess()) {
			return status;
		}
		return EzeStatus.PENDING;
	}

	/**
	 * Central token check used by most operations. It returns SUCCESS only for a non-empty, valid
	 * token that has not expired, and as a side effect makes that token's session the current one.
	 */
	private EzeStatus updateSession(final String authToken) {

		if (!StringUtils.hasText(authToken)) {
			return EzeStatus.SESSION_INVALID;
		}
		boolean valid = SessionManager.getInstance().isSessionValid(authToken);

		if (valid) {
			// Expiry applies only when the current session, meaning the one active before this
			// call, logged in with a password. App-key sessions skip the time check.
			if ((SessionManager.getInstance().getCurrentSession() != null)
					&& (SessionManager.getInstance().getCurrentSession()
							.getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD)) {
				// Check for session validation
				long timeToLogin = MedusaConfig.resolve(ISessionStorage.class)
						.getTimeToLogin(authToken);
				// The stored time to login is in seconds and is scaled to milliseconds here. For
				// example, 3600 becomes 3,600,000 ms.
				timeToLogin = (timeToLogin * 1000);
				long lastLoginTime = MedusaConfig
						.resolve(ISessionStorage.class)
						.getLastLoginTime(authToken);
				long currentSystemTime = System.currentTimeMillis();
				LOGGER.info("Session validity :timeToLogin = " + timeToLogin
						+ " :lastLoginTime" + lastLoginTime
						+ " :currentSystemTime = " + currentSystemTime);
				LOGGER.info("Elapsed time = "
						+ (currentSystemTime - lastLoginTime));
				// Continuing the example, with the last login at time T, a call at T+3,600,001 ms
				// is rejected, while one at exactly T+3,600,000 ms still passes. An expired
				// session is reported invalid but not removed.
				if ((currentSystemTime - lastLoginTime) > timeToLogin) {
					return EzeStatus.SESSION_INVALID;
				}
			}
			
			EzeSessionInfo sessionInfo = SessionManager.getInstance()
					.getSession(authToken);
			// Switching the current session here is why later code can read
			// SessionManager.getCurrentSession and get this token's session.
			SessionManager.getInstance().setCurrentSession(sessionInfo);
			return EzeStatus.SUCCESS;
		} 
		return EzeStatus.SESSION_INVALID;
	}

	@Override
	public JSONObject removeCachedApi(String refId, String userName) {
		IOfflineContentManager mgr = MedusaConfig
				.resolve(IOfflineContentManager.class);
		// The cached request data is RSA-decrypted and parsed as JSON. Any failure is logged and
		// leaves requestObj null.
		RequestBean request = mgr.getPendingRequest(refId, userName);
		JSONObject requestObj = null;
		try {
			requestObj = new JSONObject(new String(RSAUtil.decrypt(request
					.getData())));
		} catch (Exception e) {
			LOGGER.error("Unable to decrypt", e);
		}
		// The cached entry is removed before the result is checked, so it is discarded even when
		// decryption or parsing failed and null is returned.
		mgr.removeApi(refId, userName);
		if (requestObj == null) {
			return null;
		}
		try {
			// The stored "ordinal" indexes APIType.values(). Reordering the APIType constants
			// would therefore change how existing cached entries are read. Cash and cheque
			// requests are tagged with the matching EzeTxnType name.
			APIType apiType = APIType.values()[requestObj.getInt("ordinal")];
			if (apiType == APIType.PAY_CASH) {
				requestObj.put("EzeTxnType", EzeTxnType.TXN_CASH.toString());
			} else if (apiType == APIType.PAY_CHEQUE) {
				requestObj.put("EzeTxnType", EzeTxnType.TXN_CHEQUE.toString());
			}
		} catch (JSONException e) {
			LOGGER.info("Exception: " + e.getMessage());
		}
		return requestObj;
	}

	@Override
	public void registerForP2PUpdates(IP2PListener p2pListener,
			final String authToken) {
		LOGGER.debug("registerForP2PUpdates");
		EzeSessionInfo sessionInfo = SessionManager.getInstance().getSession(
				authToken);
		// Nothing happens without a session for the token or on a device that is not a solo
		// device.
		if (sessionInfo != null) {
			if (MedusaConfig.resolve(ISystemUtils.class).isSoloDevice()) {
				String applicationId = ObronexUtils
						.getWrapperApplicationId(sessionInfo.getAppInfo());
				// The first attached device is taken as the solo device, and its serial becomes
				// part of the client id.
				IDevice device = EzeDeviceManager.getInstance().listAttached()
						.get(0);
				String serial = ((ISoloDeviceClass) ((Device) device)
						.getDeviceClass()).getSerial();
				// The client id format is serial|applicationId|merchantCode. cancelP2PNotification
				// and completeP2PNotification build the same format.
				String clientID = serial + "|" + applicationId + "|"
						+ sessionInfo.getMerchantCode();
				// The listener is registered before any connection attempt, so it is in place even
				// when the client is already connected.
				P2PMessagingService.getInstance().registerListener(clientID,
						p2pListener);
				P2PCredentials p2pCredentials = new P2PCredentials();
				p2pCredentials.setAuthToken(authToken);
				p2pCredentials.setPassKey(this.getPassKeyForP2P(sessionInfo));
				p2pCredentials.setUsername(sessionInfo.getUsername());
				p2pCredentials.setClientID(clientID);
				// The connection check may throw IllegalStateException
				try {
					if (!P2PMessagingService.getInstance().isConnected(
							clientID)) {
						LOGGER.debug("P2P not connected to creating connection");
						// A new connection is created only when the client is not yet connected
						// and P2P is enabled for the token.
						if (ObronexUtils.isP2PEnabled(authToken)) {
							P2PMessagingService.getInstance().createConnection(
									p2pCredentials);
						}
					} else {
						LOGGER.debug("registerForP2PUpdates: client already connected");
					}
				} catch (IllegalStateException e) {
					LOGGER.debug("Exception in registerForP2PUpdates", e);
				}
			}
		}
	}

	/**
	 * Builds the P2P pass key as a prefix chosen by login mode followed by the session secret. For
	 * example, a password login with secret s gives "_pass:s".
	 */
	private String getPassKeyForP2P(EzeSessionInfo sessionInfo) {
		String pass = null;
		if (sessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY) {
			pass = "_appkey:";
		} else if (sessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD) {
			pass = "_pass:";
		}
		pass = pass + sessionInfo.getSecret();
		return pass;
	}

	@Override
	public EzeStatus cancelP2PNotification(JSONObject p2pNotification,
			final String authToken) {
		EzeSessionInfo sessionInfo = SessionManager.getInstance().getSession(
				authToken);
		if (sessionInfo != null) {
			// There is no solo-device check here. The client id is built from the first attached
			// device in the same way as in registerForP2PUpdates.
			String applicationId = ObronexUtils.getWrapperApplicationId(sessionInfo.getAppInfo());
			IDevice device = EzeDeviceManager.getInstance().listAttached()
					.get(0);
			String serial = ((ISoloDeviceClass) ((Device) device).getDeviceClass()).getSerial();
			try {
				P2PMessagingService.getInstance().cancelP2PNotification(serial + "|" + applicationId + "|" + sessionInfo.getMerchantCode(), p2pNotification);
			} catch (IllegalStateException e) {
				LOGGER.debug("Exception in cancelP2PNotification", e);
			}
			// SUCCESS is returned even when the service threw IllegalStateException, because that
			// exception is only logged.
			return EzeStatus.SUCCESS;
		}
		return EzeStatus.SESSION_INVALID;
	}

	@Override
	public EzeStatus completeP2PNotification(JSONObject p2pNotification,
			final String authToken, String txnId) {
		EzeSessionInfo sessionInfo = SessionManager.getInstance().getSession(
				authToken);
		if (sessionInfo != null) {
			String applicationId = ObronexUtils
					.getWrapperApplicationId(sessionInfo.getAppInfo());
			// The same serial|applicationId|merchantCode client id is used, and the transaction id
			// is passed with the notification.
			IDevice device = EzeDeviceManager.getInstance().listAttached()
					.get(0);
			String serial = ((ISoloDeviceClass) ((Device) device)
					.getDeviceClass()).getSerial();
			try {
				P2PMessagingService.getInstance().completeP2PNotification(
						serial + "|" + applicationId + "|"
								+ sessionInfo.getMerchantCode(),
						p2pNotification, txnId);
			} catch (IllegalStateException e) {
				LOGGER.debug("Exception in completeP2PNotification", e);
			}
			return EzeStatus.SUCCESS;
		}
		return EzeStatus.SESSION_INVALID;
	}

	@Override
	public EzeStatus releasePreAuth(String txnId, String
			txnPreAuthConfThroughId, EzeCallback callback, String authToken) {
		// A release uses a zero amount and the release flag true. transactionStart uses the same
		// helper with the flag false to confirm a pre-auth.
		return this.releaseOrConfirmPreAuth(txnId, txnPreAuthConfThroughId, 0.0, true, callback, authToken);
	}

	/**
	 * Shared by releasePreAuth and the pre-auth confirmation branch of transactionStart. It
	 * validates the session, starts the state machine, and returns PENDING once init succeeds.
	 */
	private EzeStatus releaseOrConfirmPreAuth(String txnPreAuthThroughId, String txnPreAuthConfThroughId, double txnPreAuthConfAmount, boolean isPreAuthRelease, EzeCallback callback, String authToken) {
		EzeStatus statusCode = this.updateSession(authToken);
		if (!statusCode.isSuccess()) {
			return statusCode;
		}
		ReleaseOrConfirmPreAuthFSM fsm = new ReleaseOrConfirmPreAuthFSM(txnPreAuthThroughId, txnPreAuthConfThroughId, txnPreAuthConfAmount, isPreAuthRelease, callback, SessionManager.getInstance().getSession(authToken));
		statusCode = fsm.init();
		if (!statusCode.isSuccess()) {
			return statusCode;
		}
		return EzeStatus.PENDING;
	}

	@Override
	public void restoreP2PConnections(IP2PListener p2pListener, String authToken) {
		EzeSessionInfo sessionInfo = SessionManager
				.getInstance().getSession(authToken);
		// Connections are restored only when a session exists for the token and P2P is enabled for
		// it.
		if (sessionInfo != null && ObronexUtils.isP2PEnabled(authToken)) {
			P2PMessagingService.getInstance().restoreConnections(p2pListener);
		}
	}

	@Override
	public void startDiagnosticsRecording() {
		// Starts the shared diagnostics recorder. stopDignosticsRecording ends it and returns the
		// recorded map.
		MedusaDiagnostics.getInstance().startDiagnostics();

	}

	@Override
	public LinkedHashMap<String, Object> stopDignosticsRecording() {
		return MedusaDiagnostics.getInstance().stopDiagnostics();

	}

}
