// Stand-in for the host's recursive PSI visitor; the visitors here override visitFile.
package com.intellij.psi;

/**
 * Unlike the host's, this walks no children.
 */
public class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
}
