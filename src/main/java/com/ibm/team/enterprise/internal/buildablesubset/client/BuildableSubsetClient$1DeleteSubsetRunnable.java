package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The service's result is kept in fDeleteTimestamp because run always returns null as its
 * IOperationReport.
 */
class BuildableSubsetClient$1DeleteSubsetRunnable extends ProcessRunnable {
  public String fDeleteTimestamp;
  final BuildableSubsetClient client;
  private final String buildableSubsetSlug;

  BuildableSubsetClient$1DeleteSubsetRunnable(BuildableSubsetClient client, String buildableSubsetSlug) {
    this.client = client;
    this.buildableSubsetSlug = buildableSubsetSlug;
  }
  
  public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
    // Only the slug is sent; the subset object itself is not needed to delete it.
    this.fDeleteTimestamp = this.client.getService(IBuildableSubsetService.class).deleteBuildableSubset(this.buildableSubsetSlug);
    return null;
  }
}
