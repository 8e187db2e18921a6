package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.server.core.backend.AccessPointNotFoundException;
import de.eq3.cbcs.server.core.backend.DeviceNotFoundException;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.util.core.ServicePropertyIdentifier;

import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the server's devices into what legacy clients see: addresses (the device ID without the
 * configured prefix, a channel as "address:index"), device descriptions and parameter values.
 */
public final class DeviceUtil {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(DeviceUtil.class);

	private DeviceUtil() {
	}

	/**
	 * Brings the client's device list in line with the devices of the known access points: the
	 * devices the client does not list are sent to it with newDevices, the addresses it lists for
	 * devices the server does not know are removed with deleteDevices. Afterwards the addresses
	 * the client knows are kept in deviceAddresses under the interface id.
	 */
	public static void synchronizedBackendDevices(LegacyBackendClient client, String interfaceId,
			Map<String, List<String>> deviceAddresses, Vertx vertx)
			throws RpcSerializationException, RpcIOException, AccessPointNotFoundException {
		LocalMap<String, ShareableHMIPAccessPoint> accessPoints =
				vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");
		// Without any access point, every address the client lists would count as unknown and be
		// deleted, so the sync stops here first.
		if (accessPoints.isEmpty()) {
			throw new AccessPointNotFoundException("No access point known");
		}

		// Keyed by legacy address, in access point order, so newDevices gets the descriptions in
		// that order. If two devices strip to the same address, the later one overwrites the
		// earlier.
		Map<String, HMIPDevice> devices = new LinkedHashMap<String, HMIPDevice>();
		for (ShareableHMIPAccessPoint accessPoint : accessPoints.values()) {
			for (HMIPDevice device : accessPoint.getDeviceMap().values()) {
				devices.put(getDeviceAddress(device.getID()), device);
			}
		}

		Set<String> clientAddresses = new HashSet<String>();
		// One entry that is not a struct stops the sync before anything is deleted or sent.
		for (Object description : client.listDevices(interfaceId)) {
			if (!(description instanceof Map)) {
				throw new RpcSerializationException("listDevices answered no device description: " + description);
			}
			// A description without ADDRESS adds the string "null".
			clientAddresses.add(String.valueOf(((Map<?, ?>) description).get(DeviceDescription.ADDRESS)));
		}

		// Channel addresses go with their device
		List<String> unknownAddresses = new ArrayList<String>();
		for (String address : clientAddresses) {
			// "123:4" is checked as "123", so the channels of a known device are kept and the
			// channels of an unknown device are deleted together with it.
			if (!devices.containsKey(address.split(":")[0])) {
				unknownAddresses.add(address);
			}
		}
		if (!unknownAddresses.isEmpty()) {
			logger.info("Delete {} addresses unknown to the server from interface {}", unknownAddresses.size(), interfaceId);
			client.deleteDevices(interfaceId, unknownAddresses.toArray(new String[unknownAddresses.size()]));
		}

		List<DeviceDescription> newDescriptions = new ArrayList<DeviceDescription>();
		List<String> addresses = new ArrayList<String>();
		for (Map.Entry<String, HMIPDevice> device : devices.entrySet()) {
			List<DeviceDescription> descriptions = getDeviceDescriptions(device.getValue());
			for (DeviceDescription description : descriptions) {
				addresses.add(description.getAddress());
			}
			// Only the device address decides here. If the client already knows the device, none
			// of its descriptions are sent again, even for channels the client lacks.
			if (!clientAddresses.contains(device.getKey())) {
				newDescriptions.addAll(descriptions);
			}
		}
		if (!newDescriptions.isEmpty()) {
			logger.info("Send {} device and channel descriptions to interface {}", newDescriptions.size(), interfaceId);
			client.newDevices(interfaceId, newDescriptions.toArray(new DeviceDescription[newDescriptions.size()]));
		}
		// This replaces the interface's earlier list, and only after both calls have succeeded. An
		// exception leaves the old list in place.
		deviceAddresses.put(interfaceId, addresses);
	}

	/**
	 * @return the legacy address of the device: its ID without the configured prefix
	 */
	private static String getDeviceAddress(String deviceId) {
		String prefix = ServiceProperties.get(ServicePropertyIdentifier.LEGACY_ADDRESS_PREFIX, "");
		// With prefix "AB", "AB123" becomes "123", while "XY123" stays as it is. An empty prefix
		// strips nothing.
		if (!prefix.isEmpty() && deviceId.startsWith(prefix)) {
			return deviceId.substring(prefix.length());
		}
		return deviceId;
	}

	public static String getChannelAddress(String deviceId, int channelIndex) {
		// For example, device "123" with channel 4 gives "123:4".
		return getDeviceAddress(deviceId) + ":" + channelIndex;
	}

	/**
	 * Converts a value of a channel parameter between the server's form and the legacy form. Only
	 * enumerations differ, and only when Legacy.Parameter.ReplaceEnumValueWithOrdinal is set: the
	 * legacy form is then the index of the name. Values of unknown devices, channels or parameters
	 * are passed as they are.
	 * 
	 * @param toLegacy true for a value going to a legacy client, false for one coming from it
	 * @param paramsetKey the paramset of the parameter; only VALUES (the state parameters) is
	 *            converted
	 */
	public static Object convertParameterValue(IDevice device, int channelIndex, String key, Object value,
			boolean toLegacy, String paramsetKey) {
		// These cheap checks run first, so values of other paramsets, or any value when the
		// property is off, never touch the channel.
		if (device == null || value == null || !"VALUES".equals(paramsetKey) || !ServiceProperties
				.getBool(ServicePropertyIdentifier.LEGACY_PARAMETER_REPLACE_ENUM_VALUE_WITH_ORDINAL, false)) {
			return value;
		}
		IChannel channel = device.getChannel(channelIndex);
		StateParameter parameter = channel == null ? null : channel.getStateParameter(key);
		if (parameter == null || !(parameter.getTypeConverter() instanceof StringEnumToInteger)) {
			return value;
		}
		ITypeConverter converter = parameter.getTypeConverter();
		try {
			if (!toLegacy) {
				// From a client the index is passed as one byte. A value that is not a number,
				// such as the name itself, is passed unchanged.
				return value instanceof Number ? converter.convertPhysicalToLogical(new byte[] { ((Number) value).byteValue() }) : value;
			}
			// The converter maps each index to its name; the first index without a name ends the
			// search.
			for (int index = 0; index < 256; index++) {
				// With names OFF, ON at 0 and 1, "ON" becomes the Integer 1. If no index matches
				// within 256, the value is returned unchanged.
				if (value.equals(converter.convertPhysicalToLogical(new byte[] { (byte) index }))) {
					return index;
				}
			}
		}
		catch (ConversionException e) {
			// The value is then returned as it came.
			logger.debug("Parameter {}: no enumeration value {}", key, value);
		}
		return value;
	}

	/**
	 * @return the description of the device followed by those of its channels
	 * @throws DeviceNotFoundException if no device has that ID
	 */
	public static List<DeviceDescription> getDeviceDescriptionsByID(String deviceId, Vertx vertx)
			throws DeviceNotFoundException {
		// This map is keyed by the full device ID, not by the legacy address with the prefix
		// stripped.
		LocalMap<String, IDevice> devices = vertx.sharedData().getLocalMap("devicemanagement.hmip.devices");
		IDevice device = devices.get(deviceId);
		if (device == null) {
			throw new DeviceNotFoundException("Unknown device " + deviceId);
		}
		return getDeviceDescriptions(device);
	}

	private static List<DeviceDescription> getDeviceDescriptions(IDevice device) {
		String address = getDeviceAddress(device.getID());
		String type = device.getDeviceDescription().getType();
		List<DeviceDescription> descriptions = new ArrayList<DeviceDescription>();
		List<String> children = new ArrayList<String>();
		for (IChannel channel : device.getChannels()) {
			children.add(address + ":" + channel.getIndex());
			descriptions.add(new DeviceDescription(
					channel.getChannelDescription().getChannelTypeDescription().getChannelType().name(),
					address + ":" + channel.getIndex(),
					address,
					type,
					channel.getIndex()));
		}
		// The device description is put first, but built last, because its children need every
		// channel address.
		descriptions.add(0, new DeviceDescription(
				type,
				address,
				children.toArray(new String[children.size()]),
				getFirmwareString(device.getFirmwareVersion()),
				getFirmwareString(device.getAvailableFirmwareVersion()),
				device.getDeviceType().isUpdatable()));
		return descriptions;
	}

	/**
	 * A firmware version of three bytes as "major.minor.patch".
	 */
	private static String getFirmwareString(int version) {
		// For example, 0x010203 gives "1.2.3". Bits above the third byte are ignored.
		return ((version >> 16) & 0xFF) + "." + ((version >> 8) & 0xFF) + "." + (version & 0xFF);
	}
}
