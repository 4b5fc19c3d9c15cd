/*
 * Localized message strings for the buildable subset client, filled once at class load when the
 * static block has NLS copy each bundle entry into the public static field of the same name.
 */
package com.ibm.team.enterprise.internal.buildablesubset.client.nls;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle that NLS loads.
     */
    private static final String BUNDLE_NAME = "com.ibm.team.enterprise.internal.buildablesubset.client.nls.messages"; //$NON-NLS-1$

    /**
     * Each field name must match a bundle key.
     */
    public static String BuildableSubsetsClient_CREATE_SUBSET_OPERATION_NAME;
    public static String BuildableSubsetsClient_DELETE_SUBSET_OPERATION_NAME;
    public static String BuildableSubsetsClient_SAVE_SUBSET_OPERATION_NAME;
    public static String BuildableSubsetsClient_ONLY_OWNER_CAN_UPDATE_PERSONAL_SUBSETS;
    public static String BuildableSubsetsClient_SUBSET_DOES_NOT_EXIST;
    public static String BuildableSubsetClient_ERROR_PARSING_SUBSET_XML;
    public static String BuildableSubsetClient_ERROR_PARSING_SUBSET_JSON;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only static fields are used, so instances are blocked.
     */
    private Messages() {}
}
