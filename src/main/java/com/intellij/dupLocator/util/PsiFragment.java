package com.intellij.dupLocator.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A run of PSI elements of one file that the duplicate search hashes as a whole. */
public class PsiFragment {
  private final PsiElement[] elements;

  public PsiFragment(@NotNull PsiElement... elements) {
    // The array is kept, not copied; getElements returns it as well.
    this.elements = elements;
  }

  @NotNull
  public PsiElement[] getElements() {
    return elements;
  }

  @Nullable
  public PsiFile getFile() {
    // All elements belong to one file, so the first decides it. An empty fragment gives null.
    return elements.length > 0 ? elements[0].getContainingFile() : null;
  }

  @Nullable
  public Language getLanguage() {
    final PsiFile file = getFile();
    return file != null ? file.getLanguage() : null;
  }
}
