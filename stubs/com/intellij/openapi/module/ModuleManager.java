// Stand-in for the host's module manager: each folder directly in the project's base path is a module
// with that folder as its content root; with no such folder the base path is the one module.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;

public class ModuleManager {
  private final Module[] myModules;

  public ModuleManager(Project project) {
    File[] dirs = new File(project.getBasePath()).listFiles(File::isDirectory);
    if (dirs == null || dirs.length == 0) {
      myModules = new Module[]{new Module(project, project.getName(), new VirtualFile(project.getBasePath()))};
    }
    else {
      Arrays.sort(dirs);
      myModules = Arrays.stream(dirs).map(dir -> new Module(project, dir.getName(), new VirtualFile(dir.getPath()))).toArray(Module[]::new);
    }
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module[] getModules() {
    return myModules;
  }
}
