/*
 * Adds no members, so a logout reply is BaseResponse under its own type.
 */
package com.obronex.medusa.api.response.beans;

public class LogoutResponse extends BaseResponse{

}
