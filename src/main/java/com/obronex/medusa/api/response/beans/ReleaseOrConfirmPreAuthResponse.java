/*
 * Adds no members, so it carries every PayCardResponse field under its own type.
 */
package com.obronex.medusa.api.response.beans;

public class ReleaseOrConfirmPreAuthResponse extends PayCardResponse{
    
}
