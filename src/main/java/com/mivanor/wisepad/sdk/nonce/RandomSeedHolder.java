package com.mivanor.wisepad.sdk.nonce;

import java.util.Random;

/**
 * Holds no state; constructing one has no effect beyond creating the object.
 */
public class RandomSeedHolder {

    public RandomSeedHolder(Random random, int numberOfBytes, String Seed) {
        // The arguments are not used.
    }
}
