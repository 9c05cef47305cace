/*
 * Adds no fields to BaseRequest, and only its type sets it apart.
 */
package com.obronex.medusa.api.request.beans;

public class CheckUpdatesRequest extends BaseRequest {

}
