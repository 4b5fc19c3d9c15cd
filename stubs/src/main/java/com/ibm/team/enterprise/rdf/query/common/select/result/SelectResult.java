package com.ibm.team.enterprise.rdf.query.common.select.result;

import java.util.Map;

/** Stand-in for another component's row of a select reply: a value by column name. */
public class SelectResult {

    private final Map<String, String> values;

    public SelectResult(Map<String, String> values) {
        this.values = values;
    }

    public String getValue(String column) {
        return values.get(column);
    }
}
