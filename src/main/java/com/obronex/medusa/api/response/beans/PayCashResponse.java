/*
 * Adds no members, so a cash payment reply is PaymentResponse under its own type.
 */
package com.obronex.medusa.api.response.beans;

public class PayCashResponse extends PaymentResponse{
    
}
