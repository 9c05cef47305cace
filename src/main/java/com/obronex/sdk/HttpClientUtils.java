/*
 * Posts a JSON string to a URL and passes the outcome to an HttpResponseHandler. The work runs
 * either on a new thread (process) or on the caller's thread (processInSameThread). Both build a
 * DataDispatcher that captures the URL, body, requestCode and context. Its dispatch method
 * configures the connection, writes the body, reads the whole reply, then calls handleResponse or
 * handleError. The requestCode and context are handed back unchanged, so one handler can tell
 * concurrent requests apart.
 */
package com.obronex.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class HttpClientUtils
{
	private static final String DEBUG_TAG = "HttpClientUtils";
	/**
	 * Both limits are in milliseconds: 30 seconds to connect and 30 seconds of silence per read.
	 * The read limit restarts on each read rather than capping the whole reply.
	 */
	private static final int CONN_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Returns at once, and both handler methods then run on the new thread, so a handler that
	 * touches views must pass that work to Android's main thread.
	 */
	public void process(String url, String data, int requestCode, HttpResponseHandler handler, Object context)
	{
		new Thread(new DataDispatcher(url, data, requestCode, handler, context)).start();
	}

	/**
	 * Runs the request and the handler callback on the calling thread, returning only after the
	 * handler has returned.
	 */
	public void processInSameThread(String op, String url, String data, int requestCode, HttpResponseHandler handler,
			Object context) throws UnsupportedEncodingException, IOException, JSONException
	{
		new DataDispatcher(url, data, requestCode, handler, context).dispatch();
	}

	private class DataDispatcher implements Runnable
	{
		private String url;
		private HttpResponseHandler handler;
		private String data;
		private int requestCode;
		private Object context;
		private String op;

		public DataDispatcher(String requestUrl, String data, int requestCode, HttpResponseHandler handler, Object context)
		{
			this.url = requestUrl;
			this.data = data;
			this.handler = handler;
			this.requestCode = requestCode;
			this.context = context;
		}

		private void dispatch()
		{
			String strResponse = null;
			HttpURLConnection conn = null;
			try
			{
				URL urlObject = null;
				String urlStr = this.url;
				urlObject = new URL(urlStr);
				if (urlStr.contains("https"))
				{
					conn = (HttpURLConnection) urlObject.openConnection();
				}
				else
				{
					conn = (HttpURLConnection) urlObject.openConnection();
				}
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setAllowUserInteraction(false);
				conn.setInstanceFollowRedirects(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(CONN_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Accept", "application/json");
				// A chunk length of 0 selects the default chunk size, so the body is streamed
				// without a Content-Length header.
				conn.setChunkedStreamingMode(0);
				int responseCode;
				android.util.Log.d("ReqJson = ", data);
				android.util.Log.d("ReqURL = ", this.url);
				ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
				paramStream.write(data.getBytes());
				// Opening the output stream connects, so every setting above must already be
				// applied; request properties can no longer change after this.
				OutputStream os = conn.getOutputStream();
				try
				{
					os.write(paramStream.toByteArray());
					os.flush();
				}
				finally
				{
					os.close();
				}
				responseCode = conn.getResponseCode();
				conn.getResponseMessage();
				// For status 400 or above getInputStream throws. A 404, for example, ends in the
				// IOException branch, while the non-200 branch below sees codes such as 201 or
				// 204.
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer respBuffer = new StringBuffer();
				String line;
				try
				{
					// readLine drops line terminators, so a reply "{\n\"a\":1\n}" reaches the
					// handler as "{\"a\":1}".
					while ((line = rd.readLine()) != null)
					{
						respBuffer.append(line);
					}
				}
				finally
				{
					rd.close();
				}
				strResponse = respBuffer.toString();
				if (responseCode == HttpURLConnection.HTTP_OK)
				{
					android.util.Log.d("HttpClientUtils", "RespJson = " + strResponse);
					this.handler.handleResponse(strResponse, this.requestCode, this.context);
				}
				else
				{
					android.util.Log.d("HttpClientUtils", "Req failed = " + responseCode + strResponse);
					this.handler.handleError(null, "Error, could not reach server", this.requestCode, this.context);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				android.util.Log.d("HttpClientUtils", "Req failed = " + e.getMessage());
				android.util.Log.d("HttpClientUtils", "Req failed = " + e.getStackTrace());
				this.handler.handleError(e, "Error while attempting to encode input JSON data: ", this.requestCode, this.context);
			}
			catch (IOException e)
			{
				// Also reached for a malformed URL or a timeout, whose exceptions are IOException
				// subclasses.
				android.util.Log.d("HttpClientUtils", "Req failed = " + e.getMessage());
				android.util.Log.d("HttpClientUtils", "Req failed = " + e.getStackTrace());
				this.handler.handleError(e, "Error while posting data: ", this.requestCode, this.context);
			}
			finally
			{
				// conn stays null only when the URL could not be parsed or opened; otherwise the
				// connection is released on every path.
				if (conn != null)
				{
					conn.disconnect();
				}
			}
		}

		@Override
		public void run()
		{
			dispatch();
		}
	}
}
