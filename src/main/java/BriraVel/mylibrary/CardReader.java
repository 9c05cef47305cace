package BriraVel.mylibrary;

/**
 * The magnetic card reader of the Scrybe printer: which track a swiped card's data came from.
 */
public class CardReader {

    public enum CARD_TRACK {
        TRACK1,
        TRACK2,
        TRACK3
    }
}
