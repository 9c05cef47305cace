/*
 * Adds no members; update data can only come from BaseResponse's inherited apps list.
 */
package com.obronex.medusa.api.response.beans;

public class CheckUpdatesResponse extends BaseResponse {


}
