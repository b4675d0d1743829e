/*
 * Tests ScriptingLibrariesPanelStub and its dialogs on a project built in a temporary folder, with
 * a second folder as the download source for Example.Provider. In these tests an edit first lands
 * in the model's edits or in a scope's pending names, and the tests expect panel.apply to turn
 * pending names into the library names a scope reports. Helpers build the panel, look up scopes,
 * type keys and find buttons.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.webcore.ModuleHelper;
import com.intellij.webcore.libraries.LangScriptingContextProvider;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import example.Example;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.intellij.webcore.libraries.ui.ScriptingLibraryTableModel.EnabledState.*;
import static org.junit.Assert.*;

public class ScriptingLibrariesPanelTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  /**
   * The download test writes its library file here before fetching it.
   */
  @Rule public TemporaryFolder cdn = new TemporaryFolder();
  /**
   * Reassigned by every panel call, so scope and the tests always use the provider of the most
   * recently built panel.
   */
  private Example.Provider provider;

  /** The project is dir, with a module per name and the named project libraries. */
  private ScriptingLibrariesPanelStub panel(String[] modules, String... libraries) throws IOException {
    // Each module name becomes a folder under the project root, and the tests expect it back as a
    // module and a scope, e.g. m1 as dir/m1.
    for (String module : modules) dir.newFolder(module);
    Project project = Example.project(dir.getRoot().getPath());
    for (String library : libraries) LibraryTablesRegistrar.getInstance().getLibraryTable(project).createLibrary(library);
    provider = new Example.Provider(project, cdn.getRoot());
    return new ScriptingLibrariesPanelStub(project, provider, provider.myLibraryManager);
  }

  private ScriptingLibraryMappings.CompoundLibrary scope(ScriptingLibrariesPanelStub panel, String module) {
    // A null module selects the project scope, stored under the null key; otherwise the key is the
    // module folder.
    return provider.getLibraryMappings(panel.myProject).getMappings().get(module == null ? null : new VirtualFile(new File(dir.getRoot(), module).getPath()));
  }

  private static void typeSpace(ScriptingLibrariesPanelStub panel) {
    for (KeyListener listener : panel.myLibraryTable.getKeyListeners()) {
      // Sends a typed space with no key code to every key listener of the library table.
      listener.keyTyped(new KeyEvent(panel.myLibraryTable, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' '));
    }
  }

  private static JButton button(Container container, String text) {
    for (Component component : container.getComponents()) {
      if (component instanceof JButton && text.equals(((JButton)component).getText())) return (JButton)component;
      // Searches nested containers depth-first and returns the first button whose text matches
      // exactly, or null.
      JButton button = component instanceof Container ? button((Container)component, text) : null;
      if (button != null) return button;
    }
    return null;
  }

  @Test
  public void testRowsToggleAndApplyToTheProjectScope() throws IOException {
    ScriptingLibrariesPanelStub panel = panel(new String[0], "a", "b");
    ScriptingLibraryTableModel model = panel.myLibTableModel;
    int a = model.getLibraryIndex("a"), b = model.getLibraryIndex("b");
    // Row 0 is the predefined ECMAScript library; the type column of project library a shows its
    // table level, Project.
    assertEquals(List.of("ECMAScript", "Predefined", "a", "Project"), List.of(model.getValueAt(0, 1), model.getValueAt(0, 2), model.getValueAt(a, 1), model.getValueAt(a, 2)));
    assertEquals(OFF, model.getValueAt(a, 0));
    // The edit alone marks the panel as modified, before anything is applied.
    model.setValueAt(true, a, 0);
    assertTrue(panel.isModified());
    panel.myLibraryTable.setRowSelectionInterval(a, b);
    // Starting from a ON (from the edit) and b OFF, the first space gives both ON, the second both
    // OFF, and the third, as the apply below shows, both ON again.
    typeSpace(panel);
    assertEquals(List.of(ON, ON), List.of(model.getValueAt(a, 0), model.getValueAt(b, 0)));
    typeSpace(panel);
    assertEquals(List.of(OFF, OFF), List.of(model.getValueAt(a, 0), model.getValueAt(b, 0)));
    typeSpace(panel);
    // The toggles are still only model edits, so the project scope has no library names yet.
    assertEquals(Set.of(), scope(panel, null).getLibraryNames());

    panel.apply();
    // apply commits the edits for a and b and clears the modified state.
    assertEquals(Set.of("a", "b"), scope(panel, null).getLibraryNames());
    assertFalse(panel.isModified());
    model.setValueAt(false, a, 0);
    // resetTable drops the unapplied edit for a, so a shows the applied ON again and the panel is
    // unmodified.
    panel.resetTable();
    assertEquals(ON, model.getValueAt(a, 0));
    assertFalse(panel.isModified());
  }

  @Test
  public void testConfigureOpensTheSelectedLibraryAndFollowsItsChanges() throws IOException {
    ScriptingLibrariesPanelStub panel = panel(new String[0], "a");
    JButton configure = button(panel.getPanel(), "Configure...");
    // Configure... reports by printing a line, so System.out is swapped for a buffer and restored
    // in finally even if a click throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      int a = panel.myLibTableModel.getLibraryIndex("a");
      panel.myLibraryTable.setRowSelectionInterval(a, a);
      configure.doClick();
      // Row 0 holds the predefined library, for which Configure opens the global libraries page.
      panel.myLibraryTable.setRowSelectionInterval(0, 0);
      configure.doClick();
    }
    finally {
      System.setOut(out);
    }
    assertEquals("Project Structure: library a\nProject Structure: global libraries\n", printed.toString());

    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(panel.myProject);
    Library library = table.getLibraries()[0];
    VirtualFile root = new VirtualFile(dir.getRoot().getPath());
    // A root added directly to the project library reaches the manager without the test resetting
    // it, and a new library c is found by name the same way.
    library.addRoot(root, OrderRootType.SOURCES);
    assertArrayEquals(new VirtualFile[]{root}, provider.myLibraryManager.getLibraryByName("a").getSourceFiles());
    table.createLibrary("c");
    assertNotNull(provider.myLibraryManager.getLibraryByName("c"));
  }

  @Test
  public void testDownloadAddsTheLibraryUnderItsIdeNameAndSelectsIt() throws IOException {
    ScriptingLibrariesPanelStub panel = panel(new String[0]);
    // The first downloadable description is expected to fetch this file into the project folder.
    Files.writeString(cdn.newFile("downloaded.js").toPath(), "var downloaded;");
    DownloadableFileSetDescription description = provider.getDownloadableLibraries().get(0);
    provider.downloadLibrary(panel.myProject, description, panel.getPanel(), () -> panel.afterDownload(description));

    assertEquals("var downloaded;", Files.readString(new File(dir.getRoot(), "downloaded.js").toPath()));
    int row = panel.myLibTableModel.getLibraryIndex(LangScriptingContextProvider.getIdeLibraryName(description));
    // The downloaded library appears under its description's IDE name, at Global level, and the
    // panel selects its row.
    assertEquals("Global", panel.myLibTableModel.getValueAt(row, 2));
    assertEquals(row, panel.myLibraryTable.getSelectedRow());
  }

  @Test
  public void testScopeEditStaysPendingUntilThePanelApplies() throws Exception {
    ScriptingLibrariesPanelStub panel = panel(new String[]{"m1", "m2"}, "a");
    // The scopes dialog shares the provider's mappings with the panel, so its apply shows up in
    // the panel's table model.
    ScriptingContextsConfigurable configurable = new LibraryScopesDialog(panel, panel.myProject, provider.getLibraryMappings(panel.myProject)).getConfigurable();
    JTable table = (JTable)((JScrollPane)configurable.createComponent()).getViewport().getView();
    // Row 0 is the project scope, followed by module m1's folder.
    assertEquals(List.of("Project", new File(dir.getRoot(), "m1").getPath()), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0)));
    // Ticks the last library column, the one for a, in m1's row.
    table.getModel().setValueAt(true, 1, table.getModel().getColumnCount() - 1);
    assertTrue(configurable.isModified());
    configurable.apply();

    // The configurable changes only pending names, so m1's library names stay empty, while the
    // main table already shows a as PARTLY because it is pending in m1 but not in the project
    // scope.
    assertEquals(Set.of(), scope(panel, "m1").getLibraryNames());
    assertEquals(PARTLY, panel.myLibTableModel.getValueAt(panel.myLibTableModel.getLibraryIndex("a"), 0));
    // The panel's apply turns m1's pending names into its library names.
    panel.apply();
    assertEquals(Set.of("a"), scope(panel, "m1").getLibraryNames());
  }

  @Test
  public void testModulesOfALibrary() throws IOException {
    // With no modules, configureModules returns -1 even while library a's row is selected.
    ScriptingLibrariesPanelStub single = panel(new String[0], "a");
    single.myLibraryTable.setRowSelectionInterval(1, 1);
    assertEquals(-1, single.configureModules());

    ScriptingLibrariesPanelStub panel = panel(new String[]{"m1", "m2"}, "a");
    // With two modules, -1 also comes back both with no row selected and with the predefined row 0
    // selected.
    assertEquals(-1, panel.configureModules());
    panel.myLibraryTable.setRowSelectionInterval(0, 0);
    assertEquals(-1, panel.configureModules());

    // Associating a with the first module and then calling updateMappings puts a into m1's pending
    // names only, so the table shows PARTLY.
    provider.myLibraryManager.getLibraryByName("a").setAssociatedModules(Set.of(ModuleHelper.getModules(panel.myProject)[0]));
    provider.getLibraryMappings(panel.myProject).updateMappings();
    assertEquals(PARTLY, panel.myLibTableModel.getValueAt(panel.myLibTableModel.getLibraryIndex("a"), 0));
    assertEquals(Set.of("a"), scope(panel, "m1").getPendingNames());
    assertEquals(Set.of(), scope(panel, "m2").getPendingNames());
  }
}
