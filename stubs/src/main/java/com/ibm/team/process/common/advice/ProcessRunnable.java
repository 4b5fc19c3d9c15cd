package com.ibm.team.process.common.advice;

import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the team platform's operation run under process control. */
public abstract class ProcessRunnable {

    public abstract IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException;
}
