/*
 * Checks the shared helpers with no repository: the slug round trip from label to slug and back,
 * the round trip of a subset through its XML storage form and the parser, and when a handle built
 * from a select row counts as valid. A handle needs both a slug and a build definition id before
 * it is valid.
 */
package com.ibm.team.enterprise.buildablesubset;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetParser;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetUtil;
import com.ibm.team.enterprise.rdf.query.common.select.result.SelectResult;
import com.ibm.team.repository.common.UUID;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommonRulesTest {

    @Test
    void slugGivesItsLabelBackAndTheOldSlugDiffers() {
        // A slash inside the label must survive the round trip from label to slug and back.
        String slug = BuildableSubsetUtil.getSlug("nightly/fast", "bd1");
        assertEquals("nightly/fast", BuildableSubsetUtil.getLabelFromSlug(slug));
        assertNotEquals(slug, BuildableSubsetUtil.getOldSlug("nightly/fast", "bd1"));
    }

    @Test
    void storedSubsetIsReadBackWhole() throws Exception {
        // The label and the paths carry &, <, > and quotes, so the round trip only passes if the
        // serializer escapes them and the parser restores them.
        IBuildableSubset subset = new BuildableSubset("Q&A <\"nightly\">", "bd1", "owner1", true, "{\"pattern\":\"*.cbl\"}",
                List.of("cobol/a&b.cbl", "cobol/<c>.cbl"));
        IBuildableSubset read = new BuildableSubsetParser().parse(subset.getNewStorageRepresentation("https://localhost/ccm"));
        assertEquals(subset.getLabel(), read.getLabel());
        assertEquals("bd1", read.getBuildDefinitionUUID());
        assertEquals("owner1", read.getOwnerUUID());
        assertTrue(read.isShared());
        assertEquals(subset.getRule(), read.getRule());
        assertEquals(subset.getFiles(), read.getFiles());
        // With no rule and no owner, written without a repository, the rule must read back as null
        // rather than as an empty value.
        assertNull(new BuildableSubsetParser().parse(new BuildableSubset("l", "bd1", null, false, null, List.of())
                .getStorageRepresentation(null)).getRule());
    }

    @Test
    void selectRowWithoutSlugMakesAnInvalidHandle() {
        // A row without a slug gives a handle that stays invalid even after the build definition
        // id is set.
        IBuildableSubsetHandle handle = new BuildableSubsetHandle(new SelectResult(Map.of("owner", "owner1")));
        handle.setBuildDefinitionId(UUID.valueOf("bd1"));
        assertFalse(handle.isValid());
        IBuildableSubsetHandle withSlug = new BuildableSubsetHandle(new SelectResult(Map.of("slug", "bd1/l")));
        // A slug alone is not enough; the handle becomes valid only once the build definition id
        // is set as well.
        assertFalse(withSlug.isValid());
        withSlug.setBuildDefinitionId(UUID.valueOf("bd1"));
        assertTrue(withSlug.isValid());
    }
}
