/*
 * Collects diagnostic events, API hop stops and exception messages into shared static maps, but
 * only between startDiagnostics and stopDiagnostics on the lazily created shared instance. Insert
 * calls made while recording is off are dropped. stopDiagnostics puts the non-empty event and
 * hop-stop maps under "events" and "apiHopStops" and turns recording off.
 */
package com.obronex.medusa.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MedusaDiagnostics {
    public static LinkedHashMap<String, Object> diagnosticEvents = new LinkedHashMap<String, Object>();
    public static LinkedHashMap<String, ArrayList<Object>> exceptionEvents = new LinkedHashMap<String, ArrayList<Object>>();
    public static LinkedHashMap<String, Object> apiHopStops = new LinkedHashMap<String, Object>();

    private static MedusaDiagnostics instance;

    boolean recordDiagnostics = false;

    public MedusaDiagnostics() {
    }

    public static MedusaDiagnostics getInstance() {
        if (instance == null) {
            instance = new MedusaDiagnostics();
        }
        return instance;
    }

    public void insertHopStop(String key) {
        if (!recordDiagnostics) return;
        // Repeating a key overwrites its timestamp, but the entry keeps its first insertion
        // position in the linked map.
        apiHopStops.put(key, System.currentTimeMillis());
    }

    public void insertEvent(String key) {
        if (!recordDiagnostics) return;
        diagnosticEvents.put(key, System.currentTimeMillis());
    }

    public void insertEvent(String key, String value) {
        if (!recordDiagnostics) return;
        diagnosticEvents.put(key, value);
    }

    public void insertExceptionEvent(String key, Object value) {
        if (!recordDiagnostics) return;
        // Messages under the same key accumulate in one list, so two failures with the same tag
        // give a two-element list.
        ArrayList<Object> list = exceptionEvents.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        exceptionEvents.put(key, list);
    }

    public void startDiagnostics() {
        recordDiagnostics = true;
    }

    public LinkedHashMap<String, Object> stopDiagnostics() {
        LinkedHashMap<String, Object> retObject = new LinkedHashMap<String, Object>();
        if (!diagnosticEvents.isEmpty()) {
            retObject.put("events", diagnosticEvents);
        }
        if (!apiHopStops.isEmpty()) {
            retObject.put("apiHopStops", apiHopStops);
        }
        recordDiagnostics = false;
        return retObject;
    }
}
