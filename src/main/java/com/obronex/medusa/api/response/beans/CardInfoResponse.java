package com.obronex.medusa.api.response.beans;

public class CardInfoResponse extends BaseResponse {
}
