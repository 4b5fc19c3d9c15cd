/*
 * Names a stored subset by slug, built from one row of a select reply whose slug and owner columns
 * fill it. The build definition id is not in the row and must be set afterwards. Until then
 * isValid reports false. The origin is only held and never read here.
 */
package com.ibm.team.enterprise.buildablesubset.common.impl;

import com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.rdf.query.common.select.result.SelectResult;
import com.ibm.team.repository.common.UUID;

public class BuildableSubsetHandle implements IBuildableSubsetHandle {

    private final String slug;
    /**
     * Starts null and is set only through setBuildDefinitionId, which is why a fresh handle is
     * never valid.
     */
    private UUID buildDefinitionId;
    private Object origin;
    private UUID ownerId;

    /**
     * Takes the slug and the owner from a row of a select reply.
     */
    public BuildableSubsetHandle(SelectResult selectResult) {
        slug = selectResult.getValue(BuildableSubsetQuery.SLUG);
        String owner = selectResult.getValue(BuildableSubsetQuery.OWNER);
        if (owner != null) {
            // A row with no owner column leaves ownerId null instead of failing.
            ownerId = UUID.valueOf(owner);
        }
    }

    public String getSlug() {
        return slug;
    }

    public void setBuildDefinitionId(UUID buildDefinitionId) {
        this.buildDefinitionId = buildDefinitionId;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isValid() {
        // A missing owner does not make the handle invalid; only the slug and the build definition
        // id are checked.
        return slug != null && buildDefinitionId != null;
    }
}
