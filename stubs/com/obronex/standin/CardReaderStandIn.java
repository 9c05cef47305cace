package com.obronex.standin;

import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.obronex.ObronexDevice;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.ObronexCommandTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the card reader (a device, not rebuilt here). It is the reader and its link in
 * one: it takes the frames ObronexTransportLayerImpl writes (type 0x01 data packets with a
 * checksum), acknowledges each packet, and answers each whole command the way a reader with one
 * chip card inserted does: its serial number and firmware version, the key exchange of prepare
 * device (a session challenge, the service's session data checked against it, the terminal key
 * saved), the amount accepted, a card read that asks for the date/time/amount (DTA), an ARQC
 * over the DTA with the saved key once the DTA is in, and a transaction status after the
 * issuer's ARPC (approved) or its failure (declined). Its frames reach the SDK on its own thread,
 * as a reader's do.
 */
public class CardReaderStandIn extends ObronexDevice implements ObronexDeviceCommunicator {

	private static final byte VERSION = 0x04;
	private static final byte[] SERIAL = { 0x12, 0x34, 0x56, 0x78 };
	private static final String FIRMWARE = "4.0.1";

	private transient Listener listener;
	private transient boolean connected;
	private transient ByteArrayOutputStream received = new ByteArrayOutputStream();
	private transient short sendSequence;
	private transient ExecutorService link = Executors.newSingleThreadExecutor();
	private transient byte[] challenge;
	private transient boolean sessionSaved;
	private transient byte[] terminalKey = new byte[0];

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
		case GET_FW_VERSION:
			send(ObronexCommandTag.GET_FW_VERSION_PASS, FIRMWARE.getBytes(StandardCharsets.US_ASCII));
			break;
		case SESSION_INIT:
			challenge = new byte[8];
			new SecureRandom().nextBytes(challenge);
			send(ObronexCommandTag.SESSION_INIT_PASS, challenge);
			break;
		case SESSION_SAVE:
			// the service's session data starts with this session's challenge
			sessionSaved = challenge != null && command.getPayload().length >= 8
					&& Arrays.equals(challenge, Arrays.copyOf(command.getPayload(), 8));
			challenge = null;
			send(sessionSaved ? ObronexCommandTag.SESSION_SAVE_PASS : ObronexCommandTag.SESSION_SAVE_FAIL, new byte[0]);
			break;
		case SET_KEYS:
			if (sessionSaved) {
				terminalKey = command.getPayload();
			}
			send(sessionSaved ? ObronexCommandTag.SET_KEYS_PASS : ObronexCommandTag.SET_KEYS_FAIL, new byte[0]);
			break;
		case WRITE_PREPARED_DEVICE:
			send(ObronexCommandTag.WRITE_PREPARED_DEVICE_RES_SUCCESS, new byte[0]);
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
			arqc.write(cryptogram(terminalKey, payload), 0, 8);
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

	/**
	 * The cryptogram over data with the terminal key: each byte folds in every eighth data byte
	 * and a key byte. The payment service computes the same to check an ARQC.
	 */
	public static byte[] cryptogram(byte[] key, byte[] data) {
		byte[] cryptogram = new byte[8];
		for (int i = 0; i < data.length; i++) {
			cryptogram[i % 8] += data[i];
		}
		for (int i = 0; i < 8 && key.length > 0; i++) {
			cryptogram[i] ^= key[i % key.length];
		}
		return cryptogram;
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
