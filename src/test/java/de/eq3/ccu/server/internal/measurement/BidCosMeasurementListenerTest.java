/*
 * Checks that BidCosMeasurementListener records values in the RRD database at the second they
 * arrive. The test builds the dispatcher, MeasurementService with the diagram files from conf, and
 * the listener, then serves the dispatcher on /bidcos. registerClients hands that URL to the
 * interface so its events come back. Values are set directly at the DeviceInterfaceStandIn over
 * XML-RPC, and recorded polls the database until they appear.
 */
package de.eq3.ccu.server.internal.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.lib.datalogging.rrd.RrdDatalogging;
import de.eq3.lib.measurement.MeasurementService;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceInterfaceStandIn;

public class BidCosMeasurementListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * JUnit makes a fresh instance for each test, so each test gets its own Vert.x.
	 */
	private Vertx vertx = Vertx.vertx();
	private DeviceInterfaceStandIn standIn;
	private RrdDatalogging database;

	@After
	public void tearDown() throws Exception {
		vertx.close();
		standIn.stop();
		database.close();
	}

	@Test
	public void valuesSetAtTheInterfaceAreRecordedAtTheirTimes() throws Exception {
		standIn = DeviceInterfaceStandIn.start(0, "stubs/standin/devices.json");
		File list = folder.newFile();
		Files.write(list.toPath(), ("BidCos-RF=" + standIn.getUrl()).getBytes());
		// the dispatcher, measurement service and /bidcos route with the shipped diagram configuration
		BidCosRpcDispatcher dispatcher = new BidCosRpcDispatcher(list.getPath(), "ISO-8859-1");
		dispatcher.initBidCosCache();
		database = new RrdDatalogging(new File(folder.getRoot(), "measurement.rrd").getPath());
		MeasurementService service = MeasurementService.getInstance();
		service.init(database, "conf/diagrams.json", "conf/diagram.template");
		new BidCosMeasurementListener(service, dispatcher);
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
		rm.getRouter().route("/bidcos").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.bidcos"));
		CompletableFuture<HttpServer> server = new CompletableFuture<HttpServer>();
		vertx.createHttpServer().requestHandler(rm.getRouter()::accept).listen(0, "127.0.0.1", r -> server.complete(r.result()));
		new RpcMessageHandler(vertx, "ISO-8859-1", dispatcher, "rpc.api.bidcos");
		// The interface sends its events to this URL, and RpcMessageHandler passes them to the
		// dispatcher and so to the listener.
		dispatcher.registerClients("http://127.0.0.1:" + server.get(10, TimeUnit.SECONDS).actualPort() + "/bidcos");

		// two values of one call arrive as one multicall
		long start = now();
		RpcStruct values = new RpcStruct();
		values.put("POWER", 100.5);
		values.put("ENERGY_COUNTER", 2000.0);
		set("putParamset", "SM00000001:2", "VALUES", values);
		// first is the second at which POWER 100.5 was stored.
		long first = recorded("power", 100.5, start);
		recorded("energy", 2000.0, start);
		// the switch state is no configured datapoint
		set("setValue", "SM00000001:1", "STATE", true);
		// Waits until at least two seconds after first, e.g. first=1000 lets the loop end at 1002,
		// so second is at least 1002 and second-1 is at least 1001, a row after the first sample.
		while (now() < first + 2) {
			Thread.sleep(20);
		}
		long later = now();
		set("setValue", "SM00000001:2", "POWER", 150.0);
		// the energy counter keeps its value in the sample of the new power value, and the second
		// before it holds the earlier power value
		long second = recorded("power", 150.0, later);
		assertEquals(2000.0, database.fetch("energy", start, now() + 1).get(second), 0);
		assertEquals(100.5, database.fetch("power", start, now() + 1).get(second - 1), 0);
		// Power holds only 100.5 and 150.0 in the range, and energy only 2000.0, so the STATE
		// change added no values.
		assertEquals(Set.of(100.5, 150.0), new HashSet<Double>(database.fetch("power", start, now() + 1).values()));
		assertEquals(Set.of(2000.0), new HashSet<Double>(database.fetch("energy", start, now() + 1).values()));
	}

	private void set(String method, Object... params) throws Exception {
		RpcClient.execute(new RpcRequest(standIn.getUrl(), method, params), "ISO-8859-1");
	}

	/**
	 * Whole seconds, the unit of the database keys.
	 */
	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Waits for the value and checks that its sample (the last row holding it) lies at the second
	 * it arrived.
	 */
	private long recorded(String datasource, double value, long sent) throws Exception {
		// Polls every 20 ms for up to 10 seconds, reading from ten seconds before sent to one
		// second past now. It keeps the key of a row whose value equals value exactly, and returns
		// it once it lies between sent and now()+1.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Long time = null;
			for (Map.Entry<Long, Double> row : database.fetch(datasource, sent - 10, now() + 1).entrySet()) {
				time = row.getValue() == value ? row.getKey() : time;
			}
			if (time != null) {
				assertTrue(time + " not in " + sent + ".." + now(), time >= sent && time <= now() + 1);
				return time;
			}
		}
		throw new AssertionError(datasource + " " + value + " not recorded");
	}
}
