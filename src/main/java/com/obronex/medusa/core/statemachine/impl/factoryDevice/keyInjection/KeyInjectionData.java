/*
 * Plain holder for three string values, bankID, OTMK and OTLE. KeyInjectionFSM creates it empty
 * when it is constructed, so each field stays null until its setter is called.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class KeyInjectionData extends StateMachineData {

    private String bankID;

    private String OTMK;

    private String OTLE;

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public String getOTMK() {
        return OTMK;
    }

    public void setOTMK(String OTMK) {
        this.OTMK = OTMK;
    }

    public String getOTLE() {
        return OTLE;
    }

    public void setOTLE(String OTLE) {
        this.OTLE = OTLE;
    }
}
