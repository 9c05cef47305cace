package com.obronex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount helpers: rounding to a currency's exponent and the card reader's amount encoding.
 */
public class NumberUtils {

	/**
	 * The amount rounded half-up to currencyExponent decimal places.
	 */
	public static BigDecimal getAmount(double amount, int currencyExponent) {
		return new BigDecimal(String.valueOf(amount)).setScale(currencyExponent, RoundingMode.HALF_UP);
	}

	/**
	 * The amount in minor units as 12 ASCII digits, zero-padded on the left. For example 700.0
	 * with exponent 2 gives "000000070000".
	 */
	public static byte[] getAmountInBytes(double amount, int currencyExponent) {
		long minorUnits = getAmount(amount, currencyExponent).movePointRight(currencyExponent).longValue();
		return String.format(java.util.Locale.ENGLISH, "%012d", minorUnits).getBytes();
	}
}
