/*
 * Mutable bean tying a stage to a route. It holds the route number, stage id, stage number, bus
 * type and a Marathi stage name, all strings that start null and are stored unchecked.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class RouteStageData {

    private String route_no;
    private String stage_id;
    /**
     * The accessors keep this field's exact spelling (getSatge_no, setSatge_no), so a rename has
     * to change field, accessors and callers together.
     */
    private String satge_no;
    private String bus_type;
    /**
     * Kept alongside the other fields as a separate string, so it is not derived from any of them.
     */
    private String stage_name_marathi;

    public String getStage_name_marathi() {
        return stage_name_marathi;
    }

    public void setStage_name_marathi(String stage_name_marathi) {
        this.stage_name_marathi = stage_name_marathi;
    }

    public String getRoute_no() {
        return route_no;
    }

    public void setRoute_no(String route_no) {
        this.route_no = route_no;
    }

    public String getStage_id() {
        return stage_id;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public String getSatge_no() {
        return satge_no;
    }

    public void setSatge_no(String satge_no) {
        this.satge_no = satge_no;
    }

    public String getBus_type() {
        return bus_type;
    }

    public void setBus_type(String bus_type) {
        this.bus_type = bus_type;
    }
}
