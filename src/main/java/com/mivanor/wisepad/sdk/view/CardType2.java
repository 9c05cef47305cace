package com.mivanor.wisepad.sdk.view;

/**
 * Card scheme told by Constants.checkCardType from the card number; the screens pick the card art
 * by it.
 */
public enum CardType2 {
    VISA,
    MASTER,
    EXPRESS,
    DINERS,
    DISCOVER,
    JCB,
    MAESTRO,
    RUPAY,
    UNKNOWN
}
