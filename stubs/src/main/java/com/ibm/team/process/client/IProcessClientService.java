package com.ibm.team.process.client;

import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the team platform's process client service, which runs an operation. */
public interface IProcessClientService {

    IOperationReport execute(ProcessRunnable runnable, String operationName, IProgressMonitor monitor) throws TeamRepositoryException;
}
