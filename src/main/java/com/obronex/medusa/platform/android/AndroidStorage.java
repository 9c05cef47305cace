package com.obronex.medusa.platform.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.obronex.medusa.api.response.beans.model.CtlsConfigs;
import com.obronex.medusa.api.response.beans.model.MerchantOptions;
import com.obronex.medusa.api.response.beans.model.QrCodeConfigs;
import com.obronex.medusa.api.response.beans.model.WalletConfigMaps;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.p2p.P2PCredentials;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.storage.ICtlsStorage;
import com.obronex.medusa.storage.IFirmwareStorage;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.IP2PStorage;
import com.obronex.medusa.storage.IQrCodeConfigStorage;
import com.obronex.medusa.storage.ISessionStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ISubscriberIdStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.storage.IWalletConfigStorage;
import com.obronex.utils.json.GsonUtils;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's storage on Android: one SharedPreferences file, each value under "kind|key", objects
 * as their Gson JSON. The Context is the one registered as IContextWrapper.
 */
public class AndroidStorage implements ICtlsStorage, IFirmwareStorage, IMerchantOptionsStorage, INonceStorage,
		IP2PStorage, IQrCodeConfigStorage, ISessionStorage, ISettingsStorage, ISubscriberIdStorage, ITCDataStorage,
		IWalletConfigStorage {

	private static final String PREFS = "obronex_medusa_storage";

	private SharedPreferences prefs() {
		return MedusaConfig.resolve(IContextWrapper.class).getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private boolean put(String kind, String key, String value) {
		return prefs().edit().putString(kind + "|" + key, value).commit();
	}

	private String get(String kind, String key) {
		return prefs().getString(kind + "|" + key, null);
	}

	private boolean remove(String kind, String key) {
		return prefs().edit().remove(kind + "|" + key).commit();
	}

	private boolean putObject(String kind, String key, Object value) {
		return put(kind, key, GsonUtils.getJsonStringForObject(value));
	}

	private <T> T getObject(String kind, String key, Class<T> type) {
		String json = get(kind, key);
		return json == null ? null : GsonUtils.getObjectFromJson(json, type);
	}

	private boolean putLong(String kind, String key, Long value) {
		return put(kind, key, value == null ? null : String.valueOf(value));
	}

	private Long getLong(String kind, String key) {
		String value = get(kind, key);
		return value == null ? null : Long.valueOf(value);
	}

	private JSONObject getJson(String kind, String key) {
		String json = get(kind, key);
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	// contactless configs

	@Override
	public void saveConfig(String authToken, CtlsConfigs ctlsConfigs) {
		putObject("ctls", authToken, ctlsConfigs);
	}

	@Override
	public CtlsConfigs getConfig(String authToken) {
		return getObject("ctls", authToken, CtlsConfigs.class);
	}

	// firmware update times

	@Override
	public boolean saveTimeToFirmwareUpdate(String authToken, String serialNumber, Long time) {
		return putLong("fwTime", authToken + "|" + serialNumber, time);
	}

	@Override
	public Long getTimeToDoFirmwareUpdate(String authToken, String serialNumber) {
		return getLong("fwTime", authToken + "|" + serialNumber);
	}

	@Override
	public boolean removeTimeToFirmwareUpdate(String authToken, String serialNumber) {
		return remove("fwTime", authToken + "|" + serialNumber);
	}

	@Override
	public void saveLastFirmwareUpdateTime(String authToken, String serialNumber, Long time) {
		putLong("fwLast", authToken + "|" + serialNumber, time);
	}

	@Override
	public Long getLastFirmwareUpdatedTime(String authToken, String serialNumber) {
		return getLong("fwLast", authToken + "|" + serialNumber);
	}

	@Override
	public boolean removeLastFirmwareUpdateTime(String authToken, String serialNumber) {
		return remove("fwLast", authToken + "|" + serialNumber);
	}

	// merchant options and prepare-device times

	@Override
	public boolean saveTimeToPrepareDevice(String authToken, String serialNumber, Long time) {
		return putLong("prepTime", authToken + "|" + serialNumber, time);
	}

	@Override
	public Long getTimeToPrepareDevice(String authToken, String serialNumber) {
		return getLong("prepTime", authToken + "|" + serialNumber);
	}

	@Override
	public boolean removeTimeToPrepareDevice(String authToken, String serialNumber) {
		return remove("prepTime", authToken + "|" + serialNumber);
	}

	@Override
	public boolean saveLastPrepareDeviceTime(String authToken, String serialNumber, Long time) {
		return putLong("prepLast", authToken + "|" + serialNumber, time);
	}

	@Override
	public Long getLastPrepareDeviceTime(String authToken, String serialNumber) {
		return getLong("prepLast", authToken + "|" + serialNumber);
	}

	@Override
	public boolean removeLastPrepareDeviceTime(String authToken, String serialNumber) {
		return remove("prepLast", authToken + "|" + serialNumber);
	}

	@Override
	public boolean saveMerchantOptions(String authToken, String serialNumber, MerchantOptions merchantOptions) {
		return putObject("merchantOptions", authToken + "|" + serialNumber, merchantOptions);
	}

	@Override
	public MerchantOptions getMerchantOptions(String authToken, String serialNumber) {
		return getObject("merchantOptions", authToken + "|" + serialNumber, MerchantOptions.class);
	}

	@Override
	public boolean removeMerchantOptions(String authToken, String serialNumber) {
		return remove("merchantOptions", authToken + "|" + serialNumber);
	}

	// nonce and P2P request id

	@Override
	public boolean saveNonce(String surveyId, String nonce) {
		return put("nonce", surveyId, nonce);
	}

	@Override
	public String getNonce(String surveyId) {
		return get("nonce", surveyId);
	}

	@Override
	public boolean removeNonce(String surveyId) {
		return remove("nonce", surveyId);
	}

	@Override
	public boolean saveP2PRequestId(String surveyId, String requestId) {
		return put("p2pRequestId", surveyId, requestId);
	}

	@Override
	public String getP2PRequestId(String surveyId) {
		return get("p2pRequestId", surveyId);
	}

	@Override
	public boolean removeP2PRequestId(String surveyId) {
		return remove("p2pRequestId", surveyId);
	}

	// P2P credentials

	@Override
	public boolean saveCredentials(String p2pSessionId, P2PCredentials credentials) {
		return putObject("p2p", p2pSessionId, credentials);
	}

	@Override
	public P2PCredentials getCredentials(String p2pSessionId) {
		return getObject("p2p", p2pSessionId, P2PCredentials.class);
	}

	@Override
	public LinkedList<String> getListOfClientIds() {
		LinkedList<String> ids = new LinkedList<String>();
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
			if (entry.getKey().startsWith("p2p|")) {
				ids.add(entry.getKey().substring("p2p|".length()));
			}
		}
		return ids;
	}

	@Override
	public boolean removeCredentials(String p2pSessionId) {
		return remove("p2p", p2pSessionId);
	}

	// QR code configs

	@Override
	public boolean saveQrCodeConfig(String authToken, QrCodeConfigs qrCodeConfigs) {
		return putObject("qr", authToken, qrCodeConfigs);
	}

	@Override
	public QrCodeConfigs getQrCodeConfig(String authToken) {
		return getObject("qr", authToken, QrCodeConfigs.class);
	}

	@Override
	public boolean removeQrCodeConfig(String authToken) {
		return remove("qr", authToken);
	}

	// sessions and login times

	@Override
	public boolean saveSession(String authToken, EzeSessionInfo session) {
		return putObject("session", authToken, session);
	}

	@Override
	public EzeSessionInfo getSession(String authToken) {
		return getObject("session", authToken, EzeSessionInfo.class);
	}

	@Override
	public boolean removeSession(String authToken) {
		return remove("session", authToken);
	}

	@Override
	public boolean saveTimeToLogin(String authToken, long time) {
		return putLong("loginTime", authToken, time);
	}

	@Override
	public long getTimeToLogin(String authToken) {
		Long time = getLong("loginTime", authToken);
		return time == null ? 0 : time;
	}

	@Override
	public boolean saveLastLoginTime(String authToken, long time) {
		return putLong("loginLast", authToken, time);
	}

	@Override
	public long getLastLoginTime(String authToken) {
		Long time = getLong("loginLast", authToken);
		return time == null ? 0 : time;
	}

	@Override
	public boolean removeLastLoginTime(String authToken) {
		return remove("loginLast", authToken);
	}

	@Override
	public boolean removeTimeToLogin(String authToken) {
		return remove("loginTime", authToken);
	}

	// settings

	@Override
	public boolean saveSettings(String deviceId, JSONObject settings) {
		return put("settings", deviceId, settings.toString());
	}

	@Override
	public JSONObject getSettings(String deviceId) {
		return getJson("settings", deviceId);
	}

	@Override
	public boolean removeSettings(String deviceId) {
		return remove("settings", deviceId);
	}

	@Override
	public boolean saveFullSettings(String deviceId, JSONObject settings) {
		return put("fullSettings", deviceId, settings.toString());
	}

	@Override
	public JSONObject getFullSettings(String deviceId) {
		return getJson("fullSettings", deviceId);
	}

	/**
	 * Writes each key of the given settings over the stored full settings.
	 */
	@Override
	public boolean updateFullSettings(String deviceId, JSONObject settings) {
		JSONObject full = getFullSettings(deviceId);
		if (full == null) {
			full = new JSONObject();
		}
		try {
			java.util.Iterator<String> keys = settings.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				full.put(key, settings.get(key));
			}
		} catch (JSONException e) {
			return false;
		}
		return saveFullSettings(deviceId, full);
	}

	// subscriber id

	@Override
	public boolean saveSubscriberId(String authToken, String subscriberId) {
		return put("subscriberId", authToken, subscriberId);
	}

	@Override
	public String getSubscriberId(String authToken) {
		return get("subscriberId", authToken);
	}

	@Override
	public boolean removeSubscriberId(String authToken) {
		return remove("subscriberId", authToken);
	}

	// TC data

	@Override
	public boolean saveTCData(String authToken, String serialNumber, String TCData) {
		return put("tc", authToken + "|" + serialNumber, TCData);
	}

	@Override
	public String getTCData(String authToken, String serialNumber) {
		return get("tc", authToken + "|" + serialNumber);
	}

	@Override
	public boolean removeTCData(String authToken, String serialNumber) {
		return remove("tc", authToken + "|" + serialNumber);
	}

	// wallet configs

	@Override
	public boolean saveWalletConfig(String authToken, WalletConfigMaps walletConfigs) {
		return putObject("wallet", authToken, walletConfigs);
	}

	@Override
	public WalletConfigMaps getWalletConfig(String authToken) {
		return getObject("wallet", authToken, WalletConfigMaps.class);
	}

	@Override
	public boolean removeWalletConfig(String authToken) {
		return remove("wallet", authToken);
	}
}
