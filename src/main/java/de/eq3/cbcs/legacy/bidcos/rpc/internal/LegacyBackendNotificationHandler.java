/*
 * Runs as a verticle that takes notifications from the event-bus queue
 * QUEUE_LEGACY_BACKEND_NOTIFICATION and forwards them as RPC calls to legacy backend clients held
 * in the shared local map legacy.clients. A UDP service-count notification is handled without any
 * client. Every other type is routed by INTERFACE_ID to one client, then by type to a handler that
 * sends events, new, deleted or re-added devices, or a firmware status. The client handlers share
 * one pattern: on success the client's retry count is reset, on an RpcIOException it is
 * incremented, and on a serialization error it is left unchanged.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.cbcs.server.core.backend.DeviceNotFoundException;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.contract.WaitForCondition;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BaseNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.CentralDeviceCommandNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.INotificationDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Handler;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.eventbus.Message;
import io.vertx.core.eventbus.MessageConsumer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.List;

@WaitForCondition("persistent.data.loaded")
public class LegacyBackendNotificationHandler extends AbstractVerticle implements Handler<Message<JsonObject>> {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(LegacyBackendNotificationHandler.class);

	private LocalMap<String, LegacyBackendClient> backendClients;
	/**
	 * Kept so that stop can unregister the same consumer that start created.
	 */
	MessageConsumer<JsonObject> backendNotificationConsumer;

	/**
	 * Read from the verticle config, with a default of true. When set, status data carrying
	 * several parameters goes out as one multicall instead of separate events.
	 */
	private boolean multicallEnabled;

	@Override
	public void start() throws Exception {
		super.start();

		JsonObject config = this.vertx.getOrCreateContext().config();
		this.multicallEnabled = config.getBoolean("multicallEnabled", true);

		// The map is looked up by name, and clients are fetched from it on each message, so
		// clients put under legacy.clients after start are still found.
		this.backendClients = vertx.sharedData().getLocalMap("legacy.clients");
		backendNotificationConsumer = vertx.eventBus().consumer("QUEUE_LEGACY_BACKEND_NOTIFICATION", this);
	}

	@Override
	public void stop() throws Exception {
		this.backendNotificationConsumer.unregister();
		super.stop();
	}

	@Override
	public void handle(Message<JsonObject> event) {
		// NOTIFICATION_DATA is read only by some handlers: an integer count for UDP, device ID
		// strings for exclude and reinclude, and objects holding device.id for firmware updates.
		String notificationType = event.body().getString("NOTIFICATION_TYPE");
		JsonArray data = event.body().getJsonArray("NOTIFICATION_DATA");

		if ("NOTIFICATION_SEND_UDP_SERVICE_MSG".equals(notificationType)) {
			this.handleSendUDPServiceMessage(data.getInteger(0));
		} else {
			String interfaceID = event.body().getString("INTERFACE_ID");
			LegacyBackendClient client = this.backendClients.get(interfaceID);
			// Notifications for an interface ID with no registered client are dropped, and so are
			// types the switch does not list.
			if (client != null) {
				switch (notificationType) {
					case "BACKEND_NOTIFICATION":
						this.handleBackendNotification(client, event.body());
						break;
					case "SIMPLE_EVENT":
						this.handleSimpleEvent(client, event.body());
						break;
					case "INCLUDED":
						this.handleInclude(client, event.body().getString("device.id"));
						break;
					case "EXCLUDED":
						this.handleExclude(client, data);
						break;
					case "REINCLUDED":
						this.handleReinclude(client, data);
						break;
					case "READY_FOR_UPDATE":
						this.handleFirmwareUpdateStatusChanged(client, data);
						break;
				}
			}
		}
	}

	private void handleSendUDPServiceMessage(Integer count) {
		if (count != null) {
			// For a count of 3 the datagram text is "HMIP\nSERVICE=3\n"; a null count sends
			// nothing.
			String udpMsg = "HMIP\n" + "SERVICE=" + count + "\n";
			try {
				DatagramSocket dgramSock = this.vertx.createDatagramSocket();
				Buffer buffer = Buffer.buffer(udpMsg, "UTF-8");
				// Sent to a local port and not waited on; the socket is closed once the send is done.
				dgramSock.send(buffer, 8182, "127.0.0.1", datagramSocketAsyncResult -> {
					dgramSock.close();
				});
			} catch (Exception e) {
				// Only exceptions thrown while setting up the send are caught and logged here, at
				// debug level; the result passed to the callback is not inspected, and the
				// callback only closes the socket.
				if (logger.isDebugEnabled()) {
					logger.debug("Error sending service message count as UDP datagram.", e);
				}
			}
		}
	}

	private void handleBackendNotification(LegacyBackendClient client, JsonObject notification) {
		// The base DTO only resolves the notification type; the typed DTO is then initialized from the same data
		INotificationDTO notificationDTO = new BaseNotificationDTO();
		notificationDTO.init(notification);
		notificationDTO = notificationDTO.getNotificationType().getNotificationDTO();
		notificationDTO.init(notification);

		// Only status data and central device commands are forwarded. The casts depend on
		// getNotificationDTO returning the matching DTO class for each of these types.
		switch(notificationDTO.getNotificationType()) {
			case RECEIVED_STATUS_DATA:
				this.handleReceivedStatusData(client, (DeviceChannelValuesNotificationDTO)notificationDTO);
				break;
			case CENTRAL_DEVICE_COMMAND:
				this.handleCentralDeviceCommand(client, (CentralDeviceCommandNotificationDTO)notificationDTO);
				break;
		}
	}

	private void handleCentralDeviceCommand(LegacyBackendClient client, CentralDeviceCommandNotificationDTO notificationDTO) {
		try {
			String valueKey;
			// Long-press variants map to PRESS_LONG and short-press variants to PRESS_SHORT. Any
			// other command type returns without contacting the client or touching the retry
			// count.
			switch (notificationDTO.getCentralDeviceCommandType()) {
				case LEVEL_COMMAND_LONG_PRESS:
				case CONDITIONAL_SWITCH_COMMAND_LONG_PRESS:
				case UNCONDITIONAL_SWITCH_COMMAND_LONG_PRESS:
					valueKey = "PRESS_LONG";
					break;
				case LEVEL_COMMAND_SHORT_PRESS:
				case CONDITIONAL_SWITCH_COMMAND_SHORT_PRESS:
				case UNCONDITIONAL_SWITCH_COMMAND_SHORT_PRESS:
					valueKey = "PRESS_SHORT";
					break;
				default:
					return;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("send centralcommand event(s) to interface: " +
					client.getInterfaceID() + " http URL: " + client.getHttpURL() );
			}

			// The event goes to the channel address built from the device ID and channel index,
			// and its value is always TRUE.
			client.event(
				client.getInterfaceID(),
				DeviceUtil.getChannelAddress(notificationDTO.getDeviceId(), notificationDTO.getChannelIndex()),
				valueKey,
				Boolean.TRUE
			);
			client.resetRetryCount();
		}
		catch (RpcSerializationException e) {
			if (logger.isTraceEnabled()) {
				e.printStackTrace();
				logger.trace("Could not parse response data from interface: " + client.getInterfaceID(), e);
			}
		}
		catch (RpcIOException e) {
			if (logger.isTraceEnabled()) {
				e.printStackTrace();
				logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
			}
			client.incRetryCount();
		}
	}

	private void handleReceivedStatusData(LegacyBackendClient client, DeviceChannelValuesNotificationDTO notificationDTO) {
		// The device taken from the shared device map is passed to convertParameterValue for each
		// parameter; the lookup yields null for an ID that is not in that map.
		IDevice device = (IDevice)this.vertx.sharedData()
			.getLocalMap("devicemanagement.hmip.devices").get(notificationDTO.getDeviceId());

		// With multicall enabled and, for example, three parameter keys, one multicall carrying
		// three event requests is sent. With a single key, or with multicall disabled, the branch
		// below sends one event per key, and with no keys nothing is sent.
		if (this.multicallEnabled && notificationDTO.getDeviceParameterKeys().size() > 1) {
			RpcRequest[] eventRequests = new RpcRequest[notificationDTO.getDeviceParameterKeys().size()];
			String address = DeviceUtil.getChannelAddress(
				notificationDTO.getDeviceId(),
				notificationDTO.getChannelIndex()
			);

			int i = 0;
			for (String valueKey : notificationDTO.getDeviceParameterKeys()) {
				Object value = DeviceUtil.convertParameterValue(
					device,
					notificationDTO.getChannelIndex(),
					valueKey,
					notificationDTO.getDeviceParameter(valueKey),
					true,
					"VALUES"
				);

				eventRequests[i] = new RpcRequest(
					null,
					"event",
					client.getInterfaceID(),
					address,
					valueKey,
					value
				);
				i += 1;
			}

			try {
				if (logger.isDebugEnabled()) {
					logger.debug("send event(s) to interface: " +
						client.getInterfaceID() + " http URL: " + client.getHttpURL() );
				}

				// All keys go out in one call, so a failure counts as a single retry increment for
				// the whole batch.
				client.multicall(eventRequests);
				client.resetRetryCount();
			}
			catch (RpcSerializationException e) {
				if (logger.isTraceEnabled()) {
					logger.trace("Could not parse response data from interface: " + client.getInterfaceID(), e);
				}
			}
			catch (RpcIOException e) {
				if (logger.isTraceEnabled())
				{
					logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
				}
				client.incRetryCount();
			}
		}
		else if (notificationDTO.getDeviceParameterKeys().size() > 0) {
			// Each key has its own try block, so a failure on one key does not stop the rest. Each
			// failing key increments the retry count separately, and any later success resets it.
			for (String valueKey : notificationDTO.getDeviceParameterKeys()) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("send event(s) to interface: " +
							client.getInterfaceID() + " http URL: " + client.getHttpURL() );
					}

					Object value = DeviceUtil.convertParameterValue(
						device,
						notificationDTO.getChannelIndex(),
						valueKey,
						notificationDTO.getDeviceParameter(valueKey),
						true,
						"VALUES"
					);

					client.event(
						client.getInterfaceID(),
						DeviceUtil.getChannelAddress(notificationDTO.getDeviceId(), notificationDTO.getChannelIndex()),
						valueKey,
						value
					);
					client.resetRetryCount();
				}
				catch (RpcSerializationException e) {
					if (logger.isTraceEnabled()) {
						e.printStackTrace();
						logger.trace("Could not parse response data from interface: " + client.getInterfaceID(), e);
					}
				}
				catch (RpcIOException e) {
					if (logger.isTraceEnabled()) {
						e.printStackTrace();
						logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
					}
					client.incRetryCount();
				}
			}
		}
	}

	private void handleSimpleEvent(LegacyBackendClient client, JsonObject notification) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("send event(s) to interface: " +
					client.getInterfaceID() + " http URL: " + client.getHttpURL() );
			}

			// The device.id value is used as the event address unchanged, whereas status data is
			// sent to a channel address built from the ID and channel index.
			String deviceAddress = notification.getString("device.id");
			String valueKey = notification.getString("device.parameter.name");
			Object value = notification.getValue("device.parameter.value");

			client.event(
				client.getInterfaceID(),
				deviceAddress,
				valueKey,
				value
			);
			client.resetRetryCount();
		}
		catch (RpcSerializationException e) {
			if (logger.isTraceEnabled()) {
				e.printStackTrace();
				logger.trace("Could not parse response data from interface: " + client.getInterfaceID(), e);
			}
		}
		catch (RpcIOException e) {
			if (logger.isTraceEnabled()) {
				e.printStackTrace();
				logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
			}
			client.incRetryCount();
		}
	}

	private void handleInclude(LegacyBackendClient client, String deviceId) {
		try {
			// A DeviceNotFoundException from this lookup is caught below and only logged, leaving
			// the retry count unchanged.
			List<DeviceDescription> newDevicesAndChannels =
				DeviceUtil.getDeviceDescriptionsByID(deviceId, vertx);
			DeviceDescription devicesArray[] = new DeviceDescription[newDevicesAndChannels.size()];
			// toArray fills the presized array, giving the array form that newDevices takes.
			devicesArray = newDevicesAndChannels.toArray(devicesArray);

			client.newDevices(client.getInterfaceID(), devicesArray);
			client.resetRetryCount();
		}
		catch (RpcSerializationException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Could not parse data from interface: " + client.getInterfaceID(), e);
			}
		}
		catch (RpcIOException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
			}
			client.incRetryCount();
		}
		catch (DeviceNotFoundException e) {
			logger.debug("The new included device is again unknown", e);
		}
	}

	private void handleExclude(LegacyBackendClient client, JsonArray data) {
		// Every element of data is read as a string device ID; an empty array sends an empty
		// deletion list.
		String[] deviceIds = new String[data.size()];
		for (int i = 0; i < deviceIds.length; ++i) {
			deviceIds[i] = data.getString(i);
		}

		try {
			client.deleteDevices(client.getInterfaceID(), deviceIds);
			client.resetRetryCount();
		}
		catch (RpcSerializationException e) {
			logger.trace("Could not parse data from interface: " + client.getInterfaceID(), e);
		}
		catch (RpcIOException e) {
			logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
			client.incRetryCount();
		}
	}

	private void handleReinclude(LegacyBackendClient client, JsonArray data) {
		// Same conversion as handleExclude: each string in data becomes one entry of the re-added
		// list.
		String[] devices = new String[data.size()];
		for (int i = 0; i < devices.length; ++i) {
			devices[i] = data.getString(i);
		}

		try {
			client.readdedDevice(client.getInterfaceID(), devices);
			client.resetRetryCount();
		}
		catch (RpcSerializationException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Could not parse data from interface: " + client.getInterfaceID(), e);
			}
		}
		catch (RpcIOException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
			}
			client.incRetryCount();
		}
	}

	private void handleFirmwareUpdateStatusChanged(LegacyBackendClient client, JsonArray deviceIds) {
		// Each element must be an object holding device.id. Every device gets its own call with
		// status value 1 and its own retry handling, so one failure does not skip the remaining
		// devices.
		for (Object jsonObj : deviceIds) {
			JsonObject obj = (JsonObject)jsonObj;
			String id = obj.getString("device.id");

			try {
				client.firmwareUpdateStatusChanged(client.getInterfaceID(), id, 1);
				client.resetRetryCount();
			}
			catch (RpcSerializationException e) {
				if (logger.isTraceEnabled()) {
					logger.trace("Could not parse data from interface: " + client.getInterfaceID(), e);
				}
			}
			catch (RpcIOException e) {
				if (logger.isTraceEnabled()) {
					logger.trace("Could not reach interface: " + client.getInterfaceID(), e);
				}
				client.incRetryCount();
			}
		}
	}
}
