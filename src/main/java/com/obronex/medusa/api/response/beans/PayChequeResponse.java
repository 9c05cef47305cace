package com.obronex.medusa.api.response.beans;

public class PayChequeResponse extends PaymentResponse {
}
