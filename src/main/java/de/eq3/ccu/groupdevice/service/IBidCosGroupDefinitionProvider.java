package de.eq3.ccu.groupdevice.service;

import java.util.Collection;

/**
 * Source of the group types that groups of BidCos devices can be made of.
 */
public interface IBidCosGroupDefinitionProvider {

	/**
	 * @return the definition of this group type, or null when the type is not defined
	 */
	BidCosGroupDefinition getGroupDefinition(String groupType);

	/**
	 * This holds all defined group types and is empty when none could be read.
	 */
	Collection<BidCosGroupDefinition> getGroupDefinitions();
}
