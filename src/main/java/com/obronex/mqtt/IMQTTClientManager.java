/*
 * Package-private contract for handling MQTT connections keyed by client id, with listeners
 * registered per id; every call after connect names its client by that id.
 */
package com.obronex.mqtt;

interface IMQTTClientManager {


  void addListener(String clientID, IMQTTListener listener);

  void removeListener(String clientID, IMQTTListener listener);

  void connect(MQTTConnectionParams params)
      throws IllegalStateException;

  void subscribe(String clientID, String[] topics) ;

  void unsubscribe(String clientID, String[] topics) ;

  void publish(String clientID, MQTTMessage message) ;

  boolean isConnected(String clientID) ;

  void disconnect(String clientID) ;
}
