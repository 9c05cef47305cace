/*
 * Adds nothing to PayCardRequest and carries the same fields under its own type.
 */
package com.obronex.medusa.api.request.beans;

public class CheckOnlineEMIEligibilityRequest extends PayCardRequest{

}
