/*
 * Mutable bean for one source stage, holding a name, a number kept as text, and a numeric id. Each
 * value can be changed at any time through its setter.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class SourceStages {

    private String stage_name;
    private String stage_number;
    /**
     * Unlike the two string fields, which start null, this int starts at 0 until setStage_id is
     * called, so an unset id reads as 0.
     */
    private int stage_id;

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getStage_number() {
        return stage_number;
    }

    public void setStage_number(String stage_number) {
        this.stage_number = stage_number;
    }

    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }
}
