// Stand-in for the host's PSI directory.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public class PsiDirectory implements PsiFileSystemItem {
  private final VirtualFile myFile;

  public PsiDirectory(VirtualFile file) {
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }
}
