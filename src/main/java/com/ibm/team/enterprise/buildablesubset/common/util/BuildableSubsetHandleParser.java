/*
 * Turns a JSON array of flat string objects into subset handles. Each object is wrapped as a
 * select-result row, so the handle constructor takes its slug and owner. The buildDefinition value
 * is then set on the handle. An empty array gives an empty list.
 */
package com.ibm.team.enterprise.buildablesubset.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubsetHandle;
import com.ibm.team.enterprise.rdf.query.common.select.result.SelectResult;
import com.ibm.team.repository.common.UUID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON array of handles, each <code>{"slug": ..., "buildDefinition": ..., "owner": ...}</code>.
 */
public class BuildableSubsetHandleParser {

    public List<IBuildableSubsetHandle> parse(String json) throws IOException {
        List<IBuildableSubsetHandle> handles = new ArrayList<IBuildableSubsetHandle>();
        // Every value is read as a string, so each element must be an object whose values are all
        // strings.
        for (Map<String, String> values : new ObjectMapper().readValue(json, new TypeReference<List<Map<String, String>>>() {})) {
            IBuildableSubsetHandle handle = new BuildableSubsetHandle(new SelectResult(values));
            // This step makes each parsed handle pass isValid whenever its object also carries a
            // slug.
            handle.setBuildDefinitionId(UUID.valueOf(values.get(BuildableSubsetQuery.BUILD_DEFINITION)));
            handles.add(handle);
        }
        return handles;
    }
}
