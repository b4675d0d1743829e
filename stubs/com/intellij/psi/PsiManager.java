// Stand-in for the host's PSI manager: the PSI of a project's files, cached until the caches are dropped.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  @Nullable
  public PsiFile findFile(VirtualFile file) {
    PsiFile psiFile = myFiles.get(file);
    if (psiFile == null && !file.isDirectory()) {
      try {
        String text = new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8);
        psiFile = new PsiFile(myProject, file, text, PlainTextLanguage.INSTANCE);
        myFiles.put(file, psiFile);
      }
      catch (IOException e) {
        return null;
      }
    }
    return psiFile;
  }

  @Nullable
  public PsiDirectory findDirectory(VirtualFile file) {
    return file.isDirectory() ? new PsiDirectory(file) : null;
  }

  /**
   * Drops the cached PsiFile objects themselves, so the next findFile reads the disk again,
   * whereas the host's method clears only resolve caches.
   */
  public void dropResolveCaches() {
    myFiles.clear();
  }
}
