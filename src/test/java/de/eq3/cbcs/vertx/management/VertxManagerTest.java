package de.eq3.cbcs.vertx.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import de.eq3.cbcs.util.core.FatalDeploymentException;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.contract.WaitForCondition;
import io.vertx.core.AbstractVerticle;

public class VertxManagerTest {

	static volatile boolean conditionalStarted;

	@WaitForCondition("test.ready")
	public static class ConditionalVerticle extends AbstractVerticle {
		@Override
		public void start() {
			conditionalStarted = true;
		}
	}

	public static class FailingVerticle extends AbstractVerticle {
		@Override
		public void start() throws Exception {
			throw new FatalDeploymentException("cannot start");
		}
	}

	private VertxManager manager;

	@After
	public void tearDown() {
		manager.getVertxInstance().close();
	}

	@Test
	public void deploysByContractOnceTheConditionIsSet() throws Exception {
		ServiceProperties.init();
		manager = new VertxManager();
		manager.stage(ConditionalVerticle.class.getName());
		CompletableFuture<VertxManagerState> result = CompletableFuture.supplyAsync(() -> {
			try {
				return manager.performDeployments();
			} catch (VertxDeploymentException e) {
				throw new IllegalStateException(e);
			}
		});
		Thread.sleep(300);
		assertFalse(conditionalStarted);
		manager.getVertxInstance().sharedData().getLocalMap("deployment.conditions").put("test.ready", true);
		assertEquals(VertxManagerState.DEPLOYMENT_SUCCESSFUL, result.get(20, TimeUnit.SECONDS));
		assertTrue(conditionalStarted);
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
