/*
 * Checks that VertxManager deploys staged verticles through performDeployments, which blocks and
 * returns a state. The verticles record their start in static fields because Vert.x creates the
 * instances. The three tests cover deployment held back by a condition, an instance count taken
 * from the properties file, and a start failure that ends the deployment.
 */
package de.eq3.cbcs.vertx.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import de.eq3.cbcs.util.core.FatalDeploymentException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.contract.WaitForCondition;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;

public class VertxManagerTest {

	/**
	 * Volatile because start runs on a Vert.x thread while the test thread reads the flag.
	 */
	static volatile boolean conditionalStarted;

	/**
	 * The deployment waits until the key "test.ready" is put into the shared map
	 * "deployment.conditions".
	 */
	@WaitForCondition("test.ready")
	public static class ConditionalVerticle extends AbstractVerticle {
		@Override
		public void start() {
			conditionalStarted = true;
		}
	}

	/**
	 * A concurrent set, because several instances can start on different threads at once.
	 */
	static final Set<String> plainConfigs = ConcurrentHashMap.newKeySet();

	public static class PlainVerticle extends AbstractVerticle {
		@Override
		public void start() {
			// The identity hash makes each instance's entry distinct, so the set size equals the
			// number of instances started.
			plainConfigs.add(config().getString("name") + "@" + context.deploymentID() + "/" + System.identityHashCode(this));
		}
	}

	public static class FailingVerticle extends AbstractVerticle {
		@Override
		public void start() throws Exception {
			// performDeployments has to turn this into a VertxDeploymentException and leave the
			// manager in DEPLOYMENT_FAILED.
			throw new FatalDeploymentException("cannot start");
		}
	}

	private VertxManager manager;

	@After
	public void tearDown() {
		// Every test assigns manager before this runs, so close finds an instance.
		manager.getVertxInstance().close();
	}

	@Test
	public void deploysByContractOnceTheConditionIsSet() throws Exception {
		ServiceProperties.init();
		manager = new VertxManager();
		manager.stage(ConditionalVerticle.class.getName());
		// Run on another thread because performDeployments blocks until the condition is set; the
		// checked exception is wrapped to fit the supplier.
		CompletableFuture<VertxManagerState> result = CompletableFuture.supplyAsync(() -> {
			try {
				return manager.performDeployments();
			} catch (VertxDeploymentException e) {
				throw new IllegalStateException(e);
			}
		});
		// 300 ms without the condition must not start the verticle.
		Thread.sleep(300);
		assertFalse(conditionalStarted);
		// Putting the key is what lets the blocked deployment go on.
		manager.getVertxInstance().sharedData().getLocalMap("deployment.conditions").put("test.ready", true);
		assertEquals(VertxManagerState.DEPLOYMENT_SUCCESSFUL, result.get(20, TimeUnit.SECONDS));
		assertTrue(conditionalStarted);
	}

	@Test
	public void plainWorkerDeploymentTakesTheConfiguredInstancesAndConfiguration() throws Exception {
		File properties = File.createTempFile("deploy", ".properties");
		properties.deleteOnExit();
		// The property for PlainVerticle sets 3 instances, overriding the 1 passed to stage.
		Files.write(properties.toPath(), "Deploy.VertxManagerTest$PlainVerticle=3".getBytes());
		ServiceProperties.init(properties.getPath());
		manager = new VertxManager(false);
		manager.stage(PlainVerticle.class.getName(), 1, new JsonObject().put("name", "plain"), true);
		assertEquals(VertxManagerState.DEPLOYMENT_SUCCESSFUL, manager.performDeployments());
		assertEquals(3, plainConfigs.size());
		// Every instance received the configuration passed to stage.
		assertTrue(plainConfigs.stream().allMatch(config -> config.startsWith("plain@")));
	}

	@Test
	public void fatalStartEndsTheDeployment() {
		ServiceProperties.init();
		manager = new VertxManager();
		manager.stage(FailingVerticle.class.getName());
		try {
			manager.performDeployments();
			fail("deployment should fail");
		} catch (VertxDeploymentException expected) {
			assertEquals(VertxManagerState.DEPLOYMENT_FAILED, manager.getState());
		}
	}
}
