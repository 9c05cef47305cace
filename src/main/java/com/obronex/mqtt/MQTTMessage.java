package com.obronex.mqtt;

/**
 * A message published or received on an MQTT topic.
 */
public class MQTTMessage {

    private String topic;
    private byte[] payload;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
