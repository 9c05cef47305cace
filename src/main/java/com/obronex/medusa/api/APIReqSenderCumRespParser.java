/*
 * Sends API requests to the server over HTTP and turns each reply, HTTP status or network failure
 * into a response object that is delivered to an APIRespHandler. A public sendRequestToServer call
 * first fills device, location, session and subscriber fields into the request, then serialises it
 * and builds the URL and cookie header. If the request qualifies for the offline cache, it is
 * saved first. An anonymous HttpResponseHandler then receives one of three callbacks: parsed
 * response, HTTP error or exception. The per-type client in httpConns is what abort() reaches, and
 * settings, session expiry and subscriber ids are written back into storage as replies arrive.
 */
package com.obronex.medusa.api;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.request.beans.BaseRequest;
import com.obronex.medusa.api.request.beans.LoginRequest;
import com.obronex.medusa.api.request.beans.SubscriptionRegistrationRequest;
import com.obronex.medusa.api.response.beans.BaseResponse;
import com.obronex.medusa.api.response.beans.LoginResponse;
import com.obronex.medusa.api.response.beans.PaymentResponse;
import com.obronex.medusa.api.response.beans.SubscriptionRegistrationResponse;
import com.obronex.medusa.cache.IOfflineContentManager;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.platform.IGeoUtils;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeApiBase;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.ObronexVersionData;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISessionStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ISubscriberIdStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;
import com.obronex.utils.crypto.SHA256Utils;
import com.obronex.utils.http.HttpClientUtils;
import com.obronex.medusa.api.http.HttpResponseHandler;
import com.obronex.utils.json.GsonUtils;
import com.obronex.utils.json.JsonUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.WriteAbortedException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLockInterruptionException;
import java.nio.charset.UnmappableCharacterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single shared instance; all request sending goes through getInstance() so that httpConns is one
 * map for every in-flight call.
 */
public class APIReqSenderCumRespParser {
	private final static String DEBUG_TAG = "APIReqSenderCumRespParser";
	private static final Logger LOGGER = LoggerFactory.getLogger(APIReqSenderCumRespParser.class);
	/**
	 * Created eagerly, so the null check in getInstance() only matters if this field is cleared
	 * elsewhere.
	 */
	private static APIReqSenderCumRespParser ourInstance = new APIReqSenderCumRespParser();

	/**
	 * Maps each API type to its most recent in-flight client. A second call of the same type
	 * replaces the first entry, so abort() reaches only the latest one. Entries are removed when
	 * any callback arrives or the send fails.
	 */
	HashMap<APIType, HttpClientUtils> httpConns = new HashMap<APIType, HttpClientUtils>();

	public static APIReqSenderCumRespParser getInstance() {
		if (ourInstance == null) {
			ourInstance = new APIReqSenderCumRespParser();
		}
		return ourInstance;
	}

	private APIReqSenderCumRespParser() {
	}

	/**
	 * Convenience overload with no URL suffix and no extra JSON parameters; the subscription
	 * registration retry uses it.
	 */
	public void sendRequestToServer(APIType apiType, String apiVersion, Object requestObj, final APIRespHandler handler) {
		sendRequestToServer(apiType, apiVersion, "", requestObj, null, handler);
	}

	public void sendRequestToServer(APIType apiType, Object requestObj, final APIRespHandler handler) {
		sendRequestToServer(apiType, "", "", requestObj, null, handler);
	}

	/**
	 * Used by the subscription retry to resend the original request. It passes null extra
	 * parameters, so fields merged in by the first call are not added again.
	 */
	private void sendRequestToServer(APIType apiType, String apiVersion, String urlExt, Object requestObj, final APIRespHandler handler) {
		sendRequestToServer(apiType, apiVersion, urlExt, requestObj, null, handler);
	}

	/**
	 * Does its preparation synchronously; the result arrives later through one of the three
	 * callbacks below. Any exception before the request is handed off is answered at once with
	 * APP_INTERNAL_ERROR.
	 */
	public void sendRequestToServer(final APIType apiType, final String apiVersion, final String urlExt, final Object requestObj,
			JSONObject additionalRequestParams, final APIRespHandler handler) {

		final IOfflineContentManager offlineContentManager = MedusaConfig.resolve(IOfflineContentManager.class);
		try {
			// Default details must be added before serialisation. Each call stamps a fresh client
			// request id and request time, including a resend of the same object.
			addDefaultDetailsToReq(requestObj, apiType);
			addSessionDetailsToReq(requestObj);

			String reqData;
			// With extra parameters, the request is converted to a JSONObject and merged, instead
			// of going straight to a JSON string.
			if (additionalRequestParams != null) {
				JSONObject requestJson = GsonUtils.getJsonForObject(requestObj);
				JSONObject mergedRequest = JsonUtils.merge(requestJson, additionalRequestParams);
				reqData = mergedRequest.toString();
			} else {
				reqData = ApiUtils.getJSONStringFromRequestObject(requestObj);
			}

			// Request body may carry credentials, so only the API type is logged
			LOGGER.debug("sendRequestToServer: request prepared for " + apiType);

			// send to server
			final HttpClientUtils httpClientUtils = new HttpClientUtils();
			// Registered before the request is sent so that abort(apiType) can cancel it while it
			// is in flight.
			httpConns.put(apiType, httpClientUtils);

			// The suffix is appended as-is. The overloads pass an empty string, which leaves the
			// URL unchanged.
			final String url = APIUrls.getInstance().getUrlByRequestType(apiType, apiVersion) + urlExt;
			HashMap<String, String> reqHeaders = getAuthHeaders();

			String userName = null;
			String fileIdentifier = null;

			// The username recorded with a cached request comes from the session info looked up by
			// the current auth token. It stays null when there is no session or no matching info.
			EzeSessionInfo session = SessionManager.getInstance().getCurrentSession();
			EzeSessionInfo ezeSessionInfo = null;
			if (session != null) {
				String authToken = session.getAuthToken();
				ezeSessionInfo = EzeApiBase.getLastInstance().userSessionInfo(authToken);
			}
			if (ezeSessionInfo != null) {
				userName = ezeSessionInfo.getUsername();
			}

			// Only SUCCESS stores the request. The other statuses are kept in offlineStatus so
			// that the error callbacks can report the offline limit or amount codes instead.
			final EzeStatus offlineStatus = ObronexUtils.isEligibleForOfflineCache(apiType, session, reqData);
			if (offlineStatus == EzeStatus.SUCCESS && offlineContentManager != null) {
				fileIdentifier = offlineContentManager.saveApi(url, reqData, apiType.ordinal(), userName);
				LOGGER.info(" FileID saved is: " + fileIdentifier + " " + apiType.toString());
			}

			final String username = userName;
			final String fileIdentifierFinal = fileIdentifier;
			// The ordinal is passed as the request code, and the callbacks recover the type with
			// APIType.values()[requestCode]. The handler goes in as the context argument that the
			// callbacks cast back to APIRespHandler.
			httpClientUtils.process(url, reqData, apiType.connectionTimeout, apiType.readTimeout, reqHeaders, apiType.ordinal(), new HttpResponseHandler() {
				@Override
				public void handleResponse(String responseString, HashMap<String, String> responseHeaders, int requestCode, Object context) {
					// Removes using the apiType captured from the enclosing call. The same-named
					// local below is the one recovered from the request code.
					httpConns.remove(apiType);
					// A reply arrived, so the offline copy saved for this request is deleted and
					// is not replayed later.
					if (StringUtils.hasText(fileIdentifierFinal)) {
						IOfflineContentManager offlineContentManager = MedusaConfig.resolve(IOfflineContentManager.class);
						offlineContentManager.removeApi(fileIdentifierFinal, username);
					}
					// Log for debugging
					LOGGER.debug("sendRequestToServer: response = " + responseString);
					APIType apiType = APIType.values()[requestCode];
					try {
						APIRespHandler respHandler = (APIRespHandler) context;
						BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, responseString);
						// Only login replies carry the session cookie. Its value becomes the
						// session key that getAuthHeaders later sends back for password-mode
						// sessions.
						if (apiType == APIType.LOGIN) {
							if (!responseHeaders.isEmpty() && responseHeaders.containsKey("Set-Cookie")) {
								LOGGER.info("Set-Cookie received");
								String sessionValue = responseHeaders.get("Set-Cookie");
								// Takes the text after the first '=' up to the first ';', or to
								// the end if there is none. For "JSESSIONID=abc; Path=/" the key
								// is "abc".
								String sessionKey = sessionValue.substring(sessionValue.indexOf('=') + 1, sessionValue.indexOf(';') >= 0 ? sessionValue.indexOf(';') : sessionValue.length());
								((LoginResponse) response).setSessionKey(sessionKey);
							}
						}
						// Settings and session expiry are stored before the handler runs, so the
						// handler already sees the updated storage.
						saveSettings(response, requestObj);
						markSessionExpired(response);

						// The stored subscriber id is dropped and a registration request is sent.
						// The handler is not called now but from the registration callback, either
						// with the retried request's result or with the failed registration
						// response.
						if (response.isSubscriptionIdInvalid()) {
							MedusaConfig.resolve(ISubscriberIdStorage.class).removeSubscriberId(SessionManager.getInstance().getCurrentSession().getAuthToken());
							LOGGER.debug("sendRequestToServer: subscription is invalid. Retrying registration");
							EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
							SubscriptionRegistrationRequest subsRegInputParam = new SubscriptionRegistrationRequest();
							subsRegInputParam.setAppId(ObronexUtils.getWrapperApplicationId(ezeSessionInfo.getAppInfo()));
							subsRegInputParam.setDeviceIdentifier(MedusaConfig.resolve(ISystemUtils.class).getIMEI());
							APIReqSenderCumRespParser.getInstance().sendRequestToServer(APIType.REGISTER_SUBSCRIPTION, apiVersion, subsRegInputParam,
									new APIRespHandler() {
										@Override
										public void handleResponse(BaseResponse response) {
											if (response.isSuccess()) {
												LOGGER.debug("sendRequestToServer: subscription is successful");
												MedusaConfig.resolve(ISubscriberIdStorage.class).saveSubscriberId(
														SessionManager.getInstance().getCurrentSession().getAuthToken(),
														((SubscriptionRegistrationResponse) response).getSubscriberId());
												// Resends the original request object and handler
												// after the new subscriber id is saved, so
												// addSessionDetailsToReq picks up the new id.
												APIReqSenderCumRespParser.getInstance().sendRequestToServer(apiType, apiVersion, urlExt,
														requestObj, handler);
											} else {
												LOGGER.debug("sendRequestToServer: subscription failed. Returning same response");
												if (handler != null)
													handler.handleResponse(response);
											}
										}
									});
						} else {
							if (handler != null) {
								respHandler.handleResponse(response);
							}
						}
					} catch (Exception e) {
						ClientErrorCodes clientErrorCode = ClientErrorCodes.APP_INTERNAL_ERROR;
						LOGGER.debug("sendRequestToServer: handleResponse: exception = ", e);
						if (handler != null) {
							APIRespHandler respHandler = (APIRespHandler) context;
							BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(clientErrorCode)));
							if (StringUtils.hasText(fileIdentifierFinal)) {
								response.setCachedRef(fileIdentifierFinal);
							}
							respHandler.handleResponse(response);
						}
					}
				}

				// The HTTP status is mapped to a client error code. Codes other than 503, 403 and
				// 500 stay SERVER_HTTP_ERROR.
				@Override
				public void handleHTTPError(int responseCode, HashMap<String, String> responseHeaders, int requestCode, Object context) {
					MedusaDiagnostics.getInstance().insertEvent("ErrSrvRsp", "url:" + url + ":status::code:" + responseCode);
					LOGGER.debug("sendRequestToServer: handleError: responseCode " + responseCode);
					httpConns.remove(apiType);
					APIType apiType = APIType.values()[requestCode];
					try {
						ClientErrorCodes clientErrorCode = ClientErrorCodes.SERVER_HTTP_ERROR;
						switch (responseCode) {
						case HttpURLConnection.HTTP_UNAVAILABLE:
							clientErrorCode = ClientErrorCodes.SERVER_UNAVAILABLE;
							break;
						case HttpURLConnection.HTTP_FORBIDDEN:
							clientErrorCode = ClientErrorCodes.SERVER_ACCESS_DENIED;
							break;
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
							clientErrorCode = ClientErrorCodes.INTERNAL_SERVER_ERROR;
							break;
						default:break;
						}
						// Offline limit statuses override the HTTP mapping. For example, a 503
						// with OFFLINE_TXN_LIMIT_EXCEEDED is reported as
						// OFFLINE_TXN_LIMIT_EXCEEDED.
						switch (offlineStatus) {
						case OFFLINE_TXN_LIMIT_EXCEEDED:
							clientErrorCode = ClientErrorCodes.OFFLINE_TXN_LIMIT_EXCEEDED;
							break;
						case OFFLINE_TXN_AMOUNT_EXCEEDED:
							clientErrorCode = ClientErrorCodes.OFFLINE_TXN_AMOUNT_EXCEEDED;
							break;
						default:break;
						}

						// When the request was cached, the caller gets a successful local response
						// referencing the saved copy instead of the error, and the copy is kept.
						if (StringUtils.hasText(fileIdentifierFinal)) {
							sendOfflineResponse(handler, fileIdentifierFinal, username, apiType);
						} else {
							LOGGER.info(" fileIdentifier saved in handleHTTPError is: " + fileIdentifierFinal + " " + clientErrorCode);
							APIRespHandler respHandler = (APIRespHandler) context;
							BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(clientErrorCode)));
							if (respHandler != null)
								respHandler.handleResponse(response);
						}
					} catch (Exception e) {
						LOGGER.debug("sendRequestToServer: handleError: exception = ", e);
						APIRespHandler respHandler = (APIRespHandler) context;
						if (respHandler != null)
							respHandler.handleResponse(ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(ClientErrorCodes.APP_INTERNAL_ERROR))));
					}
				}

				// Network failures default to NETWORK_ERROR. Only IOExceptions can be upgraded to
				// NETWORK_IO_ERROR.
				@Override
				public void handleError(Exception e, String url, int requestCode, Object context) {
					MedusaDiagnostics.getInstance().insertEvent("NwErr", e.getMessage());
					LOGGER.debug("sendRequestToServer: handleError: msg " + url + ":exception = " + e.getMessage());
					httpConns.remove(apiType);
					APIType apiType = APIType.values()[requestCode];
					try {
						ClientErrorCodes clientErrorCode = ClientErrorCodes.NETWORK_ERROR;
						if (e instanceof IOException) {
							// True for timeout, interrupted, stream, channel, protocol and charset
							// IO exceptions, and for SSLException except the handshake, key, peer
							// and protocol subtypes. It is also true when the message contains
							// "read", "timeout" or "write" in any case. Because & binds tighter
							// than |, the SSL exclusion applies only to the SSL term. For example,
							// an SSLHandshakeException with a null message stays NETWORK_ERROR.
							boolean isPostConnectionError = false | (e instanceof SocketTimeoutException | e instanceof InterruptedIOException | e instanceof EOFException | e instanceof WriteAbortedException
									| e instanceof ClosedChannelException | e instanceof FileLockInterruptionException | e instanceof ProtocolException |
									e instanceof StreamCorruptedException | e instanceof UnmappableCharacterException | e instanceof OptionalDataException) |
									e instanceof SSLException & !(e instanceof SSLHandshakeException | e instanceof SSLKeyException | e instanceof SSLPeerUnverifiedException |
											e instanceof SSLProtocolException) | ((e.getMessage() != null) && (e.getMessage().toLowerCase().contains("read") | e.getMessage().toLowerCase().contains("timeout") | e.getMessage().toLowerCase().contains("write")));
							if (isPostConnectionError) {
								clientErrorCode = ClientErrorCodes.NETWORK_IO_ERROR;
							}
							LOGGER.debug("sendRequestToServer: handleError: isPostConnectionError " + isPostConnectionError);

						}
						// As for HTTP errors, an offline limit status replaces the network code.
						switch (offlineStatus) {
						case OFFLINE_TXN_LIMIT_EXCEEDED:
							clientErrorCode = ClientErrorCodes.OFFLINE_TXN_LIMIT_EXCEEDED;
							break;
						case OFFLINE_TXN_AMOUNT_EXCEEDED:
							clientErrorCode = ClientErrorCodes.OFFLINE_TXN_AMOUNT_EXCEEDED;
							break;
						default:break;
						}
						if (StringUtils.hasText(fileIdentifierFinal)) {
							sendOfflineResponse(handler, fileIdentifierFinal, username, apiType);
						} else {
							if (handler != null) {
								APIRespHandler respHandler = (APIRespHandler) context;
								BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(clientErrorCode)));
								respHandler.handleResponse(response);
							}
						}
					} catch (Exception ex) {
						// If building the error response fails, a cached request still gets the
						// offline success response; otherwise the caller gets APP_INTERNAL_ERROR.
						if (StringUtils.hasText(fileIdentifierFinal)) {
							sendOfflineResponse(handler, fileIdentifierFinal, username, apiType);
						} else {
							ClientErrorCodes clientErrorCode = ClientErrorCodes.APP_INTERNAL_ERROR;
							LOGGER.debug("sendRequestToServer: handleError: exception = ", e);
							if (handler != null) {
								APIRespHandler respHandler = (APIRespHandler) context;
								BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(clientErrorCode)));
								respHandler.handleResponse(response);
							}
						}
					}
				}
			}, handler);
		} catch (Exception e) {
			// Clears the entry registered above so a failed send leaves nothing for abort() to
			// find.
			httpConns.remove(apiType);
			LOGGER.debug("sendRequestToServer: exception = ", e);
			if (handler != null) {
				handler.handleResponse(ApiUtils.getResponseObjectFromJson(apiType, GsonUtils.getJsonStringForObject(BaseResponse.getBaseResponseForFailure(ClientErrorCodes.APP_INTERNAL_ERROR))));
			}
		}
	}

	/**
	 * Only BaseRequest instances are filled; other request objects pass through unchanged.
	 */
	private void addDefaultDetailsToReq(Object request, APIType apiType) {
		if (request instanceof BaseRequest) {
			BaseRequest requestObject = (BaseRequest) request;
			requestObject.setCellId(MedusaConfig.resolve(ISystemUtils.class).getCellId());
			requestObject.setDeviceInfo(MedusaConfig.resolve(ISystemUtils.class).getDeviceInfo());
			// Latitude and longitude are set only when a geo provider is configured.
			if (MedusaConfig.resolve(IGeoUtils.class) != null) {
				requestObject.setLatitude(String.valueOf(MedusaConfig.resolve(IGeoUtils.class).getLatitude()));
				requestObject.setLongitude(String.valueOf(MedusaConfig.resolve(IGeoUtils.class).getLongitude()));
			}
			requestObject.setPlatform(MedusaConfig.resolve(ISystemUtils.class).getSystemOSInfo());
			requestObject.setImsi(MedusaConfig.resolve(ISystemUtils.class).getIMSI());
			requestObject.setImei(MedusaConfig.resolve(ISystemUtils.class).getIMEI());
			requestObject.setNetwork(MedusaConfig.resolve(ISystemUtils.class).getNetworkType());
			requestObject.setPlatformOS(MedusaConfig.resolve(ISystemUtils.class).getSystemOS());
			requestObject.setPlatformOSVer(MedusaConfig.resolve(ISystemUtils.class).getSystemOSVersion());
			EzeSessionInfo session = SessionManager.getInstance().getCurrentSession();
			// Installed apps are attached only when a session exists and the call is not LOGIN. A
			// session without app info sends an empty list rather than none.
			boolean noAppsDuringLogin = session != null;
			noAppsDuringLogin &= !(apiType == APIType.LOGIN);

			if (noAppsDuringLogin) {
				List<ObronexVersionData> apps = new ArrayList<ObronexVersionData>();
				if (session.getAppInfo() != null) {
					apps.addAll(session.getAppInfo());
				}
				requestObject.setApps(apps);
			}

			// The client request id is also written to diagnostics, which links this request to
			// the events logged for it.
			String clientRId = UUIDUtils.generateUUID("");
			MedusaDiagnostics.getInstance().insertEvent("ClientReqId", clientRId);
			requestObject.setClientReqId(clientRId);
			requestObject.setRequestTime(System.currentTimeMillis());
		}
	}

	/**
	 * Login requests get no session fields. Others get the username, stored settings version and
	 * subscriber id only when the current session has an auth token.
	 */
	private void addSessionDetailsToReq(Object request) throws Exception {
		if (request instanceof BaseRequest) {
			if (request instanceof LoginRequest) { // Don't add session key in case of login
			} else {
				BaseRequest requestObject = (BaseRequest) request;
				EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
				if (ezeSessionInfo != null && ezeSessionInfo.getAuthToken() != null) {
					// App-key sessions also send the session secret as the app key. Password
					// sessions rely on the cookie from getAuthHeaders instead.
					if (ezeSessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY) {
						requestObject.setUsername(ezeSessionInfo.getUsername());
						requestObject.setAppKey(ezeSessionInfo.getSecret());
						JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(ezeSessionInfo.getAuthToken());
						// settingVer is copied only when the stored settings contain it; otherwise
						// the field is left unset.
						if (settings != null && settings.has("settingVer")) {
							requestObject.setSettingVer(settings.getLong("settingVer"));
						}
					} else {
						requestObject.setUsername(ezeSessionInfo.getUsername());
						JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(ezeSessionInfo.getAuthToken());
						if (settings != null && settings.has("settingVer")) {
							requestObject.setSettingVer(settings.getLong("settingVer"));
						}
					}
					requestObject.setSubscriberId(MedusaConfig.resolve(ISubscriberIdStorage.class).getSubscriberId(ezeSessionInfo.getAuthToken()));
				}
			}
		}
	}

	/**
	 * Returns an empty map unless a password-mode session with an auth token exists. In that case
	 * it holds one Cookie header carrying the session key saved from the login reply.
	 */
	private HashMap<String, String> getAuthHeaders() {
		HashMap<String, String> authHeaders = new LinkedHashMap<String, String>();
		EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
		if (ezeSessionInfo != null && ezeSessionInfo.getAuthToken() != null && ezeSessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD) {
			authHeaders.put("Cookie", "jsessionid=" + SessionManager.getInstance().getCurrentSession().getSessionKey());
		}
		return authHeaders;
	}

	/**
	 * For a login request the storage key is derived the same way as at login: SHA-256 of system
	 * id, app key if present, username and wrapper app id. Otherwise the current session's auth
	 * token is used.
	 */
	private void saveSettings(Object response, Object request) {
		if (response instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse) response;
			String authToken = null;
			EzeLoginMode loginMode = null;
			if (request instanceof LoginRequest) {
				LoginRequest loginRequest = (LoginRequest) request;
				String wrapperApplicationId = ObronexUtils.getWrapperApplicationId(loginRequest.getApps());
				// A non-blank app key selects app-key mode and is included in the hash. Without
				// it, password mode hashes only system id, username and app id.
				if (StringUtils.hasText(loginRequest.getAppKey())) {
					loginMode = EzeLoginMode.LOGIN_MODE_APPKEY;
					try {
						authToken = SHA256Utils.getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId() + loginRequest.getAppKey() + loginRequest.getUsername() + wrapperApplicationId);
					} catch (Exception e) {
						LOGGER.debug("saveSettings: Exception at generating hash: ", e);
					}
				} else {
					loginMode = EzeLoginMode.LOGIN_MODE_PASSWORD;
					try {
						authToken = SHA256Utils.getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId() + loginRequest.getUsername() + wrapperApplicationId);
					} catch (Exception e) {
						LOGGER.debug("saveSettings: Exception at generating hash: ", e);
					}
				}
			} else {
				EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
				if (ezeSessionInfo != null && ezeSessionInfo.getAuthToken() != null) {
					loginMode = ezeSessionInfo.getLoginMode();
					authToken = ezeSessionInfo.getAuthToken();
				}
			}
			// Settings from any response are stored under the token, replacing the stored ones,
			// which later feed settingVer.
			if (baseResponse.getSetting() != null && StringUtils.hasText(authToken)) {
				MedusaConfig.resolve(ISettingsStorage.class).saveSettings(authToken, new JSONObject(baseResponse.getSetting()));
			}
			// Last login time is recorded only for successful responses in password mode.
			if (baseResponse.isSuccess() && StringUtils.hasText(authToken) && loginMode != null && loginMode == EzeLoginMode.LOGIN_MODE_PASSWORD) {
				MedusaConfig.resolve(ISessionStorage.class).saveLastLoginTime(authToken, System.currentTimeMillis());
			}
		}
	}

	private void markSessionExpired(Object response) {
		LOGGER.debug("markSessionExpired");
		if (response instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse) response;
			LOGGER.debug("markSessionExpired:isSessionExpired = " + baseResponse.isLoginSessionExpired());

			// Only the session flag is changed. The session is then saved through SessionManager
			// so that the expiry persists.
			if (baseResponse.isLoginSessionExpired()) {
				EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
				if (ezeSessionInfo != null && ezeSessionInfo.getAuthToken() != null) {
					ezeSessionInfo.setSessionExpired(true);
				}
				SessionManager.getInstance().saveSession(ezeSessionInfo);
			}
		}
	}

	/**
	 * Builds an empty response of the type's class and marks it successful, local and
	 * offline-cached, with the cache reference and username. The caller can then treat a cached
	 * request as accepted.
	 */
	private void sendOfflineResponse(APIRespHandler respHandler, String fileIdentifierFinal, String username, APIType apiType) {
		BaseResponse response = ApiUtils.getResponseObjectFromJson(apiType, new JSONObject().toString());
		response.setCachedRef(fileIdentifierFinal);
		response.setUsername(username);
		response.setSuccess(true);
		response.setLocal(true);
		response.setOfflineCache(true);
		// Cash and cheque payments are cast to PaymentResponse so that the payment mode is filled
		// in despite the empty body.
		if (apiType == APIType.PAY_CASH) {
			((PaymentResponse) response).setPaymentMode("CASH");
		} else if (apiType == APIType.PAY_CHEQUE) {
			((PaymentResponse) response).setPaymentMode("CHEQUE");
		}
		if (respHandler != null)
			respHandler.handleResponse(response);
	}

	/**
	 * A null type or a type with no in-flight client does nothing. Removing first means a late
	 * callback for the aborted request finds no entry.
	 */
	public void abort(APIType apiType) {
		LOGGER.debug("abort:apiType = " + apiType);
		if (apiType != null) {
			HttpClientUtils httpClientUtils = httpConns.remove(apiType);
			if (httpClientUtils != null) {
				httpClientUtils.abort();
			}
		}
	}
}
