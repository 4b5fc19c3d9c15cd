package com.ibm.team.enterprise.rdf.query.common.select.result;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for another component's reader of select replies, {"titles": [columns], "rows":
 * [{column: value}]}: one SelectResult a row, read by Jackson.
 */
public class SelectResultFeedParser {

    public List<SelectResult> parse(InputStream in) throws IOException {
        List<SelectResult> results = new ArrayList<SelectResult>();
        for (JsonNode row : new ObjectMapper().readTree(in).path("rows")) {
            Map<String, String> values = new HashMap<String, String>();
            for (Map.Entry<String, JsonNode> field : row.properties()) {
                values.put(field.getKey(), field.getValue().asText());
            }
            results.add(new SelectResult(values));
        }
        return results;
    }
}
