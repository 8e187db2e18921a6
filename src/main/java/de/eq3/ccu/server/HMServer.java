/*
 * Boots the server process: main or setConfig builds the static HMServerConfiguration and copies
 * its Rega IP into the shared PropertyHolder, then the constructor runs initialize, which reads
 * that configuration throughout. initialize stages two worker verticles and wires the BidCos
 * dispatcher, virtual devices, group administration, bridge and measurement services to each
 * other. It then serves HTTP routes that forward to event-bus addresses answered by two
 * RpcMessageHandlers. Startup ends by registering the BidCos callback URL, pausing, and writing a
 * started flag file; if one of the three caught exception types is thrown, it is printed and the
 * remaining steps are skipped.
 */
package de.eq3.ccu.server;

import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxDeploymentException;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.eshbridge.HmESHBridge;
import de.eq3.ccu.groupdevice.service.BidCosDeviceEventHandler;
import de.eq3.ccu.groupdevice.service.BidCosGroupDefinitionProvider;
import de.eq3.ccu.groupdevice.service.BidCosGroupMemberProvider;
import de.eq3.ccu.groupdevice.service.GroupDeviceDispatcher;
import de.eq3.ccu.groupdevice.service.GroupDeviceHandler;
import de.eq3.ccu.groupdevice.service.IBidCosGroupDefinitionProvider;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.ccu.server.internal.measurement.BidCosMeasurementListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;
import de.eq3.lib.datalogging.rrd.RrdDatalogging;
import de.eq3.lib.groupadministration.GroupAdministrationService;
import de.eq3.lib.groupadministration.GroupPersistanceProviderFileSystem;
import de.eq3.lib.measurement.MeasurementService;
import de.eq3.lib.util.Eq3Logger;
import de.eq3.lib.util.PropertyHolder;
import de.eq3.lib.util.dynamics.GenericFactory;
import de.eq3.lib.webui.WebUiConfiguration;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.io.IOException;

import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;

public class HMServer {
	/**
	 * Shared by main, setConfig and initialize; it must be set before an HMServer is constructed,
	 * since initialize dereferences it without a null check.
	 */
	private static HMServerConfiguration serverConfiguration;
	/**
	 * Taken from the VertxManager; the route handlers, HTTP server, RpcMessageHandlers and
	 * VirtualDeviceHandlerRega all share this one instance.
	 */
	private Vertx vertx = null;
	
	private static Eq3Logger log = new Eq3Logger(HMServer.class);
	
	/**
	 * The whole server is built and started inside the constructor; ServiceProperties gets its
	 * defaults here only if no caller has initialized it yet.
	 */
	public HMServer () {
		// initalize ServiceProvier (if not already done)
		if(!ServiceProperties.isInitialized()) {
			ServiceProperties.init();
		}
		
		// start initialization of server
		initialize();
	}
	
	
	/**
	 * With an argument, args[0] serves both as the ServiceProperties path and as the configuration
	 * path; with none, or a null array, defaults are used for both.
	 */
	public static void main(String[] args) {
		
		if((args != null) && (args.length > 0)) {
			try {
				ServiceProperties.init(args[0]);
			} catch (IOException e) {
				// A failed properties load is only printed; the configuration is still built from
				// the same path and startup continues.
				e.printStackTrace();
			}
			
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class, args[0]);
		} 
		else {
			ServiceProperties.init();
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class);
		}
		// Published before the server is constructed, so the value is already set when initialize
		// creates its components.
		PropertyHolder.getInstance().setProperty("regaIp", serverConfiguration.getRegaIp());
		log.info( "Creating instance of HMServer... ");

		@SuppressWarnings("unused")
		HMServer server = new HMServer();
	}

	/**
	 * Lets callers that construct HMServer themselves load a configuration: a null path falls back
	 * to the default one, and the Rega IP is republished as in main. ServiceProperties is left to
	 * the constructor's default initialization.
	 */
	public static void setConfig(String configFilePath) {
		if(configFilePath != null) {
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class, configFilePath);
		} 
		else {
			serverConfiguration = GenericFactory.createInstance(HMServerConfiguration.class);
		}
		PropertyHolder.getInstance().setProperty("regaIp", serverConfiguration.getRegaIp());
	}


	/**
	 * Order matters: verticles are staged before performDeployments, the dispatcher cache is
	 * filled before dependent services are built, routes are added before the server listens, and
	 * clients are registered only after the RPC handlers exist.
	 */
	private void initialize() {
		VertxManager vertxManager = new VertxManager();
		
		// Each worker is staged by class name with one instance on the thread pool;
		// GroupRequestWorker is the consumer of the address GroupRequestHandler sends to.
		vertxManager.stage("de.eq3.ccu.virtualdevice.service.internal.rega.BackendWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.ccu.server.internal.GroupRequestWorker", 1, VertxManager.THREADPOOL);
		vertx = vertxManager.getVertxInstance();

		
		try {
			// A VertxDeploymentException here skips all the wiring below and goes straight to its
			// catch block.
			vertxManager.performDeployments();
			
			log.info("Starting HMServer at " + serverConfiguration.getHmServerUrl());
			log.info("Read Configuration");
		// Define WebUI path
		WebUiConfiguration.getInstance().setTemplatePath(serverConfiguration.getPageTemplatePath());
		
		log.info("Create Bidcos Dispatcher");
		// The ISO-8859-1 encoding passed here is also given to both RpcMessageHandlers below.
		BidCosRpcDispatcher dispatcher = 
				new BidCosRpcDispatcher(serverConfiguration.getInterfacesListPath(),"ISO-8859-1");
		
		log.info("InitBidCosCache");
		dispatcher.initBidCosCache();
		

		log.info("Create groupDefinitionProvider");
		IBidCosGroupDefinitionProvider groupDefinitionProvider = new BidCosGroupDefinitionProvider(serverConfiguration.getGroupDefinitionFilePath());
				
		log.info("Create VirtualDeviceHolder");
		VirtualDeviceHolder virtualDeviceHolder = new VirtualDeviceHolder();
		
		log.info("Create VirtualDeviceHandlerRega");
		VirtualDeviceHandlerRega virtualDeviceHandlerRega = new VirtualDeviceHandlerRega(serverConfiguration, virtualDeviceHolder, vertx);
		
		log.info("Create GroupAdministrationService");
		GroupAdministrationService groupAdministrationService = GroupAdministrationService.getInstance();

		log.info("Create GroupDeviceDispatcher");
		GroupDeviceDispatcher groupDeviceDispatcher = new GroupDeviceDispatcher(dispatcher, groupAdministrationService);
		// Events from the virtual device holder reach the group dispatcher through this listener.
		virtualDeviceHolder.addEventListener(groupDeviceDispatcher);

		log.info("Create GroupDeviceHandler");
		GroupDeviceHandler groupDeviceHandler = new GroupDeviceHandler( dispatcher, virtualDeviceHandlerRega, groupDeviceDispatcher, virtualDeviceHolder );
		
		log.info("Create BidCosGroupMemberProvider");
		BidCosGroupMemberProvider groupMemberProvider = new BidCosGroupMemberProvider(dispatcher);

		// The handler listens for BidCos events on the dispatcher and is also registered with the
		// group device handler, so events flow between both.
		BidCosDeviceEventHandler eventListenerForBidCosDevices = new BidCosDeviceEventHandler(groupAdministrationService, virtualDeviceHolder, groupDeviceHandler);
		eventListenerForBidCosDevices.startListen(dispatcher);
		groupDeviceHandler.addBidCosEventListener(eventListenerForBidCosDevices);
		
		log.info("Init groupAdministrationService");
		// This comes last in the group wiring because it needs the handler, member provider and
		// definition provider built above; groups are persisted under the configured storage path.
		groupAdministrationService.init( new GroupPersistanceProviderFileSystem( serverConfiguration.getGroupStorageFilePath() ), groupDeviceHandler, groupMemberProvider, groupDefinitionProvider );
	
		log.info("Init Virtual OS Device");
		// Both contexts are built locally rather than supplied by an OSGi framework, and they are
		// passed only to the bridge initialization.
		BundleContext bundleContext = new BundleContext();
		
		// mock component context
		ComponentContext componentContext = new ComponentContext(bundleContext);
		
		log.info("Init ESHLight Bridge");
		// The user data directory is set as a system property before the bridge singleton is
		// fetched and initialized.
		System.setProperty("smarthome.userdata", serverConfiguration.getESHLightSmarthomeUserdata());
		HmESHBridge eshBridge = HmESHBridge.getInstance();
		eshBridge.initialize(componentContext,virtualDeviceHolder,virtualDeviceHandlerRega);
		
		log.info("Create RrdDatalogging");
		// The same database instance is handed to MeasurementService and closed by the shutdown
		// hook below.
		RrdDatalogging measurementDataLogging = new RrdDatalogging(serverConfiguration.getMeasurementOptions().getFilePathDatabase());
		
		log.info("Create MeasurementService");
		MeasurementService measurementService = MeasurementService.getInstance();
		
		log.info("Init MeasurementService");
		measurementService.init(measurementDataLogging,
								serverConfiguration.getMeasurementOptions().getFilePathDiagramConfig(),
								serverConfiguration.getMeasurementOptions().getFilePathDiagramTemplate() );
		// Closing the database writes the sample of the last second when the program ends.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				measurementDataLogging.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}));
		
	
		
		// Create an Observer for Measurements
		@SuppressWarnings("unused")
		BidCosMeasurementListener measurementListener = new BidCosMeasurementListener(measurementService, dispatcher);

	
		// Vert.x routers try routes in the order they were added, so the ".*" catch-all must stay
		// after /bidcos and /groups; since it ends the response itself, placing it earlier would
		// answer those paths with 404.
		log.info("Create HTTP Server");
		// Router
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
		
		// BidCos
		rm.getRouter().route("/bidcos").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.bidcos"));
		// Groups
		rm.getRouter().route("/groups").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.group"));

		// This handler will be called for every request of unknown path
		rm.getRouter().routeWithRegex(".*").handler(new Handler<RoutingContext>() {
			@Override
		    public void handle(RoutingContext event) {
				HttpServerRequest request = event.request();
				log.debug("Unknown or invalid request: " + request.uri());
				
				// Any unmatched URI gets status 404 with a short text body, and the connection is
				// closed once the response has ended.
				request.response().setStatusCode(404);
				request.response().end("404 - page no exist");
				request.response().close();
			}
		});

		// Run server
		  vertx.createHttpServer()
				.requestHandler(rm.getRouter()::accept)
				.listen(serverConfiguration.getHmServerPort());
		  

		log.info("Create BidCos context and start handler");
		// The addresses "rpc.api.bidcos" and "rpc.api.group" match those given to the /bidcos and
		// /groups route handlers; the dispatcher answers the BidCos one and
		// VirtualDeviceHandlerRega the group one.
		new RpcMessageHandler (vertx, "ISO-8859-1", dispatcher, "rpc.api.bidcos");

		log.info("Create group context and start handler");
		new RpcMessageHandler (vertx, "ISO-8859-1", virtualDeviceHandlerRega, "rpc.api.group");


		// register existing virtual devices from rega
		virtualDeviceHandlerRega.initFromHandlerFile();   
		dispatcher.registerClients("http://"+serverConfiguration.getHmServerUrl() + "/bidcos"); 
		

		// wait for bidcos interfaces to be ready (?)
		waitForBidCosInterfaces();

		
		// write "started-file": this serves as a flag file indicating that the server is running
		File file = new File(serverConfiguration.getStartedFilePath());
		// createNewFile leaves an existing file untouched, and deleteOnExit removes the file when
		// the JVM exits normally, so the flag marks a completed startup.
		file.createNewFile();
		file.deleteOnExit();
		
		log.info("Starting HMServer done");
		
		
		} catch (IllegalArgumentException e) {
			// Each catch only prints the stack trace; the constructor still returns normally,
			// leaving a partly started server without the started file.
			e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (VertxDeploymentException e) {
			e.printStackTrace();
		}
		  
		
	}

	/**
	 * Waits a fixed 1000 ms and does not check the interfaces; an interrupt is printed and startup
	 * continues.
	 */
	private void waitForBidCosInterfaces() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
