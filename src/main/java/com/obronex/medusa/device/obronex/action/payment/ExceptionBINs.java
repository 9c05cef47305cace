/*
 * Holds a fixed set of six-digit number strings and checks whether given bytes match one of them.
 */
package com.obronex.medusa.device.obronex.action.payment;

import java.util.HashSet;
import java.util.Set;

public class ExceptionBINs
{
    /**
     * Filled once in the static block below and only read afterwards through isPresent.
     */
    private static Set<String> bins = new HashSet<String>();

	static
	{
		bins.add("428414");
		bins.add("434676");
		bins.add("461732");
		bins.add("437501");
		bins.add("437502");
		bins.add("437503");
		bins.add("483580");
		bins.add("483581");
		bins.add("462851");
		bins.add("462244");
		bins.add("442411");
		// Adds every value from 459150 to 459299 inclusive, which is 150 strings, so "459200" is
		// in the set.
		for( int loop_index = 459150; loop_index <= 459299; loop_index++ ){
			bins.add(String.valueOf(loop_index));
		} 

		bins.add("512652");
		bins.add("557554");
		bins.add("549752");
		bins.add("549753");
		bins.add("519617");
		bins.add("521074");
		bins.add("526419");
		bins.add("531831");
		bins.add("512968");
		bins.add("514834");
		bins.add("532676");
		bins.add("535938");
		bins.add("557633");
		bins.add("557664");
		bins.add("557665");
		bins.add("521075");
		bins.add("514837");
		bins.add("531820");
		bins.add("532700");
		bins.add("555942");
		bins.add("532711");
		bins.add("514260");
		bins.add("528756");
		bins.add("532673");
		bins.add("532728");
		bins.add("558963");
		bins.add("511878");
		bins.add("528095");
		bins.add("535930");
		bins.add("543765");
		bins.add("557582");
		bins.add("557677");
		bins.add("531831");
		bins.add("532676");
		bins.add("514834");
		bins.add("526419");
		bins.add("512968");

	}

	/**
	 * Decodes the bytes with the platform default charset and needs an exact match. Six digit
	 * bytes spelling "428414" return true, but the same digits plus a seventh byte return false.
	 */
	public static boolean isPresent(byte[] data)
	{
		return bins.contains(new String(data));
	}
}
