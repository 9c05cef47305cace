/*
 * Mutable bean for one stop: an id, the stage number it belongs to and a stop name. All are
 * strings, null until set.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class StopListData {

    /**
     * The id is a String, not a number, so callers comparing or sorting ids must parse them first.
     */
    private String id;
    private String stage_number;
    private String stop_name;

    public String getStop_name() {
        return stop_name;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public String getStage_number() {
        return stage_number;
    }

    public void setStage_number(String stage_number) {
        this.stage_number = stage_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
