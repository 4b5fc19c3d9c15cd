package com.ibm.team.repository.client;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetServiceAPI;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetService;
import com.ibm.team.enterprise.internal.buildablesubset.service.BuildableSubsetServiceAPI;
import com.ibm.team.process.client.IProcessClientService;
import com.ibm.team.repository.client.util.ClientLibraryFactory;
import com.ibm.team.repository.client.util.IClientLibraryContext;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the team platform's repository connection (the host). It builds each client library
 * once, with the factory registered for its interface and a context of its own, and serves the
 * process client service, which just runs the operation, and the stand-in servers of the two
 * buildable subset services.
 */
public class TeamRepository implements ITeamRepository {

    private final String repositoryURI;
    private final IContributor contributor;
    private final Map<Class<?>, ClientLibraryFactory> factories = new HashMap<Class<?>, ClientLibraryFactory>();
    private final Map<Class<?>, Object> libraries = new HashMap<Class<?>, Object>();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private final IClientLibraryContext context = new IClientLibraryContext() {

        public ITeamRepository teamRepository() {
            return TeamRepository.this;
        }

        public Object getServiceInterface(Class<?> serviceInterface) {
            return TeamRepository.this.getServiceInterface(serviceInterface);
        }

        public Object callCancelableService(IServiceRunnable<?> runnable, IProgressMonitor monitor) throws TeamRepositoryException {
            return runnable.run(monitor);
        }
    };

    public TeamRepository(String repositoryURI, IContributor contributor) {
        this.repositoryURI = repositoryURI;
        this.contributor = contributor;
        libraries.put(IProcessClientService.class, (IProcessClientService) (runnable, operationName, monitor) -> runnable.run(monitor));
        services.put(IBuildableSubsetService.class, new BuildableSubsetService());
        services.put(IBuildableSubsetServiceAPI.class, new BuildableSubsetServiceAPI());
    }

    /**
     * Registers the factory of a client library, as a plug-in declaration would.
     */
    public void registerClientLibraryFactory(Class<?> clientLibraryInterface, ClientLibraryFactory factory) {
        factories.put(clientLibraryInterface, factory);
    }

    /**
     * @return the stand-in server of the service interface
     */
    public Object getServiceInterface(Class<?> serviceInterface) {
        return services.get(serviceInterface);
    }

    public Object getClientLibrary(Class<?> clientLibraryInterface) {
        return libraries.computeIfAbsent(clientLibraryInterface, key -> factories.get(key).createClientLibrary(context));
    }

    public String getRepositoryURI() {
        return repositoryURI;
    }

    public IContributor loggedInContributor() {
        return contributor;
    }
}
