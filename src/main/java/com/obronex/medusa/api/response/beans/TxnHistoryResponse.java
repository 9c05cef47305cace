package com.obronex.medusa.api.response.beans;

public class TxnHistoryResponse extends BaseResponse {
}
