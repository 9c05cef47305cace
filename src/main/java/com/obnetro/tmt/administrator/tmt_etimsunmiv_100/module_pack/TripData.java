/*
 * Mutable bean for one trip: an int id, trip number, route, start and end locations, start and end
 * times, distance and a completion flag. Strings start null and the two ints start at 0. No value
 * is checked or derived, so the class stores exactly what callers set.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class TripData {

    private int id;
    private String trip_no;
    private String route;
    private String start_loc;
    private String end_loc;

    /**
     * Start and end times are free-text strings, so any duration or ordering check must parse them
     * outside this class.
     */
    private String start_time;
    private String end_time;
    /**
     * Distance is text rather than a number, so it must be parsed before it can be summed across
     * trips.
     */
    private String km;
    /**
     * A plain int, 0 until setIsTripComplete is called. Any other values carry only the meaning
     * that callers give them.
     */
    private int isTripComplete;

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_loc() {
        return end_loc;
    }

    public void setEnd_loc(String end_loc) {
        this.end_loc = end_loc;
    }

    public String getStart_loc() {
        return start_loc;
    }

    public void setStart_loc(String start_loc) {
        this.start_loc = start_loc;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsTripComplete() {
        return isTripComplete;
    }

    public void setIsTripComplete(int isTripComplete) {
        this.isTripComplete = isTripComplete;
    }
}
