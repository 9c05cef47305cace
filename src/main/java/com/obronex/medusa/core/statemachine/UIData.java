/*
 * Pairs an untyped data object with an EzeNotification. The no-argument constructor leaves both
 * null, so every reader must handle null.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.sdk.EzeNotification;

public class UIData {

    private Object data;
    private EzeNotification ezeNotification;

    /**
     * Sets nothing; callers fill the fields through the setters.
     */
    public UIData() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public EzeNotification getEzeNotification() {
        return ezeNotification;
    }

    public void setEzeNotification(EzeNotification ezeNotification) {
        this.ezeNotification = ezeNotification;
    }
}
