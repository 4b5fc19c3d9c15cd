package com.ibm.team.repository.client.util;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the team platform's context that a client library reaches its repository by. */
public interface IClientLibraryContext {

    ITeamRepository teamRepository();

    Object getServiceInterface(Class<?> serviceInterface);

    Object callCancelableService(IServiceRunnable<?> runnable, IProgressMonitor monitor) throws TeamRepositoryException;

    interface IServiceRunnable<T> {

        T run(IProgressMonitor monitor) throws TeamRepositoryException;
    }
}
