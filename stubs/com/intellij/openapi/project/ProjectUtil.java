// Stand-in for the host's ProjectUtil: where a project keeps its caches.
package com.intellij.openapi.project;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ProjectUtil {
  public static Path getProjectCachePath(Project project, String cacheName) {
    String projectDir = project.getName() + "." + Integer.toHexString(project.getBasePath().hashCode());
    return Paths.get(System.getProperty("java.io.tmpdir"), "project-caches", projectDir, cacheName);
  }
}
