/*
 * Plain holder for the ksn, pinBDK and dataBDK strings; the machine's constructor fills it and the
 * start state reads it when it calls the device manager.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class DemoKeyInjectionData extends StateMachineData {

    private String ksn;
    private String pinBDK;
    private String dataBDK;

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getPinBDK() {
        return pinBDK;
    }

    public void setPinBDK(String pinBDK) {
        this.pinBDK = pinBDK;
    }

    public String getDataBDK() {
        return dataBDK;
    }

    public void setDataBDK(String dataBDK) {
        this.dataBDK = dataBDK;
    }
}
