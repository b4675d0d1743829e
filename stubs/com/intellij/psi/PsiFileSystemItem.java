// Stand-in for the host's PSI file system item.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem {
  VirtualFile getVirtualFile();
}
