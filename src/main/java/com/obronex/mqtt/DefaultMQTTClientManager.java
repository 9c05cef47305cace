package com.obronex.mqtt;

import com.obronex.medusa.config.MedusaConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one client per client id and passes its events on to the listeners registered for that id.
 * A client enters the map only when it reports CONNECTED or RECONNECTED, and leaves it on
 * disconnect.
 */
public class DefaultMQTTClientManager implements IMQTTClientManager {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(DefaultMQTTClientManager.class);
  /**
   * Filled only by the relay listener below. Subscribe, unsubscribe, publish, isConnected and
   * disconnect all look clients up here.
   */
  HashMap<String, IMQTTClient> clients = new HashMap<>();
  HashMap<String, List<IMQTTListener>> listeners = new HashMap<>();
  private static DefaultMQTTClientManager instance;

  public static DefaultMQTTClientManager getInstance() {
    if (instance == null) {
      instance = new DefaultMQTTClientManager();
    }
    return instance;
  }

  private DefaultMQTTClientManager() {

  }

  /**
   * This single relay is set on every client. It passes each event on to the listeners registered
   * under the reporting client's id.
   */
  IMQTTListener listener = new IMQTTListener() {

    @Override
    public void handleConnectionStatus(final MQTTConnectionStatus status, IMQTTClient client) {

      if (status == MQTTConnectionStatus.CONNECTED || status == MQTTConnectionStatus.RECONNECTED) {
        // This put is what makes a newly connected client reachable by subscribe and publish. It
        // runs once, whether or not any listener is registered for the id.
        clients.put(client.getClientId(), client);
      } else if (status == MQTTConnectionStatus.NOT_CONNECTED
          || status == MQTTConnectionStatus.DIS_CONNECTED) {
      }
      List<IMQTTListener> registered = listeners.get(client.getClientId());
      if (registered == null) {
        return;
      }
      for (IMQTTListener listener : registered) {
        listener.handleConnectionStatus(status, client);
      }
    }

    @Override
    public void messageReceived(final MQTTMessage message, IMQTTClient client) {
      List<IMQTTListener> registered = listeners.get(client.getClientId());
      if (registered == null) {
        return;
      }
      for (IMQTTListener listener : registered) {
        listener.messageReceived(message, client);
      }
    }
  };

  /*
   * Register for listening MQTT Status notification.
   *
   * @param clientID client for which this listener is registering.
   * @param listener which will listen the notification.
   */
  @Override
  public void addListener(String clientID, IMQTTListener listener) {
    LOGGER.debug("addListener : clientID " + clientID);
    List<IMQTTListener> currentListeners;
    // Registering the same listener twice for one id has no effect, because contains compares with
    // equals.
    if (listeners.containsKey(clientID)) {
      currentListeners = listeners.get(clientID);
      if (!currentListeners.contains(listener)) {
        currentListeners.add(listener);
      }
    } else {
      currentListeners = new LinkedList<>();
      currentListeners.add(listener);
    }
    // For a first-time id this stores the new list; for a known id it puts back the same list.
    listeners.put(clientID, currentListeners);
  }

  /*
   * Un-Register for listening MQTT Status notification.
   *
   * @param clientID client for which this listener was registered.
   * @param listener which will no longer listen the notification.
   */

  @Override
  public void removeListener(String clientID, IMQTTListener listener) {
    LOGGER.debug("removeListener : clientID " + clientID);
    List<IMQTTListener> currentListeners;
    if (listeners.containsKey(clientID)) {
      currentListeners = listeners.get(clientID);
    } else {
      currentListeners = new LinkedList<>();
    }
    // Removing an unknown listener or id does nothing. An id keeps its list even after the list
    // becomes empty.
    if (currentListeners.contains(listener)) {
      currentListeners.remove(listener);
      listeners.put(clientID, currentListeners);
    }
  }

  /*
   * establish MQTT connection with the client Id given in params. An already known
   * client is reused, otherwise a new one is resolved. Connection status changes are
   * reported through IMQTTListener.handleConnectionStatus.
   *
   * @param params connection parameters
   */
  @Override
  public void connect(MQTTConnectionParams params)
      throws IllegalStateException {
    // A client not in the map, because it never connected or was disconnected, is a fresh instance
    // from MedusaConfig. It is not stored here, only once it reports a connected status.
    IMQTTClient imqttClient = clients.get(params.getClientId());
    if (imqttClient == null) {
      imqttClient = MedusaConfig.resolve(IMQTTClient.class);
    }
    // The relay must be set before connect so that the CONNECTED status reaches both the map and
    // the listeners.
    imqttClient.setListener(listener);
    imqttClient.connect(params);
  }

  /*
   * subscribe topics on MQTT client.
   *
   * @param clientID
   *
   * @param topics
   *
   * @throws IllegalStateException if not connected.
   */
  @Override
  public void subscribe(String clientID, String[] topics) throws IllegalStateException {
    LOGGER.debug("subscribe : clientID " + clientID);
    IMQTTClient imqttClient = clients.get(clientID);
    if (imqttClient != null) {
      // Points the client's events back at the relay before each operation.
      imqttClient.setListener(listener);
      imqttClient.subscribe(topics);
    } else {
      throw new IllegalStateException("Can't subscribe. Connection is not available");
    }

  }

  /**
   * unsubscribe provided topics on MQTT client.
   *
   * @param clientID MQTT client id.
   * @param topics topics to un subscribe.
   * @throws IllegalStateException if not connected.
   */
  @Override
  public void unsubscribe(String clientID, String[] topics) throws IllegalStateException {
    LOGGER.debug("unsubscribe : clientID " + clientID);
    IMQTTClient imqttClient = clients.get(clientID);
    if (imqttClient != null) {
      imqttClient.setListener(listener);
      imqttClient.unsubscribe(topics);
    } else {
      throw new IllegalStateException("Can't un-subscribe. Connection is not available");
    }
  }

  /*
   * publish message to MQTT topic .
   *
   * @param clientID
   *
   * @param message
   *
   * @throws IllegalStateException if not connected.
   */
  @Override
  public void publish(String clientID, MQTTMessage message) throws IllegalStateException {
    LOGGER.debug("publish : clientID " + clientID + " message topic " + message.getTopic());
    IMQTTClient imqttClient = clients.get(clientID);
    if (imqttClient != null) {

      imqttClient.setListener(listener);
      imqttClient.publish(message);
    } else {
      throw new IllegalStateException("Can't publish. Connection is not available");
    }
  }

  /*
   * checks whether the MQTT client is connected.
   *
   * @param clientID
   *
   * @return false if the client is not known, otherwise its connection state.
   */
  @Override
  public boolean isConnected(String clientID) {
    LOGGER.debug("isConnected : clientID " + clientID);
    IMQTTClient imqttClient = clients.get(clientID);
    // Unknown ids, including ones removed by disconnect, report false without asking any client.
    if (imqttClient == null) {
      return false;
    } else {
      return imqttClient.isConnected();
    }
  }

  /*
   * disconnect the MQTT client and forget it.
   *
   * @param clientID
   *
   * @throws IllegalStateException if not connected.
   */
  @Override
  public void disconnect(String clientID) throws IllegalStateException {
    LOGGER.debug("disconnect : clientID " + clientID);
    IMQTTClient imqttClient = clients.get(clientID);
    if (imqttClient != null) {
      imqttClient.disconnect();
      // Dropped after disconnect, so later calls for this id throw IllegalStateException until it
      // connects again.
      clients.remove(clientID);
    } else {
      throw new IllegalStateException("Can't disconnect. Connection is not available");
    }
  }
}
