/*
 * Tests the DTO client for subsets against a repository with only that client's factory
 * registered. Each test makes subsets named nightly and checks, through a recursive walk, that
 * every criterion at any depth points back at the subset object that holds it. Together the tests
 * cover a duplicate create being refused and dynamic work items adding nested criteria. They also
 * cover read, evaluated read, exists and delete, and null or an exception for a missing subset.
 */
package com.ibm.team.enterprise.buildablesubset;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClientAPI;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.enterprise.internal.buildablesubset.client.BuildableSubsetClientFactoryAPI;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetServiceAPI.FileDesc;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.ItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import java.util.List;

import org.junit.jupiter.api.Test;

class BuildableSubsetClientAPITest {

    /**
     * JUnit Jupiter makes a new test instance per method by default, so every test gets fresh
     * contributor, build definition and work-item ids.
     */
    private final IContributor me = new ItemHandle(UUID.generate());
    private final IBuildDefinitionHandle buildDefinition = new ItemHandle(UUID.generate());
    private final IWorkItemHandle[] workItems = { new ItemHandle(UUID.generate()), new ItemHandle(UUID.generate()) };
    private final IBuildableSubsetClientAPI api;

    BuildableSubsetClientAPITest() {
        TeamRepository repository = new TeamRepository("https://localhost:9443/ccm", me);
        repository.registerClientLibraryFactory(IBuildableSubsetClientAPI.class, new BuildableSubsetClientFactoryAPI());
        api = (IBuildableSubsetClientAPI) repository.getClientLibrary(IBuildableSubsetClientAPI.class);
    }

    /**
     * Checks that every criterion, at any depth, points at the subset, and counts them.
     */
    private static int linked(List<IBuildableSubsetCriteria2> criteria, IBuildableSubset2 subset) {
        // Counts each criterion once and adds its children's count, so two top-level criteria with
        // one nested under each give four.
        int count = 0;
        for (IBuildableSubsetCriteria2 criterion : criteria) {
            // assertSame checks identity, so a criterion linked to an equal but different subset
            // object fails.
            assertSame(subset, criterion.getSubset());
            count++;
            if (criterion instanceof IBuildableSubsetSubsetCriteria2) {
                count += linked(((IBuildableSubsetSubsetCriteria2) criterion).getChildCriteria(), subset);
            }
        }
        return count;
    }

    @Test
    void createFromWorkItems() throws TeamRepositoryException {
        // Two work items yield two criteria, each linked to the returned subset.
        IBuildableSubset2 subset = api.createBuildableSubsetFromWorkItems("nightly", me, Visibility.PERSONAL, buildDefinition, workItems, false, false, null);
        assertEquals("nightly", subset.getName());
        assertEquals(2, linked(subset.getCriteria(), subset));
        // A second create with the same name and build definition must fail even with other
        // visibility, so names are unique per build definition.
        assertThrows(TeamRepositoryException.class,
                () -> api.createBuildableSubsetFromWorkItems("nightly", me, Visibility.SHARED, buildDefinition, workItems, false, false, null));
    }

    @Test
    void createFromWorkItemsWithDynamicOnesNestsThem() throws TeamRepositoryException {
        IBuildableSubset2 subset = api.createBuildableSubsetFromWorkItems2("nightly", me, Visibility.SHARED, buildDefinition,
                new IWorkItemHandle[] { workItems[0] }, workItems, false, false, null);
        assertEquals(2, subset.getCriteria().size());
        // Two top-level criteria but four in all means the three work items produce two nested
        // criteria below the top level.
        assertEquals(4, linked(subset.getCriteria(), subset));
    }

    @Test
    void createFromFilesThenGetExistsAndDelete() throws TeamRepositoryException {
        IBuildableSubset2 created = api.createBuildableSubset("nightly", me, Visibility.SHARED, buildDefinition,
                new IBuildableFileDesc2[] { new FileDesc("cobol/pay.cbl") }, null);
        assertEquals(1, linked(created.getCriteria(), created));
        // Clearing the links first means the next check passes only if the read sets the links on
        // the subset it returns itself.
        created.getCriteria().forEach(criterion -> criterion.setSubset(null));
        IBuildableSubset2 read = api.getBuildableSubset("nightly", buildDefinition, null);
        assertEquals(1, linked(read.getCriteria(), read));
        read.getCriteria().forEach(criterion -> criterion.setSubset(null));
        // true asks for dynamic criteria to be evaluated; a subset made from files still comes
        // back with its one linked criterion.
        IBuildableSubset2 evaluated = api.getBuildableSubset2("nightly", buildDefinition, true, null);
        assertEquals(1, linked(evaluated.getCriteria(), evaluated));

        assertTrue(api.exists("nightly", buildDefinition, null));
        // The delete returns the string "1" here, the value this test expects for the first
        // deletion.
        assertEquals("1", api.deleteBuildableSubset("nightly", buildDefinition, null));
        assertFalse(api.exists("nightly", buildDefinition, null));
    }

    @Test
    void missingSubsetGivesNullAndDeleteRefusesIt() throws TeamRepositoryException {
        // Both reads give null for a name that was never created, rather than throwing.
        assertNull(api.getBuildableSubset("missing", buildDefinition, null));
        assertNull(api.getBuildableSubset2("missing", buildDefinition, true, null));
        // Delete, unlike the reads, refuses a missing subset with a TeamRepositoryException.
        assertThrows(TeamRepositoryException.class, () -> api.deleteBuildableSubset("missing", buildDefinition, null));
    }
}
