package com.evretec.command.device;

import android.os.Build;

/**
 * What terminal this is: its model name and the secure chip it carries (K21 unless the system
 * names another, e.g. MH1902 or MH1902T).
 */
public class ChipSupport {
    private static final String CHIP_PROP = "ro.evretec.secure_chip";

    private ChipSupport() {
    }

    public static boolean isModel(String model) {
        return model.equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isChip(String chip) {
        return chip.equalsIgnoreCase(android.os.SystemProperties.get(CHIP_PROP, "K21"));
    }
}
