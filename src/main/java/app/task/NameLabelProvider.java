/*
 * Supplies the name column's label for a task. It shows an icon loaded from the task's IconName,
 * the task's name as text, and its output text as tooltip. The LocalResourcesTask root gets the
 * dialog title font.
 */
package app.task;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.FontType;
import t3.utils.gui.FontUtils;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.swt.SwtUtils;

/**
 * Labels the name column with the task's own icon, its name, a bold title font for the root and
 * the output file as tooltip.
 */
class NameLabelProvider extends ColumnLabelProvider {

  /**
   * These images are loaded through IconLoader when the class is initialised.
   */
  private static final Image folderIcon = IconLoader.load(IconName.LocalFolder);
  private static final Image openFolderIcon = IconLoader.load(IconName.OpenConnectionsTreeFolder);
  private static final Image importIcon = IconLoader.load(IconName.TaskImport);
  private static final Image exportIcon = IconLoader.load(IconName.TaskExport);
  private static final Image maskingIcon = IconLoader.load(IconName.DataMasking);
  private static final Image shellIcon = IconLoader.load(IconName.IntelliShell);
  private static final Image dcsIcon = IconLoader.load(IconName.DCS);
  private static final Image reschemaIcon = IconLoader.load(IconName.Reschema);
  private static final Image migrationIcon = IconLoader.load(IconName.SQLMigration);

  @Override
  public Image getImage(Object element) {
    // The icon is loaded through IconLoader again on every call, from whatever IconName the task
    // reports.
    var task = (BaseTask) element;
    var icon = task.getIcon();

    // Tasks without an icon are shown without an image.
    return icon == null ?
      null :
      IconLoader.load(icon);
  }

  @Override
  public String getText(Object element) {
    return ((BaseTask) element).getName();
  }

  @Override
  public String getToolTipText(Object element) {
    // Tooltips appear only in the multi-column layout, where the panel enables tooltip support.
    return ((BaseTask) element).getOutputFile();
  }

  @Override
  public Font getFont(Object element) {
    // Only the root node gets the dialog title font.
    return element instanceof LocalResourcesTask ?
      FontUtils.getFont(FontType.DIALOG_TITLE_MAIN_FONT, SwtUtils.getDisplay()) :
      super.getFont(element);
  }
}
