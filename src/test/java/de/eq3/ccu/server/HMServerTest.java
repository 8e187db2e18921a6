/*
 * Starts the complete HMServer from a configuration written into a temporary folder and checks it
 * from outside. A ServerSocket on port 0 finds a free port, which the configuration passes to
 * HMServer. All run files the configuration names lie in the folder. The test asserts that the
 * started file exists, that XML-RPC system.listMethods on /groups lists putParamset, and that an
 * unknown path gets 404 with its text body.
 */
package de.eq3.ccu.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceInterfaceStandIn;
import standin.LogicLayerStandIn;

public class HMServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsAndServes() throws Exception {
		DeviceInterfaceStandIn devices = DeviceInterfaceStandIn.start(0, "stubs/standin/devices.json");
		LogicLayerStandIn logic = LogicLayerStandIn.start(0);
		int port;
		// The socket is closed before HMServer binds the port it found.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File run = folder.getRoot();
		File list = folder.newFile("interfaces.properties");
		Files.write(list.toPath(), ("BidCos-RF=" + devices.getUrl()).getBytes());
		File conf = folder.newFile("HMServer.conf");
		Files.write(conf.toPath(), ("HMServer.Port=" + port + "\nHMServer.InterfacesListFile=" + list
				+ "\nHMServer.GroupStorageFile=" + run + "/groups.json\nHMServer.ESHLight.Userdata=" + run
				+ "/eshlight\nHMServer.StartedFile=" + run + "/hmserver.started\nHMServer.VirtualDeviceHandlerFile="
				+ run + "/virtualdevice.handlers\nMeasurement.DatabaseFile=" + run + "/measurement.rrd\n").getBytes());

		// The config path is set before the server is constructed, so the new HMServer reads this
		// file.
		HMServer.setConfig(conf.getPath());
		new HMServer();

		// The started file already exists when the constructor returns.
		assertTrue(new File(run, "hmserver.started").exists());
		String base = "http://127.0.0.1:" + port;
		HttpURLConnection groups = post(base + "/groups",
				"<?xml version=\"1.0\"?><methodCall><methodName>system.listMethods</methodName><params/></methodCall>");
		assertEquals(200, groups.getResponseCode());
		assertTrue(read(groups.getInputStream()).contains("<string>putParamset</string>"));

		HttpURLConnection unknown = (HttpURLConnection) new URL(base + "/nothing").openConnection();
		assertEquals(404, unknown.getResponseCode());
		// A 404 body is read from the error stream, since getInputStream throws for error
		// statuses.
		assertEquals("404 - page no exist", read(unknown.getErrorStream()));
		devices.stop();
		logic.stop();
	}

	/**
	 * setDoOutput makes HttpURLConnection send a POST. The body is ISO-8859-1, and the caller
	 * reads the answer.
	 */
	private static HttpURLConnection post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.ISO_8859_1));
		}
		return connection;
	}

	/**
	 * Closes the given stream after reading all of it as ISO-8859-1.
	 */
	private static String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}
}
