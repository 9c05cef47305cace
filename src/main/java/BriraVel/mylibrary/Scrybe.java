package BriraVel.mylibrary;

import java.util.ArrayList;

/**
 * Listener of BluetoothConnectivity: the names of the printers a discovery found.
 */
public interface Scrybe {

    void onDiscoveryComplete(ArrayList<String> printerNames);
}
