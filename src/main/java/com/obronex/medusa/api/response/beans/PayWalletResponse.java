/*
 * Extends PaymentResponse with six wallet strings. Each lives in a private field and is read or
 * written only through its own accessor pair, with no checks, so any of them can be null or empty
 * on its own. A new instance starts with every wallet field null.
 */
package com.obronex.medusa.api.response.beans;

public class PayWalletResponse extends PaymentResponse {

    private String  walletProvider;
    private String  walletCustomerAuthId;
    private String  walletChannelId;
    private String  walletMid;
    private String  walletAcquirer;
    private String  walletRefTxnId;

    /**
     * A no-argument constructor that does nothing beyond the superclass default. It matters if
     * another constructor is ever added, since Java then stops supplying the implicit one.
     */
    public PayWalletResponse() {
	}
	
	public String getWalletProvider() {
		return walletProvider;
	}

	public void setWalletProvider(String walletProvider) {
		this.walletProvider = walletProvider;
	}

	public String getWalletCustomerAuthId() {
		return walletCustomerAuthId;
	}

	public void setWalletCustomerAuthId(String walletCustomerAuthId) {
		this.walletCustomerAuthId = walletCustomerAuthId;
	}

	public String getWalletChannelId() {
		return walletChannelId;
	}

	public void setWalletChannelId(String walletChannelId) {
		this.walletChannelId = walletChannelId;
	}

	public String getWalletMid() {
		return walletMid;
	}

	public void setWalletMid(String walletMid) {
		this.walletMid = walletMid;
	}

	public String getWalletAcquirer() {
		return walletAcquirer;
	}

	public void setWalletAcquirer(String walletAcquirer) {
		this.walletAcquirer = walletAcquirer;
	}

	public String getWalletRefTxnId() {
		return walletRefTxnId;
	}

	public void setWalletRefTxnId(String walletRefTxnId) {
		this.walletRefTxnId = walletRefTxnId;
	}
}
