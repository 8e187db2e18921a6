/*
 * Manages one local Vert.x instance: verticle class names are staged with instance counts, worker
 * flags and configuration, then deployed together by performDeployments(), which blocks the caller
 * until every staged unit has reported a result. In contract mode each unit runs on its own pooled
 * VertxDeployer thread, which waits for the shared-data conditions and previous deployments named
 * in the class's annotations before deploying. Otherwise units are deployed straight away. Every
 * deployment result feeds the shared deployedUnits map and the deployed counter that the wait loop
 * polls, and the volatile-free state field coordinates all threads through the lifecycle from
 * INITIALIZED through deployment to final undeployment.
 */
package de.eq3.cbcs.vertx.management;

import static de.eq3.cbcs.vertx.management.VertxManagerState.*;

import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.FatalDeploymentException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.contract.WaitForCondition;
import de.eq3.cbcs.vertx.contract.WaitForConditions;
import de.eq3.cbcs.vertx.contract.WaitForDeployment;
import de.eq3.cbcs.vertx.util.TcclSwitch;

import io.vertx.core.AsyncResult;
import io.vertx.core.AsyncResultHandler;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.ArrayUtils;

public class VertxManager {
	
	public static final boolean THREADPOOL = true;
	public static final boolean LOCAL_DEPLOYMENT = false;
	/**
	 * Used by the no-argument and VertxOptions-only constructors, so those enable contract
	 * deployment, while the deployByContract field itself starts false.
	 */
	public static final boolean DEPLOY_BY_CONTRACT = true;
	public static final boolean OSGI_COMPATIBLE_DEFAULT = false;
	public static final boolean NO_DEPLOYMENT_CONDITIONS = false;
	/**
	 * Prefix for per-class instance-count properties; the simple class name is appended.
	 */
	private static final String DEPLOY_KEYWORD = "Deploy.";
	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(VertxManager.class);

	// Vert.x instance
	private Vertx vertxInstance;

	// to-deploy info
	protected ArrayList<HashMap<String, Boolean>> unitsToDeploy = new ArrayList<HashMap<String, Boolean>>();
	/**
	 * Keyed by class name, so staging the same class twice adds two list entries and counts two
	 * units, but both use the later instance count and configuration.
	 */
	protected HashMap<String, Integer> unitInstancesToDeploy = new HashMap<String, Integer>();
	protected HashMap<String, JsonObject> unitConfiguration = new HashMap<String, JsonObject>();

	// wait-for-deploy map
	protected volatile int noOfUnitsDeployed = 0;
	/**
	 * performDeployments() waits until noOfUnitsDeployed equals this; each result handler adds
	 * one, whether the unit failed or not.
	 */
	protected volatile int noOfUnitsToDeploy = 0;
	/**
	 * Maps Vert.x deployment ID to fully qualified class name; read by contract deployers and by
	 * undeploy().
	 */
	private ConcurrentHashMap<String,String> deployedUnits = new ConcurrentHashMap<String,String>();
	/**
	 * Incremented in each VertxDeployer constructor on the thread running performDeployments(),
	 * and only logged.
	 */
	private int noOfVertxDeployers = 0;
	
	// global timeout management
	private long globalDeploymentTimerID;
	/**
	 * Period in milliseconds of the repeating "long-lasting deployment" warning, not a hard limit.
	 */
	private int globalDeploymentTimeout = 14000;
	
	// VertxDeployer tweaks
	private int conditionCheckPeriod = 1500;
	/**
	 * Shared by all deployers: raised once per condition-check pass while any critical condition
	 * exists, and at 10 the whole deployment is failed.
	 */
	private AtomicInteger criticalDeploymentCounter = new AtomicInteger();
	
	// settings
	private boolean deployByContract = false;
	private boolean osgiCompatible = OSGI_COMPATIBLE_DEFAULT;
	
	// undeployment
	private List<UUID> undeploymentResultHandlers = Collections.synchronizedList(new ArrayList<UUID>());

	// global
	private ExecutorService exec = Executors.newCachedThreadPool();
	/**
	 * Read and written from the caller, deployer threads and Vert.x handler threads; deployers and
	 * the wait loop abort as soon as it leaves the deployment states.
	 */
	private VertxManagerState state = VertxManagerState.NONE;
	
	
	public VertxManager() {
		this(DEPLOY_BY_CONTRACT, OSGI_COMPATIBLE_DEFAULT);
	}

	public VertxManager(VertxOptions vertxOptions) {
		this(DEPLOY_BY_CONTRACT, OSGI_COMPATIBLE_DEFAULT, vertxOptions);
	}

	public VertxManager(boolean deployByContract) {
		this(deployByContract, OSGI_COMPATIBLE_DEFAULT);
	}

	public VertxManager(boolean deployByContract, boolean osgiCompatible) {
		this(deployByContract, osgiCompatible, new VertxOptions());
	}

	/**
	 * A false argument leaves deployByContract at its field default of false; the Vert.x instance
	 * is created here, so stage() and performDeployments() may be called right after construction.
	 */
	public VertxManager(boolean deployByContract, boolean osgiCompatible, VertxOptions vertxOptions) {
		if (deployByContract) {
			this.deployByContract = true;
		}
		this.osgiCompatible = osgiCompatible;
		initialize(vertxOptions);
	}
	
	/* begin internal */	
	public void initialize(VertxOptions vertxOptions) {
		// A non-empty clustering IP is treated as a fatal configuration, since clustering is not
		// supported.
		String clusteringIP = ServiceProperties.get("Clustering.Interface.IP");
		
		if (clusteringIP != null && !clusteringIP.isEmpty()) {
			logger.info("SYSTEM: cluster mode currently disabled");
			// halt() stops the JVM with status 1 without running shutdown hooks, so the state
			// change below is never reached.
			Runtime.getRuntime().halt(1);
		} else {
			// stand-alone Vert.x (no clustered)
			if (ServiceProperties.getBool("Development.Mode.Active", false)) {
				logger.info("SYSTEM: virtually disabled blocked thread check interval of Vert.x for debugging purposes");
				// Sets the check interval to one hour in milliseconds, so long debugger pauses are
				// not reported as blocked threads.
				vertxOptions.setBlockedThreadCheckInterval(3600000);
			}
			vertxInstance = Vertx.vertx(vertxOptions);
		}

		setState(VertxManagerState.INITIALIZED);
	}

	public VertxManagerState getState() {
		return state;
	}

	protected void setState(VertxManagerState newState) {
		logger.debug("State changed from " + this.state + " to " + newState);
		this.state = newState;
	}	

	public Vertx getVertxInstance() {
		return vertxInstance;
	}
	
	/**
	 * Method to add unit to the Vert.x verticle deployment
	 * @param className class to be staged for deploy
	 */
	public void stage(String className) {
		// Defaults to one non-worker instance without configuration.
		stage(className, 1, null, false);
	}

	/**
	 * Method to add unit to the Vert.x verticle deployment
	 * @param clazz         class to be staged for deploy
	 * @param noOfInstances noOf instances, that should be deployed - only relevant, if used with worker == true
	 * @param worker        worker verticle
	 */
	public void stage(String clazz, int noOfInstances, boolean worker) {
		stage(clazz, noOfInstances, null, worker);
	}

	/**
	 * Method to add unit to the Vert.x verticle deployment
	 * @param clazz         class to be staged for deploy
	 * @param noOfInstances noOf instances, that should be deployed - only relevant, if used with worker == true
	 * @param configuration Verticle configuration as JSON object, that should be used at deployment by Vert.x
	 * @param worker        worker verticle
	 */
	public void stage(final String clazz, int noOfInstances, final JsonObject configuration, boolean worker) {
		// take "Deploy.ExampleWorkerVerticle=8" as contract
		try {
			// For "com.example.ExampleWorkerVerticle" the property "Deploy.ExampleWorkerVerticle"
			// is looked up; a value "8" overrides noOfInstances with 8.
			String[] fqcn = clazz.split("\\.");
			String deployInstances = ServiceProperties.get(DEPLOY_KEYWORD+fqcn[fqcn.length-1]);
			if (deployInstances != null && deployInstances.length() > 0) {
				// A non-numeric value throws NumberFormatException, which is swallowed, so the
				// caller's count stays in effect.
				noOfInstances = Integer.parseInt(deployInstances);
			}
		} catch (Exception ignored) {
		}
		// Each staged unit is a single-entry map of class name to worker flag, keeping staging
		// order in the list.
		HashMap<String, Boolean> unit = new HashMap<String, Boolean>();
		unit.put(clazz, worker);
		unitsToDeploy.add(unit);
		unitInstancesToDeploy.put(clazz, noOfInstances);
		unitConfiguration.put(clazz, configuration);
		noOfUnitsToDeploy++;
		logger.info("SYSTEM: added for deployment [{}] ({}) {}", getClassName(clazz), noOfInstances, (worker) ? "*worker" : "");
	}
	
	/**
	 * Synchronized because result handlers on different Vert.x threads may increment concurrently,
	 * and ++ on a volatile field is not atomic.
	 */
	public synchronized void incrementUnitsDeployed() {
		noOfUnitsDeployed++;
	}

	/**
	 * Replaces the staging collections, so units staged afterwards form a fresh batch for the next
	 * performDeployments() call.
	 */
	protected void resetCounters() {
		unitsToDeploy = new ArrayList<HashMap<String, Boolean>>();
		unitInstancesToDeploy = new HashMap<String, Integer>();
		unitConfiguration = new HashMap<String, JsonObject>();
		noOfUnitsToDeploy = 0;
		noOfUnitsDeployed = 0;
		noOfVertxDeployers = 0;
	}
	
	/* end internal */	
	
	/**
	 * Deploys the staged verticles into the Vert.x instance
	 * @throws VertxDeploymentException 
	 * @see #stage(String, int, boolean)
	 */
	public VertxManagerState performDeployments() throws VertxDeploymentException {
		// prevent redeployment if teardown is been started
		if (ArrayUtils.contains(new VertxManagerState[] { PERFORMING_FINAL_UNDEPLOYMENT, UNDEPLOYMENT_SUCCESSFUL, UNDEPLOYMENT_FAILED }, state)) {
			// Teardown has begun, so staged units are left staged and the current state is
			// returned without deploying.
			logger.warn("SYSTEM: Ignoring deployment of " + noOfUnitsToDeploy + " staged verticles in state " + state + ".");
			return state;
		}
		// Repeated calls are allowed after a successful deployment, so later batches can be
		// deployed; any other state is a caller error.
		if (!ArrayUtils.contains(new VertxManagerState[] { INITIALIZED, PERFORMING_INITIAL_DEPLOYMENT, DEPLOYMENT_SUCCESSFUL }, state)) {
			throw new IllegalStateException("Deployment is not allowed in the current state " + state + ".");
		}
		if (state == INITIALIZED) {
			setState(PERFORMING_INITIAL_DEPLOYMENT);
		}

		logger.info("SYSTEM: deploying {} classes to Vert.x", noOfUnitsToDeploy);

		// Repeats every globalDeploymentTimeout ms until one of the cancelTimer calls below runs.
		globalDeploymentTimerID = getVertxInstance().setPeriodic(globalDeploymentTimeout, new Handler<Long>() {
			@Override
			public void handle(Long aLong) {
				logger.warn("SYSTEM ADVICE: long-lasting deployment, check deployment configuration - currently deployed {} out of {}", noOfUnitsDeployed, noOfUnitsToDeploy);
			}
		});

		for (HashMap<String, Boolean> unit : unitsToDeploy) {
			
			// Each list entry holds exactly one key, the class name.
			final String clazz = unit.keySet().iterator().next();
			boolean worker = unit.get(clazz);
			final int noOfInstances = unitInstancesToDeploy.get(clazz);
			final JsonObject configuration = unitConfiguration.get(clazz);

			if (deployByContract) {
				// Each deployer blocks its own pooled thread while waiting on contract conditions,
				// so units with unmet conditions do not hold up the others.
				exec.execute( new VertxDeployer(clazz, worker, configuration, noOfInstances) );
			} else {
				DeploymentOptions deploymentOptions = null;
				if (worker) {
					// The instance count is applied only to worker verticles; non-worker units
					// always get one instance here.
					deploymentOptions = new DeploymentOptions().setWorker(true).setInstances(noOfInstances);
				} else {
					deploymentOptions = new DeploymentOptions().setWorker(false);
				}
				if (configuration != null && !configuration.isEmpty()) {
					deploymentOptions.setConfig(configuration);
				}

				DeploymentAction deploymentAction = new DeploymentAction(clazz, deploymentOptions);
				// In OSGi mode the deployment runs with a switched thread context class loader so
				// Vert.x can load the verticle class.
				if (osgiCompatible) {
					TcclSwitch.executeWithSwitchedClassloader(deploymentAction);
				} else {
					deploymentAction.run();
				}
			}
		}
		
		// Only the first batch logs the deployer count; later batches run in
		// DEPLOYMENT_SUCCESSFUL.
		if (state == PERFORMING_INITIAL_DEPLOYMENT) {
			logger.info("SYSTEM: {} VertxDeployers initialized", noOfVertxDeployers);
		}
		
		// wait for deployment; a failed unit is counted too, so the failed state ends the wait as well
		while (noOfUnitsDeployed != noOfUnitsToDeploy || state == DEPLOYMENT_FAILED) {
			try {
				// deployment failed or teardown is been started, terminate deployment
				if (state == DEPLOYMENT_FAILED) {
					getVertxInstance().cancelTimer(globalDeploymentTimerID);
					throw new VertxDeploymentException("Serious problem while deploying verticles. Aborting deployment ...", state);
				}
				if (ArrayUtils.contains(new VertxManagerState[] { PERFORMING_FINAL_UNDEPLOYMENT, UNDEPLOYMENT_SUCCESSFUL, UNDEPLOYMENT_FAILED }, state)) {
					getVertxInstance().cancelTimer(globalDeploymentTimerID);
					throw new VertxDeploymentException("Aborting deployment after switching to state " + state + " ...", state);
				}

				// Polls every 100 ms; the counter is raised asynchronously by
				// DeploymentResultHandler.
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				// wake up early
				logger.trace("InterruptedException in Thread.sleep():", ex);
			}
		}

		// Only the first successful batch switches to DEPLOYMENT_SUCCESSFUL; counters are reset
		// only in that state, so staged units survive an aborted run.
		if (state == PERFORMING_INITIAL_DEPLOYMENT) {
			logger.info("SYSTEM: initial deployment complete _____________________________________________________");
			setState(DEPLOYMENT_SUCCESSFUL);
		}
		if (state == DEPLOYMENT_SUCCESSFUL) {
			resetCounters();
		}
		
		getVertxInstance().cancelTimer(globalDeploymentTimerID);

		return state;
	}

	/**
	 * Deploys one staged unit after reading its WaitForCondition, WaitForConditions and
	 * WaitForDeployment annotations and waiting for them to be met.
	 */
	class VertxDeployer implements Runnable {
		ArrayList<URL> urls = new ArrayList<URL>();

		private String clazz;
		private boolean worker;
		private JsonObject configuration;
		private int noOfInstances;

		/**
		 * Concurrent because the periodic warning handler iterates it on a Vert.x thread while
		 * run() removes met conditions.
		 */
		final Map<String, Boolean> requiredConditions = new ConcurrentHashMap<String, Boolean>();
		final HashMap<String, Boolean> requiredPreviousVerticles = new HashMap<String, Boolean>();
		
		/**
		 * Period in milliseconds of this unit's "pre-conditions not met" warning.
		 */
		private int atomicDeploymentTimeout = 7000;
		private long atomicDeploymentTimerID;
		
		public VertxDeployer(String clazz, boolean worker, JsonObject configuration, int noOfInstances) {
			this.clazz = clazz;
			this.worker = worker;
			this.configuration = configuration;
			this.noOfInstances = noOfInstances;
			noOfVertxDeployers++;
		}

		@Override
		public void run() {
			// The warning lists only conditions still mapped to FALSE; met conditions are removed,
			// so the list shrinks as checks succeed.
			atomicDeploymentTimerID = getVertxInstance().setPeriodic(atomicDeploymentTimeout, new Handler<Long>() {
				@Override
				public void handle(Long aLong) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(" (still unfulfilled: ");
					for (String condition : requiredConditions.keySet()) {
						if (requiredConditions.get(condition) == Boolean.FALSE) {
							buffer.append("[").append(condition).append("]");
						}
					}
					// The prefix " (still unfulfilled: " is 21 characters, so a length over 21
					// means at least one condition was appended.
					logger.warn("SYSTEM ADVICE: pre-conditions for deployment of {} still not met - check deployment configuration {}", getClassName(clazz), (buffer.length() > 21) ? buffer.toString() + ")" : "");
				}
			});

			// get annotations, in case of deployment by contracts
			try {
				// If the class cannot be loaded the requirement maps stay empty and deployment is
				// still attempted, and its failure arrives through the result handler.
				Class<?> c = Class.forName(clazz);
				for (Annotation annotation : c.getDeclaredAnnotations()) {
					// The container annotation and a single WaitForCondition are both collected,
					// so a class may carry either form.
					if (annotation.annotationType().equals(WaitForConditions.class)) {
						WaitForConditions conditions = (WaitForConditions) annotation;
						for (WaitForCondition condition : conditions.value()) {
							requiredConditions.put(condition.value(), Boolean.FALSE);
						}
					}
					if (annotation.annotationType().equals(WaitForCondition.class)) {
						String condition = ((WaitForCondition) annotation).value();
						requiredConditions.put(condition, Boolean.FALSE);
					} else if (annotation.annotationType().equals(WaitForDeployment.class)) {
						requiredPreviousVerticles.put(((WaitForDeployment) annotation).value(), Boolean.FALSE);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			//Deploying verticles - check 'contract' and check for deployment state !!
			try {
				// A false result means the whole deployment was failed on critical conditions, so
				// this unit is neither deployed nor its timer cancelled here.
				if (checkForPreviousConditions()) {
					// Deploy verticles - after all conditions are fulfilled !
					checkForPreviousDeployments();
					// Once any deployer has seen a critical condition, this unit skips
					// deployVerticle, but its timer is still cancelled.
					if (criticalDeploymentCounter.get() < 1) {
						DeploymentOptions deploymentOptions = new DeploymentOptions();
						deploymentOptions.setWorker(worker);
						if (worker) {
							deploymentOptions.setInstances(noOfInstances);
						}

						if (configuration != null && !configuration.isEmpty()) {
							deploymentOptions.setConfig(configuration);
						}

						DeploymentAction deploymentAction = new DeploymentAction(clazz, deploymentOptions);
						if (osgiCompatible) {
							TcclSwitch.executeWithSwitchedClassloader(deploymentAction);
						} else {
							deploymentAction.run();
						}
					}
					getVertxInstance().cancelTimer(atomicDeploymentTimerID);
				}
			} catch (IllegalStateException ex) {
				// Thrown by the wait loops when the state leaves the deployment states, such as
				// after initShutdown().
				logger.warn(ex.getMessage() + " VertxDeployer for " + getClassName(clazz) + " is stopped.");
				getVertxInstance().cancelTimer(atomicDeploymentTimerID);
			}
		}
		
		/**
		 * Loops every conditionCheckPeriod ms until each required condition name appears as a key
		 * in the shared "deployment.conditions" map, or throws once the manager leaves the
		 * deployment states.
		 */
		private boolean checkForPreviousConditions() throws IllegalStateException {
			if (!noRequiredConditions()) {
				boolean checkForPreviousConditions = true;
				while (checkForPreviousConditions) {
					if (!ArrayUtils.contains(new VertxManagerState[] { PERFORMING_INITIAL_DEPLOYMENT, DEPLOYMENT_SUCCESSFUL }, state)) {
						throw new IllegalStateException("No longer in deployment state.");
					}
					
					// check for fulfilled conditions in shared data map
					LocalMap<String, Set> fulfilledConditions = getVertxInstance().sharedData().getLocalMap("deployment.conditions");
					// Any entry in this map counts as critical; its contents are not inspected.
					LocalMap<String, Set> criticalConditions = getVertxInstance().sharedData().getLocalMap("deployment.critical");
					
					if (criticalConditions.size() > 0) {
						criticalDeploymentCounter.incrementAndGet();
					}
					
					// deployment failure for critical conditions stuck
					if (criticalDeploymentCounter.get() >= 10) {
						// Closing Vert.x and setting DEPLOYMENT_FAILED makes the
						// performDeployments() wait loop throw VertxDeploymentException.
						vertxInstance.close();
						try {
							Thread.sleep(conditionCheckPeriod);
						} catch (InterruptedException e) { 
							e.printStackTrace(); 
						}
						setState(DEPLOYMENT_FAILED);
						logger.error("SYSTEM: Number of critical preconditions too high during deployment of {} - Vert.x plaform manager stopped. ", getClassName(clazz));
						return false;
					}

					// Only keys matter; the Set values in the shared map are ignored.
					for (String condition : fulfilledConditions.keySet()) {
						if (requiredConditions.containsKey(condition)) {
							requiredConditions.remove(condition);
							logger.debug("SYSTEM: <> Contract condition '{}' met for {}", condition, getClassName(clazz));
						}
					}
					if (requiredConditions.size() < 1) {
						break;
					}
					 
					try {
						Thread.sleep(conditionCheckPeriod);
					} catch (InterruptedException e) { 
						e.printStackTrace(); 
					}
				}
				return true;
			}
			return true;
		}
		
		/**
		 * Waits until a deployed unit's class name ends with the required name, so "Foo" matches
		 * "com.example.Foo"; when several are declared, only the last key iterated is waited for.
		 */
		private void checkForPreviousDeployments() throws IllegalStateException {
			if (!noRequiredVerticles()) {
				boolean checkForPreviousDeployments = true;
				String previousVerticle = "";
				for (String req : requiredPreviousVerticles.keySet()) {
					previousVerticle = req;
				}
				// wait for successful deployment of verticle
				while (checkForPreviousDeployments) {
					if (!ArrayUtils.contains(new VertxManagerState[] { PERFORMING_INITIAL_DEPLOYMENT, DEPLOYMENT_SUCCESSFUL }, state)) {
						throw new IllegalStateException("No longer in deployment state.");
					}

					if (deployedUnits != null && deployedUnits.size() > 0) {
						for (String deployedVerticle : deployedUnits.values()) {
							if (deployedVerticle.endsWith(previousVerticle)) {
								checkForPreviousDeployments = false;
								break;
							}
						}
					}
				}
			}
		}

		private boolean noRequiredConditions() {
			return requiredConditions.size() < 1;
		}
		private boolean noRequiredVerticles() {
			return requiredPreviousVerticles.size() < 1;
		}
	}

	/**
	 * Wraps deployVerticle as a Runnable so it can run directly or under the switched class
	 * loader.
	 */
	class DeploymentAction implements Runnable {
		
		String className;
		DeploymentOptions deploymentOptions;

		public DeploymentAction(String className, DeploymentOptions deploymentOptions) {
			this.className = className;
			this.deploymentOptions = deploymentOptions;
		}

		@Override
		public void run() {
			vertxInstance.deployVerticle(className, deploymentOptions, new DeploymentResultHandler(className));
		}
	}

	/**
	 * Handles the results of verticle deployment.
	 */
	class DeploymentResultHandler implements AsyncResultHandler<String> {
		
		private volatile String clazz;

		public DeploymentResultHandler(String clazz) {
			this.clazz = clazz;
		}

		@Override
		public void handle(AsyncResult<String> asyncResult) {
			// On success the new deployment ID is recorded, which unblocks deployers waiting in
			// checkForPreviousDeployments().
			if (asyncResult.succeeded()) {
				deployedUnits.put(asyncResult.result(), clazz);
				logger.info("SYSTEM: start of {} succeeded ({})", getClassName(clazz), asyncResult.result());
			} else if (asyncResult.failed()) {
				// Only FatalDeploymentException fails the whole deployment; any other cause is
				// logged and startup continues.
				if (asyncResult.cause() instanceof FatalDeploymentException) {
					// stop deployment
					setState(DEPLOYMENT_FAILED);
					logger.error("SYSTEM: Fatal exception during deployment of {} - startup will be interrupted ", getClassName(clazz));
					logger.error("", asyncResult.cause());
				} else {
					logger.warn("SYSTEM: Exception during deployment of {} - startup will continue", getClassName(clazz));
					logger.warn("", asyncResult.cause());
				}
			}
			// Counted on success and failure alike, so the wait loop in performDeployments() can
			// finish.
			incrementUnitsDeployed();
		}
	}

	/**
	 * A fresh pending-handler list is started, and the state change makes running deployers and
	 * the deployment wait loop abort.
	 */
	public void initShutdown() {
		undeploymentResultHandlers = Collections.synchronizedList(new ArrayList<UUID>());
		setState(PERFORMING_FINAL_UNDEPLOYMENT);
	};

	/**
	 * After closing Vert.x, waits conditionCheckPeriod ms before reporting NONE.
	 */
	public void shutdown() {
		// should manually initiated
		if (!ArrayUtils.contains(new VertxManagerState[] { PERFORMING_FINAL_UNDEPLOYMENT, UNDEPLOYMENT_SUCCESSFUL }, state)) {
			initShutdown();	
		}
		vertxInstance.close();
		try {
			// Gives Vert.x time to finish the asynchronous close before the state changes.
			Thread.sleep(conditionCheckPeriod);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setState(NONE);
	};

	/**
	 * Undeploys the first, or with allInstances every, recorded deployment of the class; the IDs
	 * are removed from deployedUnits before the asynchronous undeploy is started.
	 */
	public void undeploy(String fullQualifiedClassName, boolean allInstances) {
		if (!ArrayUtils.contains(new VertxManagerState[] { PERFORMING_FINAL_UNDEPLOYMENT, DEPLOYMENT_SUCCESSFUL }, state)) {
			throw new IllegalStateException("Undeployment is not allowed in the current state '" + state + "'.");
		}
		
		ArrayList<String> deploymentIDs = new ArrayList<String>();
		
		for (String id : deployedUnits.keySet()) {
			// The comparison ignores case, and removing while iterating is allowed on a
			// ConcurrentHashMap key set.
			if (deployedUnits.get(id).equalsIgnoreCase(fullQualifiedClassName)) {
				deploymentIDs.add(id);
				deployedUnits.remove(id);
				if (allInstances == false) {
					break;
				}
			}
		}

		for (String deploymentID : deploymentIDs) {
			UnDeploymentResultHandler unDeploymentResultHandler = new UnDeploymentResultHandler(fullQualifiedClassName, deploymentID);
			// Only during final undeployment are handler IDs tracked, so checkUndeploymentState()
			// can tell when all have answered.
			if (state == VertxManagerState.PERFORMING_FINAL_UNDEPLOYMENT) {
				undeploymentResultHandlers.add(unDeploymentResultHandler.getResultHandlerId());
			}
			vertxInstance.undeploy(deploymentID, unDeploymentResultHandler);
		}
	}

	/**
	 * Handles the results of verticle undeployment.
	 */
	class UnDeploymentResultHandler implements AsyncResultHandler<Void> {
		private volatile String deploymentID;
		private volatile String clazz;
		private UUID resultHandlerId;
		
		public UnDeploymentResultHandler(String fqcn, String deploymentID) {
			this.deploymentID = deploymentID;
			this.clazz = fqcn;
			this.resultHandlerId = UUID.randomUUID();
		}

		public UUID getResultHandlerId() {
			return this.resultHandlerId;
		}

		@Override
		public void handle(AsyncResult<Void> asyncResult) {
			// TODO: handle undeployment results
			logger.info("SYSTEM: undeployment of {} succeeded ({})", getClassName(clazz), deploymentID);
			// Removal happens whether or not the undeployment succeeded.
			undeploymentResultHandlers.remove(this.resultHandlerId);
		}
	}

	/**
	 * Must be called repeatedly by the owner; state becomes UNDEPLOYMENT_SUCCESSFUL once no
	 * tracked undeployment is pending.
	 */
	public void checkUndeploymentState() {
		if ((state == VertxManagerState.PERFORMING_FINAL_UNDEPLOYMENT) && (undeploymentResultHandlers.size() == 0)) {
			setState(VertxManagerState.UNDEPLOYMENT_SUCCESSFUL);
		}
	}

	/**
	 * "com.example.Foo" gives "Foo"; a name without a dot gives lastIndexOf -1, so the whole
	 * string is returned.
	 */
	private static String getClassName(String qualifiedClassName) {
		return qualifiedClassName.substring(qualifiedClassName.lastIndexOf(".") + 1);
	}
}
