/*
 * Sends one HTTP GET or POST per call through Apache HttpClient and returns the raw HttpResponse.
 * Each call shuts down the previous client's connection manager and builds a new client, so a
 * response should be read before the next get or post. Headers set with setHeaders are applied to
 * every later request.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommHttp {
	private Context context;
	private HttpClient httpClient = null;
	/**
	 * Both timeouts are in milliseconds.
	 */
	private int connectTimeout = 20 * 1000;
	private int transTimeout = 20 * 1000;
	private HashMap<String, String> headers;
	
	public CommHttp(Context ctx) {
		this.context = ctx;
	}
	
	public CommHttp(Context ctx, int connectTimeout, int transTimeout) {
		this.context = ctx;
		this.connectTimeout = connectTimeout;
		this.transTimeout = transTimeout;
	}

	public void setHeaders(HashMap<String, String> headers) {
		// The map is stored, not copied, so later changes to it affect later requests; setHeader
		// replaces any header of the same name.
		this.headers = headers;
	}

	private HttpClient createHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		
		// connectTimeout limits how long establishing the connection may take; transTimeout is the
		// socket read timeout used while waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, transTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClientParams.setRedirecting(httpParameters, true);
		
		return new DefaultHttpClient(httpParameters);

	}

	public HttpResponse get(String url, String param) throws CommException {
		HttpResponse res;
		try {
			if (null != httpClient) httpClient.getConnectionManager().shutdown();
			httpClient = createHttpClient();

			HttpGet httpGet = new HttpGet();
			// param is appended after "?" exactly as given, so it must already be encoded as a
			// query string; null sends the URL unchanged.
			if (null != param) {
				httpGet.setURI(new URI(url + "?" + param));
			} else {
				httpGet.setURI(new URI(url));
			}
			
			if (null != headers) {
				Set<String> keys = headers.keySet();
				for (String key: keys) {
					httpGet.setHeader(key, headers.get(key));
				}
			}
			
			res = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URI, becomes the single GET error code.
			throw new CommException(-131077);
		}
		return res;
	}

	public HttpResponse post(String url, byte[] msg) throws CommException {
		HttpResponse res;
		try {
			if (null != httpClient) httpClient.getConnectionManager().shutdown();
			httpClient = createHttpClient();
			HttpPost httpPost = new HttpPost(url);
			
			if (null != headers) {
				Set<String> keys = headers.keySet();
				for (String key: keys) {
					httpPost.setHeader(key, headers.get(key));
				}
			}

			// The body is streamed from the array with its length known up front, so a
			// Content-Length is sent; a null msg ends in the POST error code.
			HttpEntity requestEntity = new InputStreamEntity(
					new ByteArrayInputStream(msg), msg.length);
			httpPost.setEntity(requestEntity);
			res = httpClient.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CommException(-131078);
		}
		return res;
	}
}
