package com.ibm.team.enterprise.buildablesubset.client;

import com.ibm.team.enterprise.internal.buildablesubset.common.helper.ValidationHelper;
import com.ibm.team.repository.client.ITeamRepository;

/**
 * A factory which encapsulates knowledge of how to get clients for the
 * buildable subset client library.
 *
 */
public class ClientFactory {

    /**
     * Prevent construction
     */
    private ClientFactory() {}

    /**
     * Get the buildable subset client of the given repository.
     *
     * @param teamRepository the team repository to connect to
     * @return the build subset client object
     * @throws IllegalArgumentException if <code>teamRepository</code> is
     * <code>null</code>
     */
    public static IBuildableSubsetClient getBuildableSubsetClient(
        ITeamRepository teamRepository)
        throws IllegalArgumentException {

        // Checked first so a null repository fails with the documented IllegalArgumentException
        // rather than a NullPointerException on the next line.
        ValidationHelper.validateNotNull("teamRepository", teamRepository); //$NON-NLS-1$
        // The repository returns the library registered for this interface as an Object; the cast
        // throws ClassCastException if that library is of another type.
        return (IBuildableSubsetClient) teamRepository.getClientLibrary(IBuildableSubsetClient.class);

    }

}
