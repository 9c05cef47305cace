/*
 * Keeps one RFCOMM link to the Bluetooth device whose MAC address is given to the constructor,
 * behind the IComm interface. connect() first bonds the device if it is unbonded, waiting on
 * bondWaiter, which bondReceiver signals from bond-state broadcasts. It then tries a secure socket
 * once and falls back to insecure sockets until connectTimeout runs out. Once connected,
 * bondReceiver is registered again for ACL disconnects so the link is torn down when the device
 * drops. A ReceiveThread copies socket bytes into the shared ringBuffer, and recv and
 * recvNonBlocking read from it; the thread starts lazily on the first recv, so recvNonBlocking
 * returns empty until then.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * bluetooth
 */
public class CommBluetooth implements IComm {

	/**
	 * Set only after a successful connect and cleared by disconnect; ACL disconnect broadcasts are
	 * matched against it.
	 */
	private String connectedAddress = null;
	/**
	 * Holds the MAC only while the insecure retry loop runs; connect() clears it on success and on
	 * failure.
	 */
	private String connectingAddress = null;
	private String macAddress;
	private BluetoothDevice remoteDevice = null;
	private UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket socket = null;
	private BluetoothAdapter bluetoothAdapter = null;
	private Context context;
	private String pin = "0000";
	/**
	 * connect() marks the result unknown before each bond attempt and then waits on it;
	 * bondReceiver marks it known on BOND_NONE or BOND_BONDED.
	 */
	private BondResultWaiter bondWaiter = new BondResultWaiter();
	private boolean connected = false;
	/**
	 * True only while bondReceiver is registered for link monitoring after a successful connect;
	 * disconnect() uses it so the receiver is unregistered once.
	 */
	private boolean linkReceiverRegistered = false;

	/**
	 * One receiver serves two phases: bond events while connect() is bonding, and ACL disconnects
	 * once the link is up, depending on the filter it is registered with.
	 */
	private BroadcastReceiver bondReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

				int state = device.getBondState();
				switch (state) {
				case BluetoothDevice.BOND_NONE:
					AppDebug.d("CommBluetooth", "state bond_none");
					// BOND_NONE and BOND_BONDED both end the wait in connect(), which then checks
					// the real bond state itself; BOND_BONDING is intermediate and leaves the
					// waiter pending.
					bondWaiter.setResultKnown();
					break;
				case BluetoothDevice.BOND_BONDED:
					AppDebug.d("CommBluetooth", "state bonded");
					bondWaiter.setResultKnown();
					break;
				case BluetoothDevice.BOND_BONDING:
					AppDebug.d("CommBluetooth", "state bonding");
					break;
				}
			} else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				AppDebug.i("CommBluetooth", "received paring request");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				AppDebug.i("CommBluetooth",
						"bluetootch disconnected broadcast received for "
								+ device.getAddress());
				AppDebug.i("CommBluetooth", "btLastConnectedAddr is " + connectedAddress
						+ ", btConnectingAddr is " + connectingAddress);
				// Only a disconnect of this instance's own device closes the link; events for
				// other devices are logged and ignored.
				if (device.getAddress().equals(connectedAddress)
						|| device.getAddress().equals(connectingAddress)) {
					try {
						disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AppDebug.i("CommBluetooth", "ignored, i'm " + connectedAddress);
				}
			}
		}
	};

	/**
	 * Works on the remoteDevice field, so connect() must set it first. A true result only means
	 * the bond request was started; the outcome arrives later through bondReceiver.
	 */
	private boolean bondDevice(String macAddress, String nPin) throws Exception {
		AppDebug.d("CommBluetooth", "try to bond to " + macAddress + " with pin ****");
		if (BluetoothBonder.createBond(remoteDevice.getClass(), remoteDevice)) {
			return true;
		}
		AppDebug.d("CommBluetooth", "createBond failed");
		return false;
	}

	/**
	 * Uses the application context, which lives as long as the app, to register and unregister
	 * bondReceiver. Both timeouts default to 20 000 ms.
	 */
	public CommBluetooth(Context context, String mac) {
		this.context = context.getApplicationContext();
		this.connectTimeout = 20 * 1000;
		this.transTimeout = 20 * 1000;
		this.macAddress = mac;
	}

	private InputStream inputStream;
	private OutputStream outputStream;
	private int connectTimeout;
	private int transTimeout;
	/**
	 * Volatile because cancelRecv() sets it from another thread while recv() polls it.
	 */
	private volatile boolean recvCancelled;
	/**
	 * Created by the ReceiveThread constructor, so it stays null until the first recv().
	 */
	private RingBuffer ringBuffer;

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public void setConnectTimeout(int timeOutMs) {
		connectTimeout = timeOutMs;
	}

	@Override
	public int getTransTimeout() {
		return transTimeout;
	}

	@Override
	public void setTransTimeout(int timeOutMs) {
		transTimeout = timeOutMs;
	}

	@Override
	public void connect() throws CommException {

		// A repeat call while connected to the same address does nothing; otherwise the old link
		// is closed first, and errors from that close are ignored.
		if (connected) {
			if (macAddress.equals(connectedAddress)) {
				return;
			} else {
				AppDebug.i("CommBluetooth", connectedAddress + "-->" + macAddress
						+ ", close previous link with: " + connectedAddress);
				try {
					disconnect();
				} catch (Exception e) {
					AppDebug.i("CommBluetooth", "ignoring disconnect exception!");
				}
			}
		}

		try {
			IntentFilter filter = new IntentFilter();
			AppDebug.i("CommBluetooth", "connecting bt mac :" + macAddress);
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				throw new IOException("No bluetooth available!");
			}

			if(!bluetoothAdapter.isEnabled()){
				throw new IOException("bluttooth is not enabled!");
			}
			remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
			bluetoothAdapter.cancelDiscovery();
			// bonded stays true when no bonding is needed; succ is cleared only if the secure
			// connect fails.
			boolean bonded = true, succ = true;
			// Only BOND_NONE triggers bonding; a device that is already bonding skips the loop and
			// goes straight to the socket.
			if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
				final int MAX_BOND_TRY_COUNTS = 5;
				int tryBondCounts = 0;
				filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				context.registerReceiver(bondReceiver, filter);

				AppDebug.i("CommBluetooth", "try bond...");
				// only attempts that end in BOND_NONE count towards the limit
				while (tryBondCounts < MAX_BOND_TRY_COUNTS) {
					try {
						// Cleared before each attempt so waitForResult does not return at once on
						// the result of the previous attempt.
						bondWaiter.setResultUnKnown();
						bonded = bondDevice(macAddress, pin);
					}
					catch (Exception e) {
						e.printStackTrace();
						context.unregisterReceiver(bondReceiver);
						throw new IOException("bluetooth bond exception");
					}
					finally {
						if (!bonded) {
							context.unregisterReceiver(bondReceiver);
							throw new IOException("bluetooth bond failed");
						}
					}

					try {
						AppDebug.i("CommBluetooth", "waiting for bond result....");
						// Waits up to 60 s per attempt; an interrupt is logged and the bond state
						// is checked anyway.
						bondWaiter.waitForResult(60000, remoteDevice);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED)
						break;
					// Only a BOND_NONE outcome counts as a failed attempt, and the adapter and
					// device are fetched again before retrying. Five such outcomes end the loop,
					// and the check below then throws.
					if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
						tryBondCounts++;
						AppDebug.w("CommBluetooth", "bt bond none,try again : " + tryBondCounts);
						bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
						continue;
					}

				}
				AppDebug.i("CommBluetooth", "waked up...");
				context.unregisterReceiver(bondReceiver);
				if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
					AppDebug.w("CommBluetooth", "bt not bonded");
					throw new IOException("bluetooth not bonded");
				}
				// After a fresh bond, pauses 5 s before opening the socket.
				SystemClock.sleep(5 * 1000);
			}

			try {
				AppDebug.i("CommBluetooth", "trying createRfcommSocketToServiceRecord...");
				// The secure socket gets a single attempt; a failure closes it and moves on to the
				// insecure retry loop.
				socket = remoteDevice.createRfcommSocketToServiceRecord(serviceUuid);
				socket.connect();
			} catch (Exception e) {
				AppDebug.e("CommBluetooth", "createRfcommSocketToServiceRecord connect failed!");
				closeSocketQuietly();
				succ = false;
			}

			if (!succ) {
				int errCount = 0;
				// Each failure sleeps errCount seconds. If connects fail instantly, attempts start
				// at 0, 1, 3, 6, 10 and 15 s, so the 20 000 ms default allows six attempts.
				long end = connectTimeout + System.currentTimeMillis();
				while (System.currentTimeMillis() < end) {
					errCount++;
					try {
						AppDebug.w("CommBluetooth",
								"trying createInsecureRfcommSocketToServiceRecord: "
										+ errCount);
						connectingAddress = macAddress;
						socket = remoteDevice
								.createInsecureRfcommSocketToServiceRecord(serviceUuid);
						socket.connect();
						succ = true;
						AppDebug.d("CommBluetooth",
								"createInsecureRfcommSocketToServiceRecord success");
						break;
					} catch (Exception e) {
						AppDebug.e("CommBluetooth",
								"createInsecureRfcommSocketToServiceRecord connect failed!");
						closeSocketQuietly();
						succ = false;
						SystemClock.sleep(errCount * 1000);
					}
				}

				if (!succ) {
					// Thrown inside the outer try, whose catch throws the same code again after
					// clearing connectingAddress.
					throw new CommException(-131073);
				}
			}
			connectingAddress = null;
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			connected = true;
			connectedAddress = macAddress;
			AppDebug.i("CommBluetooth", "BT connected.");
			// If bonding ran, the filter still holds the bond actions, so this registration also
			// receives bond events along with ACL disconnects.
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(bondReceiver, filter);
			linkReceiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
			connectingAddress = null;
			// Every failure in connect(), including the bonding errors, is reported as this single
			// code.
			throw new CommException(-131073);
		}
	}

	/**
	 * Nulls the socket after closing it, so the next attempt creates a fresh one; close errors are
	 * only printed.
	 */
	private void closeSocketQuietly() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	@Override
	public ConnectStatus getConnectStatus() {
		if (connected) {
			return ConnectStatus.CONNECTED;
		} else {
			return ConnectStatus.DISCONNECTED;
		}
	}

	@Override
	public void disconnect() throws CommException {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
				AppDebug.i("CommBluetooth", "bt closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131076);
		} finally {
			inputStream = null;
			outputStream = null;
			connected = false;
			connectedAddress = null;
			if (linkReceiverRegistered) {
				linkReceiverRegistered = false;
				context.unregisterReceiver(bondReceiver);
			}
			AppDebug.i("CommBluetooth", "close finally");
		}
	}

	@Override
	public void send(byte[] data) throws CommException {
		try {
			// Any exception, including a null outputStream before connect(), becomes the send
			// error code.
			outputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131074);
		}
	}

	/**
	 * Reads up to 10 KiB per call from inputStream and appends it to ringBuffer until the read
	 * fails. The failure is stored in readError for recv() to see. Its constructor replaces the
	 * shared ringBuffer, which drops any bytes still unread from an earlier thread.
	 */
	class ReceiveThread extends Thread {
		private byte[] buffer = new byte[10*1024];

		public ReceiveThread() {

			ringBuffer = new RingBuffer(10*1024);
		}

		@Override
		public void run() {
			Looper.prepare();
			try {
				while (true) {
					int rawLen = inputStream.read(buffer);

					// End of stream (-1) is turned into an error so that recv() stops waiting.
					if (rawLen < 0) {
						throw new IOException("input stream read error: "
								+ rawLen);
					}

					ringBuffer.write(buffer, rawLen);
				}
			} catch (IOException e) {
				e.printStackTrace();
				readError = e;
			}

		}
	}

	/**
	 * Set by ReceiveThread when its loop ends; recv() treats a non-null value as meaning the
	 * thread has finished.
	 */
	private IOException readError = null;
	private ReceiveThread receiveThread = null;

	@Override
	public byte[] recv(int expLen) throws CommException {
		// Zero or negative lengths return empty without starting the receive thread.
		if (expLen <= 0) {
			return new byte[0];
		}

		// A thread that has ended, for example after disconnect closed its socket, is dropped so
		// that a new one is started on the current inputStream.
		if (readError != null) {
			receiveThread = null;
			readError = null;
		}

		if (receiveThread == null) {
			if (inputStream == null) {
				throw new CommException(-131075);
			}
			receiveThread = new ReceiveThread();
			receiveThread.start();
		}

		byte[] buf = new byte[expLen];
		try {
			int totalLen = 0;
			long end = transTimeout + System.currentTimeMillis();
			recvCancelled = false;
			// Polls ringBuffer until expLen bytes arrive or transTimeout passes; a timeout returns
			// what arrived instead of failing. For example, if 40 of 100 bytes arrive in time, a
			// 40-byte array is returned.
			while (totalLen < expLen && System.currentTimeMillis() < end) {
				if (recvCancelled) {
					AppDebug.w("CommBluetooth", "recv cancelled! currently recved " + totalLen);
					throw new CommException(-131079);
				}
				int cLen = ringBuffer.read(buf, totalLen, expLen - totalLen);
				totalLen += cLen;
				Thread.yield();
				// A receive-thread failure aborts this call with the receive error code, and bytes
				// already gathered here are discarded.
				if (readError != null) {
					throw readError;
				}
			}

			if (totalLen == 0) {
				AppDebug.w("CommBluetooth", "recv nothing");
			}
			byte[] ret = new byte[totalLen];
			System.arraycopy(buf, 0, ret, 0, totalLen);
			return ret;
		} catch (CommException ce) {
			ce.printStackTrace();
			// Cancellation keeps its own code; any other CommException is mapped to the receive
			// code.
			if (ce.getExceptionCode() == -131079) {
				throw ce;
			} else {
				throw new CommException(-131075);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		if (ringBuffer != null) {
			return ringBuffer.read();
		}
		else {
			return new byte[0];
		}
	}

	@Override
	public void reset() {
		// Clears buffered bytes only; the link and the receive thread are left as they are.
		if (ringBuffer != null) {
			ringBuffer.reset();
		}
	}

	@Override
	public void cancelRecv() {
		// Takes effect at the next check inside recv(); recv() clears the flag on entry, so a
		// cancel made before recv() starts has no effect.
		recvCancelled = true;
	}
}
