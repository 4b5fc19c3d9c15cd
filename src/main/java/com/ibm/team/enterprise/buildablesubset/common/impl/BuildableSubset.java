/*
 * Holds one subset as a value: label, build definition id, owner id, sharing flag, rule JSON and
 * file paths, all fixed by the constructor. Both storage methods send the object to
 * BuildableSubsetSerializer with storage on, so the slug is written. They differ only in which
 * slug form is used. BuildableSubsetParser builds instances of this class back from that XML.
 */
package com.ibm.team.enterprise.buildablesubset.common.impl;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetSerializer;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

public class BuildableSubset implements IBuildableSubset {

    private final String label;
    private final String buildDefinitionUUID;
    private final String ownerUUID;
    private final boolean shared;
    private final String rule;
    /**
     * This is the caller's own list, kept without a copy, so later changes the caller makes to it
     * show through getFiles and the next serialization.
     */
    private final List<String> files;

    /**
     * Nothing is checked here. A null label, id or owner is allowed and is simply left out of the
     * XML, while a null rule means no rule element.
     */
    public BuildableSubset(String label, String buildDefinitionUUID, String ownerUUID, boolean shared, String rule, List<String> files) {
        this.label = label;
        this.buildDefinitionUUID = buildDefinitionUUID;
        this.ownerUUID = ownerUUID;
        this.shared = shared;
        this.rule = rule;
        this.files = files;
    }

    public String getNewStorageRepresentation(String repositoryURI) throws TeamRepositoryException {
        // Writes the slug build definition first, as D/nightly for label nightly on definition D.
        return BuildableSubsetSerializer.serializeSubset(this, repositoryURI, true, false);
    }

    public String getStorageRepresentation(String repositoryURI) throws TeamRepositoryException {
        // Writes the old slug, label first, so the same subset gives nightly/D.
        return BuildableSubsetSerializer.serializeSubset(this, repositoryURI, true, true);
    }

    public String getLabel() {
        return label;
    }

    public String getBuildDefinitionUUID() {
        return buildDefinitionUUID;
    }

    public String getOwnerUUID() {
        return ownerUUID;
    }

    public boolean isShared() {
        return shared;
    }

    public String getRule() {
        return rule;
    }

    public List<String> getFiles() {
        return files;
    }
}
