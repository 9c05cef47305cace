package com.obronex.medusa.sdk;

/**
 * Plain tags with no fields; name() is their only text.
 */
public enum EzePreFetchType {
	
	/**
	 * For EMI No Cost
	 */
	BRAND_EMI,
	
	/**
	 * For Normal EMI
	 */
	NORMAL_EMI,
	
	/**
	 * For Dynamic Currency Conversion\Currency Select
	 */
	DCC,

	/**
	 * For Fetching Normal IBD Offers
	 */
	NORMAL_IBD,

	/**
	 * For Fetching Brand IBD Offers
	 */
	BRAND_IBD
}
