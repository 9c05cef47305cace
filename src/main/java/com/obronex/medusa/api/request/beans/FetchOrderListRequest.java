package com.obronex.medusa.api.request.beans;

public class FetchOrderListRequest extends BaseRequest {
}
