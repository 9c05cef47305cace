package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

/**
 * A bus from the stored bus list, by its registration (RTO) number.
 */
public class VehicleRtoData {

    private String vehicle_no;

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }
}
