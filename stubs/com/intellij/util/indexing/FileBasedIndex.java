// Stand-in for the host's file-based index: the id of a file.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFS;

public class FileBasedIndex {
  public static int getFileId(VirtualFile file) {
    return ((PersistentFS)ManagingFS.getInstance()).getId(file);
  }
}
