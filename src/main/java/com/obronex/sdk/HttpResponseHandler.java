package com.obronex.sdk;

/**
 * Callbacks of HttpClientUtils: the response body, or the error with what was being done.
 */
public interface HttpResponseHandler
{
	public void handleResponse(String response, int requestCode, Object context);

	public void handleError(Exception exception, String error, int requestCode, Object context);
}
