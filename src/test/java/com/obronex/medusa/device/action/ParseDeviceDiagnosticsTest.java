package com.obronex.medusa.device.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * DD02 holds eight key-injection records of 40 characters (BANKID 4, PWK 2, TLE 2, MID 16,
 * TID 8, EXTRA 8); a record with PWK and TLE both 1 is a valid key injection.
 */
public class ParseDeviceDiagnosticsTest {

    private static final String EMPTY_RECORD = "EEEE" + "00" + "00" + "0000000000000000" + "00000000" + "00000000";

    @Test
    public void findsTheKeyInjectionInTheSecondRecord() throws Exception {
        StringBuilder records = new StringBuilder(EMPTY_RECORD);
        records.append("1212" + "01" + "01" + "0000000000001234" + "00005678" + "00000000");
        for (int i = 0; i < 6; i++) {
            records.append(EMPTY_RECORD);
        }
        ParseDeviceDiagnostics parser = new ParseDeviceDiagnostics();

        assertEquals(0, parser.parse("DD02A0" + records));

        assertEquals(1, parser.getValidKIs().length());
        assertEquals("1212", parser.getValidKIs().getJSONObject(0).getString("BANKID"));
        assertEquals("00005678", parser.getValidKIs().getJSONObject(0).getString("TID"));
    }
}
