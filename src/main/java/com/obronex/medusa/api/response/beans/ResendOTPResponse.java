/*
 * Adds no members, so the reply is BaseResponse's data under its own type.
 */
package com.obronex.medusa.api.response.beans;

public class ResendOTPResponse extends BaseResponse{

}
