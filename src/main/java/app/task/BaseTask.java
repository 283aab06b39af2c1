/*
 * Provides the common state and behaviour of every task node: identity, name, modification time,
 * optional schedule, folder membership and ordering position. New tasks get a fresh random id and
 * are placed after the highest position in their folder. Saved tasks are rebuilt from a map whose
 * keys match those written by toMap, and fromMap picks the concrete subclass from the stored
 * "type" string. XML persistence and copying both run through that map, so a copy keeps the
 * original id and is equal to it. Runnability combines connection availability, licensing of the
 * task type and, for feature tasks, a feature check plus incremental state validity.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import app.task.ui.TaskType;
import t3.utils.connman.ConnectionManager;
import t3.utils.XmlSupport;

public abstract class BaseTask extends t3.node.Node implements t3.utils.tree.CompletionNode {
	private UUID id;
	private String name;
	private Instant lastModified;
	/**
	 * Stays null for tasks without a schedule; toMap then leaves out the "schedule" key.
	 */
	private Schedule schedule = null;
	/**
	 * Order of the task inside its folder; a new task takes one more than the folder's current
	 * maximum, e.g. 5 when the highest existing position is 4.
	 */
	private int customPosition;
	private UUID folderId;

	protected BaseTask(String name) {
		this(UUID.randomUUID(), name, null);
	}
	protected BaseTask(String name, UUID folderId) {
		this(UUID.randomUUID(), name, folderId);
	}
	
	protected BaseTask(UUID id, String name, UUID folderId) {		
		this.id = id;
		this.name = name;
		this.lastModified = Instant.now();
		this.folderId = folderId;
		this.customPosition = TaskManager.getInstance().getMaxPosition(folderId) + 1;
		
		TaskDialogs.touchAll(folderId);
	}

	
	/** Create a task instance, based on a map. */
	protected BaseTask(Map map) {
		// toMap stores the id as a string, so it is parsed back here; a missing "id" makes
		// UUID.fromString throw before any other field is read.
		this.id = UUID.fromString((String)map.get("id"));
		this.name = (String)map.get("name");

		// Maps without this key leave lastModified null, whereas tasks created through the other
		// constructors start with Instant.now().
		if(map.containsKey("lastModified")) {
			this.lastModified = (Instant)map.get("lastModified");
		}
		
		Map scheduleMap = (Map)map.get("schedule"); 
		if(scheduleMap != null) {
			// Schedule.fromMap may return null, in which case the task is kept without a schedule.
			Schedule schedule = Schedule.fromMap(scheduleMap);
			if(schedule != null) {
				setSchedule(schedule);
			}
		}
		
		this.folderId =  (UUID)map.getOrDefault("folderId", null);
		// getOrDefault evaluates its default argument first, so TaskManager is queried even when
		// "customPosition" is present; the stored value is used when it is there.
		this.customPosition = (int)map.getOrDefault("customPosition", TaskManager.getInstance().getMaxPosition(this.folderId) + 1);
	}
	
	public boolean areConnectionsAvailable() {
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		// allMatch on an empty list is true, so a task that reports no connection ids, as the
		// default below does, always counts as connected.
		return getConnectionIds().stream().allMatch(connectionId -> connectionManager.getConnection(connectionId) != null);
	}
	
	
	public List<UUID> getConnectionIds() {
		return ImmutableList.of();
	}
	
	@Override
	public boolean isAttached() {
		return false;
	}
	
	public boolean isLocalOnly() { return false;}
	public boolean isRootNode() { return false; }
	/**
	 * True when the node is attached or local-only; both are false by default, so a subclass
	 * overrides one of them to make itself local.
	 */
	public boolean isNodeLocal() { return isAttached() || isLocalOnly(); }
	
	
	/** Implementation of visitor pattern. */
	public abstract void accept(t3.utils.visitor.task.TaskVisitor visitor);
	
	public void configureShell(org.eclipse.swt.widgets.Shell shell) {
	}
	public boolean canOpen(org.eclipse.swt.widgets.Shell shell) { return true;}
	public boolean canClose(org.eclipse.swt.widgets.Shell shell) { return true; }	
	
	public abstract void setActive(boolean active);
	
	@Override
	public final String getName() {
		return name;
	}	
	
	@Override
	public final void setName(String name) {
		this.name = name;
	}	
	
	@Override
	public final UUID getId() {
		return id;
	}

	/** Is the node a feature-node? */
	public boolean requiresFeature() { return false; }
	
	/** Check if the incremental state is valid or not */
	public boolean isIncrementalStateValid() { return true; }
	
	/** Is the node pausable? */
	public boolean isPausable() {return false;}
	
	/** Is the node hidden? */
	public boolean isHidden() {return false;}
	
	public Instant getLastModified() {
		return this.lastModified;
	}
	
	public void setLastModified(Instant time) {
		this.lastModified = time;
	}
	
	/**
	 * This is used by isLicensed
	 */
	public abstract TaskType getTaskType();
	
	public final Schedule getSchedule() {
		return schedule;
	}

	public final void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	/**
	 * Writes the keys read by the Map constructor plus "type", which fromMap uses to choose the
	 * subclass; lastModified and schedule are omitted when null, while folderId is written even
	 * when null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Map toMap() {
		Map map = new HashMap();		
		map.put("id", getId().toString());
		map.put("type", getTaskType().getType());		
		map.put("name", getName());
		if(this.lastModified != null) {
			map.put("lastModified", this.lastModified);
		}

		Schedule schedule = getSchedule();
		if(schedule != null) {
			map.put("schedule", schedule.toMap());
		}
		map.put("customPosition", this.customPosition);
		map.put("folderId", this.folderId);
		
		return map;
	}

	/**
	 * Returns null both when the type string matches no known task type and when construction
	 * throws; a thrown exception, including the one from type.equals when "type" is missing, is
	 * logged together with the type name.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected static BaseTask fromMap(Map map) {
		String type = (String)map.get("type");
		try {
			if(type.equals(TaskType.LOCALRESOURCESNODE.getType())) {
				return new LocalResourcesTask(map);
			}
			else if(type.equals(TaskType.FOLDER.getType())) {
				return new Folder(map);
			}
			else if(type.equals(TaskType.COLLECTION_IMPORT.getType())) {
				return new CollectionImportTask(map);
			}
			else if(type.equals(TaskType.CSV_IMPORT.getType())) {
				return new CsvImportTask(map);
			}
			else if(type.equals(TaskType.DCS.getType())) {
				return new DcsTask(map);
			}
			else if(type.equals(TaskType.JSON_IMPORT.getType())) {
				return new JsonImportTask(map);
			}
			else if(type.equals(TaskType.SQL_IMPORT.getType())) {
				return new SqlImportTask(map);
			}
			else if(type.equals(TaskType.MIGRATION_FROM_SQL.getType())) {
				return MigrationFromSqlTask.createFromMap(map);
			}
			else if(type.equals(TaskType.MIGRATION_TO_SQL.getType())) {
				return MigrationToSqlTask.createFromMap(map);
			}
			else if(type.equals(TaskType.BSON_FOLDER_IMPORT.getType())) {
				return new BsonFolderImportTask(map);
			} else if(type.equals(TaskType.BSON_ARCHIVE_IMPORT.getType())) {
				return new BsonArchiveImportTask(map);
			} else if(type.equals(TaskType.EXPORT.getType())) {
				return ExportTask.createFromMap(map);
			}
			else if(type.equals(TaskType.RESCHEMA.getType())) {
				return new ReschemaTask(map);
			}
			else if(type.equals(TaskType.DATA_MASKING.getType())) {
				return new DataMaskingTask (map);
			}
			else if(type.equals(TaskType.INTELLISHELL_SCRIPT.getType())) {
				return IntelliShellScriptTask.createFromMap(map);
			}
		} catch (Exception e) {
			Logger.error(e, "Error deserializing task of type \"" + type + "\".");
		}		
	
		return null;
	}
	
	/**
	 * Round-trips through toMap and fromMap, so the copy has the same id and compares equal to
	 * this task; it is null if rebuilding fails.
	 */
	public BaseTask copy() {
		return fromMap(toMap());
	}		
	
	public abstract BaseTask createTemplate();

	public abstract String getOutputFile();
	
	/**
	 * hashCode and equals depend on the id alone, so two tasks with different names but the same
	 * id are equal.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof BaseTask && id.equals(((BaseTask) obj).getId()))
			return true;
		
		return false;
	}	

	public boolean isLicensed() {
		return getTaskType().canBeUsedWithCurrentLicense(false);
	}	
	
	public boolean isLicensedStrict() {
		return getTaskType().canBeUsedWithCurrentLicense(true);
	}
	
	/**
	 * Without requiresFeature only connections and the non-strict license count; a feature task
	 * also needs the feature check against the main shell to pass and valid incremental state, and
	 * is not runnable if the check fails.
	 */
	public boolean isRunnable() {
		boolean connected = areConnectionsAvailable();		
		boolean licensed = isLicensed();
		
		if(requiresFeature()) {
			/* First feature check */
			if(t3.utils.Licensing.checkFeature(app.eldanex.gui.Container.getShell(), t3.utils.Feature.TASK_FEATURE)) {
				return connected && licensed && isIncrementalStateValid();
			} else {
				return false;
			}		
		} else {
			return connected && licensed;
		}	
	}
	
	/**
	 * Reports only the connection and incremental-state checks; licensing and feature checks are
	 * not covered, so an empty list does not imply isRunnable is true.
	 */
	public List getValidationErrors() {
		List errors = new ArrayList();
		if (!areConnectionsAvailable()) {
			errors.add("One or more of the saved connections no longer exist."); 
		}
		if (!isIncrementalStateValid()) {
			errors.add("Failed to decrypt Incremental execution state");
		}
		
		return errors;
	}

	/**
	 * Same decision as isRunnable, but using the strict license check and Licensing.hasFeature,
	 * which takes no shell.
	 */
	public boolean isRunnableStrict() {
		boolean connected = areConnectionsAvailable();		
		boolean licensed = isLicensedStrict();
		
		if(requiresFeature()) {
			/* First feature check */
			if(t3.utils.Licensing.hasFeature(t3.utils.Feature.TASK_FEATURE)) {				
				return connected && licensed && isIncrementalStateValid();
			} else {
				return false;
			}		
		} else {
			return connected && licensed;
		}
	}
	
	@Override
	public String toString() {
		// Produces e.g. "Folder{<type description>, <id>}" from the runtime class name.
		return String.format("%s{%s, %s}", this.getClass().getSimpleName(), getTaskType().getDescription(), getId());
	}

	public int getCustomPosition() {
		return customPosition;
	}

	protected void setCustomPosition(int customPosition) {
		this.customPosition = customPosition;
	}

	protected void setFolderId(UUID folderId) {
		this.folderId = folderId;
	}
	
	public UUID getFolderId() {
		return this.folderId;
	}
	
	public boolean hasFolder() {
		if(this.folderId != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static BaseTask fromXml(String xml, t3.node.NodeFormat type) {
		return fromMap((Map)XmlSupport.createXStream().fromXML(xml));
	}
	
	@Override
	public String getNodeId() {
		return getId().toString();
	}
	
	/**
	 * Requires a folder: folderId is dereferenced directly, so hasFolder() must be true before
	 * calling this.
	 */
	@Override
	public String getParentNodeId() {
		return getFolderId().toString();
	}
	
	@Override
	public t3.node.NodeKind getNodeKind() {
		return t3.node.NodeKind.TASK;
	}
	
	public BaseTask duplicate() {
		return copy();
	}
	
	/**
	 * Serializes the toMap result with XStream; fromXml parses that XML back into a map and hands
	 * it to fromMap.
	 */
	@Override 
	public String toXml() { 
		return XmlSupport.createXStream().toXML(toMap());
	}
	
	@Override  
	public String getNodeTypeName() { return getTaskType().getType(); }
	
	
	@Override
	public t3.node.NodeType getNodeType() {
		return getTaskType();
	}
	
	@Override
	public t3.node.Node copyNode() {
		return duplicate();
	}
}
