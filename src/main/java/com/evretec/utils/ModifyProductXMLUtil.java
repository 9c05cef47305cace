package com.evretec.utils;

/**
 * The terminal's product settings.
 */
public class ModifyProductXMLUtil {
    /** Set on a board under factory (PCBA) test, where the secure chip is not to be driven. */
    private static final String PCBA_TEST_PROP = "persist.sys.pcba_test";

    private ModifyProductXMLUtil() {
    }

    public static boolean isPcbaTest() {
        return "1".equals(android.os.SystemProperties.get(PCBA_TEST_PROP));
    }
}
