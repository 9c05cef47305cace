package e.a.b.a;

import android.util.Base64;

/**
 * Stand-in for an obfuscated Base64 helper of a library the payment SDK carried
 * (CashSaleReceiptTask sends the signature image as b(image)): b gives the Base64 text of the
 * bytes, as ASCII bytes without line breaks, handing on to android.util.Base64.
 */
public class a_2 {
    public static byte[] b(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
