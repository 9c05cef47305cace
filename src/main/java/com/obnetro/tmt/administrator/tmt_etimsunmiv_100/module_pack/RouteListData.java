/*
 * Mutable bean for one route entry: route id, source and destination names, direction and bus
 * type. All fields are strings that start null and are stored exactly as set, with no validation
 * or normalisation.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class RouteListData {

    private String route_id;
    private String dest_name;
    private String source_name;
    /**
     * Direction is free text. Nothing here limits it to fixed values, so code that compares it
     * must agree on its exact format.
     */
    private String route_direction;
    private String bus_type;

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getDest_name() {
        return dest_name;
    }

    public void setDest_name(String dest_name) {
        this.dest_name = dest_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getRoute_direction() {
        return route_direction;
    }

    public void setRoute_direction(String route_direction) {
        this.route_direction = route_direction;
    }

    public String getBus_type() {
        return bus_type;
    }

    public void setBus_type(String bus_type) {
        this.bus_type = bus_type;
    }
}
