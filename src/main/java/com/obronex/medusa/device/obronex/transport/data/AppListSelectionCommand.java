/*
 * Builds the reply to an application list and sends it through the shared transport layer: a
 * one-byte selected index under SELECT_APP, or an empty SELECT_APP_CANCELED packet when the
 * constructor's status is false.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class AppListSelectionCommand extends ObronexBaseCommand {
    private int selectedIndex;
    private boolean status;
    public AppListSelectionCommand(boolean status) {
        super(ObronexCommandTag.SELECT_APP);
        setStatus(status);
        // The tag is chosen only here, so calling setStatus later changes whether a payload is
        // built but not the tag.
        if(!status){
            this.setTag(ObronexCommandTag.SELECT_APP_CANCELED);
        }
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        if(status){
            byte[] payload = new byte[1];
            // Only the low byte survives the cast, so an index of 300 goes out as 44;
            // setSelectedIndex must run before execute.
            payload[0] = (byte) selectedIndex;
            this.setPayload(payload);
        }

        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
