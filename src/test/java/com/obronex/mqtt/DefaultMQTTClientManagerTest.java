package com.obronex.mqtt;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A client that reports CONNECTED is kept by the manager, so later calls for its id reach it,
 * also when no listener was registered for that id.
 */
public class DefaultMQTTClientManagerTest {

    @Test
    public void connectedClientIsKeptWithoutListeners() {
        DefaultMQTTClientManager manager = DefaultMQTTClientManager.getInstance();
        IMQTTClient client = new ConnectedClient("bus-42");

        manager.listener.handleConnectionStatus(MQTTConnectionStatus.CONNECTED, client);

        assertTrue(manager.isConnected("bus-42"));
    }

    private static class ConnectedClient implements IMQTTClient {
        private final String clientId;

        ConnectedClient(String clientId) {
            this.clientId = clientId;
        }

        @Override public String getClientId() { return clientId; }
        @Override public void setListener(IMQTTListener listener) { }
        @Override public void unsetListener() { }
        @Override public void connect(MQTTConnectionParams params) { }
        @Override public void subscribe(String topic) { }
        @Override public void subscribe(String[] topics) { }
        @Override public void unsubscribe(String[] topics) { }
        @Override public void unsubscribe(String topic) { }
        @Override public void publish(MQTTMessage message) { }
        @Override public boolean isConnected() { return true; }
        @Override public void disconnect() { }
    }
}
