/*
 * Handles interface-management commands that arrive as event-bus messages, and keeps a registry of
 * legacy backend clients, keyed by interface ID, in step with a properties file. An add command
 * builds a client and synchronizes its devices through DeviceUtil; only after that succeeds is the
 * client registered and the file rewritten. A remove command drops the entry and rewrites the
 * file, and a load command rebuilds the registry from the file. The file maps each interface ID to
 * its HTTP URL, so saveClients and loadClients depend on that same pairing.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.server.core.backend.AccessPointNotFoundException;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InterfaceInitializer implements Handler<Message<JsonObject>> {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(InterfaceInitializer.class);

	private final String encoding;

	/**
	 * Registry keyed by interface ID; the add and remove commands are each followed by
	 * saveClients, so the file mirrors the map after those changes.
	 */
	private final LocalMap<String, LegacyBackendClient> backendClients;

	/**
	 * Handed unchanged to DeviceUtil.synchronizedBackendDevices on every add and load.
	 */
	private final Map<String, List<String>> deviceAddresses;

	/**
	 * Path of the properties file that saveClients writes and loadClients reads.
	 */
	private final String handlerListFile;

	private Vertx vertx;

	public InterfaceInitializer(LocalMap<String, LegacyBackendClient> backendClients,
			Map<String, List<String>> deviceAddresses, String encoding, String handlerListFile, Vertx vertx) {
		this.backendClients = backendClients;
		this.deviceAddresses = deviceAddresses;
		this.encoding = encoding;
		this.handlerListFile = handlerListFile;
		this.vertx = vertx;
	}

	@Override
	public void handle(Message<JsonObject> message) {

		String command = message.body().getString("legacy.command");
		// The interface ID and URL fall back to empty strings when absent, so a message without
		// them still reaches the branches below.
		String interfaceId = message.body().getString("legacy.interface.id", "");
		String httpUrl = message.body().getString("legacy.interface.url", "");

		// A command that matches none of the three branches does nothing and sends no reply.
		if (command.equals("add.interface")) {
			LegacyBackendClient backendClient = new LegacyBackendClient(this.encoding, interfaceId, httpUrl);

			try {
				logger.info("Added InterfaceId: " + interfaceId);
				// Devices are synchronized before the client is registered, so if this throws, the
				// interface is neither put in the map nor written to the file.
				DeviceUtil.synchronizedBackendDevices(backendClient, interfaceId, this.deviceAddresses, vertx);
				backendClients.put(interfaceId, backendClient);

				this.saveClients();
			}
			catch (RpcSerializationException ex) {
				ex.printStackTrace();
				logger.error("Serialization Exception: Could not add interface: " + interfaceId, ex);
			}
			catch (RpcIOException ex) {
				ex.printStackTrace();
				logger.error("IO Exception: Could not add interface: " + interfaceId, ex);
			}
			catch (AccessPointNotFoundException e) {
				logger.error("Could not add interface: " + interfaceId + " no access point known", e);
			}
		}
		else if (command.equals("remove.interface")) {
			// The file is regenerated from the current map, so removing an ID that is not present
			// simply rewrites the same content.
			this.backendClients.remove(interfaceId);
			this.saveClients();
		}
		else if (command.equals("load.interfaces")) {
			this.loadClients();
		}
	}

	/**
	 * Replaces the file's contents with the whole registry. A missing file is created first, and
	 * if creation fails the method returns without writing anything.
	 */
	public void saveClients() {
		File saveFile = new File(handlerListFile);
		if (!saveFile.exists()) {
			try {
				if (!saveFile.createNewFile()) {
					logger.error("The config file for interfaces " + handlerListFile + " could not be created");
					return;
				}
			}
			catch (IOException e) {
				logger.error("The config file for interfaces " + handlerListFile + " could not be created", e);
				return;
			}
		}

		Properties props = new Properties();
		// Each client becomes one property, with the interface ID as key and the HTTP URL as
		// value; this is the pairing that loadClients reads back.
		for (LegacyBackendClient client : this.backendClients.values()) {
			props.setProperty(client.getInterfaceID(), client.getHttpURL());
		}
		try (FileOutputStream configFileStream = new FileOutputStream(saveFile)) {
			props.store(configFileStream, "This is the handler list for legacy backend");
		}
		catch (IOException e) {
			logger.error("The config file for interfaces " + handlerListFile + " could not be created", e);
		}
	}

	/**
	 * Does nothing if the file is absent. Each entry is registered before its devices are
	 * synchronized, and only an RpcIOException removes it again; serialization and
	 * missing-access-point failures leave the client registered.
	 */
	private void loadClients() {
		File configFile = new File(handlerListFile);
		if (configFile.exists()) {
			Properties props = new Properties();
			try (FileInputStream is = new FileInputStream(configFile)) {
				props.load(is);
			}
			catch (IOException e) {
				// After a read failure the loop below still runs over whatever entries props
				// holds, which may be none.
				logger.error("The config file for interfaces " + handlerListFile + " could not be loaded", e);
			}
			Object interfaceID;
			Object httpURL;
			// Interfaces that cannot be reached are dropped and the list is stored again
			boolean saveClients = false;
			for (Iterator iterator = props.keySet().iterator(); iterator.hasNext();) {
				interfaceID = iterator.next();
				httpURL = props.get(interfaceID);
				LegacyBackendClient backendClient =
						new LegacyBackendClient(this.encoding, interfaceID.toString(), httpURL.toString());

				backendClients.put(interfaceID.toString(), backendClient);
				try {
					DeviceUtil.synchronizedBackendDevices(backendClient, interfaceID.toString(),
							this.deviceAddresses, vertx);
				}
				catch (RpcSerializationException ex) {
					logger.warn("Serialization Exception: Could not reinitialize interface: "
							+ interfaceID.toString(), ex);
				}
				catch (RpcIOException ex) {
					logger.info("IO Exception: Could not reinitialize interface: " + interfaceID.toString()
							+ ". Remove interface from list.", ex);
					// Dropping the entry here leaves the file out of date until the save after the
					// loop.
					backendClients.remove(interfaceID.toString());
					saveClients = true;
				}
				catch (AccessPointNotFoundException e) {
					logger.warn("Could not reinitialize interface: " + interfaceID.toString()
							+ " no access point known", e);
				}
			}

			// The file is rewritten once, after the loop, and only if at least one interface was
			// dropped; it then lists the clients held in the map at that point.
			if (saveClients) {
				this.saveClients();
			}
		}
	}
}
