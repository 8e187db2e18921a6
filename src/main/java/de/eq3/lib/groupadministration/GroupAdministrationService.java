package de.eq3.lib.groupadministration;

import de.eq3.ccu.groupdevice.service.BidCosGroupDefinition;
import de.eq3.ccu.groupdevice.service.BidCosGroupMemberProvider;
import de.eq3.ccu.groupdevice.service.GroupDeviceHandler;
import de.eq3.ccu.groupdevice.service.IBidCosGroupDefinitionProvider;
import de.eq3.lib.util.Eq3Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the groups: checks each change against the group definitions and the known devices,
 * stores the groups and has the group device handler follow every change.
 * 
 * Changes are serialized; lookups (used by the event paths) read without locking, so a changed
 * group is always stored as a new object.
 */
public class GroupAdministrationService {
	/**
	 * Created eagerly, so every caller shares one instance and getInstance needs no lock.
	 */
	private static final GroupAdministrationService instance = new GroupAdministrationService();
	private static Eq3Logger log = new Eq3Logger(GroupAdministrationService.class);

	/**
	 * A concurrent map, so findGroup and the other readers can run while a synchronized change
	 * puts or removes groups.
	 */
	private final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
	/**
	 * Ids handed out by createGroup that saveGroup has not stored yet. They are kept only in
	 * memory and init clears them.
	 */
	private final Set<String> createdIds = new HashSet<String>();
	/**
	 * The highest id number seen so far. init raises it to the largest loaded id, so createGroup
	 * never repeats a stored id.
	 */
	private int lastId = 0;

	private GroupPersistanceProviderFileSystem persistence;
	private GroupDeviceHandler groupDeviceHandler;
	private BidCosGroupMemberProvider memberProvider;
	private IBidCosGroupDefinitionProvider definitionProvider;

	private GroupAdministrationService() {
	}

	public static GroupAdministrationService getInstance() {
		return instance;
	}

	/**
	 * Loads the stored groups and has the group device handler create their devices. A storage file
	 * that cannot be read leaves no groups.
	 */
	public synchronized void init(GroupPersistanceProviderFileSystem persistence, GroupDeviceHandler groupDeviceHandler,
			BidCosGroupMemberProvider memberProvider, IBidCosGroupDefinitionProvider definitionProvider) {
		this.persistence = persistence;
		this.groupDeviceHandler = groupDeviceHandler;
		this.memberProvider = memberProvider;
		this.definitionProvider = definitionProvider;
		// Everything is reset first, so calling init again leaves nothing from an earlier load.
		groups.clear();
		createdIds.clear();
		lastId = 0;
		try {
			for (Group group : persistence.loadGroups()) {
				groups.put(group.getId(), group);
				// "INT0000012" counts as 12. An id not in that form counts as 0.
				lastId = Math.max(lastId, idNumber(group.getId()));
				BidCosGroupDefinition definition = findDefinition(group.getType());
				// A group whose type has no definition stays stored but gets no group device.
				if (definition != null) {
					groupDeviceHandler.saveGroupDevice(group, definition);
				} else {
					log.warn("Group {} has the undefined type {}", group.getId(), group.getType());
				}
			}
		} catch (IOException e) {
			log.error("Groups could not be loaded", e);
		}
		log.info("{} groups loaded", groups.size());
	}

	/**
	 * Skips the three-letter prefix: "INT0000042" gives 42. An id that is too short, not numeric
	 * or null gives 0.
	 */
	private static int idNumber(String id) {
		try {
			return Integer.parseInt(id.substring(3));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A new, not yet stored group with a fresh id; save stores it.
	 */
	public synchronized Group createGroup() {
		lastId++;
		// A lastId of 5 gives "INT0000005". Past seven digits the number simply grows longer, and
		// idNumber still reads it.
		String id = String.format("INT%07d", lastId);
		// Remembered so that saveGroup accepts the id before the group is stored.
		createdIds.add(id);
		return new Group(id);
	}

	/**
	 * @return null for an unknown id
	 */
	public Group findGroup(String id) {
		// A ConcurrentHashMap throws on a null key, so null is answered here.
		return id == null ? null : groups.get(id);
	}

	public Group getGroup(String id) {
		Group group = findGroup(id);
		if (group == null) {
			throw new IllegalArgumentException("unknown group " + id);
		}
		return group;
	}

	public List<Group> getGroups() {
		// A copy, so callers may keep or change the list without touching the map.
		return new ArrayList<Group>(groups.values());
	}

	/**
	 * The groups a device is member of; a channel address stands for its device.
	 */
	public List<Group> getGroupsOfDevice(String address) {
		// "ABC123:4" becomes "ABC123". Members are compared as plain device addresses.
		String device = address.contains(":") ? address.substring(0, address.indexOf(':')) : address;
		List<Group> result = new ArrayList<Group>();
		for (Group group : groups.values()) {
			if (group.getMembers().contains(device)) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * @return null for an undefined group type
	 */
	public BidCosGroupDefinition findDefinition(String groupType) {
		return groupType == null ? null : definitionProvider.getGroupDefinition(groupType);
	}

	public BidCosGroupDefinition getDefinition(String groupType) {
		BidCosGroupDefinition definition = findDefinition(groupType);
		if (definition == null) {
			throw new IllegalArgumentException("unknown group type " + groupType);
		}
		return definition;
	}

	public Collection<BidCosGroupDefinition> getDefinitions() {
		return definitionProvider.getGroupDefinitions();
	}

	/**
	 * Stores a group created by createGroup or already stored, with the name, type and members
	 * given; its settings stay as they are.
	 */
	public synchronized Group saveGroup(Group group) {
		Group stored = findGroup(group.getId());
		// Only a stored id or one from createGroup is accepted.
		if (stored == null && !createdIds.contains(group.getId())) {
			throw new IllegalArgumentException("unknown group " + group.getId());
		}
		// An undefined type throws before anything is changed.
		BidCosGroupDefinition definition = getDefinition(group.getType());
		// The group is rebuilt through JSON, so the caller's object never becomes the stored one.
		// Lock-free readers therefore only ever see complete groups.
		Group saved = Group.fromJson(group.toJson());
		saved.getMembers().clear();
		for (String member : group.getMembers()) {
			// A member listed twice is added once. A member that fails its check throws, and then
			// nothing is stored.
			if (!saved.getMembers().contains(member)) {
				// The group's own id is passed, so its current membership never blocks the device.
				checkMember(member, saved.getId(), definition);
				saved.getMembers().add(member);
			}
		}
		// Settings from the caller are ignored. A stored group keeps its settings and a new one
		// starts with none. Only configureDevices changes them.
		saved.getSettings().clear();
		if (stored != null) {
			saved.getSettings().putAll(stored.getSettings());
		}
		store(saved);
		// The id leaves createdIds only after the write succeeded.
		createdIds.remove(saved.getId());
		groupDeviceHandler.saveGroupDevice(saved, definition);
		return saved;
	}

	public synchronized void deleteGroup(String id) {
		Group group = getGroup(id);
		// The group is removed before writing, so the file no longer holds it. Its device is
		// removed afterwards.
		groups.remove(id);
		writeGroups();
		groupDeviceHandler.removeGroupDevice(group);
	}

	/**
	 * Adds one device to a stored group; the group device handler brings it to the group's
	 * settings and values.
	 */
	public synchronized Group addDevice(String id, String address) {
		// The change is made on a copy, so the stored object is replaced rather than changed in
		// place.
		Group group = Group.fromJson(getGroup(id).toJson());
		BidCosGroupDefinition definition = getDefinition(group.getType());
		if (group.getMembers().contains(address)) {
			throw new IllegalArgumentException("device " + address + " is already in group " + id);
		}
		checkMember(address, id, definition);
		group.getMembers().add(address);
		store(group);
		groupDeviceHandler.saveGroupDevice(group, definition);
		return group;
	}

	/**
	 * Merges the settings given into the group's settings and writes them all to every member;
	 * the group is stored only once every member took them.
	 */
	public synchronized Group configureDevices(String id, Map<String, Object> settings) {
		Group group = Group.fromJson(getGroup(id).toJson());
		BidCosGroupDefinition definition = getDefinition(group.getType());
		// Every key is checked before any is applied, so one undefined key changes nothing.
		for (String key : settings.keySet()) {
			if (!definition.getSettings().contains(key)) {
				throw new IllegalArgumentException("setting " + key + " is not defined for group type " + group.getType());
			}
		}
		group.getSettings().putAll(settings);
		// If configuring the members throws, the stored group and the file keep the old settings.
		groupDeviceHandler.configureMembers(group, definition, group.getMembers());
		store(group);
		return group;
	}

	/**
	 * Devices that may join a group of this type (address to device type); groupId names the group
	 * they would join, or is null for a new one.
	 */
	public Map<String, String> getSuitableMembers(String groupType, String groupId) {
		BidCosGroupDefinition definition = getDefinition(groupType);
		// Keeps the order in which the member provider lists the devices.
		Map<String, String> suitable = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> device : memberProvider.getDevices().entrySet()) {
			// A null groupId equals no group id, so for a new group every other group is
			// considered.
			if (definition.acceptsDeviceType(device.getValue()) && blockingGroup(device.getKey(), groupId, definition) == null) {
				suitable.put(device.getKey(), device.getValue());
			}
		}
		return suitable;
	}

	/**
	 * Stored groups the device may join: it is not yet a member, its type fits and no group keeps
	 * it.
	 */
	public List<Group> getPossibleGroups(String address) {
		// An unknown address throws here.
		String deviceType = getDeviceType(address);
		List<Group> possible = new ArrayList<Group>();
		for (Group group : groups.values()) {
			// Groups whose type has no definition are never offered.
			BidCosGroupDefinition definition = findDefinition(group.getType());
			if (definition != null && !group.getMembers().contains(address) && definition.acceptsDeviceType(deviceType)
					&& blockingGroup(address, group.getId(), definition) == null) {
				possible.add(group);
			}
		}
		return possible;
	}

	public String getDeviceType(String address) {
		String deviceType = address == null ? null : memberProvider.getDeviceType(address);
		if (deviceType == null) {
			throw new IllegalArgumentException("unknown device " + address);
		}
		return deviceType;
	}

	private void checkMember(String address, String groupId, BidCosGroupDefinition definition) {
		String deviceType = getDeviceType(address);
		if (!definition.acceptsDeviceType(deviceType)) {
			throw new IllegalArgumentException("device " + address + " of type " + deviceType
					+ " cannot join a group of type " + definition.getType());
		}
		Group other = blockingGroup(address, groupId, definition);
		if (other != null) {
			throw new IllegalArgumentException("device " + address + " is already in group " + other.getId());
		}
	}

	/**
	 * Another group holding the device, when its type or the type of the group to join allows a
	 * device in one group only; null when there is none.
	 */
	private Group blockingGroup(String address, String groupId, BidCosGroupDefinition definition) {
		// getGroupsOfDevice reduces a channel address to its device.
		for (Group other : getGroupsOfDevice(address)) {
			// The group being joined never blocks its own members.
			if (other.getId().equals(groupId)) {
				continue;
			}
			BidCosGroupDefinition otherDefinition = findDefinition(other.getType());
			// Either side being exclusive blocks. A holding group with an undefined type blocks
			// only when the joining type is exclusive.
			if (definition.isExclusive() || (otherDefinition != null && otherDefinition.isExclusive())) {
				return other;
			}
		}
		return null;
	}

	private void store(Group group) {
		// The map is updated first because writeGroups writes all groups from the map.
		groups.put(group.getId(), group);
		writeGroups();
	}

	private void writeGroups() {
		try {
			persistence.saveGroups(groups.values());
		} catch (IOException e) {
			log.error("Groups could not be stored", e);
			// Turned into an unchecked exception, so the change being made ends with an exception.
			throw new IllegalStateException("group storage not writable");
		}
	}
}
