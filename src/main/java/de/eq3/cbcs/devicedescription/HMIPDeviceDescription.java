package de.eq3.cbcs.devicedescription;

/**
 * Description of a radio device type: its id, type name, description text and version, and the
 * parameters of its service reports.
 */
public class HMIPDeviceDescription implements IDeviceDescription {

	private final int id;
	private final String type;
	private final String description;
	private final int version;
	private final ConfigurationDescription serviceDescription;

	/**
	 * Every field is final and set once. The service description is kept as given, not copied.
	 */
	public HMIPDeviceDescription(int id, String type, String description, int version, ConfigurationDescription serviceDescription) {
		this.id = id;
		this.type = type;
		this.description = description;
		this.version = version;
		this.serviceDescription = serviceDescription;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public ConfigurationDescription getServiceDescription() {
		return serviceDescription;
	}
}
