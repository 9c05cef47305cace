/*
 * Keeps a process-wide map from channel name to communicator: register stores or replaces the
 * entry for a channel, and get returns it, or null when nothing was registered for that channel.
 */
package com.obronex.medusa.device.obronex.communication;

import java.util.HashMap;
import java.util.Map;

public class ObronexDeviceCommunicatorRegistry {

    private ObronexDeviceCommunicatorRegistry() {

    }

    private static final Map<String, ObronexDeviceCommunicator> communicatorsByChannel = new HashMap<String, ObronexDeviceCommunicator>();

    public static void register(String channel, ObronexDeviceCommunicator obronexDeviceCommunicator) {
        communicatorsByChannel.put(channel, obronexDeviceCommunicator);
    }

    public static ObronexDeviceCommunicator get(String channel) {
        return communicatorsByChannel.get(channel);
    }

}
