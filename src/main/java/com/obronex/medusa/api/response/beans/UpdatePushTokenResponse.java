/*
 * Adds no members; it holds only BaseResponse's fields, under a distinct type.
 */
package com.obronex.medusa.api.response.beans;

public class UpdatePushTokenResponse extends BaseResponse {
}
