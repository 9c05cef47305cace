/*
 * Wallet payment request that uses only the shared PaymentRequest fields and copy.
 */
package com.obronex.medusa.api.request.beans;

public class PayWalletRequest extends PaymentRequest {

}
