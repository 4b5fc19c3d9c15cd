/*
 * Every call that reads the store parses each stored subset's XML again. A select query builds a
 * fresh Jena model on each call, with one blank resource per subset. Its slug, shared flag, label,
 * build definition, owner and each file are properties in the bs namespace, so a query sees every
 * change at once. Rule calls read the rule's pattern field as a glob and match it against the
 * files last put for the item id, in put order. An unknown id gives no files. A union keeps the
 * left matches first and drops repeats, and an intersection keeps the left order. Results are
 * serialized as subsets with no label, owner or sharing, and they carry a build definition only in
 * the build definition variants. XML, parser, JSON and Jena errors are rethrown as
 * TeamRepositoryException.
 */
package com.ibm.team.enterprise.internal.buildablesubset.service;

import static com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.common.BuildSubsetRule;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetBinaryOperator;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetParser;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetSerializer;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.io.StringReader;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the team server's buildable subset service. It keeps subsets in memory as the XML it
 * was given, keyed by the slug written in that XML, and counts one revision per create, update,
 * modify and delete. It holds the files of each workspace and build definition (see putFiles) and
 * selects from them by a rule's glob pattern. Select queries are answered by Apache Jena over a
 * model built from the stored subsets. Not modelled: ifModifiedSince, includeImpacts and project
 * areas, which are ignored.
 */
public class BuildableSubsetService implements IBuildableSubsetService {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, String> subsets = new LinkedHashMap<String, String>();
    private final Map<UUID, List<String>> files = new HashMap<UUID, List<String>>();
    private int revision;

    /**
     * Puts the files of a workspace or build definition, as paths.
     */
    public void putFiles(UUID itemId, List<String> paths) {
        files.put(itemId, paths);
    }

    public String createBuildableSubset(String subsetXML) throws TeamRepositoryException {
        String slug = root(subsetXML).getAttribute(SLUG);
        if (subsets.containsKey(slug)) {
            throw new TeamRepositoryException("The buildable subset exists already: " + slug);
        }
        subsets.put(slug, subsetXML);
        return String.valueOf(++revision);
    }

    public String createOldBuildableSubset(String subsetXML) throws TeamRepositoryException {
        return createBuildableSubset(subsetXML);
    }

    public String updateBuildableSubset(String slug, String subsetXML) throws TeamRepositoryException {
        return modifyBuildableSubset(slug, subsetXML);
    }

    public String modifyBuildableSubset(String previousSlug, String subsetXML) throws TeamRepositoryException {
        remove(previousSlug);
        subsets.put(root(subsetXML).getAttribute(SLUG), subsetXML);
        return String.valueOf(++revision);
    }

    public String deleteBuildableSubset(String slug) throws TeamRepositoryException {
        remove(slug);
        return String.valueOf(++revision);
    }

    private void remove(String slug) throws TeamRepositoryException {
        if (subsets.remove(slug) == null) {
            throw new TeamRepositoryException("The buildable subset does not exist: " + slug);
        }
    }

    public String getBuildableSubset(String slug) {
        return subsets.get(slug);
    }

    public String getBuildableSubset2(String slug, boolean evaluateDynamicCriteria) throws TeamRepositoryException {
        String subsetXML = subsets.get(slug);
        return evaluateDynamicCriteria && subsetXML != null ? evaluateSubset(subsetXML) : subsetXML;
    }

    public String getBuildableSubsetHandle(String slug) throws TeamRepositoryException {
        return subsets.containsKey(slug) ? write(handle(subsets.get(slug))) : null;
    }

    public boolean exists(String slug) {
        return subsets.containsKey(slug);
    }

    public String runSelectQueryWithTimestamp(String sparql, String ifModifiedSince) throws TeamRepositoryException {
        Model model = ModelFactory.createDefaultModel();
        for (String subsetXML : subsets.values()) {
            IBuildableSubset subset = parse(subsetXML);
            Resource resource = model.createResource()
                    .addProperty(model.createProperty(NAMESPACE, SLUG), root(subsetXML).getAttribute(SLUG))
                    .addLiteral(model.createProperty(NAMESPACE, SHARED), subset.isShared());
            addProperty(resource, LABEL, subset.getLabel());
            addProperty(resource, BUILD_DEFINITION, subset.getBuildDefinitionUUID());
            addProperty(resource, OWNER, subset.getOwnerUUID());
            for (String file : subset.getFiles()) {
                addProperty(resource, FILE, file);
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try (QueryExecution execution = QueryExecutionFactory.create(sparql, model)) {
            ResultSet results = execution.execSelect();
            while (results.hasNext()) {
                QuerySolution solution = results.next();
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (String column : results.getResultVars()) {
                    RDFNode value = solution.get(column);
                    if (value != null) {
                        row.put(column, value.isLiteral() ? value.asLiteral().getLexicalForm() : value.toString());
                    }
                }
                rows.add(row);
            }
            return write(Map.of("titles", results.getResultVars(), "rows", rows)); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (RuntimeException e) {
            throw new TeamRepositoryException(e);
        }
    }

    private static void addProperty(Resource resource, String name, String value) {
        if (value != null) {
            resource.addProperty(resource.getModel().createProperty(NAMESPACE, name), value);
        }
    }

    public String processRule(String rule, IWorkspaceHandle workspace) throws TeamRepositoryException {
        return result(null, rule, select(rule, workspace.getItemId()));
    }

    public String processRule2(String rule, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException {
        return result(buildDefinition.getItemId(), rule, select(rule, buildDefinition.getItemId()));
    }

    public String processRule3(String rule, IBuildDefinitionHandle buildDefinition, boolean includeImpacts) throws TeamRepositoryException {
        return processRule2(rule, buildDefinition);
    }

    public String processRules(String leftRule, String rightRule, String operator, IWorkspaceHandle workspace) throws TeamRepositoryException {
        return result(null, null, combine(leftRule, rightRule, operator, workspace.getItemId()));
    }

    public String processRules2(String leftRule, String rightRule, String operator, IBuildDefinitionHandle buildDefinition) throws TeamRepositoryException {
        return result(buildDefinition.getItemId(), null, combine(leftRule, rightRule, operator, buildDefinition.getItemId()));
    }

    /**
     * Selects the files of the subset's build definition anew by its rule; one without a rule keeps its files.
     */
    public String evaluateSubset(String subsetXML) throws TeamRepositoryException {
        IBuildableSubset subset = parse(subsetXML);
        List<String> selected = subset.getRule() == null ? subset.getFiles()
                : select(subset.getRule(), UUID.valueOf(subset.getBuildDefinitionUUID()));
        return BuildableSubsetSerializer.serializeSubset(new BuildableSubset(subset.getLabel(), subset.getBuildDefinitionUUID(),
                subset.getOwnerUUID(), subset.isShared(), subset.getRule(), selected),
                BuildableSubsetParser.getAttribute(root(subsetXML), BuildableSubsetSerializer.REPOSITORY), false, false);
    }

    public String searchBuildableSubsetsByOwner(IProjectAreaHandle projectArea, IContributorHandle[] owners, String ifModifiedSince)
            throws TeamRepositoryException {
        Set<String> ownerUUIDs = new LinkedHashSet<String>();
        for (IContributorHandle owner : owners) {
            ownerUUIDs.add(owner.getItemId().getUuidValue());
        }
        List<Map<String, String>> handles = new ArrayList<Map<String, String>>();
        for (String subsetXML : subsets.values()) {
            Map<String, String> handle = handle(subsetXML);
            if (ownerUUIDs.contains(handle.get(OWNER))) {
                handles.add(handle);
            }
        }
        return write(handles);
    }

    private List<String> select(String rule, UUID itemId) throws TeamRepositoryException {
        PathMatcher matcher;
        try {
            matcher = FileSystems.getDefault().getPathMatcher("glob:" + JSON.readTree(rule).path(BuildSubsetRule.PATTERN).asText()); //$NON-NLS-1$
        } catch (Exception e) {
            throw new TeamRepositoryException(e);
        }
        List<String> selected = new ArrayList<String>();
        for (String file : files.getOrDefault(itemId, List.of())) {
            if (matcher.matches(Paths.get(file))) {
                selected.add(file);
            }
        }
        return selected;
    }

    private List<String> combine(String leftRule, String rightRule, String operator, UUID itemId) throws TeamRepositoryException {
        Set<String> combined = new LinkedHashSet<String>(select(leftRule, itemId));
        if (IBuildSubsetBinaryOperator.Operator.valueOf(operator) == IBuildSubsetBinaryOperator.Operator.UNION) {
            combined.addAll(select(rightRule, itemId));
        } else {
            combined.retainAll(select(rightRule, itemId));
        }
        return new ArrayList<String>(combined);
    }

    private static String result(UUID buildDefinitionId, String rule, List<String> selected) throws TeamRepositoryException {
        String buildDefinitionUUID = buildDefinitionId == null ? null : buildDefinitionId.getUuidValue();
        return BuildableSubsetSerializer.serializeSubset(new BuildableSubset(null, buildDefinitionUUID, null, false, rule, selected), null, false, false);
    }

    private static Map<String, String> handle(String subsetXML) throws TeamRepositoryException {
        Element root = root(subsetXML);
        Map<String, String> handle = new LinkedHashMap<String, String>();
        handle.put(SLUG, root.getAttribute(SLUG));
        handle.put(BUILD_DEFINITION, root.getAttribute(BUILD_DEFINITION));
        handle.put(OWNER, root.getAttribute(OWNER));
        return handle;
    }

    private static Element root(String subsetXML) throws TeamRepositoryException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(subsetXML))).getDocumentElement();
        } catch (Exception e) {
            throw new TeamRepositoryException(e);
        }
    }

    private static IBuildableSubset parse(String subsetXML) throws TeamRepositoryException {
        try {
            return new BuildableSubsetParser().parse(subsetXML);
        } catch (Exception e) {
            throw new TeamRepositoryException(e);
        }
    }

    private static String write(Object value) throws TeamRepositoryException {
        try {
            return JSON.writeValueAsString(value);
        } catch (Exception e) {
            throw new TeamRepositoryException(e);
        }
    }
}
