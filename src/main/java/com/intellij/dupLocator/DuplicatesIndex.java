/*
 * Builds a per-project, on-disk index of code fragments keyed by structural hash and then uses it
 * to report only fragments whose hash occurs at least twice. update walks a scope and runs one
 * visitor per profile over every PSI tree of each file. MyIndexingFragmentsCollector gathers (file
 * id, language id, text ranges) entries, which are appended to the persistent map under their
 * hash. processAll reads every key, and getMap turns the shared hashes into per-file, per-language
 * sets of range hashes. It then walks the scope again so that MyProcessingFragmentsCollector can
 * filter fragments against those sets before passing them to the caller's collector. The map
 * starts empty on construction and its files are deleted on dispose, so update must run before
 * processAll can find anything.
 */
package com.intellij.dupLocator;

import com.intellij.analysis.AnalysisScope;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.DuplocatorUtil;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.project.ProjectUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFS;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.util.Processor;
import com.intellij.util.containers.HashMap;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.IndexInfrastructure;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.ExternalIntegerKeyDescriptor;
import com.intellij.util.io.PersistentHashMap;
import com.intellij.util.io.PersistentMap;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntHashSet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DuplicatesIndex implements Disposable {
  private static final Logger LOG = Logger.getInstance("#com.intellij.dupLocator.DuplicatesIndex");

  /**
   * Upper bound on fragment cost. Both collectors drop fragments above it or below the state's
   * lower bound, so indexing and searching keep the same fragments.
   */
  private static final int MAX_FRAGMENT_SIZE = 7000;

  /**
   * Maps a fragment hash to every recorded occurrence. Each put rewrites the whole list for that
   * hash.
   */
  private final PersistentMap<Integer, List<MyEntry>> index;
  private final DuplicatesProfile[] profiles;
  private final Project project;
  private final File cacheDir;

  public DuplicatesIndex(@NotNull final Project project, @NotNull final DuplicatesProfile[] profiles) throws IOException {
    this.profiles = profiles;
    this.project = project;

    cacheDir = ProjectUtil.getProjectCachePath(project, "duplicates").toFile();
    // Deleting files that start with the cache path before opening discards any map left from an
    // earlier instance, so each index begins empty.
    PersistentHashMap.deleteFilesStartingWith(cacheDir);

    index = new PersistentHashMap<>(cacheDir, new ExternalIntegerKeyDescriptor(), new MyDataExternalizer());

    index.force();
  }

  @Override
  public void dispose() {
    try {
      index.close();
    }
    catch (IOException e) {
      LOG.error(e);
    }
    // Runs after close so the map's files are removed once it is no longer open; the cache does
    // not outlive this instance.
    PersistentHashMap.deleteFilesStartingWith(cacheDir);
  }

  /**
   * Indexes every file the scope visits. Entries are appended to whatever the map already holds
   * under each hash, with no check against earlier calls.
   */
  public void update(@NotNull final AnalysisScope scope) {
    final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
    final int totalFiles = scope.getFileCount();
    if (indicator != null) {
      indicator.setText(DupLocatorBundle.message("duplicates.indexing.progress"));
    }

    scope.accept(new PsiRecursiveElementWalkingVisitor() {
      private int fileIndex = 0;

      @Override
      public void visitFile(PsiFile file) {
        final Project project = file.getProject();

        // The counter is incremented before the fraction is set, so the last file reports 1.0; for
        // example, the 3rd of 4 files shows 0.75.
        fileIndex++;
        if (indicator != null) {
          final VirtualFile vFile = file.getVirtualFile();
          if (vFile != null) {
            indicator.setText2(ProjectUtilCore.displayUrlRelativeToProject(vFile, vFile.getPresentableUrl(), project, true, false));
          }
          indicator.setFraction((double)fileIndex / totalFiles);
        }

        final VirtualFile vFile = file.getVirtualFile();
        // Files without a virtual file have no file id to store, so they are counted for progress
        // but not indexed.
        if (vFile == null) {
          return;
        }

        // A fresh collector per file means the batch written below holds only this file's
        // fragments.
        MyIndexingFragmentsCollector fragmentsCollector = new MyIndexingFragmentsCollector();
        final DuplocateVisitor[] visitors = createVisitors(profiles, fragmentsCollector);

        // A view provider can expose several PSI trees, one per language, for one file. Every
        // profile's visitor runs over each of them.
        for (PsiFile f : file.getViewProvider().getAllFiles()) {
          for (DuplocateVisitor visitor : visitors) {
            visitor.visitNode(f);
          }

          // Dropping resolve and injected-language caches after each tree keeps them from building
          // up across a whole-scope walk.
          PsiManager.getInstance(project).dropResolveCaches();
          InjectedLanguageManager.getInstance(project).dropFileCaches(f);
        }

        final Map<Integer, Set<MyEntry>> result = fragmentsCollector.getResult();
        for(final Integer hash : result.keySet()) {
          final Set<MyEntry> entries = result.get(hash);

          try {
            // Read-modify-write per hash: null means the hash has not been stored yet.
            List<MyEntry> list = index.get(hash);
            if (list == null) {
              list = new ArrayList<>();
            }

            list.addAll(entries);

            index.put(hash, new ArrayList<>(list));
          }
          catch (IOException e) {
            // An I/O failure is logged for this hash only; the loop continues with the remaining
            // hashes of the file.
            LOG.error(e);
          }
        }
      }
    });
  }

  public void processAll(@NotNull final AnalysisScope scope, @NotNull final FragmentsCollector fragmentsCollector) {
    try {
      final TIntArrayList hashes = new TIntArrayList();
      // All keys are collected first, and getMap then reads each value by key.
      index.processKeys(new Processor<Integer>() {
        @Override
        public boolean process(Integer integer) {
          hashes.add(integer);
          return true;
        }
      });

      // Only files with at least one entry under a hash shared by two or more entries appear here,
      // so the second walk skips every other file.
      final Map<VirtualFile, Map<Language, TIntHashSet>> map = getMap(hashes);
      final DuplocateVisitor[] visitors = createVisitors(profiles, new MyProcessingFragmentsCollector(map, fragmentsCollector));

      final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
      if (indicator != null) {
        indicator.setText(DupLocatorBundle.message("duplicates.searching.progress"));
      }
      // Progress is measured against files in the map, not the scope. Here the fraction is set
      // before the counter is incremented, so the first file shows 0.
      final int totalFiles = map.size();
      final Set<VirtualFile> fileSet = map.keySet();

      scope.accept(new PsiRecursiveElementWalkingVisitor() {
        private int fileIndex = 0;

        @Override
        public void visitFile(PsiFile file) {
          if (!file.isValid()) {
            return;
          }

          VirtualFile vFile = file.getVirtualFile();
          // Files outside the map hold no candidate duplicates and are not visited again.
          if (vFile == null || !fileSet.contains(vFile)) {
            return;
          }

          if (indicator != null) {
            indicator.setText2(ProjectUtilCore.displayUrlRelativeToProject(vFile, vFile.getPresentableUrl(), project, true, false));
            indicator.setFraction((double)fileIndex / totalFiles);
          }
          fileIndex++;


          // Only language trees that had indexed entries are revisited. getPsi may return null if
          // the provider no longer has that language.
          for(Language language:map.get(vFile).keySet()) {
            PsiFile f = file.getViewProvider().getPsi(language);
            if (f == null || !f.isValid()) {
              continue;
            }

            for (DuplocateVisitor visitor : visitors) {
              visitor.visitNode(f);
            }

            PsiManager.getInstance(project).dropResolveCaches();
            InjectedLanguageManager.getInstance(project).dropFileCaches(f);
          }
        }
      });
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  @Nullable
  private static TIntHashSet getFragmentsSet(@NotNull final Map<VirtualFile, Map<Language, TIntHashSet>> map, @NotNull final PsiFragment fragment) {
    final Language language = fragment.getLanguage();
    if (language != null) {
      final PsiFile file = fragment.getFile();
      if (file != null) {
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile != null) {
          Map<Language, TIntHashSet> fragmentSetsByLanguage = map.get(virtualFile);
          if (fragmentSetsByLanguage != null) {
            return fragmentSetsByLanguage.get(language);
          }
        }
      }
    }

    return null;
  }

  /**
   * For each hash with at least two entries, adds each entry's range hash to the set for its file
   * and language. For example, hash 42 stored for A.java [10,50] and B.java [5,45] puts
   * computeHash of [10,50] into A's set and of [5,45] into B's. Entries with no ranges, an unknown
   * language id or a file id that no longer resolves are skipped.
   */
  private Map<VirtualFile, Map<Language,TIntHashSet>> getMap(@NotNull final TIntArrayList hashes) throws IOException {
    final Map<VirtualFile, Map<Language,TIntHashSet>> map = new HashMap<>();
    final int size = hashes.size();

    for (int i = 0; i < size; ++i) {
      final int hash = hashes.get(i);
      final List<MyEntry> entries = index.get(hash);

      // A hash recorded once has no second occurrence to pair with. Two entries in the same file
      // still count.
      if (entries.size() < 2) {
        continue;
      }

      for(final MyEntry entry: entries) {
        if (entry.getTextRanges().length == 0) {
          continue;
        }
        final Language language = Language.findLanguageByID(entry.getLanguageId());
        if (language == null) {
          continue;
        }

        VirtualFile vFile = IndexInfrastructure.findFileById((PersistentFS) ManagingFS.getInstance(), entry.getFileId());
        if (vFile == null) {
          continue;
        }

        Map<Language,TIntHashSet> fragmentSetsByLanguage = map.get(vFile);
        if (fragmentSetsByLanguage == null) {
          fragmentSetsByLanguage = new HashMap<>();
          map.put(vFile, fragmentSetsByLanguage);
        }

        TIntHashSet fragmentsIndex = fragmentSetsByLanguage.get(language);
        if (fragmentsIndex == null) {
          fragmentsIndex = new TIntHashSet();
          fragmentSetsByLanguage.put(language, fragmentsIndex);
        }

        fragmentsIndex.add(computeHash(entry.getTextRanges()));
      }
    }

    // Drops any file whose language map ended up empty.
    for (Iterator<Map.Entry<VirtualFile, Map<Language, TIntHashSet>>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<VirtualFile, Map<Language, TIntHashSet>> entry = iterator.next();
      if (entry.getValue().size() == 0) {
        iterator.remove();
      }
    }

    return map;
  }

  /**
   * Order-sensitive fold of start and end offsets with multiplier 31, wrapping on int overflow.
   * For [(2,5)]: 31*0+2=2, then 31*2+5=67. Distinct range lists can share a value.
   */
  private static int computeHash(@NotNull final TextRange[] ranges) {
    int hash = 0;
    for(TextRange range:ranges) {
      hash = 31 * hash + range.getStartOffset();
      hash = 31 * hash + range.getEndOffset();
    }
    return hash;
  }

  /**
   * Creates one visitor per profile, at the same array index, and all of them feed the same
   * collector.
   */
  private static DuplocateVisitor[] createVisitors(final DuplicatesProfile[] profiles, final FragmentsCollector fragmentsCollector) {
    final DuplocateVisitor[] visitors = new DuplocateVisitor[profiles.length];
    for (int i = 0; i < visitors.length; i++) {
      visitors[i] = profiles[i].createVisitor(fragmentsCollector);
    }
    return visitors;
  }

  /**
   * Wraps the caller's collector during the second walk. It applies the same cost bounds as
   * indexing. When the fragment's file and language have a set, it forwards the fragment only if
   * the hash of its current ranges is in that set; otherwise it forwards the fragment unchanged.
   */
  private static class MyProcessingFragmentsCollector implements FragmentsCollector {
    private final Map<VirtualFile, Map<Language, TIntHashSet>> map;
    private final FragmentsCollector collector;

    public MyProcessingFragmentsCollector(final Map<VirtualFile, Map<Language, TIntHashSet>> map, final FragmentsCollector collector) {
      this.map = map;
      this.collector = collector;
    }

    @Override
    public void add(final int hash, int cost, @Nullable final PsiFragment fragment) {

      DuplocatorState state = DuplocatorUtil.getDuplocatorState(fragment);

      // Without a state there is no lower bound to check, so the fragment is dropped.
      if (state == null) return;

      if (cost < state.getLowerBound() || cost > MAX_FRAGMENT_SIZE) return;

      if (fragment != null) {
        final TIntHashSet fragmentsSet = getFragmentsSet(map, fragment);
        if (fragmentsSet != null) {
          // Ranges are recomputed from the current PSI. If a file's offsets shifted since
          // indexing, its fragments no longer match the stored hashes.
          if (fragmentsSet.contains(computeHash(getTextRanges(fragment)))){
            collector.add(hash, cost, fragment);
          }
          return;
        }
      }
      collector.add(hash, cost, fragment);
    }
  }

  /**
   * Collects entries for a single file, grouped by hash. Sets merge repeated reports of the same
   * file, language and ranges into one entry.
   */
  private static class MyIndexingFragmentsCollector implements FragmentsCollector {
    private final Map<Integer, Set<MyEntry>> entriesByHash = new HashMap<>();

    @NotNull
    public Map<Integer, Set<MyEntry>> getResult() {
      return entriesByHash;
    }

    @Override
    public void add(final int hash, int cost, @Nullable final PsiFragment fragment) {
      if (fragment == null) return;

      PsiFile psiFile = fragment.getFile();
      if (psiFile == null) return;

      VirtualFile vFile = psiFile.getVirtualFile();
      if (vFile == null) return;

      DuplocatorState state = DuplocatorUtil.getDuplocatorState(fragment);
      if (state == null) return;

      int lowerBound = state.getLowerBound();
      if (cost < lowerBound || cost > MAX_FRAGMENT_SIZE) return;

      // Computed before the language check, so a fragment without a language still pays for this
      // work before it is dropped.
      final TextRange[] textRanges = getTextRanges(fragment);

      Language language = fragment.getLanguage();
      if (language == null) return;

      Set<MyEntry> set = entriesByHash.get(hash);
      if (set == null) {
        set = new HashSet<>();
        entriesByHash.put(hash, set);
      }

      // The int file id is what getMap later resolves back to a VirtualFile through the persistent
      // file system.
      set.add(new MyEntry(FileBasedIndex.getFileId(vFile), language.getID(), textRanges));
    }
  }

  @NotNull
  private static TextRange[] getTextRanges(@NotNull final PsiFragment fragment) {
    final PsiElement[] elements = fragment.getElements();
    final ArrayList<TextRange> ranges = new ArrayList<>(elements.length);
    for (PsiElement e:elements) {
      ranges.add(e != null ? e.getTextRange():TextRange.EMPTY_RANGE);
    }

    return ranges.toArray(new TextRange[ranges.size()]);
  }

  /**
   * Layout per list: entry count, then for each entry its file id, language id as UTF, range count
   * and start/end int pairs.
   */
  private static class MyDataExternalizer implements DataExternalizer<List<MyEntry>> {
    @Override
    public void save(@NotNull final DataOutput out, final List<MyEntry> list) throws IOException {
      out.writeInt(list.size());

      for(MyEntry entry: list) {
        out.writeInt(entry.getFileId());
        out.writeUTF(entry.getLanguageId());

        TextRange[] ranges = entry.getTextRanges();

        out.writeInt(ranges.length);
        for(TextRange range: ranges) {
          if (range == null) {
            out.writeInt(0);
            out.writeInt(0);
          } else {
            out.writeInt(range.getStartOffset());
            out.writeInt(range.getEndOffset());
          }
        }
      }
    }

    @Override
    public List<MyEntry> read(@NotNull final DataInput in) throws IOException {
      // The leading count sizes the list and bounds the loop. The stream must be written by save
      // in the same field order.
      int size = in.readInt();
      final List<MyEntry> list = new ArrayList<>(size);

      for(int i = 0;i<size;++i) {
        int fileId = in.readInt();
        String languageId = in.readUTF();

        int rangesSize = in.readInt();
        final TextRange[] ranges = new TextRange[rangesSize];

        for(int j = 0;j<rangesSize;++j) {
          int startOffset = in.readInt();
          int endOffset = in.readInt();

          // A pair with either offset equal to -1 becomes a null slot in the array.
          if (startOffset != -1 && endOffset != -1) {
            ranges[j] = new TextRange(startOffset, endOffset);
          } else {
            ranges[j] = null;
          }
        }

        list.add(new MyEntry(fileId, languageId, ranges));
      }

      return list;
    }
  }

  /**
   * Value object for one occurrence. Equality compares file id, language id and the range arrays
   * element by element, which is what lets the indexing collector's sets merge duplicates. The
   * range array is stored as passed, not copied.
   */
  private static class MyEntry {
    private final int fileId;
    @NotNull private final String languageId;
    @NotNull private final TextRange[] textRanges;

    private MyEntry(final int fileId, @NotNull final String languageId, @NotNull final TextRange[] textRanges) {
      this.fileId = fileId;
      this.languageId = languageId;
      this.textRanges = textRanges;
    }

    public int getFileId() {
      return fileId;
    }

    @NotNull
    public String getLanguageId() {
      return languageId;
    }

    @NotNull
    public TextRange[] getTextRanges() {
      return textRanges;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MyEntry myEntry = (MyEntry)o;

      if (fileId != myEntry.fileId) return false;
      if (!languageId.equals(myEntry.languageId)) return false;
      if (!Arrays.equals(textRanges, myEntry.textRanges)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same three fields as equals, using Arrays.hashCode for the ranges, so equal
      // entries hash alike in the indexing collector's sets.
      int result = fileId;
      result = 31 * result + languageId.hashCode();
      result = 31 * result + Arrays.hashCode(textRanges);
      return result;
    }
  }
}
