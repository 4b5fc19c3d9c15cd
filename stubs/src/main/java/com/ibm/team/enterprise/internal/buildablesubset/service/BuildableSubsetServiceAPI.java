/*
 * Subsets are keyed by the build definition's UUID, a slash and the name, so a name can be used
 * once per build definition and a second create throws. Each criterion holds only a back link to a
 * subset, and create never calls setSubset, so getSubset gives null until a caller sets it. A
 * delete that finds its subset counts one revision and returns it, while creates return the subset
 * itself.
 */
package com.ibm.team.enterprise.internal.buildablesubset.service;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetServiceAPI;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the team server's buildable subset DTO service. It keeps subsets in memory by build
 * definition and name, with small DTO classes of its own: one criterion per work item or file
 * descriptor given, and for the dynamic work items one subset criterion whose children are one
 * criterion each. Not modelled: owners, visibility, work item children, impacts and dynamic
 * evaluation.
 */
public class BuildableSubsetServiceAPI implements IBuildableSubsetServiceAPI {

    private final Map<String, IBuildableSubset2> subsets = new HashMap<String, IBuildableSubset2>();
    private int revision;

    public IBuildableSubset2 createBuildableSubsetFromWorkItems(String name, IContributorHandle owner, Visibility sharing,
            IBuildDefinitionHandle buildDefinition, IWorkItemHandle[] workitems, boolean includeWorkItemChildren,
            boolean includeImpacts) throws TeamRepositoryException {
        return create(name, buildDefinition, criteria(workitems));
    }

    public IBuildableSubset2 createBuildableSubsetFromWorkItems2(String name, IContributorHandle owner, Visibility sharing,
            IBuildDefinitionHandle buildDefinition, IWorkItemHandle[] workitems, IWorkItemHandle[] dynamicWorkitems,
            boolean includeWorkItemChildren, boolean includeImpacts) throws TeamRepositoryException {
        List<IBuildableSubsetCriteria2> criteria = criteria(workitems);
        criteria.add(new SubsetCriterion(criteria(dynamicWorkitems)));
        return create(name, buildDefinition, criteria);
    }

    public IBuildableSubset2 createBuildableSubset(String name, IContributorHandle owner, Visibility visibility,
            IBuildDefinitionHandle buildDefinition, IBuildableFileDesc2[] fileDescriptors) throws TeamRepositoryException {
        return create(name, buildDefinition, criteria(fileDescriptors));
    }

    public IBuildableSubset2 getBuildableSubset(String name, IBuildDefinitionHandle buildDefinition) {
        return subsets.get(key(name, buildDefinition));
    }

    public IBuildableSubset2 getBuildableSubset2(String name, IBuildDefinitionHandle buildDefinition, boolean evaluateDynamicCriteria) {
        return getBuildableSubset(name, buildDefinition);
    }

    public String deleteBuildableSubset(String name, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException {
        if (subsets.remove(key(name, buildDefinition)) == null) {
            throw new TeamRepositoryException("The buildable subset does not exist: " + name);
        }
        return String.valueOf(++revision);
    }

    public boolean exists(String name, IBuildDefinitionHandle buildDefinition) {
        return subsets.containsKey(key(name, buildDefinition));
    }

    private IBuildableSubset2 create(String name, IBuildDefinitionHandle buildDefinition, List<IBuildableSubsetCriteria2> criteria)
            throws TeamRepositoryException {
        if (subsets.containsKey(key(name, buildDefinition))) {
            throw new TeamRepositoryException("The buildable subset exists already: " + name);
        }
        IBuildableSubset2 subset = new Subset(name, criteria);
        subsets.put(key(name, buildDefinition), subset);
        return subset;
    }

    private static String key(String name, IBuildDefinitionHandle buildDefinition) {
        return buildDefinition.getItemId().getUuidValue() + "/" + name; //$NON-NLS-1$
    }

    private static List<IBuildableSubsetCriteria2> criteria(Object[] items) {
        List<IBuildableSubsetCriteria2> criteria = new ArrayList<IBuildableSubsetCriteria2>();
        for (int i = 0; i < items.length; i++) {
            criteria.add(new Criterion());
        }
        return criteria;
    }

    private static class Subset implements IBuildableSubset2 {

        private final String name;
        private final List<IBuildableSubsetCriteria2> criteria;

        Subset(String name, List<IBuildableSubsetCriteria2> criteria) {
            this.name = name;
            this.criteria = criteria;
        }

        public String getName() {
            return name;
        }

        public List<IBuildableSubsetCriteria2> getCriteria() {
            return criteria;
        }
    }

    private static class Criterion implements IBuildableSubsetCriteria2 {

        private IBuildableSubset2 subset;

        public IBuildableSubset2 getSubset() {
            return subset;
        }

        public void setSubset(IBuildableSubset2 subset) {
            this.subset = subset;
        }
    }

    private static class SubsetCriterion extends Criterion implements IBuildableSubsetSubsetCriteria2 {

        private final List<IBuildableSubsetCriteria2> childCriteria;

        SubsetCriterion(List<IBuildableSubsetCriteria2> childCriteria) {
            this.childCriteria = childCriteria;
        }

        public List<IBuildableSubsetCriteria2> getChildCriteria() {
            return childCriteria;
        }
    }

    /**
     * Describes a buildable file by its path.
     */
    public static class FileDesc implements IBuildableFileDesc2 {

        private final String path;

        public FileDesc(String path) {
            this.path = path;
        }
    }
}
