package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

/**
 * Type of the ticket screen's location tracker field; the screen takes its positions from the
 * fused location client, so this holds nothing.
 */
public class GPSTracker {
}
