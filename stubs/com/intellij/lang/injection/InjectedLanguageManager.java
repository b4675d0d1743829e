// Stand-in for the host's injected-language manager; no language is injected here, so it keeps no caches.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  /**
   * Does nothing here; IntelliJ drops the file's injected caches.
   */
  public void dropFileCaches(PsiFile file) {
  }
}
