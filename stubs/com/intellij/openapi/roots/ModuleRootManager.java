// Stand-in for the host's module roots: the content roots and the source roots of one module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public class ModuleRootManager {
  private final VirtualFile[] myContentRoots;
  private VirtualFile[] mySourceRoots = new VirtualFile[0];

  public ModuleRootManager(VirtualFile... contentRoots) {
    myContentRoots = contentRoots;
  }

  public static ModuleRootManager getInstance(Module module) {
    return module.getRootManager();
  }

  public VirtualFile[] getContentRoots() {
    return myContentRoots;
  }

  public VirtualFile[] getSourceRoots() {
    return mySourceRoots;
  }

  public void setSourceRoots(Collection<VirtualFile> sourceRoots) {
    mySourceRoots = sourceRoots.toArray(new VirtualFile[0]);
  }
}
