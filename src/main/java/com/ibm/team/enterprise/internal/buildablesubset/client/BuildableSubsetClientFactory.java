/*
 * Plugs the buildable subset client into the repository's client library mechanism, creating the
 * client from the library context it is given.
 */
package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.repository.client.util.ClientLibraryFactory;
import com.ibm.team.repository.client.util.IClientLibraryContext;

/**
 * Factory for the buildable subset client library.
 *
 */
public class BuildableSubsetClientFactory extends ClientLibraryFactory {
	
	public Object createClientLibrary(IClientLibraryContext context) {
		// Each call builds a new client around the context passed in.
		return new BuildableSubsetClient(context);
	}
	    
}
