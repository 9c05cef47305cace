package com.evretec.smartposapi.system;

import android.os.SystemClock;

import com.evretec.command.transfer.SerialTransfer;
import com.evretec.k21gpio.K21GpioController;

/**
 * Terminal-wide settings: resetting the secure chip.
 */
public class SystemSettings {
    private static SystemSettings self;

    private SystemSettings() {
    }

    public static synchronized SystemSettings getInstance() {
        if (self == null) {
            self = new SystemSettings();
        }
        return self;
    }

    /** Powers the secure chip off and on again. */
    public void resetSecIC() {
        K21GpioController gpio = new K21GpioController();
        gpio.K21PowerOff();
        SystemClock.sleep(50);
        gpio.K21PowerOn();
        SerialTransfer.getInstance().reset();
    }

    /** Pulses the secure chip's reset line, keeping its power on. */
    public void resetSecICWithoutVoltage() {
        SerialTransfer.getInstance().resetChip();
        SerialTransfer.getInstance().reset();
    }
}
