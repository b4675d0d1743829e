// Stand-in for the host's analysis scope: every file under the project's module content roots.
package com.intellij.analysis;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

public class AnalysisScope {
  private final Project myProject;

  public AnalysisScope(Project project) {
    myProject = project;
  }

  public int getFileCount() {
    return getFiles().size();
  }

  public void accept(PsiElementVisitor visitor) {
    for (VirtualFile file : getFiles()) {
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile != null) {
        psiFile.accept(visitor);
      }
    }
  }

  /**
   * Takes every file under the content roots with nothing left out, unlike the platform's project
   * scope, which skips excluded folders.
   */
  private List<VirtualFile> getFiles() {
    List<VirtualFile> files = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        addFiles(root, files);
      }
    }
    return files;
  }

  private static void addFiles(VirtualFile dir, List<VirtualFile> files) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) addFiles(child, files);
      else files.add(child);
    }
  }
}
