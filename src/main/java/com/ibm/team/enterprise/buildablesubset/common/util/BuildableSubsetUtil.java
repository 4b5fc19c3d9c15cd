package com.ibm.team.enterprise.buildablesubset.common.util;

/**
 * The slug names a stored subset by its build definition and its label.
 */
public final class BuildableSubsetUtil {

    /** Joins the two parts of a slug; an item id never holds it. */
    private static final String SEPARATOR = "/"; //$NON-NLS-1$

    private BuildableSubsetUtil() {}

    public static String getSlug(String label, String buildDefinitionUUID) {
        return buildDefinitionUUID + SEPARATOR + label;
    }

    /**
     * The older form of the slug, label first.
     */
    public static String getOldSlug(String label, String buildDefinitionUUID) {
        return label + SEPARATOR + buildDefinitionUUID;
    }

    public static String getLabelFromSlug(String slug) {
        return slug.substring(slug.indexOf(SEPARATOR) + 1);
    }
}
