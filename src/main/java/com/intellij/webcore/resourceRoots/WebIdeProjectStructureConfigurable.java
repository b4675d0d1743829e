/*
 * Lists every directory under one module's content roots with a check box column per marker, and
 * keeps the resource column in step with the project-wide resource directories. The constructor
 * fixes the rows once. reset ticks the boxes from the configuration, isModified compares the ticks
 * with this module's share of that configuration, and apply swaps that share. Subclasses add
 * columns through the protected constructor and handle them with getMarked and mark.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * The "Directories" page of one module: a row per directory under its content roots, with a check
 * box that marks the directory as a web resource root.
 */
public class WebIdeProjectStructureConfigurable implements Configurable {
  /**
   * The resource check box sits right after the directory path column.
   */
  protected static final int RESOURCE_COLUMN = 1;
  protected final Module myModule;
  protected final DefaultTableModel myModel;
  /**
   * Row i of myModel is directory i; addDirectories fills both together, and neither changes after
   * construction.
   */
  private final List<VirtualFile> myDirectories = new ArrayList<>();

  public WebIdeProjectStructureConfigurable(@NotNull Module module) {
    this(module, "Directory", "Resource Root");
  }

  /**
   * The first name labels the path column; each further name becomes a Boolean check box column.
   */
  protected WebIdeProjectStructureConfigurable(@NotNull Module module, String... columns) {
    myModule = module;
    myModel = new DefaultTableModel(columns, 0) {
      @Override
      public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Boolean.class;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        return column > 0;
      }
    };
    // Rows are built here rather than in reset, so directories created later appear only in a new
    // instance.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      addDirectories(root);
    }
  }

  /**
   * Walks depth-first, adding each directory's row before the rows of its subdirectories, e.g.
   * root, root/a, root/a/x, root/b. New check box cells start as null, which getMarked treats as
   * unticked until reset fills them.
   */
  private void addDirectories(VirtualFile directory) {
    myDirectories.add(directory);
    Object[] row = new Object[myModel.getColumnCount()];
    row[0] = directory.getPresentableUrl();
    myModel.addRow(row);
    for (VirtualFile child : directory.getChildren()) {
      if (child.isDirectory()) addDirectories(child);
    }
  }

  @Override
  public String getDisplayName() {
    return "Directories";
  }

  @Override
  public JComponent createComponent() {
    reset();
    return new JBScrollPane(new JBTable(myModel));
  }

  @Override
  public boolean isModified() {
    // Only this module's directories are compared, so resource directories of other modules never
    // mark the page as modified.
    return !getMarked(RESOURCE_COLUMN).equals(getResourceRoots());
  }

  /** Replaces this module's resource roots in the project's configuration, keeping those of other modules. */
  @Override
  public void apply() {
    WebResourcesPathsConfiguration configuration = WebResourcesPathsConfiguration.getInstance(myModule.getProject());
    // Copies the list because getResourceDirectories returns the configuration's own list, which
    // removeAll would otherwise change in place.
    List<VirtualFile> directories = new ArrayList<>(configuration.getResourceDirectories());
    // Removes every directory of this module and then adds back the ticked ones, e.g. [other, m/a]
    // with only m/b ticked becomes [other, m/b].
    directories.removeAll(myDirectories);
    directories.addAll(getMarked(RESOURCE_COLUMN));
    configuration.setResourceDirectories(directories);
  }

  @Override
  public void reset() {
    mark(RESOURCE_COLUMN, getResourceRoots());
  }

  private Set<VirtualFile> getResourceRoots() {
    Set<VirtualFile> roots = new LinkedHashSet<>(WebResourcesPathsConfiguration.getInstance(myModule.getProject()).getResourceDirectories());
    // Keeps the configuration's order but drops directories that have no row here.
    roots.retainAll(myDirectories);
    return roots;
  }

  /** The directories whose box in the column is ticked. */
  protected Set<VirtualFile> getMarked(int column) {
    Set<VirtualFile> marked = new LinkedHashSet<>();
    for (int row = 0; row < myDirectories.size(); row++) {
      if (Boolean.TRUE.equals(myModel.getValueAt(row, column))) marked.add(myDirectories.get(row));
    }
    return marked;
  }

  protected void mark(int column, Collection<VirtualFile> directories) {
    for (int row = 0; row < myDirectories.size(); row++) {
      // Every row is written, so a directory missing from the collection gets cleared rather than
      // left as it was.
      myModel.setValueAt(directories.contains(myDirectories.get(row)), row, column);
    }
  }
}
