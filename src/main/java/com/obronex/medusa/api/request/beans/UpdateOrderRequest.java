package com.obronex.medusa.api.request.beans;

public class UpdateOrderRequest extends BaseRequest {
}
