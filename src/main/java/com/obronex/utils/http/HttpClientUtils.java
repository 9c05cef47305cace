package com.obronex.utils.http;

import com.obronex.medusa.api.http.HttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts one JSON request on its own thread and reports the outcome to the handler: the body for
 * a 2xx status, the status for any other, the exception when the exchange fails. abort()
 * disconnects a request still running; its handler is then not called.
 */
public class HttpClientUtils {

	private volatile HttpURLConnection connection;
	private volatile boolean aborted;

	public void process(final String url, final String data, final int connectionTimeout, final int readTimeout,
			final HashMap<String, String> headers, final int requestCode, final HttpResponseHandler handler,
			final Object context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dispatch(url, data, connectionTimeout, readTimeout, headers, requestCode, handler, context);
			}
		}, "HttpClientUtils").start();
	}

	private void dispatch(String url, String data, int connectionTimeout, int readTimeout,
			HashMap<String, String> headers, int requestCode, HttpResponseHandler handler, Object context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			byte[] body = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int responseCode = conn.getResponseCode();
			HashMap<String, String> responseHeaders = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					responseHeaders.put(header.getKey(), header.getValue().get(0));
				}
			}
			if (aborted) {
				return;
			}
			if (responseCode >= 200 && responseCode < 300) {
				handler.handleResponse(read(conn.getInputStream()), responseHeaders, requestCode, context);
			} else {
				handler.handleHTTPError(responseCode, responseHeaders, requestCode, context);
			}
		} catch (IOException e) {
			if (!aborted) {
				handler.handleError(e, url, requestCode, context);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public void abort() {
		aborted = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
