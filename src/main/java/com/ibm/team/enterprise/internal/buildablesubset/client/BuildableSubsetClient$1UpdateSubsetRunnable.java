package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Unlike the other runnables, this one keeps no result field. The caller gets nothing back from
 * the update.
 */
class BuildableSubsetClient$1UpdateSubsetRunnable extends ProcessRunnable {
  final BuildableSubsetClient client;
  private final String buildableSubsetSlug;
  private final IBuildableSubset buildableSubset;

  BuildableSubsetClient$1UpdateSubsetRunnable(BuildableSubsetClient client, String buildableSubsetSlug, IBuildableSubset buildableSubset) {
    this.client = client;
    this.buildableSubsetSlug = buildableSubsetSlug;
    this.buildableSubset = buildableSubset;
  }
  
  public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
    // The subset is stored under buildableSubsetSlug, converted with the repository URI read at
    // run time.
    this.client.getService(IBuildableSubsetService.class).updateBuildableSubset(this.buildableSubsetSlug, this.buildableSubset
        .getNewStorageRepresentation(this.client.getRepository().getRepositoryURI()));
    return null;
  }
}
