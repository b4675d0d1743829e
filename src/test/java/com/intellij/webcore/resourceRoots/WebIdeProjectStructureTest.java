/*
 * Checks that the web resource-root settings page, driven only through its table model, stores
 * ticked directories in WebResourcesPathsConfiguration or in the module's source roots, and that
 * WebResourceFileReferenceHelper then answers from them. Each test gets a fresh temporary tree and
 * a project over it. The tree holds module folders m1 (with web, src and index.html) and m2,
 * beside a loose top.txt. Changes reach the stored settings only after apply, and every assertion
 * reads the settings after that call.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.webcore.ModuleHelper;
import example.Example;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class WebIdeProjectStructureTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private final WebResourceFileReferenceHelper helper = new WebResourceFileReferenceHelper();
  private Project project;
  private Module m1;
  private VirtualFile root, web, src, page, top;

  @Before
  public void setUp() throws IOException {
    // The folders must exist before the module manager first lists the base folder, because it
    // builds its module array once.
    web = new VirtualFile(dir.newFolder("m1", "web").getPath());
    src = new VirtualFile(dir.newFolder("m1", "src").getPath());
    // The empty m2 gives the project two modules, so the base path itself never becomes the single
    // module.
    dir.newFolder("m2");
    page = new VirtualFile(dir.newFile("m1/index.html").getPath());
    // top.txt sits outside both module folders, so no content root holds it.
    top = new VirtualFile(dir.newFile("top.txt").getPath());
    // The same path as m1's content root, so it can be compared with what the helper returns.
    root = new VirtualFile(new File(dir.getRoot(), "m1").getPath());
    project = Example.project(dir.getRoot().getPath());
    // Modules come from the sorted top-level folders, so index 0 is m1.
    m1 = ModuleHelper.getModules(project)[0];
  }

  /** Ticks or clears the box of a directory in the first module's tab. */
  private static void mark(JComponent pages, VirtualFile directory, int column, boolean marked) {
    // Assumes tab 0 is a scroll pane around a JTable whose column 0 holds each directory's
    // presentable URL; any other layout throws ClassCastException.
    TableModel model = ((JTable)((JScrollPane)((JTabbedPane)pages).getComponentAt(0)).getViewport().getView()).getModel();
    for (int row = 0; row < model.getRowCount(); row++) {
      // Every matching row is set; in these tests column 1 is the resource-root box and column 2
      // the source-root box.
      if (directory.getPresentableUrl().equals(model.getValueAt(row, 0))) model.setValueAt(marked, row, column);
    }
  }

  private static List<VirtualFile> files(Collection<PsiFileSystemItem> items) {
    return items.stream().map(PsiFileSystemItem::getVirtualFile).collect(Collectors.toList());
  }

  @Test
  public void testMarkedResourceRootReachesTheHelperAndUnmarkedIsGone() throws Exception {
    Configurable configurable = new WebIdeProjectStructureConfigurableProvider(project).createConfigurable();
    JComponent pages = configurable.createComponent();
    mark(pages, web, 1, true);
    configurable.apply();
    assertEquals(List.of(web), WebResourcesPathsConfiguration.getInstance(project).getResourceDirectories());
    // With a resource directory set, the page's root is m1's content root, not the resource
    // directory.
    assertEquals(root, helper.findRoot(project, page).getVirtualFile());
    // The content root comes first, then the resource directories.
    assertEquals(List.of(root, web), files(helper.getRoots(m1)));
    assertEquals(List.of(web), files(helper.getContexts(project, page)));

    // Clearing the same box and applying again must drop the directory rather than keep it stored.
    mark(pages, web, 1, false);
    configurable.apply();
    assertEquals(List.of(), WebResourcesPathsConfiguration.getInstance(project).getResourceDirectories());
    assertNull(helper.findRoot(project, page));
  }

  @Test
  public void testSourceRootsChangeOnlyOnApply() throws Exception {
    Configurable configurable = new WebIdeProjectStructureWithSourcesConfigurableProvider(project).createConfigurable();
    JComponent pages = configurable.createComponent();
    assertFalse(configurable.isModified());
    mark(pages, src, 2, true);
    assertTrue(configurable.isModified());
    // reset must discard the unapplied tick, leaving the module with no source roots.
    configurable.reset();
    assertFalse(configurable.isModified());
    assertArrayEquals(new VirtualFile[0], ModuleRootManager.getInstance(m1).getSourceRoots());

    mark(pages, src, 2, true);
    mark(pages, web, 1, true);
    configurable.apply();
    assertArrayEquals(new VirtualFile[]{src}, ModuleRootManager.getInstance(m1).getSourceRoots());
    assertEquals(List.of(web), WebResourcesPathsConfiguration.getInstance(project).getResourceDirectories());
    // After apply the page matches what is stored, so nothing counts as modified.
    assertFalse(configurable.isModified());
  }

  @Test
  public void testWithoutResourceDirectoriesOnlyIsMineAnswers() {
    assertNull(helper.findRoot(project, page));
    assertTrue(helper.getRoots(m1).isEmpty());
    assertTrue(helper.getContexts(project, page).isEmpty());
    // A file inside a module content root is claimed even with no resource directories, while
    // top.txt, outside every module, is not.
    assertTrue(helper.isMine(project, page));
    assertFalse(helper.isMine(project, top));
  }
}
