/*
 * Wraps a single list of WalletConfigMap entries, initialized empty so it is non-null until the
 * setter replaces it; the getter returns the stored list itself.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.ArrayList;
import java.util.List;

public class WalletConfigMaps {
	private List<WalletConfigMap> walletConfigMap = new ArrayList<WalletConfigMap>();

	public List<WalletConfigMap> getWalletConfigMap() {
		return walletConfigMap;
	}

	public void setWalletConfigMap(List<WalletConfigMap> walletConfigMap) {
		this.walletConfigMap = walletConfigMap;
	}
	

}
