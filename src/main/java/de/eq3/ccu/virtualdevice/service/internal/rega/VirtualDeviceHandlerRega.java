/*
 * Serves the logic layer's RPC requests against the virtual devices of a VirtualDeviceHolder and
 * pushes changes back to every registered callback. handle dispatches by method name: reads go to
 * the holder's devices and channels, and writes pass through put, which stores the values,
 * notifies the holder and sends events. Callbacks live in a concurrent map from URL to interface
 * id, filled by init or at start by initFromHandlerFile, and the whole map is rewritten to the
 * handler file after each init when a path is configured. Outgoing requests are encoded and posted
 * on the Vert.x event bus for BackendWorker to deliver.
 */
package de.eq3.ccu.virtualdevice.service.internal.rega;

import de.eq3.cbcs.legacy.communication.rpc.IRpcHandler;
import de.eq3.cbcs.legacy.communication.rpc.RpcCodec;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;
import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logic-layer API at /groups: offers the virtual devices of the holder like an interface
 * offers its devices. The logic layer registers its callback with init (kept in the handler file
 * when the configuration names one); value changes, new and removed devices then go to every
 * callback as event, newDevices and deleteDevices, made by the BackendWorker.
 */
public class VirtualDeviceHandlerRega implements IRpcHandler, IVirtualDeviceEventListener {

	private static Eq3Logger log = new Eq3Logger(VirtualDeviceHandlerRega.class);

	/**
	 * Character set used when encoding every outgoing request in send.
	 */
	private static final String ENCODING = "ISO-8859-1";
	/**
	 * Method names handed to systemCall for any request that none of the explicit cases in handle
	 * matches.
	 */
	private static final Object[] METHODS = { "init", "listDevices", "getDeviceDescription", "getParamsetDescription",
			"getParamset", "putParamset", "getValue", "setValue", "deleteDevice", "system.multicall", "system.listMethods" };

	private final VirtualDeviceHolder holder;
	private final Vertx vertx;
	/**
	 * Null when there is no configuration, in which case init keeps callbacks in memory and
	 * initFromHandlerFile does nothing.
	 */
	private final String handlerFile;
	/** callback URL -> interface id the logic layer gave with init */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	/**
	 * Iteration in deleteDevice works on a snapshot, so a listener added meanwhile does not
	 * disturb it.
	 */
	private final List<IVirtualDeviceListener> listeners = new CopyOnWriteArrayList<IVirtualDeviceListener>();

	/**
	 * @param configuration null keeps the callbacks in memory only
	 */
	public VirtualDeviceHandlerRega(HMServerConfiguration configuration, VirtualDeviceHolder holder, Vertx vertx) {
		this.holder = holder;
		this.vertx = vertx;
		this.handlerFile = configuration == null ? null : configuration.getVirtualDeviceHandlerFilePath();
		// Registering here makes the holder call virtualDeviceAdded and virtualDeviceRemoved,
		// which turn into newDevices and deleteDevices requests.
		holder.addEventListener(this);
	}

	public void addVirtualDeviceListener(IVirtualDeviceListener listener) {
		listeners.add(listener);
	}

	/**
	 * Registers again the callbacks that earlier init calls saved; no file, nothing to do.
	 */
	public void initFromHandlerFile() {
		if (handlerFile == null || !new File(handlerFile).exists()) {
			return;
		}
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(handlerFile)) {
			saved.load(in);
		} catch (IOException e) {
			log.error("Could not read the handler file {}", handlerFile, e);
		}
		for (String url : saved.stringPropertyNames()) {
			callbacks.put(url, saved.getProperty(url));
			log.info("Callback {} registered again", url);
		}
	}

	@Override
	public Object handle(RpcRequest request) throws RpcFaultException {
		Object[] params = request.getParams();
		switch (request.getMethodName()) {
		case "init":
			// A missing second parameter becomes the empty interface id, so a one-argument init
			// removes the callback.
			init((String) params[0], params.length > 1 ? (String) params[1] : "");
			return null;
		case "listDevices":
			List<RpcStruct> descriptions = new ArrayList<RpcStruct>();
			for (VirtualDevice device : holder.getVirtualDevices()) {
				descriptions.addAll(device.getDescriptions());
			}
			return descriptions.toArray();
		case "getDeviceDescription":
			VirtualDevice device = holder.getVirtualDevice((String) params[0]);
			// The address is looked up first as a device and then as a channel; if neither is
			// known, channel throws fault -2.
			return device != null ? device.getDescription() : channel(params[0]).getDescription();
		case "getParamsetDescription":
			return paramset(params, channel(params[0]).getParamsetDescription((String) params[1]));
		case "getParamset":
			return paramset(params, channel(params[0]).getParamset((String) params[1]));
		case "putParamset":
			put(channel(params[0]), (String) params[1], (RpcStruct) params[2]);
			return null;
		case "getValue":
			RpcStruct values = paramset(params, channel(params[0]).getParamset("VALUES"));
			// A channel without a VALUES paramset fails in paramset with -3, and a key absent from
			// it fails with -5.
			if (!values.containsKey(params[1])) {
				throw new RpcFaultException(-5, "Unknown parameter: " + params[1]);
			}
			return values.get(params[1]);
		case "setValue":
			// A single value is wrapped as a one-entry VALUES paramset; for example, key STATE
			// with value true becomes {STATE: true}, so put sends exactly one event per callback.
			RpcStruct value = new RpcStruct();
			value.put((String) params[1], params[2]);
			put(channel(params[0]), "VALUES", value);
			return null;
		case "deleteDevice":
			VirtualDevice deleted = holder.getVirtualDevice((String) params[0]);
			if (deleted == null) {
				throw new RpcFaultException(-2, "Unknown device: " + params[0]);
			}
			// The handler does not remove the device from the holder itself; it only notifies the
			// registered listeners, and with none registered the call has no effect.
			for (IVirtualDeviceListener listener : listeners) {
				listener.virtualDeviceDeleted(deleted);
			}
			return null;
		default:
			return systemCall(request, METHODS);
		}
	}

	private VirtualChannel channel(Object address) throws RpcFaultException {
		VirtualChannel channel = holder.getVirtualChannel((String) address);
		if (channel == null) {
			throw new RpcFaultException(-2, "Unknown device or channel: " + address);
		}
		return channel;
	}

	private static RpcStruct paramset(Object[] params, RpcStruct paramset) throws RpcFaultException {
		if (paramset == null) {
			throw new RpcFaultException(-3, "Unknown paramset: " + params[1]);
		}
		return paramset;
	}

	/**
	 * Stores the values in the channel, tells the holder's listeners and sends an event for each
	 * value of VALUES.
	 */
	private void put(VirtualChannel channel, String paramsetKey, RpcStruct set) {
		// The channel is updated before the holder's listeners are told, so anything that reads
		// the channel when notified sees the new values.
		channel.putParamset(paramsetKey, set);
		holder.fireValuesChanged(channel, paramsetKey, set);
		// Only VALUES produces events; putting any other paramset updates the channel and the
		// holder without notifying the callbacks.
		if ("VALUES".equals(paramsetKey)) {
			for (Map.Entry<String, Object> entry : set.entrySet()) {
				sendEvent(channel.getAddress(), entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * An empty interface id removes the callback. The file keeps the callbacks.
	 */
	private void init(String url, String interfaceId) {
		if (interfaceId.isEmpty()) {
			callbacks.remove(url);
		} else {
			callbacks.put(url, interfaceId);
		}
		log.info("init {} {}", url, interfaceId);
		// Without a handler file the change stays in memory only.
		if (handlerFile == null) {
			return;
		}
		// The whole map is written each time, replacing the file, so it always mirrors the current
		// callbacks, including removals.
		Properties saved = new Properties();
		saved.putAll(callbacks);
		File file = new File(handlerFile);
		// The parent folder is created when missing, so the first init can write the file.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			saved.store(out, "Callbacks registered by the logic layer");
		} catch (IOException e) {
			// A write failure is only logged; the callback map in memory keeps the change.
			log.error("Could not write the handler file {}", handlerFile, e);
		}
	}

	/**
	 * Sends an event of a virtual device's value to every callback.
	 */
	public void sendEvent(String address, String valueKey, Object value) {
		for (Map.Entry<String, String> callback : callbacks.entrySet()) {
			// Each callback gets its own event request with its interface id as the first
			// parameter; with no callbacks, nothing is sent.
			send(new RpcRequest(callback.getKey(), "event", callback.getValue(), address, valueKey, value));
		}
	}

	@Override
	public void virtualDeviceAdded(VirtualDevice device) {
		for (Map.Entry<String, String> callback : callbacks.entrySet()) {
			send(new RpcRequest(callback.getKey(), "newDevices", callback.getValue(), device.getDescriptions()));
		}
	}

	@Override
	public void virtualDeviceRemoved(VirtualDevice device) {
		// The addresses are collected once from the device's descriptions and the same list is
		// sent to every callback.
		List<String> addresses = new ArrayList<String>();
		for (RpcStruct description : device.getDescriptions()) {
			addresses.add((String) description.get("ADDRESS"));
		}
		for (Map.Entry<String, String> callback : callbacks.entrySet()) {
			send(new RpcRequest(callback.getKey(), "deleteDevices", callback.getValue(), addresses));
		}
	}

	private void send(RpcRequest request) {
		// The request goes out without waiting for a reply; BackendWorker receives its URL and its
		// encoded body.
		vertx.eventBus().send(BackendWorker.EVENT_BUS_ID, new JsonObject().put(BackendWorker.URL, request.getUrl())
				.put(BackendWorker.REQUEST, RpcCodec.encodeRequest(request, ENCODING)));
	}
}
