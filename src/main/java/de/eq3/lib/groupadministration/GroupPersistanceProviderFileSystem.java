/*
 * Stores groups as a single UTF-8 JSON array in one file. loadGroups turns each array element back
 * into a Group with Group.fromJson, and saveGroups writes every group's toJson form,
 * pretty-printed, replacing the file's previous contents. Both methods work on the path fixed at
 * construction, so a save followed by a load passes each group through toJson and then fromJson.
 */
package de.eq3.lib.groupadministration;

import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.json.JsonArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the groups in one JSON file (an array of groups in their JSON form).
 */
public class GroupPersistanceProviderFileSystem {
	private static Eq3Logger log = new Eq3Logger(GroupPersistanceProviderFileSystem.class);

	private final File file;

	public GroupPersistanceProviderFileSystem(String path) {
		this.file = new File(path);
	}

	/**
	 * A missing file means no groups yet.
	 */
	public List<Group> loadGroups() throws IOException {
		List<Group> groups = new ArrayList<Group>();
		// A first start before any save is not an error: it yields an empty, modifiable list.
		if (!file.exists()) {
			log.info("No group storage file {} yet", file);
			return groups;
		}
		// The whole file is read at once and must parse as a JSON array, or the JsonArray
		// constructor throws a runtime exception rather than an IOException.
		JsonArray stored = new JsonArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < stored.size(); i++) {
			groups.add(Group.fromJson(stored.getJsonObject(i)));
		}
		return groups;
	}

	public void saveGroups(Collection<Group> groups) throws IOException {
		JsonArray stored = new JsonArray();
		for (Group group : groups) {
			stored.add(group.toJson());
		}
		// Missing parent directories are created so the first save to a new path can succeed.
		// getAbsoluteFile lets a bare name such as "groups.json" resolve against the working
		// directory instead of giving a null parent.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.write(file.toPath(), stored.encodePrettily().getBytes(StandardCharsets.UTF_8));
	}
}
