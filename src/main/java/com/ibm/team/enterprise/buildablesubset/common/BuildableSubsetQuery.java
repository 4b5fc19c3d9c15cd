package com.ibm.team.enterprise.buildablesubset.common;

/**
 * SPARQL select queries over the stored subsets. Each answers the columns slug and owner.
 */
public final class BuildableSubsetQuery {

    public static final String NAMESPACE = "urn:buildablesubset#"; //$NON-NLS-1$

    /** The properties of a subset; the select columns are SLUG and OWNER. */
    public static final String SLUG = "slug"; //$NON-NLS-1$
    public static final String LABEL = "label"; //$NON-NLS-1$
    public static final String BUILD_DEFINITION = "buildDefinition"; //$NON-NLS-1$
    public static final String OWNER = "owner"; //$NON-NLS-1$
    public static final String SHARED = "shared"; //$NON-NLS-1$
    public static final String FILE = "file"; //$NON-NLS-1$

    private static final String SELECT = "PREFIX bs: <" + NAMESPACE + ">\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "SELECT ?slug ?owner WHERE { ?subset bs:slug ?slug ; bs:buildDefinition \"%s\" ;" //$NON-NLS-1$
            + " bs:owner ?owner ; bs:shared ?shared . %s }"; //$NON-NLS-1$

    private BuildableSubsetQuery() {}

    /**
     * @return every subset of the build definition
     */
    public static String getBuildableSubsetHandlesQuery(String buildDefinitionUUID) {
        return String.format(SELECT, buildDefinitionUUID, ""); //$NON-NLS-1$
    }

    /**
     * @return the subsets of the build definition that the owner may see: its own and the shared ones
     */
    public static String getBuildableSubsetHandlesQuery(String buildDefinitionUUID, String ownerUUID) {
        return String.format(SELECT, buildDefinitionUUID, "FILTER (?owner = \"" + ownerUUID + "\" || ?shared)"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the owner's own subsets of the build definition
     */
    public static String getMyBuildableSubsetHandlesQuery(String buildDefinitionUUID, String ownerUUID) {
        return String.format(SELECT, buildDefinitionUUID, "FILTER (?owner = \"" + ownerUUID + "\")"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the owner's own subsets of the build definition that are shared
     */
    public static String getMySharedBuildableSubsetHandlesQuery(String buildDefinitionUUID, String ownerUUID) {
        return String.format(SELECT, buildDefinitionUUID, "FILTER (?owner = \"" + ownerUUID + "\" && ?shared)"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
