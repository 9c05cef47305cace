package com.obronex.medusa.api.response.beans;

public class FetchOrderListResponse extends BaseResponse {
}
