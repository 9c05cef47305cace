/*
 * Parses a hex string of tag-length-value records into a JSON object keyed by tag, and collects
 * the entries that qualify as valid keys and bank IDs along the way. parse walks the records: a
 * four-character tag, a two-hex-digit byte length, then the value, which it hands to one of three
 * helpers depending on the tag. The helpers append to the validKIs and validBankIDs arrays, which
 * parse recreates at the start of each call with text, so results from earlier calls are dropped.
 * Callers run parse first and then read the results through the getters, which return null until
 * parse has been given non-empty input.
 */
package com.obronex.medusa.device.action;

import com.obronex.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDeviceDiagnostics {

    /**
     * Tags are matched case-insensitively in parse: DD01 carries the serial, DD02 is split into
     * fixed 40-character records, and DD03 and DD04 are split into 6-character bank/flag pairs.
     */
    private static final String TAG_SERIAL = "DD01";
    private static final String TAG_TMK_TPK = "DD02";
    private static final String TAG_OTMK = "DD03";
    private static final String TAG_OTLE = "DD04";
    /**
     * DD05, DD06 and DD07 share one helper, which cuts the value into two-character pieces.
     */
    private static final String TAG5 = "DD05";
    private static final String TAG6 = "DD06";
    private static final String TAG7 = "DD07";

    /**
     * Keys of the per-tag object stored in diagnostics; LENGTH holds the value length in hex
     * characters, not bytes.
     */
    private static final String KEY_TAG = "TAG";
    private static final String KEY_LENGTH = "LENGTH";

    public static final String KEY_DIAGNOSTICS = "DIAGNOSTICS";
    public static final String KEY_SERIAL = "SERIAL";
    public static final String KEY_FIRMWARE_VERSION = "FIRMWARE_VERSION";
    public static final String KEY_INJECTED = "KEY_INJECTED";
    public static final String KEY_BATTERY_VOLTAGE = "BATTERY_VOLTAGE";
    public static final String KEY_OTMK = "OTMK";
    public static final String KEY_OTLE = "OTLE";

    private static final String KEY_DATA = "DATA";

    private static final String KEY_MID = "MID";
    private static final String KEY_TID = "TID";
    private static final String KEY_BANKID = "BANKID";
    private static final String KEY_PWK = "PWK";
    private static final String KEY_TLE = "TLE";
    private static final String KEY_EXTRA = "EXTRA";

    public static String firmwareVersion;
    public static JSONArray bankID;

    String testData = "DD0106020003008883DD02A01212000000000000EEEE000100000000EEEE0001EEEE000000000000EEEE000100000000EEEE0001000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000EEEE01011234FFFEFFF67890123470960000000012120101F4443714264320201643202000000000EEEE0101FFFFFEFFDFC100011000036900000000DD0318EEEE00EEEE00EEEE00EEEE00EEEE00EEEE00121201EEEE01DD0418EEEE00EEEE00EEEE00EEEE00EEEE00EEEE00121201EEEE01";

    /**
     * Built by parse with one entry per tag; a tag that appears twice replaces its earlier entry.
     */
    private JSONObject diagnostics;
    /**
     * Holds BANKID, MID and TID for each DD02 record whose PWK and TLE are both 1.
     */
    private JSONArray validKIs;
    /**
     * Filled from DD03 and DD04 flags equal to 1 and from the first two characters of each DD05 to
     * DD07 value; it is not deduplicated, so the same bank can appear more than once.
     */
    private JSONArray validBankIDs;
    /**
     * Set only when a DD01 record is seen and never cleared by parse, so it keeps the serial from
     * an earlier call if the new data has no DD01.
     */
    private String deviceSerial;

    public JSONObject getDeviceDiagnostics() {
        return diagnostics;
    }

    public JSONArray getValidKIs() {
        return validKIs;
    }

    public JSONArray getValidBankIDs() {
        return validBankIDs;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * Returns 0 once the records run out, or -1 when data has no text or a JSONException is
     * raised. Example: "DD0103ABCDEF" gives tag DD01, length 03*2=6, value ABCDEF stored as the
     * serial, and the loop stops at index 12.
     */
    public int parse(String data) {
        int startIndex = 0;
        int endIndex;
        int length = -1;
        // Returning here leaves the results of the previous call in place, because the fields are
        // only reset below.
        if (!StringUtils.hasText(data))
            return -1;

        diagnostics = new JSONObject();
        validKIs = new JSONArray();
        validBankIDs = new JSONArray();
        // The first tag spans characters 0 to 4; each later tag's bounds are set at the bottom of
        // the loop.
        endIndex = 0 + 4;
        try {
            while (startIndex < data.length()) {
                JSONObject dd = new JSONObject();

                dd.put(KEY_TAG, data.substring(startIndex, endIndex));                                              // Tag
                startIndex = endIndex;
                endIndex = startIndex + 2;

                // The length byte counts bytes, so it is doubled to count hex characters; the
                // largest, FF, gives 510.
                length = Integer.parseInt(data.substring(startIndex, endIndex), 16) * 2;                                             // Length
                dd.put(KEY_LENGTH, length);
                startIndex = endIndex;
                endIndex = startIndex + length;

                String tagVal = data.substring(startIndex, endIndex);                                                                // Value

                if (dd.getString(KEY_TAG).equalsIgnoreCase(TAG_SERIAL)) {
                    dd.put(KEY_SERIAL, tagVal);
                    deviceSerial = tagVal;
                } else if (dd.getString(KEY_TAG).equalsIgnoreCase(TAG_TMK_TPK)) {
                    JSONArray dataArray = getTMK_TPKData(tagVal);
                    dd.put(KEY_DATA, dataArray);
                } else if (dd.getString(KEY_TAG).equalsIgnoreCase(TAG_OTMK) ||
                        dd.getString(KEY_TAG).equalsIgnoreCase(TAG_OTLE)) {
                    JSONArray dataArray = getOTMK_OTLEData(tagVal, dd.getString(KEY_TAG));
                    dd.put(KEY_DATA, dataArray);

                } else if (dd.getString(KEY_TAG).equalsIgnoreCase(TAG5) ||
                        dd.getString(KEY_TAG).equalsIgnoreCase(TAG6) ||
                        dd.getString(KEY_TAG).equalsIgnoreCase(TAG7)) {
                    JSONArray dataArray = getDUK_FPYData(tagVal);
                    dd.put(KEY_DATA, dataArray);
                }

                // Tags with no branch above are still stored, with only TAG and LENGTH, and their
                // value is skipped over.
                diagnostics.put(dd.getString(KEY_TAG), dd);
                // Move past the value and frame the next four-character tag.
                startIndex = endIndex;
                endIndex = startIndex + 4;
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Reads exactly eight records of 40 characters each (bank ID 4, PWK 2, TLE 2, MID 16, TID 8,
     * extra 8), so the value needs at least 320 characters; the counter i only bounds the loop.
     * Any exception, such as a value that is too short, makes it return null, though validKIs may
     * already hold entries from the earlier records.
     */
    private JSONArray getTMK_TPKData(String data) {
        int startIndex = 0;
        int endIndex = 0 + 4;

        JSONArray dataArray = new JSONArray();
        JSONObject tmkTpkData;
        String bankID = null;
        String mid = null;
        String tid = null;
        int pwk = 0;
        int tle = 0;

        try {
            for (int i = 7; i >= 0; i--) {
                tmkTpkData = new JSONObject();

                bankID = data.substring(startIndex, endIndex);                                                           // BANKID
                tmkTpkData.put(KEY_BANKID, bankID);
                startIndex = endIndex;
                endIndex = startIndex + 2;

                // PWK and TLE are single hex bytes, so "01" gives 1.
                pwk = Integer.parseInt(data.substring(startIndex, endIndex), 16);                                        // PWK
                tmkTpkData.put(KEY_PWK, pwk);
                startIndex = endIndex;
                endIndex = startIndex + 2;

                tle = Integer.parseInt(data.substring(startIndex, endIndex), 16);                                        // TLE
                tmkTpkData.put(KEY_TLE, tle);
                startIndex = endIndex;
                endIndex = startIndex + 16;

                mid = data.substring(startIndex, endIndex);                                                         // MID
                tmkTpkData.put(KEY_MID, mid);
                startIndex = endIndex;
                endIndex = startIndex + 8;

                tid = data.substring(startIndex, endIndex);                                                            // TID
                tmkTpkData.put(KEY_TID, tid);
                startIndex = endIndex;
                endIndex = startIndex + 8;

                // Only records with both flags equal to 1 become valid key entries; PWK 01 with
                // TLE 00 stays in the data array but not in validKIs.
                if (pwk == 1 && tle == 1) {
                    JSONObject obj = new JSONObject();
                    obj.put(KEY_BANKID, bankID);
                    obj.put(KEY_MID, mid);
                    obj.put(KEY_TID, tid);
                    validKIs.put(obj);
                }

                // The extra field is read after the validity check, so a record that is cut short
                // here is already in validKIs but not in dataArray.
                String extra = data.substring(startIndex, endIndex);
                tmkTpkData.put(KEY_EXTRA, extra);                                                            // extra
                startIndex = endIndex;
                endIndex = startIndex + 4;

                dataArray.put(tmkTpkData);
            }
        } catch (Exception e) {
            return null;
        }

        return dataArray;
    }

    /**
     * Splits the value into 6-character pairs of a 4-character bank ID and a hex flag, storing the
     * flag under OTMK or OTLE according to tag. Example: "ABCD01" yields BANKID ABCD with flag 1
     * and adds ABCD to validBankIDs. Returns null on a JSONException.
     */
    private JSONArray getOTMK_OTLEData(String data, String tag) {
        int startIndex = 0;
        int endIndex = startIndex + 4;

        JSONArray dataArray = new JSONArray();
        JSONObject otmkOtleData;
        String bankID = null;
        int flag = 0;

        try {
            while (startIndex < data.length()) {
                otmkOtleData = new JSONObject();

                bankID = data.substring(startIndex, endIndex);                                            // BANKID
                otmkOtleData.put(KEY_BANKID, bankID);
                startIndex = endIndex;
                endIndex = startIndex + 2;

                flag = Integer.parseInt(data.substring(startIndex, endIndex), 16);
                if (tag.equalsIgnoreCase(TAG_OTMK))
                    otmkOtleData.put(KEY_OTMK, flag);                                          // OTMK
                else if (tag.equalsIgnoreCase(TAG_OTLE))
                    otmkOtleData.put(KEY_OTLE, flag);                                          // OTLE
                startIndex = endIndex;
                // Four characters ahead, because the next record starts with a bank ID.
                endIndex = startIndex + 4;
                dataArray.put(otmkOtleData);

                // Only a flag of exactly 1 marks the bank ID as valid; any other value, such as 0
                // or 2, leaves it out.
                if (flag == 1)
                    validBankIDs.put(bankID);
            }
        } catch (JSONException e) {
            return null;
        }

        return dataArray;
    }

    /**
     * Cuts the value into consecutive two-character pieces and stores each one, in order, as a
     * single-key object under BANKID, MID and TID. Example: "0A0B0C" gives
     * [{BANKID:0A},{MID:0B},{TID:0C}]. Empty data yields an empty array, and any exception yields
     * null.
     */
    private JSONArray getDUK_FPYData(String data) {
        JSONArray dataArray = new JSONArray();
        JSONObject dukFpydata;
        String keys[] = {"BANKID", "MID", "TID"};
        int i = 0;
        int start = 0;
        int end = 0 + 2;
        try {
            if (StringUtils.hasText(data)) {
                while (start < data.length()) {
                    dukFpydata = new JSONObject();
                    dukFpydata.put(keys[i++], data.substring(start, end));
                    dataArray.put(dukFpydata);
                    // The first two characters hold the bank ID
                    if (start == 0)
                        validBankIDs.put(data.substring(0, 2));
                    start = end;
                    end = start + 2;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return dataArray;
    }
}
