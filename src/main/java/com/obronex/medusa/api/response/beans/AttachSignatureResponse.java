/*
 * Adds no members, so it carries only BaseResponse's fields and helpers.
 */
package com.obronex.medusa.api.response.beans;

public class AttachSignatureResponse extends BaseResponse {

}
