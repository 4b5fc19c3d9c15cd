package com.ibm.team.enterprise.buildablesubset.common;

import com.ibm.team.repository.common.UUID;

/**
 * Names a stored subset by its slug, within its build definition.
 */
public interface IBuildableSubsetHandle {

    String getSlug();

    void setBuildDefinitionId(UUID buildDefinitionId);

    void setOrigin(Object origin);

    void setOwnerId(UUID ownerId);

    /**
     * @return whether the handle has a slug and a build definition id
     */
    boolean isValid();
}
