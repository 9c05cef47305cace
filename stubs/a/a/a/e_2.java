package a.a.a;

/**
 * Stand-in for an obfuscated hex helper of a library the payment SDK carried
 * (Constants.sha2hash calls a(a(digest))): a(byte[]) gives the digest's lower-case hex digits,
 * a(char[]) makes them a String.
 */
public class e_2 {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static char[] a(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }

    public static String a(char[] chars) {
        return new String(chars);
    }
}
