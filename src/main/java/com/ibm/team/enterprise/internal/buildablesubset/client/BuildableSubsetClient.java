/*
 * Forwards buildable-subset requests to the remote IBuildableSubsetService and turns the string
 * replies into client objects. Most methods wrap their work in an IServiceRunnable passed to
 * callCancelableService with a null monitor. Create, delete, update and modify go one step
 * further: they run a ProcessRunnable through IProcessClientService under a given operation id,
 * then copy the service's timestamp out of that runnable once execute returns. Reads come back as
 * XML, JSON or a select-result feed and are parsed locally, with parse failures rethrown as
 * TeamRepositoryException. The only state is the library context given to the constructor.
 */
package com.ibm.team.enterprise.internal.buildablesubset.client;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.enterprise.buildablesubset.client.IBuildableSubsetClient;
import com.ibm.team.enterprise.buildablesubset.common.BuildSubsetRuleParserFactory;
import com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetBinaryOperator;
import com.ibm.team.enterprise.buildablesubset.common.IBuildSubsetRule;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubsetService;
import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubsetHandle;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetHandleParser;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetParser;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetSerializer;
import com.ibm.team.enterprise.buildablesubset.common.util.BuildableSubsetUtil;
import com.ibm.team.enterprise.internal.buildablesubset.client.nls.Messages;
import com.ibm.team.enterprise.rdf.query.common.select.result.SelectResult;
import com.ibm.team.enterprise.rdf.query.common.select.result.SelectResultFeedParser;
import com.ibm.team.process.client.IProcessClientService;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.advice.IOperationReport;
import com.ibm.team.process.common.advice.ProcessRunnable;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.util.EventSource;
import com.ibm.team.repository.client.util.IClientLibraryContext;
import com.ibm.team.repository.client.util.IClientLibraryContext.IServiceRunnable;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.json.JSONObject;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Holds only the client library context, so every repository and service lookup made by an
 * instance is bound to that context's repository.
 */
public class BuildableSubsetClient extends EventSource implements IBuildableSubsetClient {

	/**
	 * Set once by the constructor; getRepository and getService both read it on every call rather
	 * than caching results.
	 */
	private IClientLibraryContext fContext;
	
	public BuildableSubsetClient(IClientLibraryContext context) {
		super();
		fContext = context;
	}
	
	/**
	 * Subclasses can override this accessor to change where services and the repository are looked
	 * up.
	 */
	protected IClientLibraryContext getContext() {
		return fContext;
	}
	
	protected ITeamRepository getRepository() {
		return fContext.teamRepository();
	}
	
	/**
	 * Unchecked cast of whatever interface the context returns for the class; the caller's type
	 * argument decides the result type, so a mismatched registration fails only at the use site.
	 */
	protected <T> T getService(Class<T> clazz) {
		return (T)getContext().getServiceInterface(clazz);
	}
	
	/**
	 * Delegates to the context with the argument order swapped; every caller in this class passes
	 * null for the monitor.
	 */
	protected Object callCancelableService(IProgressMonitor progressMonitor, IServiceRunnable serviceRunnable) throws TeamRepositoryException {
		return getContext().callCancelableService(serviceRunnable, progressMonitor);
	}

	/**
	 * Returns the creation timestamp string the service produced, as captured by
	 * createBuildableSubsetInternal.
	 */
	public String createBuildableSubset(final IBuildableSubset buildableSubset) throws TeamRepositoryException {
		return createBuildableSubsetInternal(buildableSubset, Messages.BuildableSubsetsClient_CREATE_SUBSET_OPERATION_NAME, null);
	}
	
	/**
	 * Two layers of runnable are needed: the outer IServiceRunnable runs inside the cancelable
	 * service call, and the inner CreateSubsetRunnable is what the process client executes, so the
	 * service write happens under the process operation.
	 */
	private String createBuildableSubsetInternal(final IBuildableSubset buildableSubset, String operationId, IProgressMonitor progressMonitor) throws TeamRepositoryException {
		class CreateSubsetRunnable extends ProcessRunnable {
			/**
			 * Written by run and read by the outer runnable after execute returns; it stays null
			 * if execute completes without invoking run.
			 */
			public String fCreateTimestamp;
			private final IBuildableSubset buildableSubset;

			CreateSubsetRunnable(IBuildableSubset buildableSubset) {
				this.buildableSubset = buildableSubset;
			}

			/**
			 * Converts the subset to its new storage form using this repository's URI before
			 * sending it; returning null means no operation report is produced.
			 */
			public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
				this.fCreateTimestamp = getService(IBuildableSubsetService.class).createBuildableSubset(this.buildableSubset
						.getNewStorageRepresentation(getRepository().getRepositoryURI()));
				return null;
			}
		}
		return (String)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				// Use Process Client (Save service) to perform the create operation.
				CreateSubsetRunnable runnable = new CreateSubsetRunnable(buildableSubset);
				IProcessClientService processService = (IProcessClientService)getRepository().getClientLibrary(IProcessClientService.class);
				processService.execute(runnable, operationId, monitor);
				// Read only after execute has returned, so any value set inside run is visible
				// here.
				return runnable.fCreateTimestamp;
			}
		});
	}
	
	/**
	 * Unlike createBuildableSubset, this calls the service directly without the process client and
	 * sends the older storage representation; nothing is returned to the caller.
	 */
	public void createOldBuildableSubset(final IBuildableSubset buildableSubset) throws TeamRepositoryException {
		callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				getService(IBuildableSubsetService.class).createOldBuildableSubset(buildableSubset.getStorageRepresentation(getRepository().getRepositoryURI()));
				// The returned subset is discarded by the enclosing method.
				return buildableSubset;			
			}
		});
	}
	
	/**
	 * Returns the deletion timestamp the service produced for the given slug.
	 */
	public String deleteBuildableSubset(String buildableSubsetSlug) throws TeamRepositoryException {
		return internalDelete(buildableSubsetSlug, Messages.BuildableSubsetsClient_DELETE_SUBSET_OPERATION_NAME, null);
	}
	
	/**
	 * Same two-layer pattern as createBuildableSubsetInternal: the process client executes
	 * DeleteSubsetRunnable, and its recorded timestamp becomes the return value.
	 */
	private String internalDelete(final String buildableSubsetSlug, String operationId, IProgressMonitor progressMonitor) throws TeamRepositoryException {
		class DeleteSubsetRunnable extends ProcessRunnable {
			public String fDeleteTimestamp;
			private final String buildableSubsetSlug;

			DeleteSubsetRunnable(String buildableSubsetSlug) {
				this.buildableSubsetSlug = buildableSubsetSlug;
			}

			/**
			 * Stores the service's timestamp so the outer runnable can return it after execute
			 * completes.
			 */
			public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
				this.fDeleteTimestamp = getService(IBuildableSubsetService.class).deleteBuildableSubset(this.buildableSubsetSlug);
				return null;
			}
		}
		return (String)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				// Use Process Client (Save service) to perform the delete operation.
				DeleteSubsetRunnable runnable = new DeleteSubsetRunnable(buildableSubsetSlug);
				IProcessClientService processService = (IProcessClientService)getRepository().getClientLibrary(IProcessClientService.class);
				processService.execute(runnable, operationId, monitor);
				return runnable.fDeleteTimestamp;
			}
		});
	}
	
	/**
	 * Returns null when the service yields a null or empty string, so callers must treat null as
	 * "not found" rather than as an error.
	 */
	public IBuildableSubset getBuildableSubset(final String buildableSubsetSlug) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String buildableSubsetXML = getService(IBuildableSubsetService.class).getBuildableSubset(buildableSubsetSlug);
				// Both checks are needed: a null reply and a zero-length reply each skip parsing
				// and fall through to return null.
				if (buildableSubsetXML != null && buildableSubsetXML.length() > 0) {
					try {
						BuildableSubsetParser parser = new BuildableSubsetParser();
						return parser.parse(buildableSubsetXML);
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_XML, e);			
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * Same flow as getBuildableSubset(String), but the flag is passed through to
	 * getBuildableSubset2 on the service.
	 */
	public IBuildableSubset getBuildableSubset2(final String buildableSubsetSlug, final boolean evaluateDynamicCriteria) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String buildableSubsetXML = getService(IBuildableSubsetService.class).getBuildableSubset2(buildableSubsetSlug, evaluateDynamicCriteria);
				if (buildableSubsetXML != null && buildableSubsetXML.length() > 0) {
					try {
						BuildableSubsetParser parser = new BuildableSubsetParser();
						return parser.parse(buildableSubsetXML);
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_XML, e);			
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * Unlike the XML getters, an empty or null reply here is an error: it throws a does-not-exist
	 * exception instead of returning null.
	 */
	public JSONObject getBuildableSubsetHandle(final String buildableSubsetSlug) throws TeamRepositoryException {
		return (JSONObject)callCancelableService(null, new IServiceRunnable() {
			@SuppressWarnings("unchecked")
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String jsonValue = getService(IBuildableSubsetService.class).getBuildableSubsetHandle(buildableSubsetSlug);
				// A reply that is present but unparsable is reported with the JSON parsing
				// message; only a missing reply falls through to the not-found exception below.
				if (jsonValue != null && !jsonValue.isEmpty()) {
					try {
						return JSONObject.parse(new StringReader(jsonValue));
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_JSON, e);
					}
				}
				// The message is bound with two arguments, the label derived from the slug and the
				// slug itself.
				throw new TeamRepositoryException(NLS.bind(Messages.BuildableSubsetsClient_SUBSET_DOES_NOT_EXIST, BuildableSubsetUtil.getLabelFromSlug(buildableSubsetSlug), buildableSubsetSlug));
			}
		});
	}

	/**
	 * Returns nothing; modifyBuildableSubset runs its own UpdateSubsetRunnable and returns its
	 * timestamp.
	 */
	@Deprecated
	public void updateBuildableSubset(String buildableSubsetSlug, IBuildableSubset buildableSubset) throws TeamRepositoryException {
		// Runs the update through the process client with the save operation id; no timestamp is
		// collected on this path.
		updateBuildableSubsetInternal(buildableSubsetSlug, buildableSubset, Messages.BuildableSubsetsClient_SAVE_SUBSET_OPERATION_NAME, null);
	}
	
	/**
	 * Inner runnable has no timestamp field, so nothing from the service call is carried back out.
	 */
	private void updateBuildableSubsetInternal(final String buildableSubsetSlug, final IBuildableSubset buildableSubset, String operationId, IProgressMonitor progressMonitor) throws TeamRepositoryException {
		class UpdateSubsetRunnable extends ProcessRunnable {
			private final String buildableSubsetSlug;
			private final IBuildableSubset buildableSubset;

			UpdateSubsetRunnable(String buildableSubsetSlug, IBuildableSubset buildableSubset) {
				this.buildableSubsetSlug = buildableSubsetSlug;
				this.buildableSubset = buildableSubset;
			}

			public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
				getService(IBuildableSubsetService.class).updateBuildableSubset(this.buildableSubsetSlug, this.buildableSubset
						.getNewStorageRepresentation(getRepository().getRepositoryURI()));
				return null;
			}
		}
		callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				// Use Process Client (Save service) to perform the update operation.
				UpdateSubsetRunnable runnable = new UpdateSubsetRunnable(buildableSubsetSlug, buildableSubset);
				IProcessClientService processService = (IProcessClientService)getRepository().getClientLibrary(IProcessClientService.class);
				processService.execute(runnable, operationId, monitor);
				// Returns null, so the enclosing method has nothing to pass on.
				return null;
			}
		});
	}
	
	/**
	 * Returns the modify timestamp; the previous slug identifies which stored subset the new
	 * representation replaces.
	 */
	public String modifyBuildableSubset(String previousSubsetSlug, IBuildableSubset buildableSubset) throws TeamRepositoryException {
		return modifyBuildableSubsetInternal(previousSubsetSlug, buildableSubset, Messages.BuildableSubsetsClient_SAVE_SUBSET_OPERATION_NAME, null);
	}
	
	/**
	 * Mirrors updateBuildableSubsetInternal but calls modifyBuildableSubset on the service and
	 * keeps its result.
	 */
	private String modifyBuildableSubsetInternal(final String previousSubsetSlug, final IBuildableSubset buildableSubset, String operationId, IProgressMonitor progressMonitor) throws TeamRepositoryException {
		class UpdateSubsetRunnable extends ProcessRunnable {
			public String fModifyTimestamp;
			private final String previousSubsetSlug;
			private final IBuildableSubset buildableSubset;

			UpdateSubsetRunnable(String previousSubsetSlug, IBuildableSubset buildableSubset) {
				this.previousSubsetSlug = previousSubsetSlug;
				this.buildableSubset = buildableSubset;
			}

			/**
			 * Sends the new storage representation built with this repository's URI, recording the
			 * service's returned timestamp.
			 */
			public IOperationReport run(IProgressMonitor monitor) throws TeamRepositoryException {
				this.fModifyTimestamp = getService(IBuildableSubsetService.class).modifyBuildableSubset(this.previousSubsetSlug, this.buildableSubset
						.getNewStorageRepresentation(getRepository().getRepositoryURI()));
				return null;
			}
		}
		return (String)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				// Use Process Client (Save service) to perform the update operation.
				UpdateSubsetRunnable runnable = new UpdateSubsetRunnable(previousSubsetSlug, buildableSubset);
				IProcessClientService processService = (IProcessClientService)getRepository().getClientLibrary(IProcessClientService.class);
				processService.execute(runnable, operationId, monitor);
				// Unlike updateBuildableSubsetInternal, this path returns the modify timestamp the
				// runnable recorded.
				return runnable.fModifyTimestamp;
			}
		});
	}
	
	/**
	 * Same as the two-argument form with no if-modified-since value.
	 */
	public String runSelectQuery(String sparql) throws TeamRepositoryException {
		return runSelectQuery(sparql, null);
	}
	
	/**
	 * Returns the raw result string from the service unparsed; ifModifiedSince may be null and is
	 * passed as is.
	 */
	public String runSelectQuery(final String sparql, final String ifModifiedSince) throws TeamRepositoryException {
		return (String)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				return getService(IBuildableSubsetService.class).runSelectQueryWithTimestamp(sparql, ifModifiedSince);
			}
		});
	}
	
	/**
	 * Each rule is serialized to JSON by the parser the factory picks for that rule, the operator
	 * is sent by its enum constant name, and the reply is parsed back as a subset; this overload
	 * calls processRules2 for a build definition.
	 */
	public IBuildableSubset processRules(final IBuildSubsetRule leftRule, final IBuildSubsetRule rightRule,
			final IBuildSubsetBinaryOperator operator, final IBuildDefinitionHandle buildDefinitionHandle) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				String leftRuleContent = BuildSubsetRuleParserFactory.getInstance().getParser(leftRule).toJSON(leftRule);
				String rightRuleContent = BuildSubsetRuleParserFactory.getInstance().getParser(rightRule).toJSON(rightRule);
				// A null operator fails here with a NullPointerException before the service is
				// called.
				String subsetContent = getService(IBuildableSubsetService.class).processRules2(leftRuleContent, rightRuleContent, operator.name(), buildDefinitionHandle);
				try {
					// Parse failures are wrapped without a message, unlike the getters that use
					// the XML parsing message.
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}
	
	/**
	 * Same as the build-definition overload but scoped to a workspace, calling processRules
	 * instead of processRules2.
	 */
	public IBuildableSubset processRules(final IBuildSubsetRule leftRule, final IBuildSubsetRule rightRule,
			final IBuildSubsetBinaryOperator operator, final IWorkspaceHandle workspaceHandle) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				String leftRuleContent = BuildSubsetRuleParserFactory.getInstance().getParser(leftRule).toJSON(leftRule);
				String rightRuleContent = BuildSubsetRuleParserFactory.getInstance().getParser(rightRule).toJSON(rightRule);
				String subsetContent = getService(IBuildableSubsetService.class).processRules(leftRuleContent, rightRuleContent, operator.name(), workspaceHandle);
				try {
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}
	
	/**
	 * Serializes one rule to JSON, evaluates it against the workspace via processRule, and parses
	 * the returned subset.
	 */
	public IBuildableSubset processRule(final IBuildSubsetRule rule, final IWorkspaceHandle workspaceHandle) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				String ruleContent = BuildSubsetRuleParserFactory.getInstance().getParser(rule).toJSON(rule);
				String subsetContent = getService(IBuildableSubsetService.class).processRule(ruleContent, workspaceHandle);
				try {
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}
	
	/**
	 * Build-definition variant of single-rule evaluation; it calls processRule2.
	 */
	public IBuildableSubset processRule(final IBuildSubsetRule rule, final IBuildDefinitionHandle buildDefinitionHandle) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				String ruleContent = BuildSubsetRuleParserFactory.getInstance().getParser(rule).toJSON(rule);
				String subsetContent = getService(IBuildableSubsetService.class).processRule2(ruleContent, buildDefinitionHandle);
				try {
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}

	/**
	 * Like the two-argument build-definition form but passes includeImpacts through to
	 * processRule3.
	 */
	public IBuildableSubset processRule(final IBuildSubsetRule rule, final IBuildDefinitionHandle buildDefinitionHandle, final boolean includeImpacts) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				String ruleContent = BuildSubsetRuleParserFactory.getInstance().getParser(rule).toJSON(rule);
				String subsetContent = getService(IBuildableSubsetService.class).processRule3(ruleContent, buildDefinitionHandle, includeImpacts);
				try {
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}
	
	/**
	 * Round trip: the subset is serialized locally, evaluated by the service, and the returned
	 * content is parsed into a new subset object rather than updating the argument.
	 */
	public IBuildableSubset evaluateSubset(final IBuildableSubset buildableSubset) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public IBuildableSubset run(IProgressMonitor monitor) throws TeamRepositoryException {
				// Both boolean options of the serializer are passed as false for evaluation.
				String subsetContent = BuildableSubsetSerializer.serializeSubset(buildableSubset, getRepository().getRepositoryURI(), false, false);
				subsetContent = getService(IBuildableSubsetService.class).evaluateSubset(subsetContent);
				try {
					return new BuildableSubsetParser().parse(subsetContent);
				} catch (Exception e) {
					throw new TeamRepositoryException(e);
				}
			}
		});
	}

	/**
	 * Builds the slug from label and build definition UUID, then behaves exactly like
	 * getBuildableSubset(String), including returning null on an empty reply.
	 */
	public IBuildableSubset getBuildableSubset(final String buildableSubsetLabel, final String buildDefinitionUUID) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String slug = BuildableSubsetUtil.getSlug(buildableSubsetLabel, buildDefinitionUUID);
				String buildableSubsetXML = getService(IBuildableSubsetService.class).getBuildableSubset(slug);
				if (buildableSubsetXML != null && buildableSubsetXML.length() > 0) {
					try {
						BuildableSubsetParser parser = new BuildableSubsetParser();
						return parser.parse(buildableSubsetXML);
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_XML, e);			
					}
				}
				return null;
			}
		});
	}

	/**
	 * Differs from the label-based getter only in using getOldSlug, so subsets stored under the
	 * older slug scheme can still be read through the same service call.
	 */
	public IBuildableSubset getOldBuildableSubset(final String buildableSubsetLabel, final String buildDefinitionUUID) throws TeamRepositoryException {
		return (IBuildableSubset)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String slug = BuildableSubsetUtil.getOldSlug(buildableSubsetLabel, buildDefinitionUUID);
				String buildableSubsetXML = getService(IBuildableSubsetService.class).getBuildableSubset(slug);
				if (buildableSubsetXML != null && buildableSubsetXML.length() > 0) {
					try {
						BuildableSubsetParser parser = new BuildableSubsetParser();
						return parser.parse(buildableSubsetXML);
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_XML, e);			
					}
				}
				return null;
			}
		});
	}

	@Deprecated
	public List<IBuildableSubsetHandle> getAllBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle) throws TeamRepositoryException {
		// Passes null for both owner and timestamp, so the owner-agnostic query is used.
		return getAllBuildableSubsets(buildDefinitionHandle, null, null);
	}

	public List<IBuildableSubsetHandle> getAllBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle, String ownerId) throws TeamRepositoryException {
		return getAllBuildableSubsets(buildDefinitionHandle, ownerId, null);
	}

	/**
	 * Runs on the calling thread without callCancelableService, then stamps each parsed handle
	 * with the build definition's item id and origin so handles carry context the query result
	 * alone does not supply.
	 */
	public List<IBuildableSubsetHandle> getAllBuildableSubsets(final IBuildDefinitionHandle buildDefinitionHandle, String ownerId, String ifModifiedSince) throws TeamRepositoryException {

		String query;
		// A non-null ownerId selects the owner-filtered query; null lists subsets for the build
		// definition without an owner filter.
		if (ownerId != null) {	
			query = BuildableSubsetQuery.getBuildableSubsetHandlesQuery(buildDefinitionHandle.getItemId().getUuidValue(), ownerId);
		} else {
			query = BuildableSubsetQuery.getBuildableSubsetHandlesQuery(buildDefinitionHandle.getItemId().getUuidValue());
		}
		
		// This call sits outside the try, so a service exception propagates unwrapped, while
		// everything after it is wrapped.
		String results = getService(IBuildableSubsetService.class).runSelectQueryWithTimestamp(query, ifModifiedSince);
		List<IBuildableSubsetHandle> handles = new ArrayList<IBuildableSubsetHandle>();
		try {
			SelectResultFeedParser parser = new SelectResultFeedParser();
			// The feed is encoded as UTF-8 bytes for the stream parser; a null result fails inside
			// the try and is rethrown as TeamRepositoryException.
			List<SelectResult> selectResults = parser.parse(new ByteArrayInputStream(results.getBytes("UTF-8")));
			for (SelectResult selectResult : selectResults) {
				IBuildableSubsetHandle handle = new BuildableSubsetHandle(selectResult);
				handle.setBuildDefinitionId(buildDefinitionHandle.getItemId());
				handle.setOrigin(buildDefinitionHandle.getOrigin());
				// Handles that fail isValid after the build definition id and origin are set are
				// silently dropped, so the list can be shorter than the feed or empty.
				if (handle.isValid()) {
					handles.add(handle);
				}
			}
			return handles;
		} catch (Exception e) {
			// Catches every exception from parsing and handle construction, including encoding and
			// runtime failures.
			throw new TeamRepositoryException(e);
		}
	}
	
	/**
	 * Same as the two-argument form with no if-modified-since value.
	 */
	public List<IBuildableSubsetHandle> getMyBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle) throws TeamRepositoryException {
		return getMyBuildableSubsets(buildDefinitionHandle, null);
	}
	
	/**
	 * Lists subsets owned by the logged-in contributor; the owner comes from the repository
	 * session, not from a parameter.
	 */
	public List<IBuildableSubsetHandle> getMyBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle, String ifModifiedSince) throws TeamRepositoryException {
		
		// The contributor's item id is used twice: as the UUID string in the query and as the
		// owner id set on each handle.
		IContributor contributor = getContext().teamRepository().loggedInContributor();
		UUID owner = contributor.getItemId();
		String ownerUUID = owner.getUuidValue();
		
		String query = BuildableSubsetQuery.getMyBuildableSubsetHandlesQuery(buildDefinitionHandle.getItemId().getUuidValue(), ownerUUID);
		
		String results = getService(IBuildableSubsetService.class).runSelectQueryWithTimestamp(query, ifModifiedSince);
		List<IBuildableSubsetHandle> handles = new ArrayList<IBuildableSubsetHandle>();

		try {
			SelectResultFeedParser parser = new SelectResultFeedParser();
			List<SelectResult> selectResults = parser.parse(new ByteArrayInputStream(results.getBytes("UTF-8")));
			for (SelectResult selectResult : selectResults) {
				IBuildableSubsetHandle handle = new BuildableSubsetHandle(selectResult);
				handle.setBuildDefinitionId(buildDefinitionHandle.getItemId());
				handle.setOrigin(buildDefinitionHandle.getOrigin());
				// The owner is set before isValid, so validity is judged with the owner filled in.
				handle.setOwnerId(owner);
				if (handle.isValid()) {
					handles.add(handle);
				}				
			}
			return handles;
		} catch (Exception e) {
			throw new TeamRepositoryException(e);
		}
	}
	
	/**
	 * Same as the two-argument form with no if-modified-since value.
	 */
	public List<IBuildableSubsetHandle> getMySharedBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle) throws TeamRepositoryException {
		return getMySharedBuildableSubsets(buildDefinitionHandle, null);
	}
	
	/**
	 * Same flow as getMyBuildableSubsets but with the shared-subsets query for the logged-in
	 * contributor.
	 */
	public List<IBuildableSubsetHandle> getMySharedBuildableSubsets(IBuildDefinitionHandle buildDefinitionHandle, String ifModifiedSince) throws TeamRepositoryException {
		
		IContributor contributor = getContext().teamRepository().loggedInContributor();
		UUID owner = contributor.getItemId();
		String ownerUUID = owner.getUuidValue();
		
		// Only the query builder differs from getMyBuildableSubsets; parsing, stamping and
		// filtering are identical.
		String query = BuildableSubsetQuery.getMySharedBuildableSubsetHandlesQuery(buildDefinitionHandle.getItemId().getUuidValue(), ownerUUID);
		
		String results = getService(IBuildableSubsetService.class).runSelectQueryWithTimestamp(query, ifModifiedSince);
		List<IBuildableSubsetHandle> handles = new ArrayList<IBuildableSubsetHandle>();

		try {
			SelectResultFeedParser parser = new SelectResultFeedParser();
			List<SelectResult> selectResults = parser.parse(new ByteArrayInputStream(results.getBytes("UTF-8")));
			for (SelectResult selectResult : selectResults) {
				IBuildableSubsetHandle handle = new BuildableSubsetHandle(selectResult);
				handle.setBuildDefinitionId(buildDefinitionHandle.getItemId());
				handle.setOrigin(buildDefinitionHandle.getOrigin());
				handle.setOwnerId(owner);
				if (handle.isValid()) {
					handles.add(handle);
				}
			}
			return handles;
		} catch (Exception e) {
			throw new TeamRepositoryException(e);
		}
	}
	
	/**
	 * The service result is boxed by the runnable and unboxed here.
	 */
	public boolean exists(final String buildableSubsetSlug) throws TeamRepositoryException {
		return ((Boolean)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {				
				return getService(IBuildableSubsetService.class).exists(buildableSubsetSlug);
			}
		})).booleanValue();
	}

	/**
	 * Unchecked cast of the parser's result; like the XML getters, a null or empty JSON reply
	 * yields null rather than an empty list.
	 */
	public List<IBuildableSubsetHandle> searchBuildableSubsetsByOwner(final IProjectAreaHandle paHandle,
			final IContributorHandle[] owners, final String ifModifiedSince) throws TeamRepositoryException { 
		return (List<IBuildableSubsetHandle>)callCancelableService(null, new IServiceRunnable() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				String buildableSubsetHandlesJSON = getService(IBuildableSubsetService.class)
								.searchBuildableSubsetsByOwner(paHandle, owners, ifModifiedSince);
				if (buildableSubsetHandlesJSON != null && buildableSubsetHandlesJSON.length() > 0) {
					try {
						BuildableSubsetHandleParser parser = new BuildableSubsetHandleParser();
						return parser.parse(buildableSubsetHandlesJSON);
					} catch (Exception e) {
						throw new TeamRepositoryException(Messages.BuildableSubsetClient_ERROR_PARSING_SUBSET_JSON, e);			
					}
				}
				// Callers get null, not an empty list, when the service returns nothing.
				return null;
			}
		});
	}
}
