package com.obronex.medusa.api.request.beans;

public class PayChequeRequest extends PaymentRequest {
}
