package de.eq3.ccu.virtualdevice.service.internal;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device that exists only in this server (a group, a lighting thing) and is offered to the logic
 * layer like a real one. Its channels are numbered in the order they are added, from 0.
 */
public class VirtualDevice {

	private final String address;
	private final String type;
	private final List<VirtualChannel> channels = new CopyOnWriteArrayList<VirtualChannel>();

	public VirtualDevice(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public synchronized void addChannel(VirtualChannel channel) {
		// The index is the size before adding, so the first channel gets 0. The method is
		// synchronized so two concurrent adds cannot read the same size and share an index.
		channel.attach(this, channels.size());
		channels.add(channel);
	}

	public List<VirtualChannel> getChannels() {
		// This is the live list. Iterating it works on a snapshot, so a channel added meanwhile
		// does not throw.
		return channels;
	}

	/**
	 * @return the channel with this address, null if the device has none
	 */
	public VirtualChannel getChannel(String channelAddress) {
		for (VirtualChannel channel : channels) {
			// Linear search by full address. This relies on each channel having been attached by
			// addChannel.
			if (channel.getAddress().equals(channelAddress)) {
				return channel;
			}
		}
		return null;
	}

	public RpcStruct getDescription() {
		List<String> children = new ArrayList<String>();
		for (VirtualChannel channel : channels) {
			children.add(channel.getAddress());
		}
		RpcStruct description = new RpcStruct();
		description.put("ADDRESS", address);
		description.put("TYPE", type);
		description.put("PARENT", "");
		description.put("CHILDREN", children.toArray());
		description.put("PARAMSETS", new Object[0]);
		description.put("VERSION", 1);
		description.put("FLAGS", 1);
		return description;
	}

	/**
	 * @return the descriptions of the device and of each of its channels
	 */
	public List<RpcStruct> getDescriptions() {
		List<RpcStruct> descriptions = new ArrayList<RpcStruct>();
		// The device comes first, then its channels in index order.
		descriptions.add(getDescription());
		for (VirtualChannel channel : channels) {
			descriptions.add(channel.getDescription());
		}
		return descriptions;
	}
}
