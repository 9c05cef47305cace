/*
 * Connection states that clients report through handleConnectionStatus.
 */
package com.obronex.mqtt;

public enum MQTTConnectionStatus {

  NOT_CONNECTED,
  CONNECTING,
  CONNECTED,
  DIS_CONNECTED,
  RECONNECTED
}
