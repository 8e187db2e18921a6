package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * Description of a device or of one of its channels as a legacy client receives it with
 * newDevices: a struct with the member names of the legacy interface. A device lists the
 * addresses of its channels as children; a channel names its device as parent.
 */
public class DeviceDescription extends RpcStruct {

	private static final long serialVersionUID = 1L;

	public static final String TYPE = "TYPE";
	public static final String ADDRESS = "ADDRESS";
	public static final String CHILDREN = "CHILDREN";
	public static final String PARENT = "PARENT";
	public static final String PARENT_TYPE = "PARENT_TYPE";
	public static final String INDEX = "INDEX";
	public static final String PARAMSETS = "PARAMSETS";
	public static final String FIRMWARE = "FIRMWARE";
	public static final String AVAILABLE_FIRMWARE = "AVAILABLE_FIRMWARE";
	public static final String UPDATABLE = "UPDATABLE";

	/**
	 * A device.
	 */
	public DeviceDescription(String type, String address, String[] children, String firmware,
			String availableFirmware, boolean updatable) {
		this.put(TYPE, type);
		this.put(ADDRESS, address);
		this.put(CHILDREN, children);
		// A device has an empty PARENT and no PARENT_TYPE or INDEX members.
		this.put(PARENT, "");
		// Devices have no paramsets. Only channels carry VALUES, the one paramset
		// convertParameterValue converts.
		this.put(PARAMSETS, new String[0]);
		this.put(FIRMWARE, firmware);
		this.put(AVAILABLE_FIRMWARE, availableFirmware);
		this.put(UPDATABLE, updatable);
	}

	/**
	 * A channel of the device with the given address and type; its values are the VALUES paramset.
	 */
	public DeviceDescription(String type, String address, String parent, String parentType, int index) {
		this.put(TYPE, type);
		this.put(ADDRESS, address);
		// Channels are leaves: they have no children.
		this.put(CHILDREN, new String[0]);
		this.put(PARENT, parent);
		this.put(PARENT_TYPE, parentType);
		this.put(INDEX, index);
		this.put(PARAMSETS, new String[] { "VALUES" });
	}

	public String getAddress() {
		// Both constructors store a String under ADDRESS, so this cast holds for descriptions
		// built here.
		return (String) this.get(ADDRESS);
	}
}
