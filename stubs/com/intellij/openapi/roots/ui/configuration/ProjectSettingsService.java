// Stand-in for the host's Project Structure dialog: prints the view it would open.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

public class ProjectSettingsService {
  public static ProjectSettingsService getInstance(Project project) {
    return project.getService(ProjectSettingsService.class);
  }

  public void openLibrary(Library library) {
    System.out.println("Project Structure: library " + library.getName());
  }

  public void openGlobalLibraries() {
    System.out.println("Project Structure: global libraries");
  }
}
