/*
 * Manages peer-to-peer messaging over MQTT, one connection per client ID, through the shared
 * DefaultMQTTClientManager. createConnection records the client's auth token in memory and its
 * credentials in IP2PStorage, attaches one shared MQTT listener and connects if needed;
 * restoreConnections replays stored credentials the same way. That listener subscribes to the P2P
 * topic whenever a connection is made or remade and forwards status changes. It also turns
 * incoming payloads into JSON tagged with the session's username before handing them to the
 * IP2PListener registered for that client. completeP2PNotification and cancelP2PNotification
 * answer a request by publishing a status payload on the same topic.
 */
package com.obronex.medusa.p2p;

import com.obronex.medusa.api.APIUrls;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.sdk.IP2PListener;
import com.obronex.medusa.sdk.P2PStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IP2PStorage;
import com.obronex.mqtt.DefaultMQTTClientManager;
import com.obronex.mqtt.IMQTTClient;
import com.obronex.mqtt.IMQTTListener;
import com.obronex.mqtt.MQTTConnectionParams;
import com.obronex.mqtt.MQTTConnectionStatus;
import com.obronex.mqtt.MQTTMessage;
import com.obronex.utils.StringUtils;

import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P2PMessagingService implements IP2PMessagingService {
	private static final Logger LOGGER = LoggerFactory.getLogger(P2PMessagingService.class);
	/**
	 * Topics subscribed on every connect. The first entry is also the topic that completion and
	 * cancellation replies are published to.
	 */
	private static final String[] TOPICS = {"P2P"};
	/**
	 * Created on the first getInstance call. The constructor resolves IP2PStorage from
	 * MedusaConfig, so that binding must exist by then.
	 */
	private static P2PMessagingService instance;
	private static final String STATUS_CANCELLED = "CANCELED";
	private static final String STATUS_COMPLETED = "COMPLETED";
	/**
	 * Auth token per client ID, set by createConnection and removed by disconnect. messageReceived
	 * uses it to look up the session and passes it on to the app listener.
	 */
	private ConcurrentHashMap<String, String> clientsVsAuth = new ConcurrentHashMap<String, String>();
	/**
	 * Holds one app listener per client ID. registerListener replaces an existing entry, and
	 * disconnect leaves entries in place.
	 */
	private ConcurrentHashMap<String, IP2PListener> clientsVsListeners = new ConcurrentHashMap<String, IP2PListener>();
	private IP2PStorage p2PStorage;

	private P2PMessagingService() {
		p2PStorage = MedusaConfig.resolve(IP2PStorage.class);
	}

	/**
	 * One instance serves every client, and each callback tells clients apart by
	 * client.getClientId().
	 */
	private IMQTTListener listener = new IMQTTListener() {
		@Override
		public void handleConnectionStatus(MQTTConnectionStatus status, IMQTTClient client) {
			LOGGER.debug("handleConnectionStatus: status = " + status + "client = " + client.getClientId());

			P2PStatus p2PStatus = null;
			switch (status) {
			case CONNECTED:
				p2PStatus = P2PStatus.CONNECTED;
				try {
					// createConnection asks for a clean session, under which MQTT brokers keep no
					// subscriptions across connections, so the topic is subscribed again on both
					// connect and reconnect. An IllegalStateException from the manager is only
					// logged.
					DefaultMQTTClientManager.getInstance().subscribe(client.getClientId(), P2PMessagingService.TOPICS);
				} catch (IllegalStateException e) {
					LOGGER.debug("Exception in handleConnectionStatus", e);
				}
				break;

			case RECONNECTED:
				p2PStatus = P2PStatus.RECONNECTED;
				try {
					DefaultMQTTClientManager.getInstance().subscribe(client.getClientId(), P2PMessagingService.TOPICS);
				} catch (IllegalStateException e) {
					LOGGER.debug("Exception in handleConnectionStatus", e);
				}
				break;
				case DIS_CONNECTED:
					p2PStatus = P2PStatus.DISCONNECTED;
					break;
				case NOT_CONNECTED:
					p2PStatus = P2PStatus.NOT_CONNECTED;
					break;
			}

			// Status is forwarded only when a listener is registered for this client; otherwise
			// the change is dropped.
			if (clientsVsListeners.containsKey(client.getClientId()))
				clientsVsListeners.get(client.getClientId()).handleStatus(p2PStatus);
		}

		@Override
		public void messageReceived(MQTTMessage message, IMQTTClient client) {
			LOGGER.debug("messageReceived: client = " + client.getClientId());
			LOGGER.debug("messageReceived: message = " + new String(message.getPayload()));

			try {
				// The payload must be a JSON object. Anything else throws JSONException, and the
				// message is logged and dropped.
				JSONObject inputJson = new JSONObject(new String(message.getPayload()));
				LOGGER.debug("messageReceived  session" + SessionManager.getInstance().getSession(clientsVsAuth.get(client.getClientId())).getUsername());
				// Adds the username of the session that belongs to this client's auth token. The
				// same token is then passed alongside the JSON to the listener.
				inputJson.put("username", SessionManager.getInstance().getSession(clientsVsAuth.get(client.getClientId())).getUsername());
				
				LOGGER.debug("messageReceived: clientVsListeners " + clientsVsListeners.size());
				if (clientsVsListeners.containsKey(client.getClientId())) {
					LOGGER.debug("messageReceived: sending to " + clientsVsListeners.get(client.getClientId()));
					Objects.requireNonNull(clientsVsListeners.get(client.getClientId())).handleNotification(inputJson,
																					clientsVsAuth.get(client.getClientId()));
				}
			} catch (JSONException e) {
				LOGGER.debug("Exception in messageReceived", e);
			}
		}
	};

	public static P2PMessagingService getInstance() {
		if (instance == null)
			instance = new P2PMessagingService();
		return instance;
	}

	@Override
	public void createConnection(P2PCredentials credentials) {
		LOGGER.debug("createConnection: credentials=" + credentials);

		MQTTConnectionParams mqttConnectionParams = new MQTTConnectionParams();
		mqttConnectionParams.setAutoReconnect(true);
		mqttConnectionParams.setClientId(credentials.getClientID());
		mqttConnectionParams.setCleanSession(true);
		mqttConnectionParams.setPassword(credentials.getPassKey());
		mqttConnectionParams.setUsername(credentials.getUsername());
		mqttConnectionParams.setServerURI(APIUrls.getInstance().getP2PHost());

		// Token and credentials are stored, and the MQTT listener is attached, before any connect
		// is requested.
		clientsVsAuth.put(credentials.getClientID(), credentials.getAuthToken());
		p2PStorage.saveCredentials(credentials.getClientID(), credentials);

		DefaultMQTTClientManager.getInstance().addListener(credentials.getClientID(), listener);

		// If the manager already has a live connection for this client ID, no new one is made, but
		// the token, stored credentials and listener have still been refreshed above.
		if (!DefaultMQTTClientManager.getInstance().isConnected(credentials.getClientID())) {
			LOGGER.debug("Not connected so creating connection ");
			DefaultMQTTClientManager.getInstance().connect(mqttConnectionParams);
		}
		else {
			LOGGER.debug("createConnection: already connected");
		}
	}

	@Override
	public void disconnect(String clientID) {
		LOGGER.debug("disconnect: client = " + clientID);
		clientsVsAuth.remove(clientID);
		p2PStorage.removeCredentials(clientID);
		try {
			DefaultMQTTClientManager.getInstance().disconnect(clientID);
		} catch (IllegalStateException e) {

		}
	}

	@Override
	public void registerListener(String clientID, IP2PListener listener) {
		LOGGER.debug("registerListener: client = " + clientID);
		if (clientsVsListeners.containsKey(clientID)) {
			LOGGER.debug("registerListener: removing an existing listener");
			clientsVsListeners.remove(clientID);
		}
		clientsVsListeners.put(clientID, listener);
	}

	@Override
	public void completeP2PNotification(String clientID, JSONObject notification, String txnId) {
		LOGGER.debug("completeP2PNotification: client = " + clientID);
		LOGGER.debug("completeP2PNotification: txnId = " + txnId);

		MQTTMessage mqttMessage = new MQTTMessage();
		mqttMessage.setTopic(TOPICS[0]);
		JSONObject cancelPayload = new JSONObject();
		try {

			cancelPayload.put("p2pRequestId", notification.getString("p2pRequestId"));
			cancelPayload.put("status", P2PMessagingService.STATUS_COMPLETED);
			if (txnId != null) {
				cancelPayload.put("txnId", txnId);
			}
			cancelPayload.put("orgCode", notification.getString("orgCode"));
			if (StringUtils.hasText(notification, "deviceErrMsg")) {
				cancelPayload.put("deviceErrMsg", notification.getString("deviceErrMsg"));
			}
			// getBytes with no argument encodes the payload in the platform's default charset.
			mqttMessage.setPayload(cancelPayload.toString().getBytes());

			DefaultMQTTClientManager.getInstance().publish(clientID, mqttMessage);
		} catch (JSONException e) {
			LOGGER.debug("Exception in completeP2PNotification", e);
		}catch(StackOverflowError err){
			LOGGER.debug("Error in completeP2PNotification", err);
		}
	}

	@Override
	public void cancelP2PNotification(String clientID, JSONObject notification) {
		LOGGER.debug("cancelP2PNotification: client = " + clientID);

		MQTTMessage mqttMessage = new MQTTMessage();
		mqttMessage.setTopic(TOPICS[0]);
		JSONObject cancelPayload = new JSONObject();
		try {
			cancelPayload.put("p2pRequestId", notification.getString("p2pRequestId"));
			cancelPayload.put("status", P2PMessagingService.STATUS_CANCELLED);
			cancelPayload.put("orgCode", notification.getString("orgCode"));

			mqttMessage.setPayload(cancelPayload.toString().getBytes());

			DefaultMQTTClientManager.getInstance().publish(clientID, mqttMessage);
		} catch (JSONException e) {
			LOGGER.debug(" Exceptoin in cancelP2PNotification", e);
		}
	}

	@Override
	public void restoreConnections(IP2PListener listener) {
		LOGGER.debug("restoreConnections");
		// get the clientIDs from storage
		LinkedList<String> clientIDs = p2PStorage.getListOfClientIds();
		LOGGER.debug("restoring client: size of clients" + clientIDs.size());
		for (String clientID : clientIDs) {
			LOGGER.debug("restoring client: " + clientID);

			registerListener(clientID, listener);

			P2PCredentials p2PCredentials = p2PStorage.getCredentials(clientID);

			if (!isConnected(clientID)) {
				LOGGER.debug("restoreConnections: Not connected so creating connection");
				createConnection(p2PCredentials);
			}
			else {
				LOGGER.debug("restoreConnections: already connected");
			}
		}
	}

	@Override
	public boolean isConnected(String clientID) {
		// Asks the MQTT manager directly, so the result reflects the live connection rather than
		// whether credentials are stored.
		return DefaultMQTTClientManager.getInstance().isConnected(clientID);
	}
}
