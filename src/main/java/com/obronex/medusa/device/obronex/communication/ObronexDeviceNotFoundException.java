/*
 * Checked exception declared by the communicator's init, openConnection and write methods, with an
 * optional message.
 */
package com.obronex.medusa.device.obronex.communication;

public class ObronexDeviceNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ObronexDeviceNotFoundException() {
    }

    public ObronexDeviceNotFoundException(String msg) {
        super(msg);
    }

}
