/*
 * Adds no members; it carries only the fields inherited from PaymentResponse.
 */
package com.obronex.medusa.api.response.beans;

public class VPAAddressValidResponse extends PaymentResponse {
}
