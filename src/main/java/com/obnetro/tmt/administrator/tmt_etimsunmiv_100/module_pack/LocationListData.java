package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

/**
 * A depot location as the server lists it: id, name and description.
 */
public class LocationListData {

    private String loc_id;
    private String loc_name;
    private String loc_desc;

    public String getLoc_id() {
        return loc_id;
    }

    public void setLoc_id(String loc_id) {
        this.loc_id = loc_id;
    }

    public String getLoc_name() {
        return loc_name;
    }

    public void setLoc_name(String loc_name) {
        this.loc_name = loc_name;
    }

    public void setLoc_desc(String loc_desc) {
        this.loc_desc = loc_desc;
    }
}
