/*
 * Parses the JSON file at the given path once, in the constructor, into a map keyed by group type,
 * which the two getters then only read.
 */
package de.eq3.ccu.groupdevice.service;

import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the group definitions file once: a JSON object whose "groupTypes" array holds one
 * definition per group type. A file that cannot be read leaves no group types defined.
 */
public class BidCosGroupDefinitionProvider implements IBidCosGroupDefinitionProvider {
	private static Eq3Logger log = new Eq3Logger(BidCosGroupDefinitionProvider.class);

	/**
	 * Keeps file order; a later definition with a type already seen replaces the earlier one but
	 * keeps its position.
	 */
	private final Map<String, BidCosGroupDefinition> definitions = new LinkedHashMap<String, BidCosGroupDefinition>();

	public BidCosGroupDefinitionProvider(String path) {
		try {
			JsonObject file = new JsonObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			// A file without "groupTypes" yields an empty array, so zero types are read and
			// logged.
			JsonArray groupTypes = file.getJsonArray("groupTypes", new JsonArray());
			for (int i = 0; i < groupTypes.size(); i++) {
				BidCosGroupDefinition definition = new BidCosGroupDefinition(groupTypes.getJsonObject(i));
				definitions.put(definition.getType(), definition);
			}
			log.info("{} group types read from {}", definitions.size(), path);
		} catch (IOException e) {
			// Reading fails before any put, so the map stays empty and getGroupDefinition returns
			// null for every type.
			log.error("Group definitions {} not readable", path, e);
		}
	}

	@Override
	public BidCosGroupDefinition getGroupDefinition(String groupType) {
		return definitions.get(groupType);
	}

	@Override
	public Collection<BidCosGroupDefinition> getGroupDefinitions() {
		// A read-only view of the map's values; callers cannot add or remove definitions through
		// it.
		return Collections.unmodifiableCollection(definitions.values());
	}
}
