package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

/**
 * Stand-in for the terminal's built-in printer service (a device that can't be had here): it keeps
 * the text it is given (paper) and reports each print as done to the caller's callback. The host
 * binds it where AidlUtil looks for it (package and action woyou.aidlservice.jiuiv5).
 */
public class WoyouPrinter extends IWoyouService.Stub {
    public final StringBuilder paper = new StringBuilder();

    @Override
    public void printerInit(ICallback callback) {
        paper.setLength(0);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) {
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException {
        paper.append(text);
        if (callback != null) {
            callback.onPrintResult(0, "");
        }
    }

    @Override
    public void lineWrap(int lines, ICallback callback) {
        paper.append("\n".repeat(lines));
    }
}
