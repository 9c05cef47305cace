/*
 * Read-only record of one pass verification, holding the pass id, trip type and time of
 * verification as strings. All three are set once in the constructor and have no setters.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack;

public class VerifiedPassItem {

    private String passId;
    private String tripType;
    private String verifyOn;


    public String getPassId() {
        return passId;
    }

    public String getTripType() {
        return tripType;
    }

    public String getVerifyOn() {
        return verifyOn;
    }


    public VerifiedPassItem(String passId, String tripType, String verifyOn) {
        this.passId = passId;
        this.tripType = tripType;
        this.verifyOn = verifyOn;
    }
}
