package de.eq3.cbcs.devicedescription;

import java.util.List;

/**
 * The configuration parameters of one part of a device description, for example its service
 * report values.
 */
public class ConfigurationDescription {

	/**
	 * The list is kept as given, not copied, so changes the caller makes to it show through here.
	 */
	private final List<ConfigurationParameter> parameters;

	public ConfigurationDescription(List<ConfigurationParameter> parameters) {
		this.parameters = parameters;
	}

	public List<ConfigurationParameter> getParameters() {
		return parameters;
	}
}
