/*
 * Mirrors member device values onto group devices. startListen registers the handler with the
 * dispatcher, which then calls handleBidCosEvent for each value event. A value is forwarded for
 * each group holding the reporting device only if the group's definition exists, names the event's
 * channel and lists the value key, and the group's virtual channel holds a different value.
 */
package de.eq3.ccu.groupdevice.service;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.bidcos.dispatcher.IBidCosEventListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.lib.groupadministration.Group;
import de.eq3.lib.groupadministration.GroupAdministrationService;

import java.util.Objects;

/**
 * Listens to the events of the member devices: a group value a member reports becomes the value
 * of the group device, unless the group device has it already.
 */
public class BidCosDeviceEventHandler implements IBidCosEventListener {

	private final GroupAdministrationService service;
	private final VirtualDeviceHolder holder;
	private final GroupDeviceHandler groupDeviceHandler;

	public BidCosDeviceEventHandler(GroupAdministrationService service, VirtualDeviceHolder holder,
			GroupDeviceHandler groupDeviceHandler) {
		this.service = service;
		this.holder = holder;
		this.groupDeviceHandler = groupDeviceHandler;
	}

	public void startListen(BidCosRpcDispatcher dispatcher) {
		dispatcher.addBidCosEventListener(this);
	}

	@Override
	public void handleBidCosEvent(String interfaceId, String address, String valueKey, Object value) {
		// An address must be device:channel. For example, "ABC:1" gives device ABC and channel 1,
		// while an address without a colon, or with more than one, is ignored.
		String[] parts = address.split(":");
		if (parts.length != 2) {
			return;
		}
		for (Group group : service.getGroupsOfDevice(parts[0])) {
			BidCosGroupDefinition definition = service.findDefinition(group.getType());
			if (definition == null || !parts[1].equals(String.valueOf(definition.getChannel()))
					|| !definition.getValues().contains(valueKey)) {
				continue;
			}
			// The group channel's address is the group id plus the member's channel number, so
			// group "G" with member address "ABC:1" gives "G:1".
			VirtualChannel groupChannel = holder.getVirtualChannel(group.getId() + ":" + parts[1]);
			// Objects.equals lets either value be null, and a value the group channel already
			// holds is not forwarded again.
			if (groupChannel != null && !Objects.equals(groupChannel.getParamset("VALUES").get(valueKey), value)) {
				groupDeviceHandler.updateGroupValue(groupChannel, valueKey, value);
			}
		}
	}
}
