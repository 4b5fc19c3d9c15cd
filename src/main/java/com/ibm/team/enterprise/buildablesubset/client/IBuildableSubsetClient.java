package com.ibm.team.enterprise.buildablesubset.client;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetBinaryOperator;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetRule;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.json.JSONObject;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.List;

public interface IBuildableSubsetClient {
    
    /**
     * Creates server-side named subset and returns the persisted subset 
     * definition JSON with the revision id set.
     * 
     * @param subset
     * @return String subset definition JSON array string
     * @throws TeamRepositoryException
     */
    String createBuildableSubset(IBuildableSubset subset) throws TeamRepositoryException;

    /**
     * Creates server-side named subset. This API is here to support creation 
     * of simulated 'old' BuildableSubset.
     * @param subset
     * @throws TeamRepositoryException
     */
    void createOldBuildableSubset(IBuildableSubset subset) throws TeamRepositoryException;
    
    /**
     * Returns the named subset.
     * @param name
     * @return the named subset as an {@link IBuildableSubset}
     * @throws TeamRepositoryException
     */
    IBuildableSubset getBuildableSubset(String name) throws TeamRepositoryException;

    /**
     * Returns the named subset, optionally evaluated.
     * @param name
     * @param evaluate
     * @return the named subset as an {@link IBuildableSubset}
     * @throws TeamRepositoryException
     */
    IBuildableSubset getBuildableSubset2(String name, boolean evaluate) throws TeamRepositoryException;

    /**
     * Returns the named subset structured data.
     * @param subsetName
     * @return JSONObject instance of {@link JSONObject}
     * @throws TeamRepositoryException
     */
    JSONObject getBuildableSubsetHandle(String subsetName) throws TeamRepositoryException;

    /**
     * Returns the server-side subset definition as an {@link IBuildableSubset} object.
     * @param name
     * @param buildDefInternalId
     * @return the subset
     * @throws TeamRepositoryException
     */
    IBuildableSubset getBuildableSubset(String name, String buildDefInternalId) throws TeamRepositoryException;

    /**
     * Returns the server-side 'old' subset definition as an {@link IBuildableSubset} object.
     * @param name
     * @param buildDefInternalId
     * @return the subset
     * @throws TeamRepositoryException
     */
    IBuildableSubset getOldBuildableSubset(String name, String buildDefInternalId) throws TeamRepositoryException;

    /**
     * Replaces the subset definition on the server, identified by <code>previousSubsetSlug</code>,
     * with the given <code>subset</code>.
     * 
     * @param previousSubsetSlug
     * @param subset
     * @return revisionId for new subset revision
     * @throws TeamRepositoryException
     */
    String modifyBuildableSubset(String previousSubsetSlug, IBuildableSubset subset) throws TeamRepositoryException;

    /**
     * Replaces the subset definition on the server, identified by <code>name</code>,
     * with the given <code>subset</code>.
     * 
     * @param name
     * @param subset
     * @throws TeamRepositoryException
     */
    @Deprecated
    void updateBuildableSubset(String name, IBuildableSubset subset) throws TeamRepositoryException;

    /**
     * Deletes the subset definition on the server, identified by <code>subsetName</code>.
     * @param subsetName Subset Name
     * @return revisionId for deleted subset revision
     * @throws TeamRepositoryException
     */
    String deleteBuildableSubset(String subsetName) throws TeamRepositoryException;
    
    /**
     * Examine the BuildSubsetCriteriaDomain part of the casfe schema to fetch information about
     * how to query and navigate it.
     * 
     * This method takes a ODM SELECT query and returns a JSON object
     * which contains a titles array and values array. For example,
     * the returned object might look like this:
     * 
     * "{\"titles\": [\"value1\",\"value2\"], \"rows\": [{\"value1\":\"foo\",\"value2\":\"bar\", \"value3\":\"baz\"},\"values\": [{\"value1\":\"foo\",\"value2\":\"bar\"}]}"
     * 
     * where the array "titles" holds column values,  the "rows"  holds all tuples of values corresponding to columns in the "titles" array
     * 
     * @param odmSelectQuery
     * @return String JSONObject where titles are the columns and values are the rows of the query results
     * @throws TeamRepositoryException
     * 
     * @see JSONObject
     */
    String runSelectQuery(String odmSelectQuery) throws TeamRepositoryException;
    
    /**
     * Examine the BuildSubsetCriteriaDomain part of the casfe schema to fetch information about
     * how to query and navigate it.
     * 
     * This method takes a ODM SELECT query and returns a JSON object
     * which contains a titles array and values array. For example,
     * the returned object might look like this:
     * 
     * "{\"titles\": [\"value1\",\"value2\"], \"rows\": [{\"value1\":\"foo\",\"value2\":\"bar\", \"value3\":\"baz\"},\"values\": [{\"value1\":\"foo\",\"value2\":\"bar\"}]}"
     * 
     * where the array "titles" holds column values,  the "rows"  holds all tuples of values corresponding to columns in the "titles" array
     * 
     * @param selectQuery
     * @param disambiguator Any String value; used so that if the query is for the exactly the same thing,
     *            the disambiguator can be used as part of a cache key, to guarantee that the cached
     *            query will really be used.
     * @return String JSONObject where titles are the columns and values are the rows of the query results
     * @throws TeamRepositoryException
     * 
     * @see JSONObject
     */
    String runSelectQuery(String selectQuery, String disambiguator) throws TeamRepositoryException;
    
    /**
     * Process buildable and non-buildable subset process rules and return an instance
     * of {@link IBuildableSubset} which represents the union of files
     * that are in buildables and the intersection of all non-buildables.  
     * 
     * @param buildableRules
     * @param nonBuildableRules
     * @param typeOfSubset
     * @param workspace
     * @throws TeamRepositoryException
     */
    IBuildableSubset processRules(IBuildSubsetRule buildableRules, 
            IBuildSubsetRule nonBuildableRules,
            IBuildSubsetBinaryOperator typeOfSubset,
            IWorkspaceHandle workspace) throws TeamRepositoryException;

    /**
     * Process buildable and non-buildable subset process rules and return an instance
     * of {@link IBuildableSubset} which represents the union of files
     * that are in buildables and the intersection of all non-buildables.  
     * 
     * @param buildableRules
     * @param nonBuildableRules
     * @param typeOfSubset
     * @param buildDefinition
     * @throws TeamRepositoryException
     */
    IBuildableSubset processRules(IBuildSubsetRule buildableRules,
            IBuildSubsetRule nonBuildableRules,
            IBuildSubsetBinaryOperator typeOfSubset,
            IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    /**
     * Process a subset process rule and return an instance of {@link IBuildableSubset}.
     * 
     * @param rule
     * @param workspace
     * @throws TeamRepositoryException
     */
    IBuildableSubset processRule(IBuildSubsetRule rule,
            IWorkspaceHandle workspace) throws TeamRepositoryException;

    /**
     * Process a subset process rule and return an instance of {@link IBuildableSubset}.
     * 
     * @param rule
     * @param buildDefinition
     * @throws TeamRepositoryException
     */
    IBuildableSubset processRule(IBuildSubsetRule rule,
            IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    /**
     * Process a subset process rule and return an instance of {@link IBuildableSubset}.
     * 
     * @param rule
     * @param buildDefinition
     * @param includeImpacts True - include impacted files
     * @return IBuildableSubset
     * @throws TeamRepositoryException
     */
    IBuildableSubset processRule(IBuildSubsetRule rule,
            IBuildDefinitionHandle buildDefinition,
            boolean includeImpacts) throws TeamRepositoryException;

    /**
     * Evaluates subset definition contents and returns a new evaluated 
     * instance of {@link IBuildableSubset}.
     * @param definition
     * @return the evaluated subset
     * @throws TeamRepositoryException
     */
    IBuildableSubset evaluateSubset(IBuildableSubset definition) throws TeamRepositoryException;

    /**
     * Return a list of buildable subsets defined for the specified buildDefinition.
     * 
     * @param buildDefinition
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    @Deprecated
    List<IBuildableSubsetHandle> getAllBuildableSubsets(IBuildDefinitionHandle buildDefinition)
            throws TeamRepositoryException;
    
    /**
     * Return a list of buildable subsets defined for the specified buildDefinition.
     * 
     * @param buildDefinition
     * @param ownerId
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getAllBuildableSubsets(IBuildDefinitionHandle buildDefinition,
            String ownerId) throws TeamRepositoryException;

    /**
     * Return a list of buildable subsets defined for the specified buildDefinition.
     * @param buildDefinition
     * @param ownerId
     * @param ifModifiedSince
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getAllBuildableSubsets(IBuildDefinitionHandle buildDefinition,
            String ownerId,
            String ifModifiedSince) throws TeamRepositoryException;

    /**
     * Return a list of buildable subsets of the specified buildDefinition that I own.
     * @param buildDefinition
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getMyBuildableSubsets(IBuildDefinitionHandle buildDefinition)
            throws TeamRepositoryException;

    /**
     * Return a list of buildable subsets defined for the specified buildDefinition that I own.
     * 
     * @param buildDefinition
     * @param ifModifiedSince
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getMyBuildableSubsets(IBuildDefinitionHandle buildDefinition,
            String ifModifiedSince) throws TeamRepositoryException;
    
    /**
     * Return a list of buildable subsets defined for the specified buildDefinition that I own
     * and with state "shared".
     * 
     * @param buildDefinition
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getMySharedBuildableSubsets(IBuildDefinitionHandle buildDefinition)
            throws TeamRepositoryException;

    /**
     * Return a list of shared buildable subsets defined for the specified buildDefinition that I own.
     * 
     * @param buildDefinition
     * @param ifModifiedSince
     * @return List of subset handles
     * @throws TeamRepositoryException
     */
    List<IBuildableSubsetHandle> getMySharedBuildableSubsets(IBuildDefinitionHandle buildDefinition,
            String ifModifiedSince) throws TeamRepositoryException;

    /**
     * Returns true/false if the subset already exists on the server
     * @param name
     * @return true if the subset exists
     * @throws TeamRepositoryException
     */
    boolean exists(String name) throws TeamRepositoryException;
}
