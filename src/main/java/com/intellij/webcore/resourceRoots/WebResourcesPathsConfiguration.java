/*
 * Holds the project's resource directories as a project service. setResourceDirectories stores a
 * copy of its argument, while getResourceDirectories returns the held list itself, so a caller
 * that edits the returned list changes the configuration.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The project's web resource directories, where web file references also resolve from. */
public class WebResourcesPathsConfiguration {
  private List<VirtualFile> myResourceDirectories = new ArrayList<>();

  public static WebResourcesPathsConfiguration getInstance(@NotNull Project project) {
    return project.getService(WebResourcesPathsConfiguration.class);
  }

  @NotNull
  public List<VirtualFile> getResourceDirectories() {
    return myResourceDirectories;
  }

  public void setResourceDirectories(@NotNull List<VirtualFile> directories) {
    // Later changes to the caller's list don't reach the configuration.
    myResourceDirectories = new ArrayList<>(directories);
  }
}
