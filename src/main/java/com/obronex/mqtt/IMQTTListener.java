/*
 * Callback contract for connection status changes and received messages, each paired with the
 * client that raised it; the static helpers pass one event to every listener in a collection, in
 * its iteration order.
 */
package com.obronex.mqtt;

import java.util.Collection;

public interface IMQTTListener {

  void handleConnectionStatus(MQTTConnectionStatus status, IMQTTClient client);

  void messageReceived(MQTTMessage message, IMQTTClient client);

  static void handleConnectionStatus(Collection<IMQTTListener> listeners, MQTTConnectionStatus status, IMQTTClient client) {

    for (IMQTTListener connectionListener : listeners) {
      connectionListener.handleConnectionStatus(status, client);
    }
  }

  static void messageReceived(Collection<IMQTTListener> listeners, MQTTMessage message, IMQTTClient client) {

    for (IMQTTListener connectionListener : listeners) {
      connectionListener.messageReceived(message, client);
    }
  }

}
