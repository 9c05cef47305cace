/*
 * Stand-in for the GPIO driver that powers and resets the terminal's secure chip: the lines act
 * on the chip stand-in, com.evretec.device.SecureChip.
 */
package com.evretec.k21gpio;

import com.evretec.device.SecureChip;

public class K21GpioController {

    /** Drives a GPIO line; on the chip's reset lines (23, 95) a low level resets it. 0 is success. */
    public int X990SetGpioValue(int port, int value) {
        if ((port == 23 || port == 95) && value == 0) {
            SecureChip.getInstance().reset();
        }
        return 0;
    }

    public void K21PowerOff() {
        SecureChip.getInstance().reset();
    }

    public void K21PowerOn() {
    }
}
