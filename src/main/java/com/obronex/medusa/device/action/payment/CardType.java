/*
 * How a card was presented: magnetic stripe, chip or contactless.
 */
package com.obronex.medusa.device.action.payment;

public enum CardType {
    MAGNETIC_STRIPE_CARD,
    CHIP_CARD,
    CONTACTLESS_CARD,
}
