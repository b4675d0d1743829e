/*
 * Shows the scripting libraries as a table with an enabled-state checkbox column and three
 * buttons: Configure, Download and Manage Scopes. The constructor first builds the Swing layout in
 * initComponents, then installs a ScriptingLibraryTableModel over the library manager and the
 * provider's mappings, and attaches the key and button handlers. Pending edits live in the table
 * model and in myChanged; isModified reports them, apply pushes them into the model and the
 * compound libraries, and resetTable drops them. The Download and Manage Scopes buttons open
 * dialogs and refresh the table when they succeed, and Configure subscribes library listeners
 * whose lifetime is tied to the mappings.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.webcore.ModuleHelper;
import com.intellij.webcore.libraries.LangScriptingContextProvider;
import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import com.intellij.webcore.libraries.ui.download.DownloadWebLibraryDialog;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;

/**
 * Settings panel whose table model, table and buttons subclasses can reach through the protected
 * fields.
 */
public class ScriptingLibrariesPanelStub {
  private JPanel myRootPanel;
  protected JButton myManageScopesButton;
  protected Project myProject;
  protected ScriptingLibraryTableModel myLibTableModel;
  protected JBTable myLibraryTable;
  private JPanel myLibrariesPanel;
  protected JButton myDownloadButton;
  private JButton myConfigureButton;
  protected LangScriptingContextProvider myProvider;
  protected final ScriptingLibraryManager myLibraryManager;
  private final ScriptingLibraryMappings myMappings;
  /**
   * Set when a change is made outside the table model (scopes dialog or module selection) so
   * isModified still reports it; only resetTable clears it.
   */
  private boolean myChanged = false;
  /**
   * Parent disposable for the listeners added by the most recent Configure press; null until
   * Configure is first pressed.
   */
  private Disposable myConfigureListeners;

  public ScriptingLibrariesPanelStub(Project project, LangScriptingContextProvider provider, ScriptingLibraryManager libraryManager) {
    myProject = project;
    myProvider = provider;
    // Must run before the table setup below, because it creates myLibraryTable, myLibrariesPanel
    // and the buttons the constructor then configures.
    initComponents();

    myMappings = myProvider.getLibraryMappings(project);
    myLibraryManager = libraryManager;

    myLibTableModel = new ScriptingLibraryTableModel(libraryManager, myMappings);
    myLibraryTable.setModel(myLibTableModel);
    // Column order stays fixed, so the checkbox renderer and editor set on column 0 stay on the
    // enabled-state column.
    myLibraryTable.getTableHeader().setReorderingAllowed(false);

    TableColumn column = myLibraryTable.getColumnModel().getColumn(0);
    // setColumnWidth also caps the maximum, so this column never widens past 60 pixels scaled for
    // the screen density.
    setColumnWidth(column, JBUI.scale(60));
    column.setCellRenderer(new PartlySelectedCheckBoxRenderer());
    // The editor gets this panel, so checkbox edits can call back into it.
    column.setCellEditor(new PartlySelectedCheckBoxEditor(this));

    SwingHelper.setNoBorderCellRendererFor(myLibraryTable.getColumnModel().getColumn(1));

    TableColumn typeColumn = myLibraryTable.getColumnModel().getColumn(2);
    setColumnWidth(typeColumn, JBUI.scale(80));

    // Space toggles the selected rows: if all are on they are switched off, otherwise the others are switched on
    myLibraryTable.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        // With rows ON, OFF, ON selected, allSelected ends false and only the OFF row is switched
        // on. With all three ON, all are switched off. Any state other than ON, a partial one
        // included, counts as not on. With nothing selected, both loops do nothing.
        if (e.getKeyChar() == ' ') {
          int[] rows = myLibraryTable.getSelectedRows();
          boolean allSelected = true;
          for (int row : rows) {
            if (ScriptingLibraryTableModel.EnabledState.ON != myLibTableModel.getValueAt(row, 0)) {
              allSelected = false;
            }
          }
          for (int row : rows) {
            if (!allSelected && ScriptingLibraryTableModel.EnabledState.ON != myLibTableModel.getValueAt(row, 0)) {
              myLibTableModel.setValueAt(true, row, 0);
            }
            else if (allSelected) {
              myLibTableModel.setValueAt(false, row, 0);
            }
          }
        }
      }
    });

    myConfigureButton.setToolTipText("Configure JavaScript library (Project Structure)");
    myConfigureButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // subscribe to library table and library root changes
        final LibraryTable.Listener listener = new LibraryTable.Listener() {
          @Override
          public void afterLibraryAdded(@NotNull Library newLibrary) {
            // Any add, rename or removal in the library table calls reset on the manager, so its
            // library models follow the table.
            myLibraryManager.reset();
          }

          @Override
          public void afterLibraryRenamed(@NotNull Library library) {
            myLibraryManager.reset();
          }

          @Override
          public void afterLibraryRemoved(@NotNull Library library) {
            myLibraryManager.reset();
          }
        };
        // This listener and the root listeners below share one parent disposable under myMappings.
        // Each press of Configure disposes the previous press's set before it adds a fresh one.
        if (myConfigureListeners != null) Disposer.dispose(myConfigureListeners);
        // An empty disposable that serves only as the parent node for this press's listeners.
        myConfigureListeners = () -> {};
        // Registering under myMappings also disposes these listeners when the mappings are
        // disposed, even if Configure is never pressed again.
        Disposer.register(myMappings, myConfigureListeners);
        myProvider.getLibraryMappings(myProject).registerLibraryTableListener(listener, myConfigureListeners);

        // The library list is read once per press, so a library added later gets no root listener
        // until Configure is pressed again. Models with no original library are skipped.
        for (ScriptingLibraryModel library : libraryManager.getAllLibraries()) {
          final Library lib = library.getOriginalLibrary();
          if (lib != null) {
            final RootProvider rootProvider = lib.getRootProvider();
            rootProvider.addRootSetChangedListener(provider -> {
              // A root change copies the library's source files, class files (as compact files)
              // and documentation URLs back into its model.
              library.setSourceFiles(lib.getFiles(OrderRootType.SOURCES));
              library.setCompactFiles(lib.getFiles(OrderRootType.CLASSES));
              library.setDocUrls(lib.getUrls(OrderRootType.DOCUMENTATION));
            }, myConfigureListeners);
          }
        }

        // The specific library page opens only when exactly one row is selected and it maps to a
        // non-predefined model that has an original library; any other case opens the global
        // libraries page.
        Library lib = null;
        if (myLibraryTable.getSelectedRowCount() == 1) {
          String selectedLibName = myLibTableModel.getLibNameAt(myLibraryTable.getSelectedRow());
          ScriptingLibraryModel libraryModel = libraryManager.getLibraryByName(selectedLibName);
          if (libraryModel != null && !libraryModel.isPredefined()) {
            lib = libraryModel.getOriginalLibrary();
          }
        }
        if (lib != null) {
          ProjectSettingsService.getInstance(myProject).openLibrary(lib);
        }
        else {
          ProjectSettingsService.getInstance(myProject).openGlobalLibraries();
        }
        // Refreshes the table after the settings page call, so changes made there show up in the
        // rows.
        myLibTableModel.fireLibTableChanged(true);
      }
    });

    myDownloadButton.setToolTipText("Download from content delivery network (CDN) and install");
    myDownloadButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The panel's root component is passed as the area where download notifications appear.
        showDownloadDialog(ScriptingLibrariesPanelStub.this.getPanel());
      }
    });

    myManageScopesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showScopesDialog();
      }
    });

    // Replaces the titled border that initComponents set on this panel.
    myLibrariesPanel.setBorder(IdeBorderFactory.createTitledBorder("Libraries"));
  }

  /**
   * Setting both preferred and maximum width keeps the column at that width while the other
   * columns take the extra space.
   */
  private static void setColumnWidth(@NotNull TableColumn column, int width) {
    column.setPreferredWidth(width);
    column.setMaxWidth(width);
  }

  public JComponent getPanel() {
    return myRootPanel;
  }

  /**
   * True if the table model holds unapplied edits or a dialog changed the mappings since the last
   * reset.
   */
  public boolean isModified() {
    return myLibTableModel.isChanged() || myChanged;
  }

  public void resetTable() {
    myLibTableModel.resetTable();
    myChanged = false;
  }

  /**
   * Applies the table model first, then each compound library in the current mappings; other
   * library kinds have nothing extra to apply.
   */
  public void apply() {
    myLibTableModel.applyChanges();
    for (ScriptingLibraryModel library : myMappings.getMappings().values()) {
      if (library instanceof ScriptingLibraryMappings.CompoundLibrary) {
        ((ScriptingLibraryMappings.CompoundLibrary)library).applyChanges();
      }
    }
  }

  /**
   * An index below zero means the name is not in the table, and the selection is left unchanged.
   */
  protected void selectLibrary(String newLibName) {
    int index = myLibTableModel.getLibraryIndex(newLibName);
    if (index >= 0) {
      myLibraryTable.getSelectionModel().setSelectionInterval(index, index);
    }
  }

  /**
   * Order matters: the table is refreshed so the new library has a row, then that row is selected,
   * and configureModules reads that selection to decide which library's module scope to edit.
   */
  protected void afterDownload(DownloadableFileSetDescription description) {
    myLibTableModel.fireLibTableChanged(true);
    String libraryName = LangScriptingContextProvider.getIdeLibraryName(description);
    // The downloaded description must map to a library name; the selection step relies on it.
    assert libraryName != null;
    selectLibrary(libraryName);
    Module[] modules = ModuleHelper.getModules(myProject);
    if (modules.length > 1) {
      configureModules();
    }
  }

  /**
   * Nothing happens if the dialog is cancelled or closed with no selection; afterDownload runs as
   * the completion callback of the provider's download.
   */
  private void showDownloadDialog(@NotNull Component notificationAreaComponent) {
    DownloadWebLibraryDialog dlg = new DownloadWebLibraryDialog(myProject, myProvider);
    if (dlg.showAndGet()) {
      DownloadableFileSetDescription set = dlg.getSelection();
      if (set == null) {
        return;
      }
      myProvider.downloadLibrary(myProject, set, notificationAreaComponent, () -> afterDownload(set));
    }
  }

  private void showScopesDialog() {
    // Pushes the table's pending checkbox state into myMappings before the scopes dialog reads
    // them.
    myLibTableModel.applyMappings();
    LibraryScopesDialog libScopesDialog = new LibraryScopesDialog(this, myProject, myMappings);
    libScopesDialog.setTitle(myProvider.getLanguage().getDisplayName() + " Libraries Usage Scopes");
    if (libScopesDialog.showAndGet()) {
      ScriptingContextsConfigurable configurable = libScopesDialog.getConfigurable();
      if (configurable.isModified()) {
        // If apply throws a ConfigurationException, myChanged stays as it was and the table is not
        // refreshed.
        try {
          configurable.apply();
          myChanged = true;
          myLibTableModel.fireLibTableChanged(false);
        }
        catch (ConfigurationException ignored) {
        }
      }
    }
  }

  /**
   * Returns -1 for a single-module project, no selected row, or an unknown or predefined library.
   * Otherwise it returns the number of associated modules: the chosen set on OK, the existing set
   * on cancel. Example: a library bound to 2 modules, where the user picks 3, has its set
   * replaced, the mappings updated, myChanged set, and 3 returned.
   */
  int configureModules() {
    if (ModuleHelper.getModules(myProject).length == 1) {
      return -1;
    }
    int row = myLibraryTable.getSelectedRow();
    if (row >= 0) {
      String libName = myLibTableModel.getLibNameAt(row);
      final ScriptingLibraryModel libraryModel = myLibraryManager.getLibraryByName(libName);
      if (libraryModel == null || libraryModel.isPredefined()) {
        return -1;
      }
      ModuleScopeSelectionDialog selectionDialog = new ModuleScopeSelectionDialog(myProject, libraryModel.getAssociatedModules(), null,
                                                                                  libraryModel.getName());
      if (selectionDialog.showAndGet()) {
        Set<Module> selectedModules = selectionDialog.getSelectedModules();
        // Mappings and myChanged are touched only when the chosen set differs from the current
        // one, so confirming an unchanged selection leaves the panel unmodified.
        if (!libraryModel.getAssociatedModules().equals(selectedModules)) {
          libraryModel.setAssociatedModules(selectedModules);
          myMappings.updateMappings();
          myChanged = true;
        }
        return selectedModules.size();
      }
      return libraryModel.getAssociatedModules().size();
    }
    return -1;
  }

  /**
   * Root grid of 1x1 holds the libraries panel. The libraries panel is a 4x2 grid: the table spans
   * rows 0 to 3 of column 0, and column 1 holds Configure, Download and Manage Scopes in rows 0 to
   * 2, with a spacer in row 3 that pushes the buttons to the top.
   */
  private void initComponents() {
    //======== myRootPanel ========
    {
      myRootPanel = new JPanel();
      myRootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myRootPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");

      //======== myLibrariesPanel ========
      {
        myLibrariesPanel = new JPanel();
        myLibrariesPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myLibrariesPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
        // Initial title border; the constructor replaces it once initialization ends.
        myLibrariesPanel.setBorder(IdeBorderFactory.PlainSmallWithoutIndent
          .createTitledBorder(null, "Libraries", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        //======== scrollPane ========
        JScrollPane scrollPane = new JBScrollPane();
        {

          //---- myLibraryTable ----
          myLibraryTable = new JBTable();
          myLibraryTable.setStriped(true);
          scrollPane.setViewportView(myLibraryTable);
        }
        // The table's scroll pane spans all four rows and wants to grow in both directions, so it
        // takes any extra space.
        myLibrariesPanel
          .add(scrollPane, new GridConstraints(0, 0, 4, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                               GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                               GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                               null, null, null));
        myLibrariesPanel
          .add(new Spacer(), new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                                                 null, null));

        //---- myManageScopesButton ----
        myManageScopesButton = new JButton();
        myManageScopesButton.setText("Manage Scopes...");
        myManageScopesButton.setMnemonic('S');
        // Index 7 underlines the S of "Scopes" to match the mnemonic.
        myManageScopesButton.setDisplayedMnemonicIndex(7);
        myLibrariesPanel.add(myManageScopesButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                       GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        //---- myDownloadButton ----
        myDownloadButton = new JButton();
        myDownloadButton.setText("Download...");
        myDownloadButton.setMnemonic('D');
        myDownloadButton.setDisplayedMnemonicIndex(0);
        myLibrariesPanel.add(myDownloadButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        //---- myConfigureButton ----
        myConfigureButton = new JButton();
        myConfigureButton.setText("Configure...");
        myConfigureButton.setMnemonic('C');
        myConfigureButton.setDisplayedMnemonicIndex(0);
        myLibrariesPanel.add(myConfigureButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      }
      myRootPanel
        .add(myLibrariesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }
  }

  /**
   * Returns the same root panel as getPanel.
   */
  public JComponent $$$getRootComponent$$$() {
    return myRootPanel;
  }
}
