/*
 * Splits a byte payload into a list of string identifiers.
 */
package com.obronex.medusa.device.obronex.action.payment;

import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandUtils {

    private static final String TAG = "CommandUtils";
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandUtils.class);

    /**
     * Decodes the bytes with the platform default charset and splits them with StringTokenizer,
     * which treats each '#' as a separator and skips empty tokens. For example, "AAA##BBB" and
     * "AAA#BBB" both give {"AAA","BBB"}.
     */
    public static String[] parseAppIds(byte[] payload) {
        Vector<String> appids = new Vector<String>();
        if (null != payload) {
            final String strData = new String(payload);
            StringTokenizer st = new StringTokenizer(strData, "##");
            while (st.hasMoreTokens()) {
                String aToken = st.nextToken();
                LOGGER.info("token:"+ aToken);
                appids.add(aToken);
            }
            // Returns null, not an empty array, when the payload is null or contains only '#'
            // characters.
            if (appids.size() > 0) {
                String[] arr = new String[appids.size()];
                for (int i=0; i<appids.size() ; i++)
                {
                    arr[i] = appids.elementAt(i);
                }
                return arr;
            }
        }
        return null;
    }
}
