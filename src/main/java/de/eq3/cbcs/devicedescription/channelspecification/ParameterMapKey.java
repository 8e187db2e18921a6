package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Objects;

/**
 * Map key of a parameter definition: the parameter name and the variant of it (for example
 * "default"). Two keys with the same name and variant are equal.
 */
public class ParameterMapKey {

	private final String name;
	private final String variant;

	/**
	 * A null name or variant is allowed: equals and hashCode go through Objects, so two null parts
	 * match.
	 */
	public ParameterMapKey(String name, String variant) {
		this.name = name;
		this.variant = variant;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ParameterMapKey)) {
			return false;
		}
		ParameterMapKey other = (ParameterMapKey) obj;
		return Objects.equals(name, other.name) && Objects.equals(variant, other.variant);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal keys always have equal hashes.
		return Objects.hash(name, variant);
	}
}
