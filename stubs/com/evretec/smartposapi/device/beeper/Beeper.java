/*
 * Stand-in for the terminal's beeper (a device): it keeps the beeps asked of it (frequency,
 * count, tone and pause lengths) until stopped.
 */
package com.evretec.smartposapi.device.beeper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Beeper {
    private static final Beeper self = new Beeper();
    private final List<long[]> beeps = new ArrayList<>();

    public static Beeper getInstance() {
        return self;
    }

    public synchronized void startBeep(Context context, int freq, int times, long duration, long interval) {
        beeps.add(new long[]{freq, times, duration, interval});
    }

    public synchronized void stopBeep() {
        beeps.clear();
    }

    /** The beeps sounding: {frequency, count, tone ms, pause ms} each. */
    public synchronized List<long[]> getBeeps() {
        return new ArrayList<>(beeps);
    }
}
