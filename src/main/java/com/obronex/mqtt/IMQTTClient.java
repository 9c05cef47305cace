/*
 * Contract for one MQTT connection that carries its own id, reports events to a listener, and
 * connects, subscribes, publishes and disconnects.
 */
package com.obronex.mqtt;

public interface IMQTTClient {

  String getClientId();

  void setListener(IMQTTListener listener);

  void unsetListener();

  void connect(MQTTConnectionParams params);

  void subscribe(String topic);

  void subscribe(String[] topics);

  void unsubscribe(String[] topics);

  void unsubscribe(String topic);

  void publish(MQTTMessage message);

  boolean isConnected();

  void disconnect();
}
