/*
 * Callback contract through which code receives a parsed BaseResponse.
 */
package com.obronex.medusa.api;

import com.obronex.medusa.api.response.beans.BaseResponse;

public interface APIRespHandler {
	public void handleResponse(BaseResponse response);
	}
