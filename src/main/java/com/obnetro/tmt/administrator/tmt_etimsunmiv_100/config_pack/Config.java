package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and device-id helpers shared by the screens, and the Marathi digits used on printed
 * tickets.
 */
public class Config {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** Today as dd-MM-yyyy, the form the pass screens parse back. */
    public static String getDate() {
        return now("dd-MM-yyyy");
    }

    /** The time of day as HH:mm:ss. */
    public static String getCurrentTime() {
        return now("HH:mm:ss");
    }

    /** The time of day as HH:mm, printed beside the conductor code. */
    public static String getTime() {
        return now("HH:mm");
    }

    /** Date and time as dd-MM-yyyy HH:mm:ss, printed on reports. */
    public static String getTimeStamp() {
        return now("dd-MM-yyyy HH:mm:ss");
    }

    /** Date and time as yyyy-MM-dd HH:mm:ss, sent to the server. */
    public static String getTimeStamp1() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** Date and time as yyyy-MM-dd HH:mm:ss, stored in the log tables. */
    public static String getTimeStamp2() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** HHmmss of a stored yyyy-MM-dd HH:mm:ss date_time; the text itself if it has another form. */
    public static String getHMSTime(String dateTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
            return new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** Today's date in Marathi digits. */
    public static String MarathiTime() {
        return convertString(getDate());
    }

    /** The text with each digit 0-9 written as a Devanagari digit. */
    public static String convertString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) ('\u0966' + (c - '0')) : c);
        }
        return out.toString();
    }

    /** The device serial, printed as the machine number. */
    public static String getDeviceId(Context context) {
        return Build.SERIAL;
    }

    /** The Android id, the device's key with the back office. */
    public static String getDeviceId1(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
