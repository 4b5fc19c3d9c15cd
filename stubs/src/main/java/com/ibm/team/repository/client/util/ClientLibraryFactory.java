package com.ibm.team.repository.client.util;

/** Stand-in for the team platform's factory that a repository uses to build a client library. */
public abstract class ClientLibraryFactory {

    public abstract Object createClientLibrary(IClientLibraryContext context);
}
