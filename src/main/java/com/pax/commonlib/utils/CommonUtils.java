package com.pax.commonlib.utils;

/**
 * Address helpers for the links: an IPv4 address written with leading zeros in its parts
 * ("192.168.001.010") is brought to its plain form, and turned into its four bytes.
 */
public class CommonUtils {

    public static String formatIpAddress(String address) {
        String trimmed = address.trim();
        String[] parts = trimmed.split("\\.", -1);
        if (parts.length != 4) {
            return trimmed;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (parts[i].isEmpty() || !parts[i].chars().allMatch(Character::isDigit)) {
                return trimmed;
            }
            if (i > 0) {
                sb.append('.');
            }
            sb.append(Integer.parseInt(parts[i]));
        }
        return sb.toString();
    }

    public static byte[] ipv4String2ByteArray(String address) {
        String[] parts = address.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }
}
