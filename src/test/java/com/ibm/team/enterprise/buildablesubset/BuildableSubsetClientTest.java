/*
 * Exercises the buildable subset client end to end against the in-memory BuildableSubsetService
 * that the TeamRepository hands out. connect() runs before every test and builds a new repository,
 * service and client, then seeds the build definition with three paths, so each test starts from
 * an empty store whose revision counter has not yet moved. Tests write subsets through the client,
 * which turns them into XML for the service, and read them back by slug, by label and build
 * definition, as a JSON handle, through a select query or through the owner listings. Rule tests
 * select from the seeded paths.
 */
package com.ibm.team.enterprise.buildablesubset;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.client.ClientFactory;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClient;
import com.ibm.team.enterprise.buildablesubset.common.BuildSubsetRule;
import com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetBinaryOperator.Operator;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetUtil;
import com.ibm.team.enterprise.internal.buildablesubset.client.BuildableSubsetClient;
import com.ibm.team.enterprise.internal.buildablesubset.client.BuildableSubsetClientFactory;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetService;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.ItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BuildableSubsetClientTest {

    private static final String PAY = "cobol/pay.cbl", TAX = "cobol/tax.cbl", COPY = "copy/pay.cpy";

    /**
     * One random contributor acts both as the repository's user and, through myId, as the owner
     * written into subsets, which is what lets the "my" listings find them.
     */
    private final IContributor me = new ItemHandle(UUID.generate());
    private final String myId = me.getItemId().getUuidValue();
    /**
     * A random build definition; bd is the UUID string that subsets store and that getSlug
     * combines with a label.
     */
    private final IBuildDefinitionHandle buildDefinition = new ItemHandle(UUID.generate());
    private final String bd = buildDefinition.getItemId().getUuidValue();
    private TeamRepository repository;
    private BuildableSubsetService server;
    private IBuildableSubsetClient client;

    @BeforeEach
    void connect() {
        repository = new TeamRepository("https://localhost:9443/ccm", me);
        // Registered ahead of the ClientFactory lookup below, which needs the repository to supply
        // a BuildableSubsetClient.
        repository.registerClientLibraryFactory(IBuildableSubsetClient.class, new BuildableSubsetClientFactory());
        // The cast to the concrete service gives access to putFiles.
        server = (BuildableSubsetService) repository.getServiceInterface(IBuildableSubsetService.class);
        // The rule selections keep this list's order, which is why every expected list reads PAY,
        // TAX, COPY in that order.
        server.putFiles(buildDefinition.getItemId(), List.of(PAY, TAX, COPY));
        client = ClientFactory.getBuildableSubsetClient(repository);
    }

    /**
     * The stored file list is always PAY, whatever the rule says, so a test can tell stored files
     * from files selected again by the rule.
     */
    private IBuildableSubset subset(String label, String owner, boolean shared, String rule) {
        return new BuildableSubset(label, bd, owner, shared, rule, List.of(PAY));
    }

    /**
     * The pattern is spliced in without escaping, so it must not contain a quote or a backslash.
     */
    private static String rule(String pattern) {
        return "{\"pattern\":\"" + pattern + "\"}";
    }

    /**
     * Collects slugs into a set so that listings compare without regard to order.
     */
    private static Set<String> slugs(List<IBuildableSubsetHandle> handles) {
        Set<String> slugs = new HashSet<String>();
        handles.forEach(handle -> slugs.add(handle.getSlug()));
        return slugs;
    }

    @Test
    void getClient() {
        assertInstanceOf(BuildableSubsetClient.class, client);
        // The same repository yields the same client instance on a second lookup.
        assertSame(client, ClientFactory.getBuildableSubsetClient(repository));
        assertThrows(IllegalArgumentException.class, () -> ClientFactory.getBuildableSubsetClient(null));
    }

    @Test
    void createAndRead() throws TeamRepositoryException {
        // The service counts one revision per write, so the first create in a fresh store returns
        // "1".
        assertEquals("1", client.createBuildableSubset(subset("nightly", myId, true, null)));
        IBuildableSubset read = client.getBuildableSubset(BuildableSubsetUtil.getSlug("nightly", bd));
        assertEquals("nightly", read.getLabel());
        assertEquals(myId, read.getOwnerUUID());
        assertEquals(List.of(PAY), read.getFiles());
        assertEquals("nightly", client.getBuildableSubset("nightly", bd).getLabel());
        assertNull(client.getBuildableSubset("missing", bd));
        // With evaluation requested, a slug that is not stored still gives null rather than an
        // error, because the service evaluates only a subset it found.
        assertNull(client.getBuildableSubset2(BuildableSubsetUtil.getSlug("missing", bd), true));
        // The slug depends only on label and build definition, so a second "nightly" collides even
        // though its shared flag differs.
        assertThrows(TeamRepositoryException.class, () -> client.createBuildableSubset(subset("nightly", myId, false, null)));
    }

    @Test
    void oldSubsetIsFoundOnlyByTheOldSlug() throws TeamRepositoryException {
        client.createOldBuildableSubset(subset("legacy", myId, false, null));
        assertEquals("legacy", client.getOldBuildableSubset("legacy", bd).getLabel());
        // The old slug and the new slug for the same label differ, so a lookup by label through
        // the new scheme misses the old subset.
        assertNull(client.getBuildableSubset("legacy", bd));
    }

    @Test
    void readEvaluatedSubsetSelectsByItsRule() throws TeamRepositoryException {
        client.createBuildableSubset(subset("nightly", myId, false, rule("cobol/*.cbl")));
        String slug = BuildableSubsetUtil.getSlug("nightly", bd);
        // Without evaluation the stored list comes back unchanged: PAY only.
        assertEquals(List.of(PAY), client.getBuildableSubset2(slug, false).getFiles());
        assertEquals(List.of(PAY, TAX), client.getBuildableSubset2(slug, true).getFiles());
    }

    @Test
    void handleAsJSON() throws TeamRepositoryException {
        client.createBuildableSubset(subset("nightly", myId, false, null));
        assertEquals(myId, client.getBuildableSubsetHandle(BuildableSubsetUtil.getSlug("nightly", bd)).get("owner"));
        String missing = BuildableSubsetUtil.getSlug("missing", bd);
        // A slug that is not stored gives an exception here, unlike getBuildableSubset, which
        // returns null.
        TeamRepositoryException e = assertThrows(TeamRepositoryException.class, () -> client.getBuildableSubsetHandle(missing));
        // The message is expected to quote the label and then show the slug in parentheses.
        assertTrue(e.getMessage().contains("\"missing\" (" + missing + ")"), e.getMessage());
    }

    @Test
    void modifyUnderANewLabelMovesTheSubsetAndUpdateReplacesIt() throws TeamRepositoryException {
        client.createBuildableSubset(subset("nightly", myId, false, null));
        String slug = BuildableSubsetUtil.getSlug("nightly", bd);
        // Create was revision 1 and this modify is 2; the subset leaves the old slug and is stored
        // under the slug of its new label.
        assertEquals("2", client.modifyBuildableSubset(slug, subset("weekly", myId, false, null)));
        assertFalse(client.exists(slug));
        assertEquals("weekly", client.getBuildableSubset("weekly", bd).getLabel());

        String weekly = BuildableSubsetUtil.getSlug("weekly", bd);
        // Update keeps the slug and replaces the whole subset, so the file list changes from PAY
        // to TAX.
        client.updateBuildableSubset(weekly, new BuildableSubset("weekly", bd, myId, false, null, List.of(TAX)));
        assertEquals(List.of(TAX), client.getBuildableSubset(weekly).getFiles());
        // Both calls fail because the "nightly" slug was removed by the modify above.
        assertThrows(TeamRepositoryException.class, () -> client.modifyBuildableSubset(slug, subset("nightly", myId, false, null)));
        assertThrows(TeamRepositoryException.class, () -> client.updateBuildableSubset(slug, subset("nightly", myId, false, null)));
    }

    @Test
    void deleteAndExists() throws TeamRepositoryException {
        client.createBuildableSubset(subset("nightly", myId, false, null));
        String slug = BuildableSubsetUtil.getSlug("nightly", bd);
        assertTrue(client.exists(slug));
        // Create was revision 1 and the delete is 2.
        assertEquals("2", client.deleteBuildableSubset(slug));
        assertFalse(client.exists(slug));
        // A second delete of the same slug fails instead of passing silently.
        assertThrows(TeamRepositoryException.class, () -> client.deleteBuildableSubset(slug));
    }

    @Test
    void runSelectQuery() throws Exception {
        client.createBuildableSubset(subset("nightly", myId, false, null));
        // The reply is JSON with "titles", the result columns in query order, and "rows", one
        // object per match keyed by column name.
        JsonNode reply = new ObjectMapper().readTree(client.runSelectQuery(BuildableSubsetQuery.getBuildableSubsetHandlesQuery(bd)));
        assertEquals("[\"slug\",\"owner\"]", reply.get("titles").toString());
        assertEquals(BuildableSubsetUtil.getSlug("nightly", bd), reply.get("rows").get(0).get("slug").asText());
        assertEquals(myId, reply.get("rows").get(0).get("owner").asText());
    }

    @Test
    void listsDifferByOwnerAndSharing() throws TeamRepositoryException {
        String otherId = UUID.generate().getUuidValue();
        client.createBuildableSubset(subset("mine", myId, false, null));
        client.createBuildableSubset(subset("mineShared", myId, true, null));
        client.createBuildableSubset(subset("other", otherId, false, null));
        client.createBuildableSubset(subset("otherShared", otherId, true, null));
        // Shared and owned by me, but under another build definition, so none of the listings for
        // bd below may contain it.
        client.createBuildableSubset(new BuildableSubset("elsewhere", "bd2", myId, true, null, List.of()));

        Set<String> all = Set.of(BuildableSubsetUtil.getSlug("mine", bd), BuildableSubsetUtil.getSlug("mineShared", bd),
                BuildableSubsetUtil.getSlug("other", bd), BuildableSubsetUtil.getSlug("otherShared", bd));
        // Without a user, every subset of the build definition is listed, whoever owns it and
        // whether or not it is shared.
        assertEquals(all, slugs(client.getAllBuildableSubsets(buildDefinition)));
        // Seen as myId: my own subsets plus other owners' shared ones, so the unshared "other" is
        // left out.
        assertEquals(Set.of(BuildableSubsetUtil.getSlug("mine", bd), BuildableSubsetUtil.getSlug("mineShared", bd),
                BuildableSubsetUtil.getSlug("otherShared", bd)), slugs(client.getAllBuildableSubsets(buildDefinition, myId)));
        // Mine only, shared or not.
        assertEquals(Set.of(BuildableSubsetUtil.getSlug("mine", bd), BuildableSubsetUtil.getSlug("mineShared", bd)),
                slugs(client.getMyBuildableSubsets(buildDefinition)));
        assertEquals(Set.of(BuildableSubsetUtil.getSlug("mineShared", bd)), slugs(client.getMySharedBuildableSubsets(buildDefinition)));

        IContributorHandle other = new ItemHandle(UUID.valueOf(otherId));
        // The search is reached through the concrete client; it is given a random project area and
        // a null ifModifiedSince, and it matches on owner.
        List<IBuildableSubsetHandle> found = ((BuildableSubsetClient) client)
                .searchBuildableSubsetsByOwner(new ItemHandle(UUID.generate()), new IContributorHandle[] { other }, null);
        assertEquals(Set.of(BuildableSubsetUtil.getSlug("other", bd), BuildableSubsetUtil.getSlug("otherShared", bd)), slugs(found));
        // A valid handle needs both a slug and a build definition id, so the search results must
        // carry the build definition.
        assertTrue(found.get(0).isValid());
    }

    @Test
    void processRulesAndEvaluate() throws TeamRepositoryException {
        BuildSubsetRule cobol = new BuildSubsetRule("cobol/*.cbl"), pay = new BuildSubsetRule("*/pay.*");
        assertEquals(List.of(PAY, TAX), client.processRule(cobol, buildDefinition).getFiles());
        // Asking for impacts gives the same list, since the in-memory service ignores that flag.
        assertEquals(List.of(PAY, TAX), client.processRule(cobol, buildDefinition, true).getFiles());
        // The union keeps the left rule's matches first (PAY, TAX) and then adds the right rule's
        // new ones (COPY).
        assertEquals(List.of(PAY, TAX, COPY), client.processRules(cobol, pay, Operator.UNION, buildDefinition).getFiles());
        assertEquals(List.of(PAY), client.processRules(cobol, pay, Operator.INTERSECTION, buildDefinition).getFiles());

        IWorkspaceHandle workspace = new ItemHandle(UUID.generate());
        // The workspace has its own file list, and a rule sees only the list of the item it is
        // given: here new.cbl matches and tax.cbl is absent.
        server.putFiles(workspace.getItemId(), List.of("cobol/new.cbl", COPY));
        assertEquals(List.of("cobol/new.cbl"), client.processRule(cobol, workspace).getFiles());
        assertEquals(List.of("cobol/new.cbl", COPY), client.processRules(cobol, pay, Operator.UNION, workspace).getFiles());

        assertEquals(List.of(COPY), client.evaluateSubset(subset("nightly", myId, false, rule("copy/*"))).getFiles());
    }
}
