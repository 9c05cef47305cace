/*
 * Lists three aggregation type names, each carrying a string value that toString returns and that
 * fromValue maps back through a static lookup table.
 */
package com.amazonaws.services.iot.model;

import java.util.HashMap;
import java.util.Map;

public enum AggregationTypeName {
    
    Statistics("Statistics"),
    Percentiles("Percentiles"),
    Cardinality("Cardinality");

    private String value;
    /**
     * Filled in the static block with exact keys, so lookups are case-sensitive.
     */
    private static final Map<String, AggregationTypeName> enumMap;
    static {
        enumMap = new HashMap<>();

        enumMap.put("Statistics", AggregationTypeName.Statistics);
        enumMap.put("Percentiles", AggregationTypeName.Percentiles);
        enumMap.put("Cardinality", AggregationTypeName.Cardinality);
    }

    AggregationTypeName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Null or empty input and unknown strings both throw IllegalArgumentException, with different
     * messages; "statistics" fails because its case differs.
     */
    public static AggregationTypeName fromValue(String value) {
        if (value != null && !value.isEmpty()) {
            if (enumMap.containsKey(value))
                return enumMap.get(value);
            throw new IllegalArgumentException("Cannot create enum from " + value + " value!");
        }
        throw new IllegalArgumentException("Value cannot be null or empty!");
    }


}
