/*
 * Adds nothing to Transaction; it carries exactly Transaction's fields under its own type.
 */
package com.obronex.medusa.api.response.beans;

public class CheckStatusResponse extends Transaction {
    
}
