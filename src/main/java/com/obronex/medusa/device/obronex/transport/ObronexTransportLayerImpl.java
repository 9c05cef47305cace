/*
 * Sends commands to a device as numbered, checksummed frames and reassembles the device's data
 * frames into whole messages. writeData splits a command into frames on a new thread, sends each
 * one, and blocks on writeLock until readData sees an ACK, the ACK timer expires, or stopWriting
 * is called, resending the frame if none of these signals success. readData checks each received
 * frame, wakes the writer on ACKs, ACKs data frames and hands complete messages to the listener.
 * Shared state lives in one lazily created instance and in static fields. Fixed byte sequences
 * handle reset, standby, keep alive, power down timer and switch off.
 */
package com.obronex.medusa.device.obronex.transport;

import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceNotFoundException;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseCommand;
import com.obronex.utils.crypto.HexUtils;
import com.obronex.utils.timer.TimerObserver;
import com.obronex.utils.timer.TimerWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexTransportLayerImpl implements ObronexTransportLayer {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ObronexTransportLayerImpl.class);

	/**
	 * Volatile so that the unsynchronized first check in getInstance sees a fully built instance.
	 */
	private static volatile ObronexTransportLayerImpl transportLayer;

	private static final int OLD_USB_PACKET_SIZE = 50;
	private static final int USB_PACKET_SIZE = 190;
	private static final int MAX_RETRY_COUNT = 10;
	private static final int USB_ACK_TIMEOUT = 3;
	private static final int MAX_NACK_ALLOWED = 3;

	/**
	 * Payload bytes per outgoing frame; raised to USB_PACKET_SIZE only by
	 * setObronexDeviceCommunicator.
	 */
	private static int packetSize = OLD_USB_PACKET_SIZE;
	/**
	 * Used until setObronexDeviceCommunicator sets USB_ACK_TIMEOUT; passed to TimerWrapper in its
	 * own units.
	 */
	private static int ackTimeout = 2;
	private static int retryCount = 0;

	private static boolean stopAbruptSuccess = false;

	private static boolean stopAbrupt = false;

	private static int nackRetryCount = 0;
	private static int batteryStatus = 0;

	private static final byte RESET[] = { (byte) 0x11, (byte) 0x22,
			(byte) 0x33, (byte) 0x44 };

	private static final byte HARD_RESET_FS[] = { (byte) 0x55, (byte) 0x66,
			(byte) 0x44, (byte) 0x11 };

	private static final byte KEEP_ALIVE[] = { (byte) 0xAA, (byte) 0xBB,
			(byte) 0xCC, (byte) 0xDD };

	/**
	 * Taken from the flags byte of the last received data frame, so it stays 0 until the device
	 * has sent data.
	 */
	private static byte deviceVersion = 0;

	private ObronexDeviceCommunicator obronexDeviceCommunicator;

	/**
	 * Reassembly buffer for a message that spans several data frames; null means no message in
	 * progress.
	 */
	private static DataOutputStream readBuffer = null;
	private static ByteArrayOutputStream readBufferBytes = null;

	private final Object writeLock = new Object();
	/**
	 * 0 while the writer waits for the current frame; any nonzero ACK type read from the device,
	 * or a stop, ends the retry loop.
	 */
	private byte ackReceived = 0;

	private short sendSequenceNumber;
	/**
	 * Sequence number of the last accepted data frame; -1 means none yet, so a frame with number 0
	 * counts as new.
	 */
	private short recvSequenceNumber = -1;

	private int ackTimerHandle = -1;
	private TimerObserver observer = null;
	private boolean isWaitingForAck = false;
	private boolean isWriting = false;
	private boolean isSendingLastPacket = false;

	private ObronexTransportListener obronexTransportListener;

	private static void setDeviceVersion(byte aDeviceVersion) {
		deviceVersion = aDeviceVersion;
	}

	@Override
	public byte getDeviceVersion() {
		return deviceVersion;
	}

	/**
	 * Double-checked locking: the second check inside the lock stops two threads that both saw
	 * null from each building an instance.
	 */
	public static ObronexTransportLayer getInstance() {
		if (transportLayer != null) {
			return transportLayer;
		}

		synchronized (ObronexTransportLayerImpl.class) {
			if (transportLayer != null) {
				return transportLayer;
			}

			transportLayer = new ObronexTransportLayerImpl();
		}

		return transportLayer;
	}

	private ObronexTransportLayerImpl() {

	}

	public ObronexTransportListener getObronexTransportListener() {
		return obronexTransportListener;
	}

	@Override
	public void setObronexTransportListener(
			ObronexTransportListener obronexTransportListener) {

		this.obronexTransportListener = obronexTransportListener;
	}

	@Override
	public void writeData(final ObronexBaseCommand obronexDeviceCommand,
			final ObronexTransportListener writeListener) {

		// Cleared before the thread starts so that the device's reply, numbered from 0, is not
		// taken for a duplicate.
		resetRecvSeqNumber();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					byte[] data = obronexDeviceCommand.toData();

					LOGGER.info("data = " + HexUtils.toHex(data));
					stopAbrupt = false;
					stopAbruptSuccess = false;
					LOGGER.info("In writedata....");

					isWriting = true;
					int currentIndex = 0;
					int sizeToBeSent = data.length;
					sendSequenceNumber = 0;
					isSendingLastPacket = false;

					try {

						// Also ends when stopWriting sets stopAbrupt or readData sets
						// stopAbruptSuccess. Example with packetSize 50 and a 120-byte command:
						// frames carry 50, 50 and 20 bytes with sequence numbers 0, 1, 2, and only
						// the last has more = 0.
						while (isWriting && currentIndex < sizeToBeSent
								&& !stopAbrupt && !stopAbruptSuccess) {
							ByteArrayOutputStream bout = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(bout);

							byte[] dataToBeSent = null;
							// Frame type 0x01 marks a data frame; readData parses the same layout.
							dos.writeByte(0x01);
							// flags reserved
							dos.writeByte(0x00);

							// Equal to packetSize still goes to the else branch, so a remainder of
							// exactly 50 is sent as a single last frame.
							if ((sizeToBeSent - currentIndex) > packetSize) {
								dataToBeSent = new byte[packetSize];
								System.arraycopy(data, currentIndex,
										dataToBeSent, 0, dataToBeSent.length);
								currentIndex += dataToBeSent.length;

								/* more bit =1 */
								dos.writeByte(0x01);

								// sequence number
								dos.writeShort(sendSequenceNumber++);

								// data length
								dos.writeShort(dataToBeSent.length);

								// actual data
								dos.write(dataToBeSent);

								dos.flush();
								bout.flush();
							} else {
								dataToBeSent = new byte[sizeToBeSent
										- currentIndex];

								System.arraycopy(data, currentIndex,
										dataToBeSent, 0, dataToBeSent.length);
								currentIndex += dataToBeSent.length;

								/* more bit =0 */
								dos.writeByte(0x00);

								// sequence number
								dos.writeShort(sendSequenceNumber++);

								// data length
								dos.writeShort(dataToBeSent.length);

								// actual data
								dos.write(dataToBeSent);

								dos.flush();
								bout.flush();
								// Set as the last packet
								isSendingLastPacket = true;
							}

							// The checksum covers the 7 header bytes and the payload, so a 50-byte
							// payload gives a 59-byte frame.
							byte[] checkSumData = bout.toByteArray();
							short checksum = getCheckSum(checkSumData, 0,
									checkSumData.length);

							LOGGER.info("In writedata....Write checksum = "
									+ checksum);

							// checksum
							dos.writeShort(checksum);

							dos.flush();
							bout.flush();
							// Cleared before sending so that only a reply to this frame can end
							// the wait below.
							ackReceived = 0;

							byte finalData[] = bout.toByteArray();
							LOGGER.info("finalData = " + HexUtils.toHex(finalData));
							dos.close();
							bout.close();

							retryCount = 0;
							// Counts sends of the same frame: with MAX_RETRY_COUNT 10 the frame is
							// sent at retryCount 0 through 10, eleven times, and the give-up
							// branch runs at 11.
							while (ackReceived == 0) {

								// Giving up resets the device and reports DISCONNECTED to both
								// listeners; the break ends this loop and isWriting false ends the
								// outer one.
								if (retryCount > MAX_RETRY_COUNT) {

									isWriting = false;
									resetRecvSeqNumber();

									fullResetDevice();
									LOGGER.info("In writedata....Reached max retries");
									if (writeListener != null) {
										writeListener
												.handleTransportEvent(
														ObronexTransportEvent.DISCONNECTED,
														null);
									}
									if (obronexTransportListener != null) {
										obronexTransportListener
												.handleTransportEvent(
														ObronexTransportEvent.DISCONNECTED,
														null);
									}
									break;
								}

								if (retryCount > 0) {
									LOGGER.info("In writedata....in retry no: "
											+ retryCount);
								}
								// Started before the write, so a reply that arrives at once finds
								// a running timer to stop, and the timer's expiry wakes the wait
								// below if no reply comes.
								startAckTimer();

								if (obronexDeviceCommunicator != null
										&& obronexDeviceCommunicator
												.isConnected()) {

									obronexDeviceCommunicator.write(finalData);
								} else {
									// When not connected, the frame is not written but the timer
									// still runs, so the loop keeps retrying until the limit.
									if (writeListener != null) {
										writeListener
												.handleTransportEvent(
														ObronexTransportEvent.DISCONNECTED,
														null);
									}
									if (obronexTransportListener != null) {
										obronexTransportListener
												.handleTransportEvent(
														ObronexTransportEvent.DISCONNECTED,
														null);
									}

								}

								try {
									// wait for ack
									synchronized (writeLock) {
										// Woken by an ACK or NACK, by ack timer expiry, a bad
										// checksum, an early reply or stopWriting. Skipped when a
										// reply or stop already stopped the ack timer.
										if (ackReceived == 0 && ackTimerHandle != -1) {
											writeLock.wait();
										}
									}

									LOGGER.info("In writedata....data sent");

									// stopWriting path: the command is dropped. After
									// stopAbruptSuccess the outer loop condition ends the write
									// anyway.
									if (stopAbrupt) {
										isWriting = false;
									}

									if (stopAbruptSuccess) {
										isWriting = true;
									}

								} catch (InterruptedException e) {

									LOGGER.error("InterruptedException", e);
								}

								// Counts every wake-up, including a NACK or a bad checksum, which
								// resend the same finalData.
								retryCount++;
							}

						}
					} catch (ObronexDeviceNotFoundException e) {
						LOGGER.error("ObronexDeviceNotFoundException", e);
						stop();
					}

					isWriting = false;
				} catch (Exception anException) {
					LOGGER.info("Exception: " + anException.getMessage());
				}

				// Sent in every case, including after DISCONNECTED or an exception.
				if (writeListener != null) {
					writeListener.handleTransportEvent(
							ObronexTransportEvent.WRITE_COMPLETE, null);
				}

			}
		}).start();

	}

	/**
	 * Builds an ACK frame: type 0x02, flags, ACK type, sequence number, zero length, checksum. A
	 * success names the last accepted frame and a failure names the next one, e.g. after frame 4
	 * an ACK carries 4 and a NACK carries 5. Returns true only if the frame was built and the
	 * write did not throw.
	 */
	private boolean writeAck(boolean success) {
		LOGGER.info("In readData....writeAck:success = " + success
				+ "recvSequenceNumber = " + recvSequenceNumber);
		boolean flag = false;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bout);

		try {
			// packet type: ack
			dos.writeByte(0x02);

			// Flags
			dos.writeByte(0x00);

			// ack Type
			if (success) {
				dos.writeByte(0x01);
			} else {
				dos.writeByte(0x00);
			}

			// expecting sequence number
			if (success) {
				dos.writeShort(recvSequenceNumber);
			} else {
				dos.writeShort(recvSequenceNumber + 1);
			}

			// data length
			dos.writeShort(0);

			dos.flush();
			bout.flush();

			byte[] checkSumData = bout.toByteArray();
			short checksum = getCheckSum(checkSumData, 0, checkSumData.length);

			// checksum
			dos.writeShort(checksum);
			dos.flush();
			bout.flush();

			if (obronexDeviceCommunicator != null) {
				obronexDeviceCommunicator.write(bout.toByteArray());
			}

			flag = true;
		} catch (IOException e) {
			LOGGER.error("IOException", e);
			stop();

		} catch (ObronexDeviceNotFoundException e) {
			LOGGER.error("ObronexDeviceNotFoundException", e);
			if (obronexDeviceCommunicator != null) {
				obronexDeviceCommunicator.closeConnection();
			}
		} finally {
			try {
				bout.close();
				dos.close();
			} catch (Exception e) {

				LOGGER.error("Exception", e);
			}
		}
		return flag;
	}

	@Override
	public void readData(final byte[] data) {

		try {
			// Pause before each received frame is handled; an interrupt only cuts it short.
			Thread.sleep(20);
		} catch (InterruptedException anEx) {

		}
		
		LOGGER.info("In readData...." + HexUtils.toHex(data));

		// On a bad checksum the writer, if one is running, is woken with ackReceived still 0 and
		// resends its frame; otherwise a NACK asks the device to resend.
		if (!verifyCheckSum(data)) {
			LOGGER.info("In readData....verifyCheckSum failed");
			nackRetryCount++;
			// On the third failure in a row the partial message is dropped and the receive
			// sequence reset, so reassembly restarts from the device's next frame 0.
			if (nackRetryCount == MAX_NACK_ALLOWED) {

				try {
					if (readBufferBytes != null) {

						readBufferBytes.close();
					}

					if (readBuffer != null) {
						readBuffer.close();
					}

					readBuffer = null;
				} catch (IOException anIOException) {

					LOGGER.error("IOException", anIOException);
				}

				if (isWriting) {
					synchronized (writeLock) {
						writeLock.notifyAll();
					}
				} else {
					writeAck(false);
				}

				resetRecvSeqNumber();

				readBuffer = null;
				isWaitingForAck = false;
				nackRetryCount = 0;

				return;
			} else {
				if (isWriting) {
					synchronized (writeLock) {
						writeLock.notifyAll();
					}
				} else {
					writeAck(false);
				}

				return;
			}

		}

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(bis);

		try {
			int frameType = dataInputStream.readByte();
			int flags = dataInputStream.readByte();
			// ACK frame layout after type and flags: ACK type, sequence number, length, then
			// optional payload whose first byte is a battery level.
			if (frameType == 0x02) {

				stopAckTimer();
				// ackType
				ackReceived = dataInputStream.readByte();

				if (ackReceived == 0x01) {
					isWaitingForAck = false;
				}

				// seqNum
				short seqNum = dataInputStream.readShort();
				LOGGER.info("In readData....Received a ACK/NACK: "
						+ ackReceived + "seqNumber = :" + seqNum);
				LOGGER.info("In readData....isSendingLastPacket: "
						+ isSendingLastPacket + " : recvSeqNum: " + seqNum);

				// Wakes the writer for both ACK and NACK; with ackReceived 0 the writer resends.
				synchronized (writeLock) {
					writeLock.notifyAll();
				}

				// An ACK for the final frame of a command resets the receive sequence so that the
				// device's reply starting at 0 is accepted.
				if (isSendingLastPacket && (sendSequenceNumber - 1) == seqNum) {
					resetRecvSeqNumber();
				}

				nackRetryCount = 0;

				short dataLength = dataInputStream.readShort();

				if (dataLength >= 1) {
					byte batteryLevel = dataInputStream.readByte();
					updateBatteryStatus(batteryLevel);
				}
				dataInputStream.close();
				bis.close();

			} else if (frameType == 0x05) {

				obronexTransportListener.handleTransportEvent(
						ObronexTransportEvent.READ_DATA, data);

			} else if (frameType == 0x01) {
				// Received data
				LOGGER.info("In readData....Received data");
				setDeviceVersion((byte) flags);
				int more = dataInputStream.readByte();
				short recvSeqNum = dataInputStream.readShort();
				// Data from the device while a frame still waits for its ACK is taken as
				// acceptance. The stored number is set one below this frame so the duplicate check
				// below treats it as new, and the writer's loops end.
				if (isWaitingForAck) {
					// Handling the abrupt success case
					// Device has written some data without acknowledging us
					LOGGER.info("In readData....was waiting for Ack: Stopping write and moving to next state");
					recvSequenceNumber = (short) (recvSeqNum - 1);
					LOGGER.info("In stopWriting...");
					stopAbruptSuccess = true;
					ackReceived = 1;
					stopAckTimer();
					synchronized (writeLock) {
						writeLock.notifyAll();
					}
				}

				LOGGER.info("In readData....Received data: received packet with seq num = "
						+ recvSeqNum
						+ ":running seq "
						+ recvSequenceNumber);
				// A repeat of the last accepted number means the device resent a frame whose ACK
				// it missed; the else branch ACKs it again without storing the payload.
				if (recvSeqNum != recvSequenceNumber) {
					recvSequenceNumber = recvSeqNum;
					short dataLength = dataInputStream.readShort();
					// Checked against the bytes left in the frame before allocating, so a negative
					// or oversized length fails through the IOException path.
					if (dataLength < 0
							|| dataLength > dataInputStream.available()) {
						throw new IOException("Invalid data length: "
								+ dataLength);
					}
					byte payLoadData[] = new byte[dataLength];
					dataInputStream.readFully(payLoadData);

					if (more == 0) {

						// Frame 0 starts a new message, so leftover bytes from an unfinished one
						// are dropped. Example: frame 0 with more = 1 and 100 bytes, then frame 1
						// with more = 0 and 30 bytes, gives the listener one 130-byte message.
						if (recvSequenceNumber == 0) {

							if (readBufferBytes != null) {

								readBufferBytes.close();
							}

							if (readBuffer != null) {
								readBuffer.close();
								readBuffer = null;
							}
						}

						if (readBuffer == null) {

							readBufferBytes = new ByteArrayOutputStream();
							readBuffer = new DataOutputStream(readBufferBytes);
							LOGGER.info("In readData....created a new readBuffer :more 0");
						}

						readBuffer.write(payLoadData);
						readBufferBytes.flush();
						readBuffer.flush();

						// The ACK goes out before the listener runs, so the device is not kept
						// waiting by the handling of the message.
						writeAck(true);

						if (readBufferBytes != null) {

							byte totalPayload[] = readBufferBytes.toByteArray();
							LOGGER.info("In readData...total packet: "
									+ totalPayload.length);
							obronexTransportListener.handleTransportEvent(
									ObronexTransportEvent.READ_DATA,
									totalPayload);

							if (readBufferBytes != null) {
								readBufferBytes.close();
							}

							readBuffer.close();

							readBuffer = null;

							nackRetryCount = 0;
							return;
						}

					} else if (more == 1) {
						// A more value other than 0 or 1 stores nothing and sends no ACK.
						if (recvSequenceNumber == 0) {

							if (readBufferBytes != null) {

								readBufferBytes.close();
							}

							if (readBuffer != null) {
								readBuffer.close();
								readBuffer = null;
							}
						}

						if (readBuffer == null) {

							LOGGER.info("In readData....created a new readBuffer");
							readBufferBytes = new ByteArrayOutputStream();
							readBuffer = new DataOutputStream(readBufferBytes);
							LOGGER.info("In readData....readBuffer data size: "
									+ readBuffer.size());
						}

						nackRetryCount = 0;
						readBuffer.write(payLoadData);
						writeAck(true);
					}
				} else {
					LOGGER.info("In readData....Received data: received packet old packet");
					recvSequenceNumber = recvSeqNum;
					writeAck(true);

				}

			}
		} catch (IOException anObronexDeviceIOException) {
			LOGGER.error("IOException", anObronexDeviceIOException);

			if (obronexTransportListener != null) {
				obronexTransportListener.handleTransportEvent(
						ObronexTransportEvent.DISCONNECTED, null);
			}

		} finally {

			try {
				bis.close();
				dataInputStream.close();
			} catch (Exception anException) {

				LOGGER.error("Exception", anException);
			}
		}

	}

	/**
	 * Sums the bytes as unsigned values, since (b & 0x7F) + 128 equals b & 0xFF for a negative
	 * byte, and keeps the low 16 bits. Example: 0x01, 0x00, 0xFF gives 1 + 0 + 255 = 256.
	 */
	private static short getCheckSum(byte[] data, int offset, int count) {
		int checksum = 0;
		for (int i = 0; i < count; i++) {

			if (data[i + offset] >= 0) {
				checksum += data[i + offset];
			} else {

				checksum = checksum + (data[i + offset] & 0x7F) + 128;
			}
		}
		return (short) checksum;
	}

	/**
	 * The last two bytes are read as a big-endian checksum over all the bytes before them. The
	 * first byte is already read, so the skip is one less than the checked length. Frames too
	 * short to hold a checksum, or empty ones, throw inside and return false.
	 */
	private static boolean verifyCheckSum(byte[] data) {
		boolean flag = true;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(bis);

		try {

			int frameType = dataInputStream.readByte();
			if (frameType == 0x05) {
				flag = true;
			} else {

				byte[] actualData = new byte[data.length - 2];
				System.arraycopy(data, 0, actualData, 0, actualData.length);
				dataInputStream.skipBytes(actualData.length - 1);
				short checksum = dataInputStream.readShort();

				short actualChecksum = getCheckSum(actualData, 0,
						actualData.length);
				flag = (checksum == actualChecksum);
			}
		} catch (Exception anException) {
			flag = false;
		} finally {

			try {
				bis.close();
				dataInputStream.close();
			} catch (Exception anException) {

				LOGGER.info("Unable to close streams while verifying check sum",
						anException);
			}
		}
		return flag;

	}

	/**
	 * The observer is made once and reused. Stopping the old timer first means only one handle is
	 * held, so a late expiry of an earlier timer cannot be stopped by mistake.
	 */
	private void startAckTimer() {
		if (observer == null) {
			observer = new TimerObserver() {

				@Override
				public void handleTimerExpiryCB(Object aData) {
					LOGGER.info("Ack Timer has expired");
					stopAckTimer();

					synchronized (writeLock) {
						writeLock.notifyAll();
					}
				}
			};
		}

		stopAckTimer();
		isWaitingForAck = true;
		ackTimerHandle = TimerWrapper.getInstance().startTimer(ackTimeout,
				null, observer);
		LOGGER.info("In startAckTimer....started timer: " + ackTimerHandle
				+ " ackTimeout: " + ackTimeout + " packetSize: " + packetSize);
	}

	/**
	 * Does nothing when no timer is running, so isWaitingForAck is cleared only when a timer was
	 * running.
	 */
	private void stopAckTimer() {
		if (ackTimerHandle != -1) {
			LOGGER.info("In stopAckTimer....stopping running timer:"
					+ ackTimerHandle);
			TimerWrapper.getInstance().stopTimer(ackTimerHandle);
			ackTimerHandle = -1;
			isWaitingForAck = false;
		}
	}

	@Override
	public void stopWriting() {
		LOGGER.info("In stopWriting...");
		stopAbrupt = true;
		// A nonzero ackReceived ends the writer's retry loop, and stopAbrupt then ends its frame
		// loop, so the rest of the command is not sent.
		ackReceived = 1;
		isWaitingForAck = false;
		resetRecvSeqNumber();
		stopAckTimer();

		synchronized (writeLock) {
			writeLock.notifyAll();
		}
	}

	@Override
	public void stopReading() {
		LOGGER.info("In stopReading...");
		readBuffer = null;
		readBufferBytes = null;
	}

	@Override
	public void resetRecvSeqNumber() {
		LOGGER.info("Resetting the sequence number...");
		recvSequenceNumber = -1;
	}

	/**
	 * The argument must not be null because getChannel is called on it. The large packet size
	 * needs both a communicator able to write big packets and a device version of at least 0x03.
	 * That version comes from an earlier data frame, so the result depends on call order.
	 */
	@Override
	public void setObronexDeviceCommunicator(
			ObronexDeviceCommunicator obronexDeviceCommunicator) {
		LOGGER.info("setObronexDeviceCommunicator: "
				+ obronexDeviceCommunicator.getChannel()
				+ "obronexDeviceCommunicator: " + obronexDeviceCommunicator);
		this.obronexDeviceCommunicator = obronexDeviceCommunicator;

		if (!obronexDeviceCommunicator.canWriteBigPacket()) {
			packetSize = OLD_USB_PACKET_SIZE;
		} else {
			if (getDeviceVersion() >= 0x03) {
				packetSize = USB_PACKET_SIZE;
			} else {
				packetSize = OLD_USB_PACKET_SIZE;
			}

			ackTimeout = USB_ACK_TIMEOUT;
		}

		ackTimeout = USB_ACK_TIMEOUT;

		batteryStatus = 0;
	}

	@Override
	public String getCurrentChannel() {

		// Empty string while no communicator is set.
		return obronexDeviceCommunicator == null ? "" : obronexDeviceCommunicator
				.getChannel();
	}

	@Override
	public void resetDevice() {
		LOGGER.info("resetDevice");
		stopAckTimer();

		try {

			batteryStatus = 0;
			if (obronexDeviceCommunicator != null) {

				if (obronexDeviceCommunicator.canReset()) {

					if (getDeviceVersion() >= 0x03) {
						obronexDeviceCommunicator.write(HARD_RESET_FS);
					} else {
						obronexDeviceCommunicator.write(RESET);
					}

				} else {
					obronexDeviceCommunicator.closeConnection();
				}
			}
		} catch (Exception e) {
			LOGGER.info("A hard reset has failed with exception: "
					+ e.getMessage());
		}

	}

	@Override
	public void fullResetDevice() {
		LOGGER.info("resetDevice");
		stopAckTimer();

		try {

			batteryStatus = 0;
			if (obronexDeviceCommunicator != null) {

				if (obronexDeviceCommunicator.canReset()) {

					obronexDeviceCommunicator.write(RESET);
					obronexDeviceCommunicator.write(HARD_RESET_FS);

				} else {
					obronexDeviceCommunicator.closeConnection();
				}
			}
		} catch (Exception e) {
			LOGGER.info("A hard reset has failed with exception: "
					+ e.getMessage());
		}
	}

	// Battery Levels: 0 means unknown level
	// <=20 is reported as 0xBB
	// <=100 means a value between 20 and 100

	private void updateBatteryStatus(int status) {
		LOGGER.info("updateBatteryStatus: status = " + status);

		if (status > 0) {
			if (status > 100 && status != 0xBB && status != 0xAA) {
				status = 100;
			}

			if (status <= 20) {
				status = 0xBB;
			}

			if (status > 0 && status != batteryStatus) {

				batteryStatus = status;
			}
		}
	}

	@Override
	public int getBatteryStatus() {

		return batteryStatus;
	}

	/**
	 * Closes the connection and clears the battery level.
	 */
	public void stop() {

		if (obronexDeviceCommunicator != null) {
			obronexDeviceCommunicator.closeConnection();
		}

		batteryStatus = 0;
	}

	@Override
	public void increasePowerDownTimer(int timerFactor) {

		if (getDeviceVersion() < 0x01) {
			return;
		}

		// device supports only up to 0xFF power down timer
		byte btimefactor = ((timerFactor > 0xFF) ? (byte) 0xFF
				: (byte) ((timerFactor)));

		try {
			byte powerDownTimer[] = { (byte) 0x75, (byte) 0x45, (byte) 0x15,
					(byte) 0x25, btimefactor };

			if (obronexDeviceCommunicator != null
					&& obronexDeviceCommunicator.canPowerDownTimer()) {
				obronexDeviceCommunicator.write(powerDownTimer);
			}
		} catch (ObronexDeviceNotFoundException e) {
			LOGGER.error("ObronexDeviceNotFoundException", e);
		}
	}

	@Override
	public void standByDevice() {

		if (obronexDeviceCommunicator == null) {
			return;
		}

		try {
			byte STANDBY[] = { (byte) 0x11, (byte) 0x55 };

			if (obronexDeviceCommunicator.shouldStandBy()) {
				obronexDeviceCommunicator.write(STANDBY);
			} else if (getDeviceVersion() >= 0x03) {

				if (obronexDeviceCommunicator.canStandBy()) {
					obronexDeviceCommunicator.write(STANDBY);
				}
			}

		} catch (ObronexDeviceNotFoundException e) {
			stop();
		}

	}

	@Override
	public void keepAliveDevice() {

		try {
			if (obronexDeviceCommunicator != null
					&& obronexDeviceCommunicator.isConnected()) {

				if (obronexDeviceCommunicator.shouldKeepAlive()) {
					obronexDeviceCommunicator.write(KEEP_ALIVE);
				}
			}

		} catch (ObronexDeviceNotFoundException e) {
			stop();
		}
	}

	@Override
	public void writeBareData(final byte[] data) {
		LOGGER.info("writeBareData data = " + HexUtils.toHex(data));

		try {
			int currentIndex = 0;
			int sizeToBeSent = data.length;
			while (currentIndex < sizeToBeSent) {

				int len = 250;
				if ((sizeToBeSent - currentIndex) <= len) {
					len = sizeToBeSent - currentIndex;
				}

				byte dataToBeSent[] = new byte[len];

				System.arraycopy(data, currentIndex, dataToBeSent, 0,
						dataToBeSent.length);
				currentIndex += dataToBeSent.length;
				LOGGER.info("finalData = " + HexUtils.toHex(dataToBeSent));

				if (obronexDeviceCommunicator != null) {
					obronexDeviceCommunicator.write(dataToBeSent);
				}
			}

		} catch (ObronexDeviceNotFoundException e) {
			stop();
			LOGGER.error("ObronexDeviceNotFoundException", e);
		}
	}

	@Override
	public void switchOffDevice() {
		LOGGER.info("switchOffDevice");
		if (getDeviceVersion() < 0x01) {
			return;
		}

		try {
			byte switchOffCmd[] = { (byte) 0x11, (byte) 0x66 };
			if (obronexDeviceCommunicator != null) {
				obronexDeviceCommunicator.write(switchOffCmd);
			}

		} catch (ObronexDeviceNotFoundException e) {
			stop();
		}
	}

	@Override
	public void powerOffDevice() {

		LOGGER.info("powerOffDevice");
		if (obronexDeviceCommunicator != null) {
			obronexDeviceCommunicator.powerOffDevice();
		}
	}

}
