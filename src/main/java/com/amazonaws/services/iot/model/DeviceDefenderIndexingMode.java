/*
 * Lists the two indexing modes, each with a string value that toString returns and that fromValue
 * resolves back through a static map.
 */
package com.amazonaws.services.iot.model;

import java.util.HashMap;
import java.util.Map;

public enum  DeviceDefenderIndexingMode {
    OFF("OFF"),
    VIOLATIONS("VIOLATIONS");

    /**
     * Filled by the static block at the end of the class, which runs after the constants are built
     * and before outside code can call fromValue.
     */
    private static final Map<String, DeviceDefenderIndexingMode> enumMap;
    private String value;

    DeviceDefenderIndexingMode(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Exact, case-sensitive lookup: "OFF" returns OFF, "off" throws, and null or empty input
     * throws with its own message.
     */
    public static DeviceDefenderIndexingMode fromValue(String value) {
        if (value != null && !value.isEmpty()) {
            if (enumMap.containsKey(value)) {
                return enumMap.get(value);
            } else {
                throw new IllegalArgumentException("Cannot create enum from " + value + " value!");
            }
        } else {
            throw new IllegalArgumentException("Value cannot be null or empty!");
        }
    }

    static {
        enumMap = new HashMap<String, DeviceDefenderIndexingMode>();

        enumMap.put("OFF", DeviceDefenderIndexingMode.OFF);
        enumMap.put("VIOLATIONS", DeviceDefenderIndexingMode.VIOLATIONS);
    }
}
