/*
 * Wraps a reschema job as a task that can be saved, copied, scheduled and shown in the task tree.
 * The job is read from a map, either nested under "reschemaJob" or from the task's own map, and
 * toMap writes it back nested under that key. Licensing gates opening in an editor and running on
 * the scheduler. Permission checks use the job's entry count, and connection ids are collected
 * from every entry's source and targets.
 */
package app.task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.common.license.ui.LicenseUi;
import app.eldanex.gui.Container;
import app.eldanex.gui.JobScheduler;
import t3.eldanex.gui.reschema.ReschemaEntry;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.eldanex.gui.reschema.ReschemaTarget;
import t3.node.NodeType;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import app.task.ui.TaskType;
import t3.utils.Contacts;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;

public class ReschemaTask extends BaseTask {

  private ReschemaJob job;

  private static final String TYPE_LABEL = "Reschema";

  public ReschemaTask(Map m) {
    super(m);

    // A map produced by toMap always has the nested "reschemaJob" key; otherwise the job is built
    // from the same map the base task read.
    if (m.containsKey("reschemaJob")) {
      Map map = (Map) m.get("reschemaJob");
      job = new ReschemaJob(map);
    } else {
      job = new ReschemaJob(m);
    }
  }

  public ReschemaTask(String name, ReschemaJob job) {
    super(name);
    this.job = job;
  }

  public ReschemaJob getJob() {
    return job;
  }

  @Override
  public void accept(TaskVisitor visitor) {
    // Unlicensed tasks are skipped by visitors; a task whose connection is gone can still be edited.
    if (isLicensed()) {
      Container.getInstance().openEditor(visitor, this);
    }
  }

  @Override
  public boolean canOpen(Shell shell) {
    // Opening is checked as job execution, while closing below is checked as job scheduling; both
    // pass the number of reschema entries.
    return JobPermissions.check(shell, job.getEntries().size(), JobKind.JOB_EXECUTION);
  }

  @Override
  public boolean canClose(Shell shell) {
    return JobPermissions.check(shell, job.getEntries().size(), JobKind.JOB_SCHEDULING);
  }

  @Override
  public void setActive(boolean active) {
    if (isLicensed()) {
      // When the task is not licensed, the call is silently ignored and the scheduler is not told
      // about the change.
      JobScheduler.getInstance().runJob(job, active);
    }
  }

  @Override
  public String getOutputFile() {
    return job.getOutputFile();
  }

  @Override
  public TaskType getTaskType() {
    return TaskType.RESCHEMA;
  }

  @Override
  public List getConnectionIds() {
    // A set drops ids shared by several entries or targets, so the returned list has each
    // connection once, in no defined order.
    var idSet = new HashSet();

    for (ReschemaEntry entry : job.getEntries()) {
      idSet.add(entry.getSource().getId());
      for (ReschemaTarget target : entry.getTargets()) {
        idSet.add(target.getId());
      }
    }

    return new ArrayList(idSet);
  }

  @Override
  public void configureShell(Shell shell) {
    if (LicenseUi.isReschemaLimited()) {
      // Only shows the dialog; the shell is otherwise left as it is.
      showLimitDialog(shell);
    }
  }

  public static void showLimitDialog(Shell shell) {
    LicenseUi.showDialog(
      shell,
      "Reschema is limited to 1,000 documents per collection/view",
      product -> "Your " + product +
        " grants you access to all Nimbus Workbench features, including our Ultimate feature Reschema " +
        "with a limit of 1,000 documents per collection/view.\n\n" +
        "To work with MongoDB collections of unlimited size or to learn more about our Ultimate license, " +
        "get in touch with our Sales team at " + Contacts.SALES.getEmail() + ".",
      "reschema_1000_documents_limit"
    );
  }

  @Override
  public Map toMap() {
    Map map = super.toMap();
    map.put("reschemaJob", job.toMap());
    return map;
  }
  
  public ReschemaTask getReschemaTask() {
    // copy() delegates here, so both return the base class copy cast to this type.
    return (ReschemaTask) super.copy();
  }

  @Override
  public BaseTask createTemplate() {
    // The template keeps the task name but takes its job from job.toTemplate().
    return new ReschemaTask(getName(), job.toTemplate());
  }

  @Override
  public Element getElement() {
    return new ReschemaInfo(this);
  }

  @Override
  public BaseTask copy() {
    return getReschemaTask();
  }

  @Override
  public NodeType getNodeType() {
    return getTaskType();
  }
}
