package de.eq3.cbcs.devicedescription;

/**
 * What every device description offers: its device type name and the parameters of the service
 * reports the device sends.
 */
public interface IDeviceDescription {

	String getType();

	/**
	 * The parameters of the service reports the device sends, with their bit positions.
	 */
	ConfigurationDescription getServiceDescription();
}
