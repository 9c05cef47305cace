package com.obronex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
 * merchants in payment-service.json and from what was posted: a login is checked against the
 * merchant's user name and app key, a subscription gets an id that is kept per device. Other
 * paths answer 404.
 *
 * useAsProxy() points this JVM's http(s).proxyHost/proxyPort at it and makes HTTPS connections
 * trust its certificate.
 */
public class PaymentServiceStandIn implements Closeable {

	private static final char[] PASSWORD = "standin".toCharArray();

	private final ServerSocket server;
	private final SSLContext sslContext;
	private final JsonArray merchants;
	private final Map<String, String> subscribers = new HashMap<String, String>();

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
			merchants = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonArray("merchants");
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
