/*
 * Provides a TCP client behind IComm. connect opens a non-blocking SocketChannel, waits on a
 * Selector up to connectTimeout, discards bytes already pending, then switches to blocking mode
 * and keeps the socket's streams. send, recv and recvNonBlocking use those streams, so they need a
 * successful connect first; disconnect closes the channel and clears the streams and the connected
 * flag. Failures surface as CommException codes.
 */
package com.pax.commonlib.comm;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.http.conn.util.InetAddressUtils;

public class CommTcp implements IComm {

	private String ipAddress;
	private int port;
	private int connectTimeout;
	private int transTimeout;
	private SocketChannel socketChannel;
	private OutputStream outputStream;
	private InputStream inputStream;
	private boolean connected;
	/**
	 * Filled only by recvNonBlocking, which is synchronized so calls never overlap on it; one call
	 * returns at most 102400 bytes.
	 */
	private byte[] recvBuffer = new byte[1024 * 100];
	/**
	 * Set by cancelRecv, possibly from another thread; recv clears it on entry and checks it only
	 * between reads, so a read already blocked is not interrupted.
	 */
	private volatile boolean recvCancelled;
	private ByteBuffer drainBuffer = ByteBuffer.allocate(1024);

	public CommTcp(String ip, int port, int connectTimeoutMs,
			int transTimeoutMs) {
		this.ipAddress = CommonUtils.formatIpAddress(ip);
		this.port = port;
		this.connectTimeout = connectTimeoutMs;
		this.transTimeout = transTimeoutMs;
	}

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public void setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
	}

	@Override
	public int getTransTimeout() {
		return transTimeout;
	}

	@Override
	public void setTransTimeout(int timeout) {
		this.transTimeout = timeout;
	}

	@Override
	public void connect() throws CommException {
		Selector selector = null;
		SocketChannel opened = null;
		try {
			InetAddress netAddr;
			// An IPv4 literal becomes an address straight from its bytes with no name lookup;
			// anything else goes through getByName.
			if (InetAddressUtils.isIPv4Address(ipAddress)) {
				netAddr = InetAddress.getByAddress(ipAddress, CommonUtils
						.ipv4String2ByteArray(ipAddress));
			} else {
				netAddr = InetAddress.getByName(ipAddress);
			}
			SocketAddress svrAddr = new InetSocketAddress(netAddr, port);

			opened = socketChannel = SocketChannel.open();
			socketChannel.configureBlocking(false);
			selector = Selector.open();
			SelectionKey key = socketChannel.register(selector,
					SelectionKey.OP_CONNECT);

			socketChannel.connect(svrAddr);

			// select returns 0 when connectTimeout elapses with the connect still pending; a
			// connectTimeout of 0 makes it wait with no limit.
			if (selector.select(connectTimeout) == 0) {
				AppDebug.w("CommTcp", "no channel ready!");
				throw new IOException("No channel ready!");
			}

			if (!key.isConnectable()) {
				AppDebug.e("CommTcp", "not connectable!");
				throw new IOException("Not connectable!");
			}

			if (!socketChannel.finishConnect()) {
				AppDebug.w("CommTcp", "not connected!");
				throw new IOException("Not connected!");
			}
			// Cancelling the key lets the later switch to blocking mode succeed, since a channel
			// holding a valid selection key cannot be made blocking.
			key.cancel();

			// drain
			while (socketChannel.read(drainBuffer) > 0) {
				// The channel is still non-blocking here, so read returns 0 once nothing is
				// pending and the loop stops; bytes sent by the server before the first send are
				// thrown away.
				drainBuffer.clear();
			}

			socketChannel.configureBlocking(true);
			outputStream = socketChannel.socket().getOutputStream();
			inputStream = socketChannel.socket().getInputStream();
			connected = true;
			AppDebug.i("CommTcp", "tcp connected!");
		} catch (Exception e) {
			e.printStackTrace();
			if (opened != null) {
				try {
					opened.close();
				} catch (IOException ignored) {
				}
			}
			// connect failed
			throw new CommException(-131073);
		} finally {
			if (selector != null) {
				try {
					selector.close();
				} catch (IOException ignored) {
				}
			}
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
			AppDebug.i("CommTcp", "closing...");
			// When not connected nothing is closed and no exception is raised; the finally block
			// resets every field even after a failed close, so connect can be called again.
			if (connected) {
				socketChannel.socket().shutdownInput();
				socketChannel.socket().shutdownOutput();

				socketChannel.close();
				AppDebug.i("CommTcp", "ip client closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// close failed
			throw new CommException(-131076);
		} finally {
			socketChannel = null;
			inputStream = null;
			outputStream = null;
			connected = false;
			AppDebug.i("CommTcp", "close finally");
		}
	}

	@Override
	public void send(byte[] data) throws CommException {
		try {
			// Before connect outputStream is null, and the resulting exception is reported with
			// the send-failure code.
			outputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			// send failed
			throw new CommException(-131074);
		}
	}

	@Override
	public byte[] recv(int expLen) throws CommException {
		if (expLen == 0) {
			return new byte[0];
		}

		byte[] buf = new byte[expLen];
		int recvedLen = 0;

		try {
			if (null != socketChannel) {
				// The timeout bounds each read, not the whole loop, so several partial reads can
				// wait longer than transTimeout in total; a read that times out throws and lands
				// in the generic catch.
				socketChannel.socket().setSoTimeout(transTimeout);
			}
			recvCancelled = false;

			while (recvedLen < expLen) {
				if (recvCancelled) {
					AppDebug.w("CommTcp", "recv cancelled! currently recved "
							+ recvedLen);
					// receive cancelled
					throw new CommException(-131079);
				}
				int cLen = inputStream.read(buf, recvedLen, expLen - recvedLen);
				// End of stream after some bytes returns what was read: expLen 10 with 6 bytes
				// received and then a closed peer yields a 6-byte array.
				if (cLen < 0) {
					if (recvedLen > 0) {
						break;
					} else {
						throw new IOException("Conntection reset");
					}
				} else if (cLen == 0) {
					AppDebug.w("CommTcp", "tcp recv timed out!");
					break;
				} else {
					recvedLen += cLen;
					AppDebug.d("CommTcp", "recved " + cLen + ", total "
							+ recvedLen);
				}
			}

			byte[] ret = new byte[recvedLen];
			System.arraycopy(buf, 0, ret, 0, recvedLen);
			return ret;
		} catch (CommException ce) {
			ce.printStackTrace();
			// Only the cancel code passes through; any other CommException becomes a receive
			// failure.
			if (ce.getExceptionCode() == -131079) {
				throw ce;
			} else {
				// receive failed
				throw new CommException(-131075);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		try {
			if (null != socketChannel) {
				// This 1 ms timeout stays on the socket until the next recv sets transTimeout
				// again.
				socketChannel.socket().setSoTimeout(1);
			}
			byte[] ret = new byte[0];
			int bytesRead = inputStream.read(recvBuffer);
			if (bytesRead > 0) {
				ret = new byte[bytesRead];
				System.arraycopy(recvBuffer, 0, ret, 0, bytesRead);
			}
			return ret;
		} catch (SocketTimeoutException e) {
			return new byte[0];
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public void reset() {
		try {
			// Same drain as in connect, for dropping stale bytes mid-session; any failure,
			// including a null channel before connect, is only printed.
			socketChannel.configureBlocking(false);

			// drain
			while (socketChannel.read(drainBuffer) > 0) {
				drainBuffer.clear();
			}
			socketChannel.configureBlocking(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelRecv() {
		recvCancelled = true;
	}

}
