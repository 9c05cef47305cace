/*
 * Plain holder for a wallet authorization request: its JSON body, a target URL endpoint and a flag
 * named more, all set and read through accessors.
 */
package com.obronex.medusa.sdk;

public class EzeWalletAuthRequest {
	
	String json;
	boolean more;
	String urlEndPoint;
	
	
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public boolean isMore() {
		return more;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	public String getUrlEndPoint() {
		return urlEndPoint;
	}
	public void setUrlEndPoint(String urlEndPoint) {
		this.urlEndPoint = urlEndPoint;
	}

	

}
