package com.obronex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obronex.utils.crypto.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the payment service behind the payment API SDK (its hosts at *.vendor.example
 * can't be had). It is an HTTP proxy on this machine: plain requests come with their full URL,
 * and HTTPS ones through CONNECT, which it answers itself with the certificate it ships for
 * *.vendor.example. It answers the SDK's API paths in the API's own JSON shapes, from the
 * merchants and firmwares in payment-service.json and from what was posted: a login is checked
 * against the merchant's user name and app key, a subscription gets an id that is kept per
 * device. The device paths of prepare device and the card payment take the user and app key of
 * the login: a reader's firmware is checked against the latest one; a reader the service has
 * not prepared is told its session expired; prepare hands back its session challenge and a new
 * terminal key, and prepared records the reader and gives the merchant's options (terminals and
 * how long a prepare holds); a card payment from a prepared reader is authorised when its ARQC
 * cryptogram checks out with that key. Other paths answer 404.
 *
 * useAsProxy() points this JVM's http(s).proxyHost/proxyPort at it and makes HTTPS connections
 * trust its certificate.
 */
public class PaymentServiceStandIn implements Closeable {

	private static final char[] PASSWORD = "standin".toCharArray();

	private final ServerSocket server;
	private final SSLContext sslContext;
	private final JsonArray merchants;
	private final JsonObject firmwares;
	private final Map<String, String> subscribers = new HashMap<String, String>();
	/** Terminal keys given to readers, and the readers whose prepare was acknowledged. */
	private final Map<String, byte[]> terminalKeys = new HashMap<String, byte[]>();
	private final Set<String> prepared = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private int retrievalNumber = 100000;

	private PaymentServiceStandIn() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = PaymentServiceStandIn.class.getResourceAsStream("vendor-example.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		try (InputStream in = PaymentServiceStandIn.class.getResourceAsStream("payment-service.json")) {
			JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			merchants = data.getAsJsonArray("merchants");
			firmwares = data.getAsJsonObject("firmwares");
		}
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public static PaymentServiceStandIn start() throws Exception {
		final PaymentServiceStandIn standIn = new PaymentServiceStandIn();
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				standIn.accept();
			}
		}, "PaymentServiceStandIn");
		acceptor.setDaemon(true);
		acceptor.start();
		return standIn;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void useAsProxy() {
		String port = String.valueOf(getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String requestLine = readLine(in);
			Map<String, String> headers = readHeaders(in);
			String[] parts = requestLine.split(" ");
			if (parts[0].equals("CONNECT")) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String host = parts[1].split(":")[0];
				SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, 443, true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				InputStream tlsIn = tls.getInputStream();
				String tunnelled = readLine(tlsIn);
				exchange(tunnelled.split(" ")[1], tlsIn, readHeaders(tlsIn), tls.getOutputStream());
				tls.close();
			} else {
				exchange(parts[1], in, headers, socket.getOutputStream());
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void exchange(String target, InputStream in, Map<String, String> headers, OutputStream out) throws IOException {
		int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
		byte[] body = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		String path = target.replaceFirst("^https?://[^/]+", "");
		JsonObject request = length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
				: new JsonObject();
		JsonObject response = answer(path, request);
		byte[] responseBody = response == null ? new byte[0] : response.toString().getBytes(StandardCharsets.UTF_8);
		String status = response == null ? "404 Not Found" : "200 OK";
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + responseBody.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(responseBody);
		out.flush();
	}

	/**
	 * The answer to one API call, or null for a path this stand-in does not serve.
	 */
	synchronized JsonObject answer(String path, JsonObject request) {
		if (path.endsWith("/auth/login")) {
			return login(request);
		}
		if (path.endsWith("/subscribe/registry")) {
			String device = string(request, "deviceIdentifier") + "|" + string(request, "appId");
			if (!subscribers.containsKey(device)) {
				subscribers.put(device, UUID.randomUUID().toString());
			}
			JsonObject response = success(request);
			response.addProperty("subscriberId", subscribers.get(device));
			return response;
		}
		if (!path.matches(".*/(device/(firmware/version/checkLatest|session/check|prepare|prepared)|payment/card)")) {
			return null;
		}
		JsonObject merchant = merchant(request);
		if (merchant == null) {
			return failure("SESSION_EXPIRED", "No session for this user and app key.");
		}
		String reader = string(request, "username") + "|" + string(request, "deviceSerial");
		JsonObject response = success(request);
		response.addProperty("deviceSerial", string(request, "deviceSerial"));
		if (path.endsWith("/checkLatest")) {
			JsonArray latest = new JsonArray();
			for (JsonElement element : request.getAsJsonArray("firmwares")) {
				JsonObject firmware = element.getAsJsonObject().deepCopy();
				String type = string(firmware, "firmwareType");
				String version = firmwares.has(type) ? firmwares.get(type).getAsString() : string(firmware, "firmwareVersion");
				firmware.addProperty("upgrade", !version.equals(string(firmware, "firmwareVersion")));
				firmware.addProperty("firmwareVersion", version);
				latest.add(firmware);
			}
			response.add("firmwares", latest);
			return response;
		}
		if (path.endsWith("/session/check") && !prepared.contains(reader)) {
			response.addProperty("sessionExpired", true);
			return response;
		}
		if (path.endsWith("/prepare")) {
			byte[] key = new byte[16];
			random.nextBytes(key);
			terminalKeys.put(reader, key);
			prepared.remove(reader);
			response.addProperty("encSessionData", string(request, "obronexDeviceData") + UUID.randomUUID().toString().replace("-", ""));
			response.addProperty("encTerminalData", HexUtils.toHex(key));
			return response;
		}
		if (path.endsWith("/prepared") && terminalKeys.containsKey(reader)) {
			prepared.add(reader);
		}
		if (!prepared.contains(reader)) {
			return failure("DEVICE_NOT_PREPARED", "The reader " + string(request, "deviceSerial") + " is not prepared.");
		}
		if (path.endsWith("/payment/card")) {
			return payCard(merchant, terminalKeys.get(reader), request, response);
		}
		response.add("merchantOptions", merchant.get("merchantOptions"));
		response.add("timeToPrepareDevice", merchant.get("timeToPrepareDevice"));
		return response;
	}

	/**
	 * A chip card sale: the ARQC (tag 9F26, its 8-byte cryptogram, then the data it covers) must
	 * carry the cryptogram of that data with the reader's terminal key; the sale is made on the
	 * merchant's terminal that the request names.
	 */
	private JsonObject payCard(JsonObject merchant, byte[] key, JsonObject request, JsonObject response) {
		byte[] arqc = HexUtils.toByte(string(request, "obronexDeviceData"));
		if (arqc.length < 11 || !Arrays.equals(Arrays.copyOfRange(arqc, 3, 11),
				CardReaderStandIn.cryptogram(key, Arrays.copyOfRange(arqc, 11, arqc.length)))) {
			return failure("INVALID_CRYPTOGRAM", "The card's cryptogram does not check out.");
		}
		for (JsonElement option : merchant.getAsJsonArray("merchantOptions")) {
			for (JsonElement terminals : option.getAsJsonObject().getAsJsonArray("terminalOptions")) {
				for (JsonElement element : terminals.getAsJsonObject().getAsJsonArray("terminals")) {
					JsonObject terminal = element.getAsJsonObject();
					if (string(terminal, "terminalInfoId").equals(string(request, "terminalInfoId"))) {
						response.addProperty("txnId", UUID.randomUUID().toString());
						response.add("amount", request.get("amount"));
						response.add("currencyCode", merchant.get("currencyCode"));
						response.addProperty("status", "AUTHORIZED");
						response.addProperty("paymentMode", "CARD");
						response.add("mid", terminal.get("mid"));
						response.add("tid", terminal.get("tid"));
						response.addProperty("authCode", String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000)));
						response.addProperty("rrNumber", String.valueOf(++retrievalNumber));
						// the issuer's response: tag 8A, authorisation response code "00"
						response.addProperty("obronexDeviceData", "8A023030");
						return response;
					}
				}
			}
		}
		return failure("INVALID_TERMINAL", "The merchant has no terminal " + string(request, "terminalInfoId") + ".");
	}

	/**
	 * The merchant whose user name and app key the request carries, or null.
	 */
	private JsonObject merchant(JsonObject request) {
		for (JsonElement element : merchants) {
			JsonObject merchant = element.getAsJsonObject();
			if (merchant.get("username").getAsString().equals(string(request, "username"))
					&& merchant.get("appKey").getAsString().equals(string(request, "appKey"))) {
				return merchant;
			}
		}
		return null;
	}

	private JsonObject login(JsonObject request) {
		String username = string(request, "username");
		for (JsonElement element : merchants) {
			JsonObject merchant = element.getAsJsonObject();
			if (!merchant.get("username").getAsString().equals(username)) {
				continue;
			}
			if (!merchant.get("appKey").getAsString().equals(string(request, "appKey"))) {
				return failure("INVALID_APP_KEY", "The app key does not match the user.");
			}
			JsonObject response = success(request);
			for (String key : new String[] { "merchantName", "orgCode", "currencyCode", "currencyCodeISO", "currencyExponent",
					"sessionTimeOut", "setting" }) {
				response.add(key, merchant.get(key));
			}
			return response;
		}
		return failure("USER_NOT_FOUND", "No merchant has the user " + username + ".");
	}

	private static JsonObject success(JsonObject request) {
		JsonObject response = new JsonObject();
		response.addProperty("success", true);
		response.addProperty("username", string(request, "username"));
		return response;
	}

	private static JsonObject failure(String code, String message) {
		JsonObject response = new JsonObject();
		response.addProperty("success", false);
		response.addProperty("errorCode", code);
		response.addProperty("errorMessage", message);
		return response;
	}

	private static String string(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		while (!(line = readLine(in)).isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			throw new IOException("connection closed");
		}
		return new String(line.toByteArray(), StandardCharsets.US_ASCII);
	}
}
