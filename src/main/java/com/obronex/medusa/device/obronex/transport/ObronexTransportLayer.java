package com.obronex.medusa.device.obronex.transport;

import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseCommand;

public interface ObronexTransportLayer
{
        public void setObronexTransportListener(ObronexTransportListener obronexTransportListener);

        public void setObronexDeviceCommunicator(ObronexDeviceCommunicator obronexDeviceCommunicator);

        /**
         * Takes a listener per call in addition to the one set through setObronexTransportListener.
         */
        public abstract void writeData(ObronexBaseCommand baseCommand, ObronexTransportListener obronexTransportListener) throws Exception;

        public abstract void readData(byte[] data);

        public abstract void resetDevice();

		public abstract void resetRecvSeqNumber();

		public abstract void powerOffDevice();

		public abstract void standByDevice();

		public abstract void keepAliveDevice();

		public abstract void increasePowerDownTimer(int seconds);

		public abstract String getCurrentChannel();

		public abstract void stopReading();

		public byte getDeviceVersion();

		public int getBatteryStatus();

		public abstract void fullResetDevice();

		/**
		 * Takes raw bytes rather than a command, so no ObronexBaseDeviceCommand tag or length
		 * header is built.
		 */
		public abstract void writeBareData(byte[] data) throws Exception;

		public abstract void switchOffDevice();

		public abstract void stopWriting();

}
