/*
 * Runs one pass over the buildable-subset clients, using the label in the first argument and the
 * glob pattern in the second. It seeds the service with three file paths for a new build
 * definition. It then turns the rule into a file list and stores a subset holding both the rule
 * JSON and that list. It reads the subset back by slug, lists the caller's own subsets and deletes
 * it. Last, it creates a subset through the DTO client from two file descriptors.
 */
package com.ibm.team.enterprise.buildablesubset.example;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.client.ClientFactory;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClient;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClientAPI;
import com.ibm.team.enterprise.buildablesubset.common.BuildSubsetRule;
import com.ibm.team.enterprise.buildablesubset.common.BuildSubsetRuleParserFactory;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetUtil;
import com.ibm.team.enterprise.internal.buildablesubset.client.BuildableSubsetClientFactory;
import com.ibm.team.enterprise.internal.buildablesubset.client.BuildableSubsetClientFactoryAPI;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetService;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetServiceAPI.FileDesc;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.ItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.List;

/**
 * Does the host's part against the stand-in repository, then runs a few jobs on the label and the
 * glob pattern given as arguments.
 */
public class Example {

    public static void main(String[] args) throws TeamRepositoryException {
        // Fewer than two arguments end the run here or on the next line with an
        // ArrayIndexOutOfBoundsException.
        String label = args[0];
        BuildSubsetRule rule = new BuildSubsetRule(args[1]);

        // One ItemHandle with a fresh UUID serves as the current contributor, and its id becomes
        // the owner of the stored subset.
        IContributor me = new ItemHandle(UUID.generate());
        TeamRepository repository = new TeamRepository("https://localhost:9443/ccm", me);
        // Both factories are registered before any client is fetched, because the later
        // getClientLibrary and ClientFactory lookups go through these registrations.
        repository.registerClientLibraryFactory(IBuildableSubsetClient.class, new BuildableSubsetClientFactory());
        repository.registerClientLibraryFactory(IBuildableSubsetClientAPI.class, new BuildableSubsetClientFactoryAPI());
        IBuildDefinitionHandle buildDefinition = new ItemHandle(UUID.generate());
        ((BuildableSubsetService) repository.getServiceInterface(IBuildableSubsetService.class))
                .putFiles(buildDefinition.getItemId(), List.of("cobol/pay.cbl", "cobol/tax.cbl", "copy/pay.cpy"));

        IBuildableSubsetClient client = ClientFactory.getBuildableSubsetClient(repository);
        // The file list returned here is reused as the stored subset's files on the next
        // statement, so the subset keeps the rule's result as well as the rule.
        IBuildableSubset processed = client.processRule(rule, buildDefinition);
        System.out.println("Files matching " + rule.getPattern() + ": " + processed.getFiles());

        String buildDefinitionUUID = buildDefinition.getItemId().getUuidValue();
        // The rule is written as {"pattern": <args[1]>} by the shared parser, and true makes the
        // subset shared.
        IBuildableSubset subset = new BuildableSubset(label, buildDefinitionUUID, me.getItemId().getUuidValue(), true,
                BuildSubsetRuleParserFactory.getInstance().getParser(rule).toJSON(rule), processed.getFiles());
        System.out.println("Created " + label + " at revision " + client.createBuildableSubset(subset));
        // The slug is the build definition id, a slash, then the label: label nightly on
        // definition id D gives D/nightly, the same key the serializer writes for new-format
        // storage.
        String slug = BuildableSubsetUtil.getSlug(label, buildDefinitionUUID);
        System.out.println("Read back: " + client.getBuildableSubset(slug).getFiles());
        System.out.println("Handle: " + client.getBuildableSubsetHandle(slug));
        for (IBuildableSubsetHandle handle : client.getMyBuildableSubsets(buildDefinition)) {
            System.out.println("My subset: " + handle.getSlug());
        }
        // The concatenation's operands run left to right, so exists is asked only after the delete
        // has returned its revision.
        System.out.println("Deleted at revision " + client.deleteBuildableSubset(slug) + ", exists: " + client.exists(slug));

        // This client names subsets by name plus build definition rather than by slug, and returns
        // DTOs built from criteria.
        IBuildableSubsetClientAPI api = (IBuildableSubsetClientAPI) repository.getClientLibrary(IBuildableSubsetClientAPI.class);
        IBuildableSubset2 dto = api.createBuildableSubset(label, me, Visibility.SHARED, buildDefinition,
                new IBuildableFileDesc2[] { new FileDesc("cobol/pay.cbl"), new FileDesc("copy/pay.cpy") }, null);
        System.out.println("API subset " + dto.getName() + " has " + dto.getCriteria().size() + " criteria");
    }
}
