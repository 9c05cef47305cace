package com.obronex.standin;

import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.obronex.ObronexDevice;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.ObronexCommandTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the card reader (a device, not rebuilt here). It is the reader and its link in
 * one: it takes the frames ObronexTransportLayerImpl writes (type 0x01 data packets with a
 * checksum), acknowledges each packet, and answers each whole command the way a reader with one
 * chip card inserted does: its serial number, the amount accepted, a card read that asks for the
 * date/time/amount (DTA), an ARQC once the DTA is in, and a transaction status after the
 * issuer's ARPC (approved) or its failure (declined). Its frames reach the SDK on its own thread,
 * as a reader's do.
 */
public class CardReaderStandIn extends ObronexDevice implements ObronexDeviceCommunicator {

	private static final byte VERSION = 0x04;
	private static final byte[] SERIAL = { 0x12, 0x34, 0x56, 0x78 };

	private transient Listener listener;
	private transient boolean connected;
	private transient ByteArrayOutputStream received = new ByteArrayOutputStream();
	private transient short sendSequence;
	private transient ExecutorService link = Executors.newSingleThreadExecutor();

	public CardReaderStandIn() {
		super("Card reader stand-in");
	}

	@Override
	public String getDxMode() {
		return "STAND_IN";
	}

	@Override
	public ObronexDeviceCommunicator getDeviceCommunicator() {
		return this;
	}

	@Override
	public void init(Listener eventListener) {
		this.listener = eventListener;
	}

	@Override
	public void openConnection(Device device) {
		connected = true;
		deliver(Listener.Event.CONNECTED, null);
	}

	@Override
	public int write(byte[] data) {
		if (data.length >= 9 && data[0] == 0x01 && checksum(data, data.length - 2) == readShort(data, data.length - 2)) {
			byte more = data[2];
			short sequence = readShort(data, 3);
			int length = readShort(data, 5);
			received.write(data, 7, length);
			deliver(Listener.Event.DATA_READ, frame(0x02, (byte) 0x01, sequence, new byte[0]));
			if (more == 0) {
				byte[] command = received.toByteArray();
				received = new ByteArrayOutputStream();
				answer(ObronexBaseDeviceCommand.getCommandFromData(command));
			}
		}
		return data.length;
	}

	/**
	 * What the reader sends back for one command from the SDK.
	 */
	private void answer(ObronexBaseDeviceCommand command) {
		if (command == null) {
			return;
		}
		switch (command.getTag()) {
		case GET_SERIAL_NO:
			send(ObronexCommandTag.GET_SERIAL_NO_PASS, SERIAL);
			break;
		case WRITE_TXN_AMOUNT:
			send(ObronexCommandTag.WRITE_TXN_AMOUNT_RES_SUCCESS, new byte[0]);
			break;
		case WRITE_TXN_MODE:
			// the card is inserted: the reader asks for date, time and amount
			send(ObronexCommandTag.GET_DTA2, new byte[0]);
			break;
		case SEND_DTA2:
			// the chip's authorisation request cryptogram with the data it covers (tag 9F26 and
			// the DTA it was given)
			ByteArrayOutputStream arqc = new ByteArrayOutputStream();
			arqc.write(0x9F);
			arqc.write(0x26);
			arqc.write(0x08);
			byte[] payload = command.getPayload();
			for (int i = 0; i < 8; i++) {
				arqc.write(payload.length > i ? payload[i] ^ 0x5A : 0x5A);
			}
			arqc.write(payload, 0, payload.length);
			send(ObronexCommandTag.ARQC, arqc.toByteArray());
			break;
		case ARPC:
			send(ObronexCommandTag.TXN_STATUS_NEW, new byte[] { 1 });
			break;
		case GET_ARPC_FAILED:
			send(ObronexCommandTag.TXN_STATUS_NEW, new byte[] { 0 });
			break;
		default:
			break;
		}
	}

	private void send(ObronexCommandTag tag, byte[] payload) {
		ObronexBaseDeviceCommand reply = new ObronexBaseDeviceCommand(tag);
		reply.setPayload(payload);
		deliver(Listener.Event.DATA_READ, frame(0x01, (byte) 0x00, sendSequence++, reply.toData()));
	}

	/**
	 * type, version, more/ack byte, sequence, length, data, checksum of all before it.
	 */
	private static byte[] frame(int type, byte third, short sequence, byte[] data) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			out.writeByte(type);
			out.writeByte(VERSION);
			out.writeByte(third);
			out.writeShort(sequence);
			out.writeShort(data.length);
			out.write(data);
			byte[] body = bout.toByteArray();
			out.writeShort(checksum(body, body.length));
			return bout.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static short checksum(byte[] data, int count) {
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += data[i] & 0xFF;
		}
		return (short) sum;
	}

	private static short readShort(byte[] data, int offset) {
		return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
	}

	private void deliver(final Listener.Event event, final Object data) {
		link.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return;
				}
				if (listener != null) {
					listener.onEvent(CardReaderStandIn.this, event, data);
				}
			}
		});
	}

	@Override
	public String getChannel() {
		return "STAND_IN";
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void closeConnection() {
		if (connected) {
			connected = false;
			deliver(Listener.Event.DISCONNECTED, null);
		}
	}

	@Override
	public void powerOffDevice() {
		closeConnection();
	}

	@Override
	public void startListening() {
	}

	@Override
	public void stopListening() {
	}

	@Override
	public boolean canReset() {
		return false;
	}

	@Override
	public boolean canPowerDownTimer() {
		return false;
	}

	@Override
	public boolean shouldStandBy() {
		return false;
	}

	@Override
	public boolean canStandBy() {
		return false;
	}

	@Override
	public boolean canWriteBigPacket() {
		return true;
	}

	@Override
	public boolean shouldKeepAlive() {
		return false;
	}
}
