package com.obronex.medusa.api.request.beans;

public class PayUPIHandleRequest extends PaymentRequest {
}
