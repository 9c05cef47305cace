package BriraVel.mylibrary;

/**
 * Events from the Scrybe printer and its card reader: scanned packets and cards, and the printer
 * status that BriraVelPrinter reports while it connects and prints.
 */
public interface CardScanner {

    void onScanPacket(String packet);

    void onScanMSR(String data, CardReader.CARD_TRACK track);

    void onScanFwUpdateRespPacket(byte[] packet);

    void onScanRFD(String data);

    void onScanDLCard(String data);

    void onScanRCCard(String data);

    void onconnectprinterstatus(String status);

    void onstartprintstatus(String status);

    void onendprintstatus(String status);

    void onprinterstatus(String status);
}
