/*
 * Singleton holding the in-memory list of tasks and folders. It also indexes them by task id and
 * caches each task's slash-joined path under its job id. loadTasks rebuilds all three from the
 * folder settings file and the zip files under the data directory's tasks folder. persist writes a
 * task back either as a single-entry zip or, for a folder, by rewriting the settings file. Folders
 * are tasks that children point to through their folder id, and siblings are ordered by custom
 * position. Create, duplicate, rename, move, reposition and delete update these structures,
 * persist the result and refresh the container.
 */
package app.task;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipError;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.Container;
import app.eldanex.gui.TreeNotifier;
import t3.task.ui.TaskNameDialog;
import app.task.ui.TaskType;
import t3.utils.AppPaths;
import t3.utils.NameUtils;
import t3.utils.NameValidator;
import t3.utils.SettingsStore;
import t3.utils.XmlSupport;
import t3.utils.gui.dialogs.MessageDialogs;

public class TaskManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static TaskManager instance;
    /**
     * Holds one zip file per non-folder task, named by the task's id. Folders live in the settings
     * file instead.
     */
    private final java.nio.file.Path tasksFolder;
    private final List<BaseTask> tasks;
    /**
     * Kept in step with tasks by addTask and removeTask, and cleared together with it in
     * loadTasks.
     */
    private final HashMap<UUID, BaseTask> tasksById;
    /**
     * Keyed by the job id from resolveId, not the task id. Each value is the full path including
     * the task's own name.
     */
    private final HashMap<UUID, String> pathNames;

    private TaskManager() {
        this.tasksFolder = java.nio.file.Paths.get(AppPaths.getDataDirectory().toString(), "tasks");
        this.tasks = new ArrayList<>();
        this.tasksById = new HashMap<>();
        this.pathNames = new HashMap<>();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    /**
     * cachePath runs after the id index is updated. getPath resolves ancestors through tasksById,
     * so a task's parent folders must already be added for its path to be complete.
     */
    private void addTask(BaseTask task) {
        tasks.add(task);
        tasksById.put(task.getId(), task);
        cachePath(task);
    }

    private void removeTask(BaseTask task) {
        tasks.remove(task);
        tasksById.remove(task.getId());
        uncachePath(task);
    }

    /**
     * Reopens the name dialog after every blank name, until the user cancels (returns null) or a
     * task is stored. Any exception in the store step is logged, passed to onFailure and answered
     * with null. Success passes the task to onSuccess.
     */
    public BaseTask createTask(Shell shell, BiFunction factory, TaskType taskType,
                               boolean isSupported, String configuredDirectory,
                               Consumer onSuccess, Consumer onFailure) {
        TaskNameDialog dialog = new TaskNameDialog(shell, taskType, configuredDirectory);

        while (dialog.open() == Window.OK) {
            boolean validName = true;
            String taskName = dialog.getName();
            UUID selectedFolderId = dialog.getFolderId();
            // The factory builds the task before the name is checked, so a blank name discards an
            // already created task.
            BaseTask task = (BaseTask) factory.apply(taskName, isSupported);

            if (StringUtils.isBlank(taskName)) {
                MessageDialogs.showWarning(Container.getShell(), "Invalid task name", "The task name can't be " +
                    "empty.");
                validName = false;
            }
            if (!validName) {
                continue;
            }

            try {
                // If the chosen folder already holds a task with this name and type, that task is
                // deleted first, so the new one replaces it.
                BaseTask duplicatedTask = findTask(selectedFolderId, taskName, taskType,
                    null);
                if (duplicatedTask != null) {
                    delete(duplicatedTask);
                }

                task.setFolderId(selectedFolderId);
                // Appends after the last sibling. Siblings at positions 1, 2 and 5 give the new
                // task 6, and an empty folder gives 1.
                task.setCustomPosition(getMaxPosition(selectedFolderId) + 1);

                TaskDialogs.touchAll(selectedFolderId);

                // Passing true also rewrites the folder settings after the folders were touched.
                persist(task, true);
                onSuccess.accept(task);
                return task;
            } catch (Exception e) {
                Logger.error(e);
                onFailure.accept(e);
                return null;
            }
        }

        return null;
    }

    /**
     * Does not return null. An unreadable stream or a map that BaseTask.fromMap rejects both yield
     * an InvalidTask. A format error shows a dialog and gives the InvalidTask an empty name, while
     * a rejected map keeps the map's name.
     */
    public BaseTask loadTask(InputStream inputStream, Path path) {
        String name = "";
        XStream xStream = XmlSupport.createXStream();

        try {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);

            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // An archive with no entries makes getNextEntry return null. The resulting
            // NullPointerException is caught below as an unrecognized format, just like a wrong
            // first entry name.
            if (!zipEntry.getName().equals("3t.task")) {
                throw new IllegalStateException();
            }

            Map taskProperties = (Map) xStream.fromXML(zipInputStream);
            BaseTask task = BaseTask.fromMap(taskProperties);
            if (task != null) {
                return task;
            }
            // Reached only when fromMap returned null. The stored name is kept so the InvalidTask
            // can still be shown by name.
            name = (String) taskProperties.get("name");
        } catch (ZipException | ZipError | NullPointerException | IllegalStateException e) {
            MessageDialogs.showError(Container.getShell(), "Loading task", "Unrecognized file " +
                "format", e);
            Logger.error(e, "Failed to load task (unrecognized file format)");
        } catch (Exception e) {
            MessageDialogs.showError(Container.getShell(), "Loading task", "Unable to load file '"
                + path + "'", e);
            Logger.error(e, "Failed to load task (unable to load file)");
        }

        return new InvalidTask(name, path);
    }

    /**
     * Clears all state first, so a missing tasks folder leaves the manager empty and returns
     * without refreshing the container.
     */
    public void loadTasks() {
        tasks.clear();
        tasksById.clear();
        pathNames.clear();
        if (Files.notExists(tasksFolder.toAbsolutePath())) {
            Logger.info("Tasks file does not exist: " + tasksFolder);
            return;
        }

        // Folders load first so that caching the paths of tasks loaded next can resolve their
        // parent folders.
        loadFolders().forEach(this::addTask);

        try (
            Stream<Path> taskFiles = Files.walk(java.nio.file.Paths.get(tasksFolder.toString()))) {
            // Files.walk descends into subdirectories. Path.endsWith(String) compares whole name
            // elements, so only a file named exactly ".DS_Store" is skipped.
            taskFiles.filter(path -> Files.isRegularFile(path)).forEach((path) -> {
                BaseTask task = null;
                if (!path.endsWith(".DS_Store")) {
                    try (InputStream inputStream = new BufferedInputStream(new FileInputStream(path.toString()))) {
                        task = this.loadTask(inputStream, path);
                    } catch (Exception e) {
                        MessageDialogs.showError(Container.getShell(), "Loading task", "Unable to" +
                            " load file '" + path + "'", e);
                        Logger.error(e, "Failed to load task (unable to load file)");
                    }
                }

                // Here task is null only for a skipped file or a stream that could not be opened.
                // loadTask itself returns an InvalidTask instead.
                if (task != null) {
                    this.addTask(task);
                }
            });
        } catch (IOException e) {
            Logger.error(e, "Failed to load tasks from " + this.tasksFolder);
        }

        Container.getInstance().refresh();
    }

    /**
     * Returns the internal list itself, so additions made through it bypass the id index and path
     * cache.
     */
    public List getTasks() {
        return tasks;
    }

    @Nullable
    public BaseTask getTask(@Nullable UUID id) {
        // A null id finds no entry and yields null.
        return tasksById.getOrDefault(id, null);
    }

    /**
     * Sorted ascending by custom position. The copy into a new ArrayList is needed because
     * Stream.toList returns an unmodifiable list.
     */
    public List getSortedChildren(UUID folderId) {
        return Lists.newArrayList(
            tasks.stream()
                .filter(task -> java.util.Objects.equals(task.getFolderId(), folderId))
                .sorted(Comparator.comparing(BaseTask::getCustomPosition))
                .toList()
        );
    }

    public void save(@Nonnull BaseTask task) throws IOException {
        persist(task, false);
    }

    /**
     * Unknown tasks are added first. The path is re-cached even for known tasks, because rename
     * and move call this after changing the name or folder.
     */
    public void persist(@Nonnull BaseTask task, boolean shouldSaveFolders) throws IOException {
        if (!Files.exists(tasksFolder)) {
            Files.createDirectories(tasksFolder);
        }

        if (!tasks.contains(task)) {
            addTask(task);
        }
        cachePath(task);

        if (shouldSaveFolders) {
            saveFolders();
        }

        // Folders are stored only in the settings file. Other tasks go to a zip named by their id,
        // whose single "3t.task" entry is exactly what loadTask requires.
        if (task.isFolder()) {
            saveFolders();
        } else {
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(java.nio.file.Paths.get(tasksFolder.toString(), task.getId().toString()))))) {
                XStream xStream = XmlSupport.createXStream();
                ZipEntry zipEntry = new ZipEntry("3t.task");
                zos.putNextEntry(zipEntry);
                xStream.toXML(task.toMap(), zos);
            }
        }

        Container.getInstance().refresh();
    }

    /**
     * Falls back to "Unsaved Task" when the job id has no entry or maps to null.
     */
    public String getPathName(UUID taskUid) {
        String pathName = "Unsaved Task";
        if (pathNames.containsKey(taskUid) && null != pathNames.get(taskUid)) {
            pathName = pathNames.get(taskUid);
        }

        return pathName;
    }

    private void cachePath(BaseTask task) {
        UUID id = resolveId(task);
        if (null != id) {
            pathNames.put(id, getPath(task, true));
        }
    }

    private void uncachePath(BaseTask task) {
        UUID id = resolveId(task);
        if (null != id && pathNames.containsKey(id)) {
            pathNames.remove(id);
        }
    }

    /**
     * Maps each task type to its job's id. Types without a case, such as folders, give null, and
     * so does any exception thrown during the lookup. cachePath then skips such tasks.
     */
    public UUID resolveId(BaseTask task) {
        UUID id = null;
        try {
            switch (task.getTaskType()) {
                case EXPORT:
                    id = ((ExportTask) task).getExportJob().getId();
                    break;
                case RESCHEMA:
                    id = ((ReschemaTask) task).getJob().getId();
                    break;
                case DCS:
                    id = ((DcsTask) task).getJobId();
                    break;
                case MIGRATION_TO_SQL:
                    id = ((MigrationToSqlTask) task).getMigrationJob().getId();
                    break;
                case MIGRATION_FROM_SQL:
                    id = ((MigrationFromSqlTask) task).getMigrationJob().getId();
                    break;
                case DATA_MASKING:
                    id = ((DataMaskingTask) task).getMaskingJob().getId();
                    break;
                case JSON_IMPORT:
                    id = ((JsonImportTask) task).getImportJob().getId();
                    break;
                case CSV_IMPORT:
                    id = ((CsvImportTask) task).getCsvImportJob().getId();
                    break;
                case SQL_IMPORT:
                    id = ((SqlImportTask) task).getImportJob().getId();
                    break;
                case COLLECTION_IMPORT:
                    id = ((CollectionImportTask) task).getImportJob().getId();
                    break;
                case BSON_FOLDER_IMPORT:
                    id = ((BsonFolderImportTask) task).getImportJob().getId();
                    break;
                case BSON_ARCHIVE_IMPORT:
                    id = ((BsonArchiveImportTask) task).getImportJob().getId();
                    break;
                case INTELLISHELL_SCRIPT:
                    id = ((IntelliShellScriptTask) task).getScriptJob().getJobId();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Ignored; the task has no resolvable job id
        }
        return id;
    }

    /**
     * Looks up by id first; the legacy name lookup applies only to top-level tasks.
     */
    public BaseTask findOrCreate(UUID targetTaskId, String legacyName) {
        BaseTask foundTask = getTask(targetTaskId);
        if (foundTask != null) {
            return foundTask;
        } else {
            return findByName(legacyName);
        }
    }

    /**
     * Legacy lookup of a task by its name among the top-level tasks.
     *
     * @param taskName The name to lookup
     * @return The task, if any is found.
     */
    @Deprecated
    @Nullable
    public BaseTask findByName(String taskName) {
        // A null or empty name returns null without scanning.
        if (taskName == null || taskName.isEmpty()) {
            return null;
        }
        return findTask(null, taskName, null, null);
    }

    @Nullable
    public BaseTask findTask(@Nullable UUID folderId, @Nonnull String taskName, @Nullable TaskType selectedTaskType, @Nullable UUID excludedTaskId) {
        // Returns the first match in list order. A null type matches any type, and excludedTaskId
        // lets a check ignore the task being renamed. Example: a folder holding an export "A" and
        // a CSV import "A" returns the import for CSV_IMPORT, and whichever comes first for a null
        // type.
        for (BaseTask task : (List<BaseTask>) getChildren(folderId)) {
            if (task.getName().equals(taskName) && !task.getId().equals(excludedTaskId)) {
                if (selectedTaskType != null && selectedTaskType.equals(task.getTaskType())) {
                    return task;
                } else if (selectedTaskType == null) {
                    return task;
                }
            }
        }
        return null;
    }

    public boolean isNameTaken(@Nullable UUID folderId, @Nonnull String taskName, @Nonnull TaskType selectedTaskType, @Nullable UUID excludedTaskId) {
        return findTask(folderId, taskName, selectedTaskType, excludedTaskId) != null;
    }

    /**
     * Folders cannot be duplicated. The copy is built from the template, loses its schedule, stays
     * in the source's folder and is appended after the last sibling.
     */
    public BaseTask duplicate(BaseTask task) throws IOException {
        if (task.isFolder()) {
            throw new IOException("Duplicating a folder it's unsupported.");
        }

        BaseTask duplicatedTask = task.createTemplate();
        // The sibling names include the source's own, so the copy's name is made unique against it
        // too.
        List siblingNames = ((List<BaseTask>) getTasks()).stream().filter(innerTask -> java.util.Objects.equals(innerTask.getFolderId(), task.getFolderId())).map(BaseTask::getName).toList();

        duplicatedTask.setName(NameUtils.uniqueName(duplicatedTask.getName(), siblingNames));
        duplicatedTask.setSchedule(null);
        duplicatedTask.setFolderId(task.getFolderId());
        duplicatedTask.setCustomPosition(getMaxPosition(task.getFolderId()) + 1);

        TaskDialogs.touchAll(duplicatedTask.getFolderId());
        persist(duplicatedTask, true);

        return duplicatedTask;
    }

    /**
     * A folder is expanded to all its descendants. Folder entries are only dropped from memory and
     * the settings file. A non-folder is removed only when its file exists; otherwise it stays
     * loaded. The settings are rewritten after each entry, and the first IOException is logged and
     * rethrown, which stops the remaining deletions.
     */
    public void delete(@Nonnull BaseTask task) throws IOException {
        List tasksToDelete = new ArrayList();

        tasksToDelete.add(task);
        if (task.isFolder()) {
            tasksToDelete.addAll(getDescendants(task.getId()));
        }

        Iterator iterator = tasksToDelete.iterator();

        while (iterator.hasNext()) {
            BaseTask taskToDelete = (BaseTask) iterator.next();
            Path taskPath;
            // An InvalidTask keeps the file path it was loaded from, since its id cannot be used
            // to name the file.
            if (taskToDelete instanceof InvalidTask) {
                taskPath = ((InvalidTask) taskToDelete).getPath();
            } else {
                taskPath = java.nio.file.Paths.get(this.tasksFolder.toString(), taskToDelete.getId().toString());
            }

            try {
                if (taskToDelete.isFolder()) {
                    removeTask(taskToDelete);
                } else if (Files.exists(taskPath)) {
                    Files.delete(taskPath);
                    this.removeTask(taskToDelete);
                    TreeNotifier.getInstance().notifyChanged(taskToDelete);
                }

                this.saveFolders();
            } catch (IOException e) {
                Logger.error(e, "Failed to delete task: " + e.getMessage());
                throw e;
            }
        }

        Container.getInstance().refresh();
    }

    /**
     * Depth-first pre-order: each child is followed by its own subtree.
     */
    public List getDescendants(@Nonnull UUID folderId) {
        List result = new ArrayList();
        Iterator iterator = this.getChildren(folderId).iterator();

        while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            result.add(task);
            if (task.isFolder()) {
                result.addAll(this.getDescendants(task.getId()));
            }
        }

        return result;
    }

    /**
     * Drops any candidate that has an ancestor folder also among the candidates. Selecting folder
     * F and a task inside F returns only F. The walk up stops at the top level or at the first
     * selected ancestor.
     */
    public List excludeNested(List candidates) {
        List result = new ArrayList();
        Iterator iterator = candidates.iterator();

        while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            boolean isNested = false;
            BaseTask folder;
            for (UUID folderId = task.getFolderId(); folderId != null && !isNested; folderId = folder.getFolderId()) {
                folder = this.getTask(folderId);
                if (candidates.contains(folder)) {
                    isNested = true;
                }
            }

            if (!isNested) {
                result.add(task);
            }
        }

        return result;
    }

    public List getAncestorsById(@Nonnull UUID folderId, boolean includeCurrent) {
        return getAncestors(getTask(folderId), includeCurrent);
    }

    /**
     * After the optional current task, the list runs from the nearest parent outward to the
     * top-level folder.
     */
    public List getAncestors(@Nonnull BaseTask task, boolean includeCurrent) {
        List list = new ArrayList();
        if (includeCurrent) {
            list.add(task);
        }

        while (task != null && task.hasFolder()) {
            task = this.getTask(task.getFolderId());
            list.add(task);
        }

        return list;
    }

    /**
     * A task "Daily" in "Reports" inside "Prod" gives "Prod/Reports/Daily". Without the current
     * name the join leaves a trailing slash, "Prod/Reports/", and a top-level task gives "".
     */
    public String getPath(@Nonnull BaseTask task, boolean includeCurrent) {
        String path = "";
        if (includeCurrent) {
            path = task.getName();
        }

        while (task != null && task.hasFolder()) {
            task = this.getTask(task.getFolderId());
            if (task != null) {
                path = String.join("/", task.getName(), path);
            }
        }

        return path;
    }

    /**
     * Only the first validation error is reported, as the IOException message. On success the name
     * and timestamp change before anything is persisted.
     */
    public void rename(BaseTask task, String newName) throws IOException {
        List errors = NameValidator.validateRename(task, newName);
        if (!errors.isEmpty()) {
            throw new IOException((String) errors.get(0));
        } else {
            task.setName(newName);
            task.setLastModified(Instant.now());

            try {
                TaskDialogs.touchAll(task.getFolderId());
                // For a folder this re-caches every descendant's path. For a plain task
                // getChildren is empty, so this does nothing and persist re-caches the task
                // itself.
                refreshPaths(task.getId());
                persist(task, true);
                TreeNotifier.getInstance().notifyChanged(task);
            } catch (IOException e) {
                Logger.error(e, "Failed to rename " + (task.isFolder() ? "folder" : "task") + ": " + e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Saves without rewriting the folder settings, unless the task is itself a folder.
     */
    public void reposition(BaseTask task, int position) throws IOException {
        task.setCustomPosition(position);

        try {
            save(task);
        } catch (IOException e) {
            Logger.error(e, "Failed to reposition task: " + e.getMessage());
            throw e;
        }
    }

    /**
     * A top-level folder keeps its default position; a nested one is appended after its last
     * sibling. save reaches persist's folder branch, which writes the settings file. Returns the
     * new folder's id.
     */
    public UUID createFolder(@Nullable UUID parentFolderId, @Nonnull String folderName) throws IOException {
        List errors = NameValidator.validateNewFolder(parentFolderId, folderName);
        if (!errors.isEmpty()) {
            throw new IOException((String) errors.get(0));
        } else {
            Folder folder = new Folder(folderName);
            folder.setFolderId(parentFolderId);
            if (parentFolderId != null) {
                folder.setCustomPosition(this.getMaxPosition(parentFolderId) + 1);
            }

            try {
                TaskDialogs.touchAll(parentFolderId);
                this.save(folder);
            } catch (IOException e) {
                Logger.error(e, "Failed to create folder: " + e.getMessage());
                throw e;
            }

            return folder.getId();
        }
    }

    public void move(@Nullable UUID folderId, @Nonnull BaseTask task, int position) throws IOException {
        // A null folder id means the top level and needs no lookup.
        if (folderId != null && this.getTask(folderId) == null) {
            throw new IOException("The new set folder has not been found. The task will not be saved " +
                "to avoid corruption.");
        } else {
            UUID oldFolderId = task.getFolderId();
            // -1 means append: a target folder whose largest position is 4 puts the task at 5.
            if (position == -1) {
                position = this.getMaxPosition(folderId) + 1;
            }

            task.setCustomPosition(position);
            task.setFolderId(folderId);

            try {
                // Both folders are touched only when the task actually changes folder.
                if (this.differs(folderId, oldFolderId)) {
                    TaskDialogs.touchAll(oldFolderId, folderId);
                }

                // As in rename: a folder's move re-caches the paths of the tasks below it.
                refreshPaths(task.getId());
                this.persist(task, true);
                TreeNotifier.getInstance().notifyChanged(task);
            } catch (IOException e) {
                Logger.error(e, "Failed to set a folder for the task: " + e.getMessage());
                throw e;
            }
        }
    }

    private boolean differs(UUID first, UUID second) {
        return !java.util.Objects.equals(second, first);
    }

    /**
     * Returns 0 when the folder has no children, so the first child appended gets 1. A null id
     * scans top-level tasks.
     */
    public int getMaxPosition(@Nullable UUID folderId) {
        int max = 0;
        Iterator iterator = this.tasks.iterator();

        while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            if (java.util.Objects.equals(folderId, task.getFolderId()) && task.getCustomPosition() > max) {
                max = task.getCustomPosition();
            }
        }

        return max;
    }

    /**
     * A null id lists top-level tasks. An id that is unknown or names a non-folder gives an empty
     * list.
     */
    public List getChildren(@Nullable UUID folderId) {
        List list = new ArrayList();
        BaseTask folder = this.getTask(folderId);
        if (folderId == null || folder != null && folder.isFolder()) {
            Iterator iterator = this.tasks.iterator();

            while (iterator.hasNext()) {
                BaseTask task = (BaseTask) iterator.next();
                if (java.util.Objects.equals(task.getFolderId(), folderId)) {
                    list.add(task);
                }
            }
        }

        return list;
    }

    private java.nio.file.Path getSettingsPath() {
        return AppPaths.getSettingsFile("task-folders.settings");
    }

    /**
     * Writes every folder's map under "folders" in task-folders.settings, the same key that
     * loadFolders reads back.
     */
    private void saveFolders() {
        Map props = new HashMap();
        List folders = new ArrayList();
        Iterator iterator = this.tasks.iterator();

        while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            if (task.isFolder()) {
                folders.add(task.toMap());
            }
        }

        props.put("folders", folders);
        SettingsStore.getInstance().save(this.getSettingsPath(), props);
    }

    /**
     * A missing settings file gives an empty list; each stored map is rebuilt through
     * BaseTask.fromMap.
     */
    private List<BaseTask> loadFolders() {
        Map props = SettingsStore.getInstance().load(this.getSettingsPath());
        List result = new ArrayList();
        if (props == null) {
            return result;
        } else {
            return ((List<Map>) props.get("folders")).stream().map(BaseTask::fromMap)
                .collect(Collectors.toList());
        }
    }

    /**
     * Among IntelliShell script tasks, the first one met with a given job id keeps it, and each
     * later one regenerates its ids and is saved. Iteration follows the HashMap's order. Save
     * failures are only logged, and the remaining tasks are still processed.
     */
    public void fixDuplicateIds() {
        HashSet seenIds = new HashSet();
        tasksById.values().stream().filter(task -> task instanceof IntelliShellScriptTask)
            .map(task -> (IntelliShellScriptTask) task).toList().forEach((task) -> {
                if (!seenIds.add(task.getJob().getJobId())) {
                    task.getJob().regenerateIds();
                    try {
                        this.save(task);
                        this.tasksById.put(task.getId(), task);
                    } catch (IOException e) {
                        Logger.error(e, "Failed to update duplicate intellishell script task ids: " + e.getMessage());
                    }
                }
            });
    }

    /**
     * Recurses through subfolders and re-caches the path of every non-folder task below the given
     * folder.
     */
    public void refreshPaths(@Nonnull UUID folderId) {
        List children = this.getChildren(folderId);

        if (CollectionUtils.isEmpty(children)) {
            return;
        }
        children.forEach((Consumer<BaseTask>) (task) -> {
            if (task instanceof Folder) {
                this.refreshPaths(task.getId());
            } else {
                this.cachePath(task);
            }

        });
    }
}
