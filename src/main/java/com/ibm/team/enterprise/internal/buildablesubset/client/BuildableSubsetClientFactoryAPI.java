package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.repository.client.util.ClientLibraryFactory;
import com.ibm.team.repository.client.util.IClientLibraryContext;

/**
 * Factory for the buildable subset client library. This returns the API version of the client instead of the default
 * 
 * 
 */
public class BuildableSubsetClientFactoryAPI extends ClientLibraryFactory {
	
	/**
	 * Returns the DTO-based BuildableSubsetClientAPI instead of BuildableSubsetClient. Each call
	 * builds a new instance bound to the given context.
	 */
	public Object createClientLibrary(IClientLibraryContext context) {
		return new BuildableSubsetClientAPI(context);
	}
	    
}
