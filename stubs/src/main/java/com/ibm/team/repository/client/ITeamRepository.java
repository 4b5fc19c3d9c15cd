package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IContributor;

/** Stand-in for the team platform's connection to a team repository. */
public interface ITeamRepository {

    Object getClientLibrary(Class<?> clientLibraryInterface);

    String getRepositoryURI();

    IContributor loggedInContributor();
}
