/*
 * Declares no members and carries PaymentResponse's data under a distinct type.
 */
package com.obronex.medusa.api.response.beans;

public class QrCodePaymentNotification extends PaymentResponse {
 
}
