package com.obronex.medusa.device.obronex.communication;

import com.obronex.medusa.device.Device;

/**
 * Interface of Obronex Device Communication
 *
 */
public interface ObronexDeviceCommunicator {

    /**
     * Callback for connection changes and incoming data; the communicator passes itself so one
     * listener can serve several communicators.
     */
    public interface Listener {
        public enum Event {
            DATA_READ, CONNECTED, NOT_CONNECTED, DISCONNECTED
        }

        /**
         * Notifies listener of incoming event
         *
         * @param communicator Communicator that generated this event
         * @param event Event type
         * @param source Source object that may be sent along with event
         */
        public void onEvent(ObronexDeviceCommunicator communicator, Event event, Object source);
    }

    /**
     * Only init, openConnection and write declare ObronexDeviceNotFoundException; the other methods
     * throw no checked exception.
     */
    public void init(Listener eventListener) throws ObronexDeviceNotFoundException;

    public void openConnection(Device device) throws ObronexDeviceNotFoundException;

    public int write(byte[] data) throws ObronexDeviceNotFoundException;

    public String getChannel();

    /**
     * Returns true if connected.
     *
     * @return returns true if connected
     */
    boolean isConnected();

    public void closeConnection();

    public void powerOffDevice();


    public void startListening();

    public void stopListening();

    /**
     * The can/should methods below are capability flags the caller checks before using the
     * matching feature.
     */
    public boolean canReset();

    public boolean canPowerDownTimer();

    public boolean shouldStandBy();

    public boolean canStandBy();

    public boolean canWriteBigPacket();

    public boolean shouldKeepAlive();

}
