/*
 * Provides a TLS client over TCP behind the IComm interface. The constructor builds an
 * SSLSocketFactory that trusts either the platform store or one CA certificate read from
 * keyStream, and pre-creates an unconnected socket. connect() resolves the host, connects and
 * handshakes, checks the host name against the server certificate, and then exposes the streams.
 * recv() and recvNonBlocking() read the socket directly and each sets its own SO_TIMEOUT on entry,
 * since the setting persists on the socket between calls. disconnect() nulls the socket, so the
 * next connect() creates a new one from the factory.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * SSL SOCKET based communication
 */

public class CommSSLTcp implements IComm {

	private SSLSocket sslSocket = null;
	private InputStream inputStream;
	private OutputStream outputStream;
	private String host;
	private int port;
	private int connectTimeout;
	private int transTimeout;
	/**
	 * Caps how much one recvNonBlocking() call can return.
	 */
	private byte[] recvBuffer = new byte[100*1024];
	private boolean connected;
	/**
	 * Volatile because cancelRecv() sets it from another thread while recv() loops.
	 */
	private volatile boolean recvCancelled;
	private boolean verifyHostname;
	private SSLSocketFactory sslSocketFactory;

	public CommSSLTcp(Context ctx, InputStream keyStream, String host,
			int port, int connectTimeout, int transTimeout) {

		// The host name is checked whether the platform trust store or a supplied CA certificate
		// is used.
		this.verifyHostname = true;
		// The unconnected socket is first created here; connect() creates a new one when none is left.
		initSocket(ctx, keyStream);
		this.host = CommonUtils.formatIpAddress(host);
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.transTimeout = transTimeout;
	}

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public void setConnectTimeout(int timeOutMs) {
		this.connectTimeout = timeOutMs;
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
		try {
			InetAddress netAddr;
			// A dotted IPv4 literal is turned into bytes without a DNS lookup, keeping host as its
			// name; other hosts are resolved through DNS.
			if (InetAddressUtils.isIPv4Address(host)) {
				netAddr = InetAddress.getByAddress(host,
						CommonUtils.ipv4String2ByteArray(host));
			} else {
				netAddr = InetAddress.getByName(host);
			}
			SocketAddress svrAddr = new InetSocketAddress(netAddr, port);
			// Null after a failed connect, a disconnect, or a failed creation in initSocket.
			if (sslSocket == null) {
				sslSocket = (SSLSocket) sslSocketFactory.createSocket();
			}
			// connectTimeout also bounds reads during the handshake; recv() later replaces it with
			// transTimeout.
			sslSocket.setSoTimeout(connectTimeout);
			sslSocket.connect(svrAddr, connectTimeout);
			if (verifyHostname) {
				// The handshake is run explicitly so the session exists for the host-name check
				// before any application data is sent.
				sslSocket.startHandshake();
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
						host, sslSocket.getSession())) {
					sslSocket.close();
					throw new SSLPeerUnverifiedException(
							"server certificate does not match " + host);
				}
			}
			outputStream = sslSocket.getOutputStream();
			inputStream = sslSocket.getInputStream();
			connected = true;
			AppDebug.i("CommSSLTcp", "ssl connected!");
		} catch (Exception e) {
			e.printStackTrace();
			// A failure on an unconnected instance closes and drops the socket so that the next
			// connect() starts fresh; if the instance is still connected, the existing socket is
			// left untouched.
			if (!connected && sslSocket != null) {
				try {
					sslSocket.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				sslSocket = null;
			}
			throw new CommException(-131073);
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
			AppDebug.i("CommSSLTcp", "closing...");
			if (connected) {
				sslSocket.close();
				AppDebug.i("CommSSLTcp", "ssl client closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131076);
		} finally {
			// The socket is dropped even when it was never connected, so connect() creates a new
			// one.
			sslSocket = null;
			inputStream = null;
			outputStream = null;
			connected = false;
			AppDebug.i("CommSSLTcp", "ssl close finally");
		}
	}

	@Override
	public void send(byte[] data) throws CommException {
		try {
			outputStream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131074);
		}
	}

	@Override
	public byte[] recv(int expLen) throws CommException {
		if (expLen == 0) {
			return new byte[0];
		}

		byte[] buf = new byte[expLen];
		int totalLen = 0;
		try {
			if (null != sslSocket) {
				sslSocket.setSoTimeout(transTimeout);
			}
			recvCancelled = false;
			// If transTimeout expires mid-read, the SocketTimeoutException becomes the receive
			// error and partial data is lost. For example, if 40 of 100 bytes arrive and then
			// nothing comes for transTimeout, the call fails.
			while (totalLen < expLen) {
				if (recvCancelled) {
					AppDebug.w("CommSSLTcp", "recv cancelled! currently recved " + totalLen);
					throw new CommException(-131079);
				} else {
					int cLen = inputStream.read(buf, totalLen, expLen - totalLen);
					// At end of stream, the bytes already read are returned; with none read, the
					// call fails as a connection reset.
					if (cLen < 0) {
						if (totalLen > 0) {
							break;
						} else {
							throw new IOException("Conntection reset");
						}
					}
					if (cLen == 0) {
						AppDebug.w("CommSSLTcp", "tcp recv timed out!");
						break;
					}
					
					totalLen += cLen;
					AppDebug.d("CommSSLTcp", "recved "
							+ cLen + ", total " + totalLen);
				}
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
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131075);
		}
	}

	/*
	 * Non-blocking recv, timeout value: 1ms
	 */
	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		try {
			if (null != sslSocket) {
				// The 1 ms timeout stays set on the socket until recv() or connect() sets another.
				sslSocket.setSoTimeout(1);
			}
			byte[] ret = new byte[0];
			// End of stream (-1) yields an empty array, the same result as a timeout.
			int bytesRead = inputStream.read(recvBuffer);
			if (bytesRead > 0) {
				ret = new byte[bytesRead];
				System.arraycopy(recvBuffer, 0, ret, 0, bytesRead);
			}

			return ret;
		} catch (SocketTimeoutException ste) {
			return new byte[0];
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public void reset() {
		try {
			// Discards bytes one at a time. It stops when read() returns -1, or throws, for
			// example on the current soTimeout.
			while (null != inputStream && inputStream.read() >= 0)
				;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelRecv() {
		// Checked only between reads, so a read that is already blocked must finish or time out
		// first.
		recvCancelled = true;
	}

	/**
	 * Errors creating the socket are only printed, which leaves sslSocket null; connect() then
	 * creates it.
	 */
	private void initSocket(Context ctx, InputStream keyStream) {
		sslSocketFactory = createSocketFactory(keyStream);
		try {
			sslSocket = (SSLSocket) sslSocketFactory.createSocket();
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * With a certificate, trust is limited to that single X.509 certificate, and no key managers
	 * are given, so no client certificate is offered. Any failure is printed and null is returned.
	 */
	private SSLSocketFactory createSocketFactory(InputStream keyStream) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			if (keyStream == null) {
				// no certificate given: use the platform's default trust store
				sslContext.init(null, null, null);
			} else {
				KeyStore ksKeys = KeyStore.getInstance("PKCS12", "BC");
				// Loading with null initialises an empty keystore, which must happen before
				// setEntry.
				ksKeys.load(null, null);

				CertificateFactory certificateFactory;
				certificateFactory = CertificateFactory.getInstance("X.509");
				X509Certificate cacert = (X509Certificate) certificateFactory
						.generateCertificate(keyStream);
				KeyStore.TrustedCertificateEntry trustedEntry = new KeyStore.TrustedCertificateEntry(
						cacert);
				ksKeys.setEntry("trust", trustedEntry, null);

				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance("X509");
				tmf.init(ksKeys);
				sslContext.init(null, tmf.getTrustManagers(), null);
			}

			return sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
