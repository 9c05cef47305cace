package com.obronex.medusa.api.response.beans;

public class UpdateOrderResponse extends BaseResponse {
}
