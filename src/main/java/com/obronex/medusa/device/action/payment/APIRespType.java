/*
 * Result of an API call: two failure kinds and two successes, opted in or out.
 */
package com.obronex.medusa.device.action.payment;

public enum APIRespType {
    API_NETWORK_FAILURE,
    API_SERVER_FAILURE,
    API_SUCCESS_OPTED_IN,
    API_SUCCESS_OPTED_OUT
}
