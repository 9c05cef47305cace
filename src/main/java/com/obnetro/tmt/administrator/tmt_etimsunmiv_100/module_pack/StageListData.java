/*
 * Mutable pair of a stage number and a stage name, both strings that start null and are stored as
 * given with no checks.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class StageListData {

    private String stage_no;
    private String stage_name;

    public String getStage_no() {
        return stage_no;
    }

    public void setStage_no(String stage_no) {
        this.stage_no = stage_no;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }
}
