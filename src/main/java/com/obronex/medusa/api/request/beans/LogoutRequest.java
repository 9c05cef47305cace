/*
 * Logout request that adds no fields to BaseRequest; only its type differs.
 */
package com.obronex.medusa.api.request.beans;

public class LogoutRequest extends BaseRequest {

}
