// Stand-in for the host's index infrastructure: the file for an id.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFS;

public class IndexInfrastructure {
  public static VirtualFile findFileById(PersistentFS fs, int id) {
    return fs.findFileById(id);
  }
}
