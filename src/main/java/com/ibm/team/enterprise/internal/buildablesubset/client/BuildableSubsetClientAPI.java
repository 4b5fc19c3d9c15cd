/*
 * Client-side implementation of the published subset API. Each public method wraps one call to the
 * IBuildableSubsetServiceAPI service in an IServiceRunnable and runs it through the library
 * context with the caller's progress monitor. Methods that return a subset then walk its criteria
 * tree, setting each criterion's subset reference before handing the result back. Delete and
 * exists return the service result unchanged. The only state held is the client library context
 * given at construction.
 */
package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClientAPI;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetServiceAPI;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableFileDesc2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubset2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.IBuildableSubsetSubsetCriteria2;
import com.ibm.team.enterprise.buildablesubset.common.dto.Visibility;
import com.ibm.team.repository.client.util.IClientLibraryContext;
import com.ibm.team.repository.client.util.IClientLibraryContext.IServiceRunnable;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The public methods follow one pattern, so a new operation should reuse getService inside a
 * runnable passed to callCancelableService.
 */
public class BuildableSubsetClientAPI implements IBuildableSubsetClientAPI {

    /**
     * Supplies both the service proxies and the cancelable execution. It is set only in the
     * constructor and never reassigned in this class.
     */
    private IClientLibraryContext context;
    
    public BuildableSubsetClientAPI(IClientLibraryContext context) {
        this.context = context;
    }
    
    /**
     * Asks the context for an implementation of the given interface. The cast is unchecked.
     * Because the method is protected, a subclass can override it to supply a different service
     * object.
     */
    protected <T> T getService(Class<T> clazz) {
        return (T) context.getServiceInterface(clazz);
    }
    
    /**
     * Hands the runnable and the caller's monitor to the context, which invokes run and returns
     * its result. A TeamRepositoryException thrown inside run reaches the caller of the public
     * method.
     */
    protected <T> T callCancelableService(IProgressMonitor monitor, IServiceRunnable<T> serviceRunnable) throws TeamRepositoryException {
        return (T) context.callCancelableService(serviceRunnable, monitor);
    }

	@Override
    public IBuildableSubset2 getBuildableSubset(final String name, final IBuildDefinitionHandle buildDefinitionHandle,
            IProgressMonitor monitor) throws TeamRepositoryException {

        // The parameters are final because the anonymous runnable captures them. The run method's
        // own monitor parameter shadows the outer one.
        return callCancelableService(monitor, new IServiceRunnable<IBuildableSubset2>() {
            @Override
            public IBuildableSubset2 run(IProgressMonitor monitor) throws TeamRepositoryException {
                IBuildableSubset2 subset = getService(IBuildableSubsetServiceAPI.class).getBuildableSubset(name, buildDefinitionHandle);
                // References are set before the subset leaves this method, so callers see criteria
                // already linked to their subset. A null subset is passed through untouched.
                resolveSubsetReferences(subset);
                return subset;
            }
        });
    }

	@Override
    public IBuildableSubset2 getBuildableSubset2(final String name, final IBuildDefinitionHandle buildDefinitionHandle, 
            final boolean evaluateDynamicCriteria, IProgressMonitor monitor) throws TeamRepositoryException {

        return callCancelableService(monitor, new IServiceRunnable<IBuildableSubset2>() {
            @Override
            public IBuildableSubset2 run(IProgressMonitor monitor) throws TeamRepositoryException {
                // The evaluateDynamicCriteria flag is forwarded unchanged, so any re-evaluation is
                // decided by the service.
                IBuildableSubset2 subset = getService(IBuildableSubsetServiceAPI.class).getBuildableSubset2(name, buildDefinitionHandle, evaluateDynamicCriteria);
                resolveSubsetReferences(subset);
                return subset;
            }
        });
    }

	@Override
    public IBuildableSubset2 createBuildableSubsetFromWorkItems(
            final String name, final IContributorHandle owner, final Visibility sharing, final IBuildDefinitionHandle buildDefinitionHandle, final IWorkItemHandle[] workitems,
            final boolean includeWorkItemChildren, final boolean includeImpacts, IProgressMonitor monitor) throws TeamRepositoryException {

        return callCancelableService(monitor, new IServiceRunnable<IBuildableSubset2>() {
            @Override
            public IBuildableSubset2 run(IProgressMonitor monitor) throws TeamRepositoryException {
                // The work item array and both flags are forwarded as given. Children and impacted
                // files are resolved by the service, not by this client.
                IBuildableSubset2 subset = getService(IBuildableSubsetServiceAPI.class).createBuildableSubsetFromWorkItems(
                        name, owner, sharing, buildDefinitionHandle, workitems, includeWorkItemChildren, includeImpacts);
                resolveSubsetReferences(subset);
                return subset;
            }
        });
    }

	@Override
    public IBuildableSubset2 createBuildableSubsetFromWorkItems2(
            final String name, final IContributorHandle owner, final Visibility sharing, final IBuildDefinitionHandle buildDefinitionHandle,
            final IWorkItemHandle[] workitems, final IWorkItemHandle[] dynamicWorkitems, final boolean includeWorkItemChildren, final boolean includeImpacts, IProgressMonitor monitor)
            throws TeamRepositoryException {

        return callCancelableService(monitor, new IServiceRunnable<IBuildableSubset2>() {
            @Override
            public IBuildableSubset2 run(IProgressMonitor monitor) throws TeamRepositoryException {
                // Static and dynamic work item arrays go to the service as separate arguments in
                // this order. Swapping them would change which items are treated as dynamic.
                IBuildableSubset2 subset = getService(IBuildableSubsetServiceAPI.class).createBuildableSubsetFromWorkItems2(
                        name, owner, sharing, buildDefinitionHandle, workitems, dynamicWorkitems, includeWorkItemChildren, includeImpacts);
                resolveSubsetReferences(subset);
                return subset;
            }
        });
    }

    @Override
    public IBuildableSubset2 createBuildableSubset(
            final String name, final IContributorHandle owner, final Visibility visibility, final IBuildDefinitionHandle buildDefinitionHandle,
            final IBuildableFileDesc2[] fileDescriptors, IProgressMonitor monitor) throws TeamRepositoryException {

        return callCancelableService(monitor, new IServiceRunnable<IBuildableSubset2>() {
            @Override
            public IBuildableSubset2 run(IProgressMonitor monitor) throws TeamRepositoryException {
                // The file descriptor array is passed as given. The returned subset is the
                // persisted one, with its criteria linked as in the other methods.
                IBuildableSubset2 subset = getService(IBuildableSubsetServiceAPI.class).createBuildableSubset(
                        name, owner, visibility, buildDefinitionHandle, fileDescriptors);
                resolveSubsetReferences(subset);
                return subset;
            }
        });
    }

    @Override
    public String deleteBuildableSubset(final String name, final IBuildDefinitionHandle buildDefinitionHandle, IProgressMonitor monitor)
            throws TeamRepositoryException {
        return callCancelableService(monitor, new IServiceRunnable<String>() {
            @Override
            public String run(IProgressMonitor monitor) throws TeamRepositoryException {
                // No reference resolution is needed here because the service returns only a
                // revision id string.
                String revisionId = getService(IBuildableSubsetServiceAPI.class).deleteBuildableSubset(name, buildDefinitionHandle);
                return revisionId;
            }
        });
    }

    @Override
    public boolean exists(final String name, final IBuildDefinitionHandle buildDefinitionHandle, IProgressMonitor monitor)
            throws TeamRepositoryException {
        // The runnable always returns a boxed boolean. It is unboxed on return, so a null result
        // would throw NullPointerException.
        return callCancelableService(monitor, new IServiceRunnable<Boolean>() {
            @Override
            public Boolean run(IProgressMonitor monitor) throws TeamRepositoryException {
                // The service's Boolean is returned directly from the runnable.
                return getService(IBuildableSubsetServiceAPI.class).exists(name, buildDefinitionHandle);
            }
        });
    }

    /**
     * Sets the owning subset on every criterion of the subset, including nested child criteria.
     */
    private void resolveSubsetReferences(IBuildableSubset2 subset) {
    	// A lookup that finds nothing can yield null, and this check lets that null reach the
    	// caller instead of failing here.
    	if (subset != null) {
    		resolveSubsetReferences(subset.getCriteria(), subset);
    	}
    }

    /**
     * Every criterion, at any depth, points to the top-level subset rather than to its parent
     * criterion. For example, with criteria [A, S] where S is a subset criterion holding [B], all
     * three of A, S and B get the same subset. The list must be non-null, and recursion depth
     * equals nesting depth.
     */
    private void resolveSubsetReferences(List<IBuildableSubsetCriteria2> criteria, IBuildableSubset2 subset) {
    	for (IBuildableSubsetCriteria2 criterion : criteria) {
    		criterion.setSubset(subset);
    		// Only subset criteria carry child criteria, so other criterion types end the descent.
    		if (criterion instanceof IBuildableSubsetSubsetCriteria2) {
    			resolveSubsetReferences(((IBuildableSubsetSubsetCriteria2)criterion).getChildCriteria(), subset);
    		}
    	}
    }
	
}
