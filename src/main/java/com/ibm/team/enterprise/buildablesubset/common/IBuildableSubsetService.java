package com.ibm.team.enterprise.buildablesubset.common;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IWorkspaceHandle;

/**
 * The server's service of subsets, which it stores as the XML of BuildableSubsetSerializer keyed by
 * slug. Rules come as the JSON of BuildSubsetRuleParserFactory and results as subset XML. Each
 * change returns the revision it made.
 */
public interface IBuildableSubsetService {

    String createBuildableSubset(String subsetXML) throws TeamRepositoryException;

    String createOldBuildableSubset(String subsetXML) throws TeamRepositoryException;

    String updateBuildableSubset(String slug, String subsetXML) throws TeamRepositoryException;

    String modifyBuildableSubset(String previousSlug, String subsetXML) throws TeamRepositoryException;

    String deleteBuildableSubset(String slug) throws TeamRepositoryException;

    /**
     * @return the subset's XML, or <code>null</code> when there is none
     */
    String getBuildableSubset(String slug) throws TeamRepositoryException;

    String getBuildableSubset2(String slug, boolean evaluateDynamicCriteria) throws TeamRepositoryException;

    /**
     * @return the handle's JSON, or <code>null</code> when there is none
     */
    String getBuildableSubsetHandle(String slug) throws TeamRepositoryException;

    boolean exists(String slug) throws TeamRepositoryException;

    /**
     * @return <code>{"titles": [columns], "rows": [{column: value}]}</code>
     */
    String runSelectQueryWithTimestamp(String sparql, String ifModifiedSince) throws TeamRepositoryException;

    String processRule(String rule, IWorkspaceHandle workspace) throws TeamRepositoryException;

    String processRule2(String rule, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    String processRule3(String rule, IBuildDefinitionHandle buildDefinition, boolean includeImpacts) throws TeamRepositoryException;

    String processRules(String leftRule, String rightRule, String operator, IWorkspaceHandle workspace) throws TeamRepositoryException;

    String processRules2(String leftRule, String rightRule, String operator, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException;

    String evaluateSubset(String subsetXML) throws TeamRepositoryException;

    /**
     * @return a JSON array of the handles of the owners' subsets
     */
    String searchBuildableSubsetsByOwner(IProjectAreaHandle projectArea, IContributorHandle[] owners, String ifModifiedSince) throws TeamRepositoryException;
}
