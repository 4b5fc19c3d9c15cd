package com.ibm.team.repository.common.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;

/** Stand-in for the team platform's JSON object: a map read by Jackson. */
public class JSONObject extends LinkedHashMap<String, Object> {

    public static JSONObject parse(Reader reader) throws IOException {
        return new ObjectMapper().readValue(reader, JSONObject.class);
    }
}
