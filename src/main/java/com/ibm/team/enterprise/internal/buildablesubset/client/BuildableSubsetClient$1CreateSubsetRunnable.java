package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * run must return an IOperationReport, which is always null here. The service's String result is
 * kept in fCreateTimestamp for the caller to read after the run.
 */
class BuildableSubsetClient$1CreateSubsetRunnable extends ProcessRunnable {
  public String fCreateTimestamp;
  final BuildableSubsetClient client;
  private final IBuildableSubset buildableSubset;

  BuildableSubsetClient$1CreateSubsetRunnable(BuildableSubsetClient client, IBuildableSubset buildableSubset) {
    this.client = client;
    this.buildableSubset = buildableSubset;
  }
  
  public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
    // The storage representation is built when run is called, from the repository URI at that
    // time.
    this.fCreateTimestamp = this.client.getService(IBuildableSubsetService.class).createBuildableSubset(this.buildableSubset
        .getNewStorageRepresentation(this.client.getRepository().getRepositoryURI()));
    return null;
  }
}
