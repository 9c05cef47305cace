/*
 * Enumerates the two EMI sources, BANK and NBFC.
 */
package com.obronex.medusa.api.response.beans.model;

public enum EMISource {

	BANK,
	NBFC
}
