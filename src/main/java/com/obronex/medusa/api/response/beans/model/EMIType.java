/*
 * Enumerates the two EMI types, NORMAL and BRAND.
 */
package com.obronex.medusa.api.response.beans.model;

public enum EMIType {

	NORMAL,
	BRAND
}
