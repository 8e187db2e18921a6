package de.eq3.ccu.groupdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.bidcos.dispatcher.IBidCosEventListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;
import de.eq3.lib.groupadministration.Group;
import de.eq3.lib.util.Eq3Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the virtual device of each group in the holder: the device has the group's id as address
 * and the group type as type; its channel with the index of the definition's member channel
 * carries the group's values (VALUES) and settings (MASTER), described as the first member
 * describes them.
 */
public class GroupDeviceHandler {
	private static Eq3Logger log = new Eq3Logger(GroupDeviceHandler.class);

	private final BidCosRpcDispatcher dispatcher;
	private final VirtualDeviceHandlerRega regaHandler;
	private final GroupDeviceDispatcher groupDeviceDispatcher;
	private final VirtualDeviceHolder holder;
	/**
	 * Iteration runs over a snapshot, so listeners can be added while events are being handed out.
	 */
	private final List<IBidCosEventListener> listeners = new CopyOnWriteArrayList<IBidCosEventListener>();
	/** group id -> members the group device was last set up with */
	private final Map<String, Set<String>> knownMembers = new ConcurrentHashMap<String, Set<String>>();

	public GroupDeviceHandler(BidCosRpcDispatcher dispatcher, VirtualDeviceHandlerRega regaHandler,
			GroupDeviceDispatcher groupDeviceDispatcher, VirtualDeviceHolder holder) {
		this.dispatcher = dispatcher;
		this.regaHandler = regaHandler;
		this.groupDeviceDispatcher = groupDeviceDispatcher;
		this.holder = holder;
	}

	/**
	 * The listeners are told the first member's values when a group device is set up, as if the
	 * member had sent them as events (with no interface id).
	 */
	public void addBidCosEventListener(IBidCosEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Sets up the group's device anew when there is none, its type changed or it still lacks the
	 * members' descriptions; otherwise keeps it, and the members that joined since are configured
	 * with the group's settings and get the group's values.
	 */
	public void saveGroupDevice(Group group, BidCosGroupDefinition definition) {
		VirtualDevice device = holder.getVirtualDevice(group.getId());
		// knownMembers is kept only in memory. After a start every group device is built anew on
		// its first save.
		Set<String> known = knownMembers.get(group.getId());
		VirtualChannel groupChannel = holder.getVirtualChannel(group.getId() + ":" + definition.getChannel());
		// When groupChannel is not null, the device that holds it is not null either, so getType
		// is only reached with a device.
		if (known == null || groupChannel == null || !device.getType().equals(definition.getType())
				|| (groupChannel.getParamsetDescription("VALUES") == null && !group.getMembers().isEmpty())) {
			createGroupDevice(group, definition, device);
			return;
		}
		// These are members present now but not at the last setup or save. Members that left are
		// only dropped from the known set.
		Set<String> joined = new HashSet<String>(group.getMembers());
		joined.removeAll(known);
		knownMembers.put(group.getId(), new HashSet<String>(group.getMembers()));
		if (!joined.isEmpty()) {
			if (!group.getSettings().isEmpty()) {
				// This throws when a member cannot be configured; the values are then not sent to
				// the joined members.
				configureMembers(group, definition, joined);
			}
			// Joined members get the group channel's current values; setValues passes on only the
			// writable ones.
			groupDeviceDispatcher.setValues(groupChannel, joined, groupChannel.getParamset("VALUES"));
		}
	}

	/**
	 * The old device is removed first so listeners are told of the removal. addVirtualDevice
	 * replaces a device of the same address without telling them.
	 */
	private void createGroupDevice(Group group, BidCosGroupDefinition definition, VirtualDevice old) {
		if (old != null) {
			holder.removeVirtualDevice(old);
		}
		VirtualDevice device = new VirtualDevice(group.getId(), definition.getType());
		VirtualChannel groupChannel = null;
		// Creates channel + 1 channels, and the last one created is the group channel. For
		// example, channel 1 gives two channels.
		for (int i = 0; i <= definition.getChannel(); i++) {
			groupChannel = new VirtualChannel();
			// Channels other than the group channel keep the type MAINTENANCE.
			groupChannel.setType("MAINTENANCE");
			device.addChannel(groupChannel);
		}
		// Descriptions and values come from the first member alone. With no members the channel
		// has no VALUES description and no values.
		String first = group.getMembers().isEmpty() ? null : group.getMembers().get(0) + ":" + definition.getChannel();
		RpcStruct values = new RpcStruct();
		if (first != null) {
			try {
				groupChannel.setType((String) dispatcher.getDeviceDescription(first).get("TYPE"));
				groupChannel.setParamsetDescription("VALUES", select(dispatcher.getParamsetDescription(first, "VALUES"), definition.getValues()));
				groupChannel.setParamsetDescription("MASTER", select(dispatcher.getParamsetDescription(first, "MASTER"), definition.getSettings()));
				values = select(dispatcher.getParamset(first, "VALUES"), definition.getValues());
			} catch (RpcIOException | RpcSerializationException e) {
				log.warn("Member {} of group {} could not be read", first, group.getId(), e);
			}
		}
		RpcStruct settings = new RpcStruct();
		// MASTER holds the group's stored settings, not the member's.
		settings.putAll(group.getSettings());
		groupChannel.putParamset("MASTER", settings);
		// The device is added before the listeners are told, so a listener such as
		// BidCosDeviceEventHandler finds the group channel in the holder.
		holder.addVirtualDevice(device);
		knownMembers.put(group.getId(), new HashSet<String>(group.getMembers()));
		log.info("Group device {} of type {} set up", group.getId(), definition.getType());
		for (Map.Entry<String, Object> value : values.entrySet()) {
			for (IBidCosEventListener listener : listeners) {
				// This reports with the first member's channel address and no interface id, as if
				// the member had sent the event.
				listener.handleBidCosEvent(null, first, value.getKey(), value.getValue());
			}
		}
	}

	/**
	 * Keys the paramset lacks are left out, and the result follows the order of keys.
	 */
	private static RpcStruct select(RpcStruct paramset, List<String> keys) {
		RpcStruct selected = new RpcStruct();
		for (String key : keys) {
			if (paramset.containsKey(key)) {
				selected.put(key, paramset.get(key));
			}
		}
		return selected;
	}

	public void removeGroupDevice(Group group) {
		// The known members are dropped even when no device is held.
		knownMembers.remove(group.getId());
		VirtualDevice device = holder.getVirtualDevice(group.getId());
		if (device != null) {
			holder.removeVirtualDevice(device);
		}
	}

	/**
	 * Writes the group's settings to the MASTER paramset of the members' channel and, once all
	 * took them, keeps them in the group channel.
	 * 
	 * @throws IllegalStateException naming the members that could not be configured
	 */
	public void configureMembers(Group group, BidCosGroupDefinition definition, Collection<String> members) {
		RpcStruct settings = new RpcStruct();
		settings.putAll(group.getSettings());
		List<String> failed = new ArrayList<String>();
		for (String member : members) {
			try {
				dispatcher.putParamset(member + ":" + definition.getChannel(), "MASTER", settings);
			} catch (RpcIOException | RpcSerializationException e) {
				log.warn("Member {} of group {} could not be configured", member, group.getId(), e);
				failed.add(member);
			}
		}
		// Every member is tried before this throws; members that took the settings keep them.
		if (!failed.isEmpty()) {
			throw new IllegalStateException("devices not configured: " + failed);
		}
		// The group channel's MASTER is changed only when every member took the settings.
		VirtualChannel groupChannel = holder.getVirtualChannel(group.getId() + ":" + definition.getChannel());
		if (groupChannel != null) {
			groupChannel.putParamset("MASTER", settings);
		}
	}

	/**
	 * Stores a member's value in the group channel and sends it to the logic layer as the group's
	 * event.
	 */
	public void updateGroupValue(VirtualChannel groupChannel, String valueKey, Object value) {
		RpcStruct set = new RpcStruct();
		set.put(valueKey, value);
		// Once the value is stored, a later report of the same value from another member counts as
		// held, so it is sent once.
		groupChannel.putParamset("VALUES", set);
		regaHandler.sendEvent(groupChannel.getAddress(), valueKey, value);
	}
}
