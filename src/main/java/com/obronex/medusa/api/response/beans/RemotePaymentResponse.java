/*
 * Adds nothing, so it carries PayCardResponse's fields under a separate type, which
 * RemotePayNotification extends.
 */
package com.obronex.medusa.api.response.beans;

public class RemotePaymentResponse extends PayCardResponse{

}
