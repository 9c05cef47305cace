/*
 * Declares nothing of its own and holds exactly PaymentResponse's data as a separate type.
 */
package com.obronex.medusa.api.response.beans;

public class PayUPIHandleResponse extends PaymentResponse {
 
}
