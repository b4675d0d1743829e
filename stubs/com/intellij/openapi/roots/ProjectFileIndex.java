// Stand-in for the host's project file index: which module content root holds a file.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;

import org.jetbrains.annotations.Nullable;

public class ProjectFileIndex {
  private final Project myProject;

  public ProjectFileIndex(Project project) {
    myProject = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return project.getService(ProjectFileIndex.class);
  }

  /**
   * Gives the first enclosing root in module order, not the innermost one, and ignores excluded
   * folders, unlike the platform index.
   */
  @Nullable
  public VirtualFile getContentRootForFile(VirtualFile file) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (Paths.get(file.getPath()).startsWith(root.getPath())) {
          return root;
        }
      }
    }
    return null;
  }

  public boolean isInContent(VirtualFile file) {
    return getContentRootForFile(file) != null;
  }
}
