/*
 * Static helpers for the card-payment SDK, grouped in one class: card-brand detection from masked
 * numbers, compressing and extracting text through per-type codecs from CompressionEngine, amount
 * and date formatting, device-id lookup, QR bitmap generation, view-id generation, SHA-256
 * hashing, custom dialogs, and mapping numeric error codes to English or Hindi messages. The
 * methods share no per-call state. The exceptions are the atomic counter behind generateViewId and
 * the SdkSettings singleton, which supplies fonts to the dialogs and receives the device id from
 * validateNetworkSource. The numeric constants are a shared vocabulary: META_DATA, DATA and
 * REP_DATA select a codec in compress, and the error codes are the keys that getString translates.
 */
package com.mivanor.wisepad.sdk.util;

import android.accounts.NetworkErrorException;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.core.compression.CompressionCodec;
import com.mivanor.wisepad.sdk.core.compression.CompressionEngine;
import com.mivanor.wisepad.sdk.core.compression.codecs.DataCompressionCodec;
import com.mivanor.wisepad.sdk.core.compression.codecs.MetaDataCompressionCodec;
import com.mivanor.wisepad.sdk.core.compression.codecs.RespDataCompressionCodec;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.view.CardType2;

import org.apache.commons.codec.binary.Hex;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Constants
{
    public static final String log_tab = "Constants=>";
    /**
     * Codec selectors passed as compress's dataType; each maps to one codec class in that method's
     * if-chain.
     */
    public static final int META_DATA = 1;
    public static final int DATA = 2;
    public static final int REP_DATA = 3;
    /**
     * Timeout codes with their own entries in getString; those messages carry a %s placeholder
     * that the caller fills with the code.
     */
    public static final int CONNECTION_TIMEDOUT = 803;
    public static final int READ_TIMEDOUT = 804;

    public enum CUSTOM_DLG_TYPE
    {
        CUSTOM_DLG_TYPE_SHOW_DLG_INFO,				// Info dialog dismissed by its single button
        CUSTOM_DLG_TYPE_RETURN_DLG_INFO,			// Manual dismiss once the info is confirmed by user
        CUSTOM_DLG_TYPE_RETURN_DLG_CONFIRMATION,	// return yes or no for a confirmation dlg
        CUSTOM_DLG_TYPE_RETURN_DLG_WITH_ACTIONS		// confirmation dlg with plain text buttons
    };

    /**
     * Classifies a card by brand after masking characters have been turned into zeros, so a partly
     * masked number such as "4111XXXXXXXX1111" becomes "4111000000001111" and matches the VISA
     * pattern. The six-digit range test runs first, so a BIN of 222100 to 272099 is MASTER even
     * though the later "22" prefix would say RUPAY. After that the tests run in order and the
     * first match wins. Any number starting 60, 64 or 65 therefore returns RUPAY before the later
     * patterns are reached, and numbers starting 50 or 36 likewise stop at RUPAY.
     */
    public static CardType2 checkCardType(String cardNumber, String creditFirstSixDigits)
    {
        cardNumber = replaceCreditCardAlphaToNumeric(cardNumber);
        creditFirstSixDigits = replaceCreditCardAlphaToNumeric(creditFirstSixDigits);

        // A BIN that is not numeric, overflows int or is null makes parseInt throw; that failure
        // is swallowed so classification falls through to the prefix and regex tests on
        // cardNumber.
        try
        {
            if(Integer.parseInt(creditFirstSixDigits) >= 222100 && Integer.parseInt(creditFirstSixDigits) <= 272099)
                return CardType2.MASTER;
        }
        catch(Exception ex)
        {

        }

        if((cardNumber.startsWith("11")) || (cardNumber.startsWith("22")) || (cardNumber.startsWith("36")) || (cardNumber.startsWith("50")) || (cardNumber.startsWith("60")) || (cardNumber.startsWith("64")) || (cardNumber.startsWith("65")))
            return CardType2.RUPAY;
        else if (cardNumber.matches("^4[0-9]{6,}$"))
            return CardType2.VISA;
        else if (cardNumber.matches("^5[1-5][0-9]{5,}$"))
            return CardType2.MASTER;
        else if (cardNumber.matches("^3[47][0-9]{5,}$"))
            return CardType2.EXPRESS;
        else if (cardNumber.matches("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"))
            return CardType2.DINERS;
        else if (cardNumber.matches("^6(?:011|5[0-9]{2})[0-9]{3,}$"))
            return CardType2.DISCOVER;
        else if (cardNumber.matches("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$"))
            return CardType2.JCB;
        else if (cardNumber.matches("^(5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390|6220)[0-9]{8,15}$"))
            return CardType2.MAESTRO;
        else
            return CardType2.UNKNOWN;
    }


    /**
     * Maps the masking letters X and F, in either case, to the digit 0 so that numeric parsing and
     * digit regexes work on masked card strings. A null input makes replace throw; the catch then
     * returns the input unchanged (null).
     */
    private static String replaceCreditCardAlphaToNumeric(String creditCardString)
    {
        try
        {
            creditCardString = creditCardString.replace("X", "0");
            creditCardString = creditCardString.replace("F", "0");
            creditCardString = creditCardString.replace("x", "0");
            creditCardString = creditCardString.replace("f", "0");
        }
        catch(Exception ex)
        {

        }

        return creditCardString;

    }
    // Check if internet connection is present
    public static boolean checkInternetConnection(Context aContext)
    {
        // True only when there is an active network that reports both available and connected. A
        // missing ConnectivityManager or any other exception yields false instead of propagating.
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
                return true;
        }
        catch(Exception ex)
        {
            return false;
        }

        return false;
    }

    /*
    This utility method can be used to compress data before passing it to the SDK.
    Note: The same compression algorithm is used in extractData method to extract the data.
    */
    public static String compressData(String aData, Context context) throws Exception
    {
        // Compression uses the DATA codec with method 1; extractData passes the same dataType with
        // method 0 to reverse it.
        String lcompressedData;

        lcompressedData = compress(aData, Constants.DATA, 1);

        return lcompressedData;
    }
    /*
    This utility method can be used to compress meta data before passing it to the SDK.
    Note: The same compression algorithm is used in extractMetaData method to extract the meta data.
    */
    public static String compressMetaData(String aData) throws Exception
    {
        // Pairs with extractMetaData(String), which calls compress with the same META_DATA
        // selector and method 0.
        return compress(aData, Constants.META_DATA, 1);
    }

    /**
     * Parses a decimal integer and falls back to 0 for null, empty or unparsable text. For example
     * "12a" logs a NumberFormatException and returns 0, so callers can't tell a bad value from a
     * real zero.
     */
    public static int getIntValue(String aValue)
    {
        int lRet = 0;
        try
        {
            if(aValue != null && aValue.length() > 0)
                lRet = Integer.parseInt(aValue);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return lRet;
    }

    /**
     * Same fallback rule as getIntValue: null, empty or unparsable text returns 0.0, and only
     * parse failures are logged.
     */
    public static double getDoubleValue(String aValue)
    {
        double lRet = 0;
        try
        {
            if(aValue != null && aValue.length() > 0)
                lRet = Double.parseDouble(aValue);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return lRet;
    }

    // This method is used to extract the data string to readable text
    public static String extractData(String aData, Context context) throws Exception
    {
        // Any method value other than 1 decompresses, so passing 0 here reverses compressData.
        String lcompressedData = compress(aData, Constants.DATA, 0);

        return lcompressedData;
    }

    // This method is used to extract the card meta data string to readable text
    public static String extractMetaData(String aData) throws Exception
    {
        return compress(aData, Constants.META_DATA, 0);
    }

    /**
     * Byte-array variant: it decompresses raw bytes with the meta-data codec directly and decodes
     * the result as UTF-8, bypassing the string-based compress path.
     */
    public static String extractMetaData(byte[] data) throws Exception
    {
        String decompressData = null;
        // The engine is handed a fresh codec instance and returns the codec it holds for that
        // type; the cast assumes it returns a MetaDataCompressionCodec.
        MetaDataCompressionCodec dataCompressionCodec = (MetaDataCompressionCodec) CompressionEngine.getInstance().getCodec(new MetaDataCompressionCodec());
        decompressData =  new String(dataCompressionCodec.decompress(data),"UTF-8");

        return decompressData;
    }

    /**
     * Response-data counterpart of compressData; extractRespData reverses it with the REP_DATA
     * codec.
     */
    public static String compressRespData(String aDataStr, Context context) throws Exception
    {
        String lcompressedData;

        lcompressedData = compress(aDataStr, Constants.REP_DATA, 1);

        return lcompressedData;
    }

    public static String extractRespData(String aData, Context context) throws Exception
    {
        String lcompressedData = compress(aData, Constants.REP_DATA, 0);

        return lcompressedData;
    }

    // method 1 compresses, any other value extracts
    public static String compress(String aData, int dataType, int method) throws Exception
    {
        // Shared dispatcher for every compress/extract wrapper. dataType picks the codec
        // (META_DATA, DATA or REP_DATA), and method 1 calls codec.compress while any other value
        // calls codec.decompress with a one-byte scratch array.
        CompressionCodec codec = null;

        if(dataType == Constants.META_DATA)
        {
            CompressionEngine compressionEngine = CompressionEngine.getInstance();
            codec = compressionEngine.getCodec(new MetaDataCompressionCodec());
        }
        else if(dataType == Constants.DATA)
        {
            CompressionEngine compressionEngine = CompressionEngine.getInstance();
            codec = compressionEngine.getCodec(new DataCompressionCodec());
        }
        else if(dataType == Constants.REP_DATA)
        {
            CompressionEngine compressionEngine = CompressionEngine.getInstance();
            codec = compressionEngine.getCodec(new RespDataCompressionCodec());
        }

        if(method == 1)
            return codec.compress(aData);
        else
            return codec.decompress(aData, new byte[1]);
    }

    /**
     * Returns s with every occurrence of c dropped, preserving the order of the other characters.
     * A null s throws NullPointerException. For example removeChar("1,234.50", ',') gives
     * "1234.50".
     */
    public static String removeChar(String s, char c)
    {
        String aRetStr = "";

        for (int i = 0; i < s.length(); ++i)
        {
            if (s.charAt(i) != c)
                aRetStr += s.charAt(i);
        }

        return aRetStr;
    }

    /**
     * Formats an amount that carries exactly two decimal digits into grouped form with a point
     * before the last two digits. Trace of "1234567.89": stripping '.', ',' and '-' gives
     * "123456789". Nine digits become "1234567.89", and because the length 10 exceeds 6 a comma
     * gives "1234,567.89". The length 11 exceeds 9, so "12,34,567.89" results. Only these two
     * commas are ever inserted, and a minus sign is dropped rather than kept.
     */
    public static String getAmountWithComma(String aAmount)
    {
        String aRetStr = removeChar(aAmount, '.');
        aRetStr = removeChar(aRetStr, ',');
        aRetStr = removeChar(aRetStr, '-');

        // A single leading zero is trimmed so that "0.50" becomes "050" and then "50", which is
        // then rendered "0.50". "0.00" (as "000") trims to "00" and renders "0.00".
        if(aRetStr.indexOf("0") == 0)
        {
            if(aRetStr.equals("0"))
                aRetStr = aRetStr.substring(0);
            else if(aRetStr.equals("00000"))
                aRetStr = aRetStr.substring(2);
            else
                aRetStr = aRetStr.substring(1);
        }

        int aLen = aRetStr.length();

        // One or two remaining digits are treated as paise only, so "5" becomes "0.5" and "50"
        // becomes "0.50".
        if(aLen == 2 || aLen == 1)
            aRetStr = "0." + aRetStr;
        else if(aLen > 2)
        {
            String aLeftPart = aRetStr.substring(0, aLen - 2);
            String aRightPart = aRetStr.substring(aLen - 2, aLen);

            aRetStr = aLeftPart + "." + aRightPart;
        }

        aLen = aRetStr.length();
        // The first comma sits before the last six characters (three digits, the point and two
        // decimals), separating thousands.
        if(aLen > 6)
        {
            String aLeftPart = aRetStr.substring(0, aLen - 6);
            String aRightPart = aRetStr.substring(aLen - 6, aLen);

            aRetStr = aLeftPart + "," + aRightPart;
        }

        aLen = aRetStr.length();
        // The second comma sits before the last nine characters, giving two-digit grouping above
        // the thousands. For example "100000.00" becomes "1,00,000.00".
        if(aLen > 9)
        {
            String aLeftPart = aRetStr.substring(0, aLen - 9);
            String aRightPart = aRetStr.substring(aLen - 9, aLen);

            aRetStr = aLeftPart + "," + aRightPart;
        }

        if(aRetStr.equals(aAmount))
        {}

        return  aRetStr;
    }

    /**
     * Formats the current time in the default locale and lowercases it, so month or day names such
     * as "Mar" come back as "mar".
     */
    public static String getCurrentDateWithFormate(String aDateFormat)
    {
        String aDate = "";

        Calendar aCal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(aDateFormat);
        aDate = df.format(aCal.getTime()).toLowerCase();

        return aDate;
    }

    /**
     * Reparses a date string from one pattern to another using English month and day names. If
     * parsing fails, the original input is returned lowercased instead of throwing.
     */
    public static String getDateWithFormate(String aDate, String aInputFormate, String aOutputFormate)
    {
        String aStrDate = aDate;

        try
        {
            SimpleDateFormat input = new SimpleDateFormat(aInputFormate, Locale.ENGLISH);
            SimpleDateFormat output = new SimpleDateFormat(aOutputFormate, Locale.ENGLISH);

            Date oneWayTripDate = input.parse(aDate);
            aStrDate = output.format(oneWayTripDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        aStrDate = aStrDate.toLowerCase();

        return aStrDate;
    }

    /**
     * Resolves an identifier for the device. It tries the telephony device id first and falls back
     * to the Wi-Fi MAC address when that id is null, blank or throws. The method returns an empty
     * string instead of null when neither source yields a value.
     */
    public static String getNetworkSourceId(Context aContext, MSWisepadController.NETWORK_SOURCE mNetworkType) throws Exception
    {
        String networkId = null;

        try
        {
            // Lacking the phone-state permission or telephony hardware makes this call throw; the
            // catch turns that into the fallback path instead of failing.
            networkId = ((TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (Exception deviceIdException)
        {
            networkId = null;
        }

        if (networkId == null)
            networkId = "";
        try
        {
            if (networkId.trim().length() == 0)
            {
                try
                {
                    // Reached only when the telephony id was absent or whitespace, so the MAC
                    // address is consulted just as a second choice.
                    networkId = ((WifiManager)aContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                }
                catch (Exception macAddressException)
                {
                    networkId = null;
                }

                if (networkId == null)
                    networkId = "";
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        // An id beginning with this run of zeros is treated as absent and returned empty, for
        // example a placeholder id from telephony or Wi-Fi.
        if (networkId.startsWith("0000000000000"))
            networkId = "";
        return networkId;
    }

    /**
     * Stores the resolved device id in the static SdkSettings.merchantId field, where later SDK
     * code reads it. Any failure is logged and rethrown as NetworkErrorException carrying the
     * original message.
     */
    public static void validateNetworkSource(Context aContext, MSWisepadController.NETWORK_SOURCE mNetworkType) throws NetworkErrorException
    {
        try
        {
            SdkSettings.merchantId = getNetworkSourceId(aContext, mNetworkType);
        } catch (Exception e)
        {
            e.printStackTrace();

            throw new NetworkErrorException(e.getMessage());
        }
    }

    /**
     * Normalises a raw amount to two decimals and groups it with getAmountWithComma. Null, empty,
     * zero or negative input returns "0.00". For example "1500" becomes "1500.00" and then
     * "1,500.00". Unparsable text throws NumberFormatException from parseDouble, which is not
     * caught here.
     */
    public static String getAmountWithCommaWithDecimal(String aAmount)
    {
        String aCurrentAmount = "0.00";

        double aDoubleValue = 0;

        if(aAmount != null && aAmount.length() > 0)
            aDoubleValue = Double.parseDouble(aAmount);

        if(aDoubleValue > 0)
        {
            // "%.2f" uses the default locale, so the separator may be a comma; getAmountWithComma
            // strips both '.' and ',' before rebuilding, so the output is the same either way.
            String aFormatedAmount = String.format("%.2f", aDoubleValue);
            aFormatedAmount = getAmountWithComma(aFormatedAmount);

            if(aFormatedAmount != null)
                aCurrentAmount = aFormatedAmount;
        }

        return aCurrentAmount;
    }

    /**
     * Scales by the physical horizontal density (xdpi) over the 160-dpi baseline rather than by
     * the logical density. For example 100 dp on a screen with xdpi 320 returns 200 px.
     */
    public static int dpToPx(int dp, Context aContext)
    {
        DisplayMetrics displayMetrics = aContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Renders contents as a QR code bitmap whose target size is WIDTH by HEIGHT in dp, converted
     * through dpToPx. The result uses black modules on white with the highest error-correction
     * level and no quiet zone. It returns null when the writer rejects the arguments, while
     * encoding failures propagate as WriterException.
     */
    public static Bitmap encodeAsBitmap(String contents, Context context, int WIDTH, int HEIGHT) throws WriterException
    {
        BitMatrix result;

        int Color_BLACK = 0xff000000;
        int Color_WHITE = 0xffffffff;

        Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A zero margin means the caller's layout must supply any quiet zone needed around the
        // code for scanning.
        hintMap.put(EncodeHintType.MARGIN, 0);

        int smallestDimension = dpToPx(WIDTH, context);
        int largestDimension = dpToPx(HEIGHT, context);

        try
        {

            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, smallestDimension, largestDimension, hintMap);
        }
        catch (IllegalArgumentException iae)
        {
            // Unsupported format
            return null;
        }
        // Bitmap size comes from the encoded matrix, which the writer sets to the requested pixel
        // size.
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are laid out row-major, with row y starting at y * width, to match the stride
        // passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            int offset = y * width;
            for (int x = 0; x < width; x++)
                pixels[offset + x] = result.get(x, y) ? Color_BLACK : Color_WHITE;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Expands each hex digit to exactly four bits, left-padded with zeros. For example "A3" yields
     * "10100011". Any non-hex character makes parseInt throw NumberFormatException.
     */
    public static StringBuilder hexToBinary(final String input)
    {
        StringBuilder lbinaryData = new StringBuilder();
        char inputChars[] = input.toCharArray();
        for (char c : inputChars)
            lbinaryData.append(String.format("%4s", Integer.toBinaryString(Integer.parseInt(String.valueOf(c), 16))).replace(' ', '0'));

        return lbinaryData;
    }

    /** API level 17 (JELLY_BEAN_MR1) */
    public static int genNewViewId()
    {
        // Below API 17 the local counter supplies ids; from 17 on the platform generator is used.
        if (android.os.Build.VERSION.SDK_INT < 17)
            return generateViewId();
        else
            return View.generateViewId();
    }

    /**
     * Next id to hand out for the pre-17 path; it starts at 1, so the first generated id is 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private static int generateViewId()
    {
        for (;;)
        {
            // Compare-and-set loop: if another thread advanced the counter between get and
            // compareAndSet, the loop retries with the fresh value, so concurrent callers never
            // receive the same id.
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.

            if (sNextGeneratedId.compareAndSet(result, newValue))
                return result;
        }
    }

    /**
     * Error codes from 20001 to 20044, used as keys by getString. The *_prefix codes map to short
     * tags, while the other codes map to full user-facing sentences.
     */
    public static final int cardsale_error_prefix = 20012;

    public static final int gateway_error_prefix = 20001;

    public static final int invalid_mswipe_listener_handler = 20002;

    public static final int data_decryption_error = 20003;

    public static final int data_encryption_error = 20004;

    public static final int invalid_response_from_the_server_please_try_again = 20005;

    public static final int multiple_request_exceeds = 20006;

    public static final int invalid_session_tokenizer = 20007;

    public static final int duplicate_transactions_exceeds_please_execute_the_transaction_by_using_the_card_again = 20008;

    public static final int login_error_prefix = 20009;

    public static final int unable_to_login_please_tryagain = 20010;

    public static final int error_in_processing_your_change_password_request = 20011;

    public static final int cardsalesignature_error_prefix = 20019;

    public static final int invalid_invoice_no = 20013;

    public static final int invalid_reference_id = 20014;

    public static final int transaction_has_been_auto_reversed = 20015;

    public static final int error_in_processing_cardsale = 20016;

    public static final int invalid_mswipe_device_controller_handler = 20017;

    public static final int invalid_mswipe_controller_handler = 20018;

    public static final int error_in_uploading_the_receipt_to_server = 20020;

    public static final int receipt_successfully_uploaded = 20021;

    public static final int unable_to_uploaded_receipt_to_server = 20022;

    public static final int error_in_processing_the_voidsale_request = 20023;
    public static final int error_in_processing_the_preauth_sale_request = 20024;
    public static final int error_in_processing_the_refund_sale_request = 20025;
    public static final int lasttrx_error_prefix = 20026;
    public static final int error_in_processing_the_last_transaction_request = 20027;
    public static final int verifytrx_error_prefix = 20028;
    public static final int unable_to_validate_the_order_id_please_trygain = 20029;
    public static final int no_preauth_sale_data_found_on_the_server = 20030;
    public static final int the_cash_sale_history_was_not_processed_successfully_please_try_again = 20031;
    public static final int error_in_processing_the_cashsale_request = 20032;
    public static final int the_history_was_not_processed_successfully_please_try_again = 20033;
    public static final int the_summary_was_not_processed_successfully_please_try_again = 20034;
    public static final int no_data_found = 20035;
    public static final int no_cash_sale_history_found_on_the_mswipe_server = 20036;
    public static final int network_error_prefix = 20037;
    public static final int error_in_processing_the_emisale_request = 20038;
    public static final int the_receipt_was_successfully_resent = 20039;
    public static final int error_in_processing_the_resend_receipt_request = 20040;
    public static final int the_void_sale_transaction_was_not_processed_successfully_please_try_again = 20041;
    public static final int invalid_user_id = 20042;
    public static final int invalid_mobile_no = 20043;
    public static final int invalid_email_id = 20044;

    /**
     * Builds the two-button application dialog but does not show it or attach button handlers. The
     * caller must find the yes and no buttons by their ids, set listeners and call show. The back
     * key is swallowed and outside touches are ignored, so only a handler or code can close it.
     */
    public static Dialog shwoAppCustionDialog(Context context, String aMsg, String aFirstBtnTitle, String aSecondBtnTilte)
    {
        final Dialog dialog = new Dialog(context, R.style.StyleCustomDlg_white);

        dialog.setContentView(R.layout.ms_application_cust_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialogi, int keyCode, KeyEvent event)
            {
                // Consuming every back-key event, both down and up, keeps the user from leaving
                // the dialog without choosing a button.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        dialog.setCancelable(true);

        // Fonts come from the SdkSettings singleton, so it must be initialised before this dialog
        // is built or setTypeface receives whatever those fields hold.
        final SdkSettings lSdkSettings = SdkSettings.getInstance();

        final TextView txt_info = (TextView) dialog.findViewById(R.id.application_customdlg_TXT_Info);
        txt_info.setText(aMsg);
        txt_info.setTypeface(lSdkSettings.lightFont);

        final Button btn_yes = (Button) dialog.findViewById(R.id.application_customdlg_BTN_yes);
        btn_yes.setText(aFirstBtnTitle);
        btn_yes.setTypeface(lSdkSettings.regularFont);

        final Button btn_no = (Button) dialog.findViewById(R.id.application_customdlg_BTN_no);
        btn_no.setText(aSecondBtnTilte);
        btn_no.setTypeface(lSdkSettings.regularFont);

        Window window = dialog.getWindow();
        // Full width with content height; setLayout has to run after setContentView, once the
        // window holds the inflated layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Shows a simple info dialog with an OK button that dismisses it. The listener is attached
     * after the dialog is already shown, and it lets the back key dismiss it on key release,
     * ignoring cancelled key events.
     */
    public static void showDialog(Context aContext, String aTitle, String aMsg)
    {
        Dialog lDialog = showDialog(aContext, aTitle, aMsg, Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_SHOW_DLG_INFO, aContext.getString(R.string.ok), aContext.getString(R.string.cancel));
        lDialog.setOnKeyListener(new Dialog.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface lDialogInterface, int keyCode, KeyEvent event)
            {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled())
                {
                    lDialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });

        lDialog.show();
    }

    /**
     * Uses the localised ok and cancel labels as button titles and returns the already shown
     * dialog.
     */
    public static Dialog showDialog(Context aContext, String aTitle, String aMsg, final CUSTOM_DLG_TYPE aDlgType)
    {
        return showDialog(aContext, aTitle, aMsg, aDlgType, aContext.getString(R.string.ok), aContext.getString(R.string.cancel));
    }

    /**
     * Builds, shows and returns a titled dialog configured by aDlgType. It cannot be cancelled by
     * back or outside touch, so it closes only through the click handlers set here or ones the
     * caller adds. Listeners go on the RelativeLayout button containers, not on the Button views,
     * so a caller adding its own action should use the container ids.
     */
    public static Dialog showDialog(Context aContext, String aTitle, String aMsg, final CUSTOM_DLG_TYPE aDlgType, String aFirstBtnTitle, String aSecondBtnTilte)
    {
        final Dialog lDlg = new Dialog(aContext, R.style.StyleCustomDlg_white);

        lDlg.setContentView(R.layout.ms_customdlg);
        lDlg.setCanceledOnTouchOutside(false);
        lDlg.setCancelable(false);

        final SdkSettings lSettings = SdkSettings.getInstance();

        final TextView txt_title = (TextView) lDlg.findViewById(R.id.customdlg_TXT_title);
        txt_title.setText(aTitle);
        txt_title.setTypeface(lSettings.regularFont);

        final TextView txt_info = (TextView) lDlg.findViewById(R.id.customdlg_TXT_Info);
        txt_info.setText(aMsg);
        txt_info.setTypeface(lSettings.regularFont);

        final RelativeLayout rltt_yes = (RelativeLayout) lDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
        final RelativeLayout rltt_no = (RelativeLayout) lDlg.findViewById(R.id.customdlg_sdk_RLT_no);

        final Button btn_yes = (Button) lDlg.findViewById(R.id.customdlg_BTN_yes);
        btn_yes.setText(aFirstBtnTitle);

        final Button btn_no = (Button) lDlg.findViewById(R.id.customdlg_BTN_no);
        btn_no.setText(aSecondBtnTilte);

        // Info type: the second button and its separator are hidden and tapping the first
        // container dismisses the dialog.
        if(aDlgType == Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_SHOW_DLG_INFO)
        {
            rltt_no.setVisibility(View.GONE);

            final View viewsepration = lDlg.findViewById(R.id.customdlg_sdk_view);
            viewsepration.setVisibility(View.GONE);

            btn_yes.setText(aFirstBtnTitle);

            rltt_yes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lDlg.dismiss();
                }
            });
        }
        else if(aDlgType == Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO)
        {
            rltt_no.setVisibility(View.GONE);

            final View viewsepration = lDlg.findViewById(R.id.customdlg_sdk_view);
            viewsepration.setVisibility(View.GONE);
        }
        else if(aDlgType == Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_CONFIRMATION)
        {
            rltt_no.setVisibility(View.VISIBLE);

            rltt_no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lDlg.dismiss();
                }
            });
        }
        else if(aDlgType == Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_WITH_ACTIONS)
        {
            btn_yes.setCompoundDrawables(null, null, null, null);
            btn_no.setCompoundDrawables(null, null, null, null);
            btn_no.setTextSize(20);

            rltt_no.setVisibility(View.VISIBLE);

            rltt_no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lDlg.dismiss();
                }
            });
        }

        Window window = lDlg.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The dialog is shown before it is returned, so callers that add listeners do so on a
        // dialog that is already visible.
        lDlg.show();

        return lDlg;
    }

    /**
     * Returns the SHA-256 digest as 64 lowercase hex characters. The input is encoded with the
     * platform default charset, so non-ASCII text can hash differently on platforms with other
     * defaults.
     */
    public static String sha2hash(String verify) throws NoSuchAlgorithmException
    {
        String str = null;
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] inputBytes = verify.getBytes();
        str = new String(Hex.encodeHex(messageDigest.digest(inputBytes)));
        return str;
    }

    /**
     * Reverses the token escaping used in SDK XML payloads, turning MS11 to MS15 back into the
     * five XML special characters. The tokens contain no regex metacharacters, so replaceAll
     * matches them literally.
     */
    public static String unEscapeMSXml(String data)
    {
        data = data.replaceAll("MS11", "&");
        data = data.replaceAll("MS12", ">");
        data = data.replaceAll("MS13", "<");
        data = data.replaceAll("MS14", "\"");
        data = data.replaceAll("MS15", "'");

        return data;
    }

    /**
     * Builds, but does not show, a message dialog with the message placed in its title view.
     * Back-key presses are consumed and outside touches ignored, so the caller is responsible for
     * dismissing it.
     */
    public static Dialog showAppCustomDialog(Context aContext, String aMsg)
    {
        Dialog pd = new Dialog(aContext, R.style.styleCustDlg);

        pd.setContentView(R.layout.ms_customsdkdlg);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        pd.setCancelable(true);

        ((TextView) pd.findViewById(R.id.ms_customapplicationdlg_TXT_title)).setText(aMsg);

        return pd;
    }

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so Android ignores the quality value of 100.
     */
    public static byte[] toByteArray(Bitmap mBitmap)
    {
        ByteArrayOutputStream _bs = new ByteArrayOutputStream();

        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, _bs);

        return _bs.toByteArray();
    }

    /**
     * Maps an error code to a message in the language stored under "language" in the shared
     * preferences. The value "en" (in any case) selects English and any other stored value selects
     * the Hindi text. Codes without a case return an empty string. Messages with %s are templates
     * the caller formats, and prefix codes return short tags, not sentences.
     */
    public static String getString(Context context, int aErrorCode)
    {
        String aErrorMessage = "";

        String aCurrentLanguage = "en";

        try
        {
            // A failure to read preferences, such as a null context, leaves the language at "en"
            // instead of propagating.
            SharedPreferences mPrefs = context.getSharedPreferences("mswipeprefrences", 0);
            aCurrentLanguage = mPrefs.getString("language", "en");
        }
        catch(Exception ex)
        {

        }

        try
        {
            switch (aErrorCode)
            {
                case Constants.CONNECTION_TIMEDOUT :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "internet connection reset during a transaction, please check last tx status (error code %s).";
                    else
                        aErrorMessage = "एक सौदे के दौरान इंटरनेट कनेक्शन रीसेट, पिछले TX स्थिति की जाँच कृपया (एरर कोड %s)";
                    break;
                }
                case Constants.READ_TIMEDOUT :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "no response received after transaction post to mswipe / read timeout, please check last tx status (error code %s).";
                    else
                        aErrorMessage = "लेन-देन के पद mswipe करने के लिए / पढ़ मध्यांतर के बाद प्राप्त कोई जवाब नहीं है, पिछले TX स्थिति की जाँच कृपया (एरर कोड %s)";
                    break;
                }
                // Prefix codes return bare tag strings that the caller combines with other detail;
                // this one differs only in case between the languages.
                case  Constants.gateway_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "msgw";
                    else
                        aErrorMessage = "MSGW";
                    break;
                }
                case  Constants.invalid_mswipe_listener_handler :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid mswipe listener handler.";
                    else
                        aErrorMessage = "अवैध कड़ी चोट श्रोता हैंडलर।";
                    break;
                }
                case  Constants.data_decryption_error :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "data decryption error.";
                    else
                        aErrorMessage = "डेटा डिक्रिप्शन गलती";
                    break;
                }
                case  Constants.data_encryption_error :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "data encryption error.";
                    else
                        aErrorMessage = "डेटा एन्क्रिप्शन गलती";
                    break;
                }
                case  Constants.invalid_response_from_the_server_please_try_again :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid response from the mswipe server, please try  again.";
                    else
                        aErrorMessage = "mswipe सर्वर से अमान्य प्रतिक्रिया, पुन: प्रयास करें।";
                    break;
                }
                case  Constants.multiple_request_exceeds :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "multiple request exceeds.";
                    else
                        aErrorMessage = "कई अनुरोध से अधिक";
                    break;
                }
                case  Constants.invalid_session_tokenizer :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid session tokenizer.";
                    else
                        aErrorMessage = "अवैध सत्र tokenizer।";
                    break;
                }
                case  Constants.duplicate_transactions_exceeds_please_execute_the_transaction_by_using_the_card_again :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "duplicate transactions exceeds, please execute the transaction by using the card again.";
                    else
                        aErrorMessage = "डुप्लीकेट लेनदेन से अधिक है, तो कृपया कार्ड का उपयोग करके फिर से लेनदेन निष्पादित।";
                    break;
                }
                case  Constants.login_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "msln";
                    else
                        aErrorMessage = "MSLN";
                    break;
                }
                case  Constants.unable_to_login_please_tryagain :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "unable to login, please try again.";
                    else
                        aErrorMessage = "लॉग इन करने में असमर्थ, कृपया पुनः प्रयास करें";
                    break;
                }
                case  Constants.error_in_processing_your_change_password_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error processing your change password request.";
                    else
                        aErrorMessage = "आपके पासवर्ड बदलें अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.cardsale_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "mscs";
                    else
                        aErrorMessage = "MSCS";
                    break;
                }
                case  Constants.invalid_invoice_no :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "Invalid Invoice No.";
                    else
                        aErrorMessage = "अवैध चालान नं";
                    break;
                }
                case  Constants.invalid_reference_id :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid reference id.";
                    else
                        aErrorMessage = "अवैध संदर्भ आईडी।";
                    break;
                }
                case  Constants.transaction_has_been_auto_reversed :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "transaction has been auto reversed.";
                    else
                        aErrorMessage = "लेनदेन ऑटो उलट दिया गया है।";
                    break;
                }
                case  Constants.error_in_processing_cardsale :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing card sale.";
                    else
                        aErrorMessage = "प्रसंस्करण कार्ड बिक्री में त्रुटि।";
                    break;
                }
                case  Constants.invalid_mswipe_device_controller_handler :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid mswipe device controller handler.";
                    else
                        aErrorMessage = "अवैध mswipe डिवाइस नियंत्रक हैंडलर";
                    break;
                }
                case  Constants.invalid_mswipe_controller_handler :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid mswipe controller handler.";
                    else
                        aErrorMessage = "अवैध mswipe नियंत्रक हैंडलर";
                    break;
                }
                // For this tag and a few later entries both branches hold the same text, so the
                // result does not depend on the language.
                case  Constants.cardsalesignature_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "mscssg";
                    else
                        aErrorMessage = "mscssg";
                    break;
                }
                case  Constants.error_in_uploading_the_receipt_to_server :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in uploading the receipt to mswipe server.";
                    else
                        aErrorMessage = "सर्वर mswipe को प्राप्ति अपलोड करने में त्रुटि";
                    break;
                }
                case  Constants.receipt_successfully_uploaded :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "receipt successfully uploaded.";
                    else
                        aErrorMessage = "रसीद सफलतापूर्वक अपलोड";
                    break;
                }
                case  Constants.unable_to_uploaded_receipt_to_server :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "unable to uploaded receipt to mswipe server.";
                    else
                        aErrorMessage = "mswipe सर्वर से रसीद अपलोड करने में असमर्थ है।";
                    break;
                }
                case  Constants.error_in_processing_the_voidsale_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the void sale request.";
                    else
                        aErrorMessage = "शून्य बिक्री अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.error_in_processing_the_preauth_sale_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the preAuth sale request.";
                    else
                        aErrorMessage = "पूर्वप्राधिकार बिक्री अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.error_in_processing_the_refund_sale_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the refund sale request.";
                    else
                        aErrorMessage = "वापसी बिक्री अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.lasttrx_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "mslt";
                    else
                        aErrorMessage = "mslt";
                    break;
                }
                case  Constants.error_in_processing_the_last_transaction_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the last transaction request.";
                    else
                        aErrorMessage = "पिछले लेनदेन अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.verifytrx_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "msvt";
                    else
                        aErrorMessage = "msvt";
                    break;
                }
                case  Constants.unable_to_validate_the_order_id_please_trygain :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "unable to validate the order id, please try gain.";
                    else
                        aErrorMessage = "आदेश आईडी को मान्य करने में असमर्थ है, पुन: प्रयास करें।";
                    break;
                }
                case  Constants.no_preauth_sale_data_found_on_the_server :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "no preauth sale data found on the mswipe's server.";
                    else
                        aErrorMessage = "कोई पूर्वप्राधिकार बिक्री डेटा mswipe's सर्वर पर पाया";
                    break;
                }
                case  Constants.the_cash_sale_history_was_not_processed_successfully_please_try_again :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "the cash sale history was not processed successfully. please try again.";
                    else
                        aErrorMessage = "नकद बिक्री इतिहास सफलतापूर्वक क्रियान्वित नहीं किया गया था। कृपया पुन: प्रयास करें।";
                    break;
                }
                case  Constants.error_in_processing_the_cashsale_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the cash sale request.";
                    else
                        aErrorMessage = "नकद बिक्री अनुरोध संसाधित करने में त्रुटि ।";
                    break;
                }
                case  Constants.the_history_was_not_processed_successfully_please_try_again :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "the history was not processed successfully, please try again.";
                    else
                        aErrorMessage = "इतिहास सफलतापूर्वक क्रियान्वित नहीं किया गया था, पुन: प्रयास करें ।";
                    break;
                }
                case  Constants.the_summary_was_not_processed_successfully_please_try_again :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "the summary was not processed successfully, please try again.";
                    else
                        aErrorMessage = "सारांश सफलतापूर्वक क्रियान्वित नहीं किया गया था, पुन: प्रयास करें ।";
                    break;
                }
                case  Constants.no_data_found :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "no data found.";
                    else
                        aErrorMessage = "कोई डेटा नहीं मिला।";
                    break;
                }
                case  Constants.no_cash_sale_history_found_on_the_mswipe_server :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "No Cash sale history found on the Mswipe server.";
                    else
                        aErrorMessage = "कोई नकद बिक्री इतिहास Mswipe सर्वर पर पाया";
                    break;
                }
                case  Constants.network_error_prefix :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "MSNW";
                    else
                        aErrorMessage = "MSNW";
                    break;
                }
                case  Constants.error_in_processing_the_emisale_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the emi sale request.";
                    else
                        aErrorMessage = "ईएमआई बिक्री अनुरोध संसाधित करने में त्रुटि।";
                    break;
                }
                case  Constants.the_receipt_was_successfully_resent :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "the receipt was successfully resent.";
                    else
                        aErrorMessage = "the receipt was successfully resent.";
                    break;
                }
                case  Constants.error_in_processing_the_resend_receipt_request :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "error in processing the resend receipt request.";
                    else
                        aErrorMessage = "error in processing the resend receipt request.";
                    break;
                }
                case  Constants.invalid_user_id :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid user id.";
                    else
                        aErrorMessage = "अमान्य उपयोगकर्ता आइ डी।";
                    break;
                }
                case  Constants.invalid_mobile_no :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid mobile number.";
                    else
                        aErrorMessage = "अमान्य मोबाइल नंबर";
                    break;
                }
                case  Constants.invalid_email_id :
                {
                    if (aCurrentLanguage.equalsIgnoreCase("en"))
                        aErrorMessage = "invalid email id.";
                    else
                        aErrorMessage = "अमान्य ईमेल आईडी";
                    break;
                }
            }
        }
        catch(Exception ex)
        {

        }

        // The empty default lets callers detect an unmapped code by checking for an empty string.
        return aErrorMessage;
    }
}
