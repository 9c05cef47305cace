/*
 * Adds no members to PayCardResponse and reuses that class's fields as they are.
 */
package com.obronex.medusa.api.response.beans;

public class ConfirmTCResponse extends PayCardResponse {

}
