// Stand-in for the host's ProjectUtilCore: a file's path as shown to the user, relative to the project.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ProjectUtilCore {
  /**
   * file and both flags are ignored here, unlike IntelliJ.
   */
  public static String displayUrlRelativeToProject(VirtualFile file, String url, Project project, boolean includeFilePath,
                                                   boolean moduleOnTheLeft) {
    Path base = Paths.get(project.getBasePath());
    Path path = Paths.get(url);
    return path.startsWith(base) ? base.relativize(path).toString() : url;
  }
}
