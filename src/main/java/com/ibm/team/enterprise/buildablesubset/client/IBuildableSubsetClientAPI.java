package com.ibm.team.enterprise.buildablesubset.client;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This interface represents subset API that is published to its clients.
 */
public interface IBuildableSubsetClientAPI {

    /**
     * Creates a buildable subset by providing a set of WorkItems. Optionally, the service can include
     * descendent WorkItems and/or impacted files.
     * @param name
     * @param owner
     * @param sharing
     * @param buildDef
     * @param workitems
     * @param includeWorkItemChildren
     * @param includeImpacts
     * @param monitor
     * @return the created subset
     * @throws TeamRepositoryException
     */
    public IBuildableSubset2 createBuildableSubsetFromWorkItems(String name, IContributorHandle owner, Visibility sharing, 
    		IBuildDefinitionHandle buildDef, IWorkItemHandle[] workitems,
    		boolean includeWorkItemChildren, boolean includeImpacts, IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Creates a buildable subset by providing two sets of WorkItems. Optionally, the service can include
     * descendent WorkItems and/or impacted files.
     * @param name
     * @param owner
     * @param sharing
     * @param buildDef
     * @param workitems
     * @param dynamicWorkitems
     * @param includeWorkItemChildren
     * @param includeImpacts
     * @param monitor
     * @return the created subset
     * @throws TeamRepositoryException
     */
    public IBuildableSubset2 createBuildableSubsetFromWorkItems2(String name, IContributorHandle owner, Visibility sharing,
    		IBuildDefinitionHandle buildDef, IWorkItemHandle[] workitems,
    		IWorkItemHandle[] dynamicWorkitems, boolean includeWorkItemChildren, boolean includeImpacts, IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Creates server-side named subset and returns the persisted subset. 
     * 
     * @param name
     * @param owner
     * @param visibility
     * @param buildDefinition
     * @param fileDescriptors
     * @param monitor
     * @return the created subset
     * @throws TeamRepositoryException
     */
    public IBuildableSubset2 createBuildableSubset(String name, IContributorHandle owner, Visibility visibility,
    		IBuildDefinitionHandle buildDefinition, IBuildableFileDesc2[] fileDescriptors, IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Returns the named buildable subset if found.
     * 
     * @param name
     * @param buildDefinition
     * @param monitor
     * @return BuildableSubset
     * @throws TeamRepositoryException
     */
    public IBuildableSubset2 getBuildableSubset(String name, IBuildDefinitionHandle buildDefinition,
            IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Returns the named buildable subset; if found and evaluateDynamicCriteria
     * is <code>true</code>, re-evaluate the criteria first
     * 
     * @param name
     * @param buildDefinition
     * @param evaluateDynamicCriteria
     * @param monitor
     * @return BuildableSubset
     * @throws TeamRepositoryException
     */
    public IBuildableSubset2 getBuildableSubset2(String name, IBuildDefinitionHandle buildDefinition, 
            boolean evaluateDynamicCriteria, IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Deletes the subset definition on the server, identified by <code>name</code>.
     * @param name Subset Name
     * @param buildDefinition
     * @param monitor
     * @return revisionId for deleted subset revision
     * @throws TeamRepositoryException
     */
    public String deleteBuildableSubset(String name, IBuildDefinitionHandle buildDefinition, IProgressMonitor monitor) throws TeamRepositoryException;

    /**
     * Returns true/false if the subset already exists on the server
     * @param name
     * @param buildDefinition
     * @param monitor
     * @return true if the subset exists
     * @throws TeamRepositoryException
     */
    boolean exists(String name, IBuildDefinitionHandle buildDefinition, IProgressMonitor monitor) throws TeamRepositoryException;
    
}
