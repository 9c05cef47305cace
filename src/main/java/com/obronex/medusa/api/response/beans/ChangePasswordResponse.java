package com.obronex.medusa.api.response.beans;

/**
 * Adds nothing, so status and error details come from BaseResponse.
 */
public class ChangePasswordResponse extends BaseResponse {
}
