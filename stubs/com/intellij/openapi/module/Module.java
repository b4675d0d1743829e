// Stand-in for the host's module: a name and its roots in a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

public class Module {
  private final Project myProject;
  private final String myName;
  private final ModuleRootManager myRootManager;

  /**
   * Exactly one content root per module here; a platform module may have several or none.
   */
  public Module(Project project, String name, VirtualFile contentRoot) {
    myProject = project;
    myName = name;
    myRootManager = new ModuleRootManager(contentRoot);
  }

  public Project getProject() {
    return myProject;
  }

  public String getName() {
    return myName;
  }

  public ModuleRootManager getRootManager() {
    return myRootManager;
  }
}
