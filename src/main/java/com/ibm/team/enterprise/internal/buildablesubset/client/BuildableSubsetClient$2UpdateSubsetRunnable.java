package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The modify result is kept in fModifyTimestamp because run always returns a null
 * IOperationReport.
 */
class BuildableSubsetClient$2UpdateSubsetRunnable extends ProcessRunnable {
  public String fModifyTimestamp;
  final BuildableSubsetClient client;
  private final String previousSubsetSlug;
  private final IBuildableSubset buildableSubset;

  BuildableSubsetClient$2UpdateSubsetRunnable(BuildableSubsetClient client, String previousSubsetSlug, IBuildableSubset buildableSubset) {
    this.client = client;
    this.previousSubsetSlug = previousSubsetSlug;
    this.buildableSubset = buildableSubset;
  }
  
  public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
    // The previous slug locates the stored subset. The new state comes from the subset's storage
    // representation, built with the current repository URI.
    this.fModifyTimestamp = this.client.getService(IBuildableSubsetService.class).modifyBuildableSubset(this.previousSubsetSlug, this.buildableSubset
        .getNewStorageRepresentation(this.client.getRepository().getRepositoryURI()));
    return null;
  }
}
