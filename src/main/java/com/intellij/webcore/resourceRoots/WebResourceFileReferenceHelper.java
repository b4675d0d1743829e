/*
 * Resolves file references against the web resource directories listed in
 * WebResourcesPathsConfiguration. findRoot and getRoots go through getWebResourceDirectories and
 * return nothing when no directory is configured. Otherwise findRoot returns the file's content
 * root as a PSI directory, and getRoots lists the module's content roots followed by the
 * configured directories. getContexts offers only the configured directories, and isMine limits
 * the helper to files inside project content.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.ContainerUtilRt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebResourceFileReferenceHelper extends FileReferenceHelper {
  @Nullable
  @Override
  public PsiFileSystemItem findRoot(@NotNull final Project project, @NotNull final VirtualFile file) {
    // Configured directories act only as an on/off switch here, because the root returned is the
    // file's content root, not a resource directory.
    final List<VirtualFile> roots = getWebResourceDirectories(project);
    if (roots.isEmpty()) {
      return null;
    }

    // This is null for a file outside every content root, and then findRoot returns null.
    final VirtualFile contentRoot = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
    return contentRoot != null ? PsiManager.getInstance(project).findDirectory(contentRoot) : null;
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> getRoots(@NotNull Module module) {
    List<VirtualFile> directories = getWebResourceDirectories(module.getProject());
    // With no configured directory, even the module's content roots are withheld.
    if (directories.isEmpty()) return Collections.emptySet();

    // Content roots are listed first, so they come before the configured directories in the
    // result.
    List<PsiFileSystemItem> roots = new ArrayList<>(ContainerUtil.map(
                            ModuleRootManager.getInstance(module).getContentRoots(),
                            virtualFile -> PsiManager.getInstance(module.getProject()).findDirectory(virtualFile)));

    for (VirtualFile directory : directories) {
      // Directories that no longer resolve to a PSI directory are skipped, and overlaps with
      // content roots are kept. For example, content root /p with configured /p/web gives [/p,
      // /p/web].
      ContainerUtilRt.addIfNotNull(roots, PsiManager.getInstance(module.getProject()).findDirectory(directory));
    }

    return roots;
  }

  @Override
  @NotNull
  public Collection<PsiFileSystemItem> getContexts(Project project, @NotNull VirtualFile file) {
    WebResourcesPathsConfiguration configuration = WebResourcesPathsConfiguration.getInstance(project);
    // The configuration service may be missing for the project, and then no contexts are offered.
    if (configuration == null) return Collections.emptySet();

    List<VirtualFile> directories = configuration.getResourceDirectories();
    if (directories.isEmpty()) return Collections.emptySet();

    // The list is sized for every directory but ends up shorter when some do not resolve.
    List<PsiFileSystemItem> result = new ArrayList<>(directories.size());
    for (VirtualFile dir : directories) {
      ContainerUtilRt.addIfNotNull(result, PsiManager.getInstance(project).findDirectory(dir));
    }

    return result;
  }

  @Override
  public boolean isMine(Project project, @NotNull VirtualFile file) {
    // This checks project content only, whether or not any resource directory is configured.
    return ProjectRootManager.getInstance(project).getFileIndex().isInContent(file);
  }

  @NotNull
  private static List<VirtualFile> getWebResourceDirectories(@NotNull Project project) {
    WebResourcesPathsConfiguration configuration = WebResourcesPathsConfiguration.getInstance(project);
    // An absent configuration is treated like an empty one, which its callers read as the feature
    // being off.
    return configuration != null ? configuration.getResourceDirectories() : Collections.emptyList();
  }
}
