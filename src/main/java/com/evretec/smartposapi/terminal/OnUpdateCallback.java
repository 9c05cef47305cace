package com.evretec.smartposapi.terminal;

/**
 * Progress of a firmware update or file download to the terminal.
 */
public interface OnUpdateCallback {
    void onProgress(int progress);

    void onEndUpdate(boolean isOk);

    void onError(String fmt, String arg);
}
