/*
 * Declares the DTO form of the subset service, where a subset is named by its name within a build
 * definition instead of by slug. Subsets can be made from work items, with flags for their
 * children and impacts, or from file descriptors. Reads return the IBuildableSubset2 DTO. The
 * other calls delete a subset or test whether it exists.
 */
package com.ibm.team.enterprise.buildablesubset.common;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

/**
 * The server's service of subsets as DTOs, named within their build definition.
 */
public interface IBuildableSubsetServiceAPI {

    IBuildableSubset2 createBuildableSubsetFromWorkItems(String name, IContributorHandle owner, Visibility sharing,
            IBuildDefinitionHandle buildDefinition, IWorkItemHandle[] workitems, boolean includeWorkItemChildren,
            boolean includeImpacts) throws TeamRepositoryException;

    /**
     * Differs from the method above by taking a second work-item array, dynamicWorkitems,
     * alongside the plain one.
     */
    IBuildableSubset2 createBuildableSubsetFromWorkItems2(String name, IContributorHandle owner, Visibility sharing,
            IBuildDefinitionHandle buildDefinition, IWorkItemHandle[] workitems, IWorkItemHandle[] dynamicWorkitems,
            boolean includeWorkItemChildren, boolean includeImpacts) throws TeamRepositoryException;

    IBuildableSubset2 createBuildableSubset(String name, IContributorHandle owner, Visibility visibility,
            IBuildDefinitionHandle buildDefinition, IBuildableFileDesc2[] fileDescriptors) throws TeamRepositoryException;

    /**
     * @return the subset, or <code>null</code> when there is none
     */
    IBuildableSubset2 getBuildableSubset(String name, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    /**
     * Reads like getBuildableSubset but also passes evaluateDynamicCriteria, which decides whether
     * dynamic criteria are evaluated on the read.
     */
    IBuildableSubset2 getBuildableSubset2(String name, IBuildDefinitionHandle buildDefinition, boolean evaluateDynamicCriteria)
            throws TeamRepositoryException;

    String deleteBuildableSubset(String name, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    /**
     * Takes the same name and build-definition pair as the other calls, so a name alone does not
     * pick a subset.
     */
    boolean exists(String name, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;
}
