package de.eq3.ccu.groupdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.lib.groupadministration.Group;
import de.eq3.lib.groupadministration.GroupAdministrationService;
import de.eq3.lib.util.Eq3Logger;

import java.util.Collection;
import java.util.Map;

/**
 * Holder listener: values the logic layer puts on a group channel are set on the same channel of
 * every member through the dispatcher.
 */
public class GroupDeviceDispatcher implements IVirtualDeviceEventListener {
	private static Eq3Logger log = new Eq3Logger(GroupDeviceDispatcher.class);

	private final BidCosRpcDispatcher dispatcher;
	private final GroupAdministrationService service;

	public GroupDeviceDispatcher(BidCosRpcDispatcher dispatcher, GroupAdministrationService service) {
		this.dispatcher = dispatcher;
		this.service = service;
	}

	/**
	 * Devices that are no group's device are left alone.
	 */
	@Override
	public void valuesChanged(VirtualChannel channel, String paramsetKey, RpcStruct values) {
		// The group device's address is the group id, so a lookup by device address finds the
		// group.
		Group group = service.findGroup(channel.getDevice().getAddress());
		// Only VALUES are forwarded; MASTER changes are not passed to the members here.
		if (group != null && "VALUES".equals(paramsetKey)) {
			setValues(channel, group.getMembers(), values);
		}
	}

	/**
	 * Sets each value the group channel describes as writable on the members; a member that
	 * cannot be reached is logged and the others still get the values.
	 */
	public void setValues(VirtualChannel groupChannel, Collection<String> members, Map<String, Object> values) {
		RpcStruct description = groupChannel.getParamsetDescription("VALUES");
		for (Map.Entry<String, Object> value : values.entrySet()) {
			// A group channel with no VALUES description forwards nothing.
			Map<?, ?> parameter = description == null ? null : (Map<?, ?>) description.get(value.getKey());
			// OPERATIONS is a bit mask, and the value 2 marks writable. For example, 3 & 2 = 2 is
			// forwarded, while 5 & 2 = 0 is skipped.
			if (parameter == null || (((Number) parameter.get("OPERATIONS")).intValue() & 2) == 0) {
				continue;
			}
			for (String member : members) {
				// Members get the value on the channel with the group channel's index, which is
				// the definition's member channel.
				String address = member + ":" + groupChannel.getIndex();
				try {
					dispatcher.setValue(address, value.getKey(), value.getValue());
				} catch (RpcIOException | RpcSerializationException e) {
					log.warn("{} could not be set on {}", value.getKey(), address, e);
				}
			}
		}
	}
}
