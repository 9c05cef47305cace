/*
 * Pairs a wallet provider string with a list of WalletConfigs; the list starts as an empty
 * ArrayList, so getWalletConfigs returns a usable list until setWalletConfigs replaces it,
 * possibly with null.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.ArrayList;
import java.util.List;

public class WalletConfigMap {
    private String walletProvider;
    private List<WalletConfigs> walletConfigs = new ArrayList<WalletConfigs>();
	public String getWalletProvider() {
		return walletProvider;
	}
	public void setWalletProvider(String walletProvider) {
		this.walletProvider = walletProvider;
	}
	/**
	 * Returns the live list, so adding to it changes this object.
	 */
	public List<WalletConfigs> getWalletConfigs() {
		return walletConfigs;
	}
	public void setWalletConfigs(List<WalletConfigs> walletConfigs) {
		this.walletConfigs = walletConfigs;
	}
    
    

   
}
