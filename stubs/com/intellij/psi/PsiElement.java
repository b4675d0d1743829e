// Stand-in for the host's PSI element: a range of a file's text.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

public class PsiElement {
  private final PsiFile myFile;
  private final TextRange myRange;

  public PsiElement(PsiFile file, TextRange range) {
    myFile = file;
    myRange = range;
  }

  public PsiFile getContainingFile() {
    return myFile;
  }

  public TextRange getTextRange() {
    return myRange;
  }

  public String getText() {
    return getContainingFile().getText().substring(myRange.getStartOffset(), myRange.getEndOffset());
  }

  public Language getLanguage() {
    return getContainingFile().getLanguage();
  }

  /**
   * Always empty here, whereas a real PSI element returns its child elements.
   */
  public PsiElement[] getChildren() {
    return new PsiElement[0];
  }
}
