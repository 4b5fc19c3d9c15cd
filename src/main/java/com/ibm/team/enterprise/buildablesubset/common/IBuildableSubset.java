package com.ibm.team.enterprise.buildablesubset.common;

import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

/**
 * A named set of buildable files of a build definition.
 */
public interface IBuildableSubset {

    /**
     * @return the subset as the server stores it, keyed by its slug
     */
    String getNewStorageRepresentation(String repositoryURI) throws TeamRepositoryException;

    /**
     * @return the subset as the server stores it, keyed by its old slug
     */
    String getStorageRepresentation(String repositoryURI) throws TeamRepositoryException;

    String getLabel();

    String getBuildDefinitionUUID();

    String getOwnerUUID();

    boolean isShared();

    /**
     * @return the JSON of the rule that selects the files, or <code>null</code>
     */
    String getRule();

    List<String> getFiles();
}
