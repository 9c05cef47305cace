package com.obronex.medusa.api.response.beans;

public class FetchBrandDetailsResponse extends BaseResponse {
}
