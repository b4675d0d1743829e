/*
 * Takes one PSI node at a time and turns its content into fragments.
 */
package com.intellij.dupLocator;

import com.intellij.psi.PsiElement;

public interface DuplocateVisitor {
  void visitNode(PsiElement node);
}
