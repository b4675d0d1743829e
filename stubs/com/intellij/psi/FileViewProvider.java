// Stand-in for the host's file view provider: the one PSI tree of a single-language file.
package com.intellij.psi;

import com.intellij.lang.Language;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FileViewProvider {
  private final PsiFile myFile;

  public FileViewProvider(PsiFile file) {
    myFile = file;
  }

  public List<PsiFile> getAllFiles() {
    return Collections.singletonList(myFile);
  }

  @Nullable
  public PsiFile getPsi(Language language) {
    return myFile.getLanguage() == language ? myFile : null;
  }
}
