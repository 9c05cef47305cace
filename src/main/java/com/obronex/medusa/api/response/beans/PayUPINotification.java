/*
 * Declares no members and carries PaymentResponse's data under its own type name.
 */
package com.obronex.medusa.api.response.beans;

public class PayUPINotification extends PaymentResponse {
 
}
