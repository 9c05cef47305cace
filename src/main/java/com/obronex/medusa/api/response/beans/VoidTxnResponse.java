/*
 * Adds no members; it inherits every Transaction field, including card and EMI data.
 */
package com.obronex.medusa.api.response.beans;

public class VoidTxnResponse extends Transaction {
}
