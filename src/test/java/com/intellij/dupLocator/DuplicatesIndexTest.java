/*
 * Tests the duplicates index on small plain-text projects written into a temporary folder. The
 * tests cover a full search through Example.findDuplicates, the cost limits of the indexing and
 * searching passes driven by a custom visitor, and a round trip of the index's entry type through
 * its externalizer. Each test builds its own project, so no files are shared between tests.
 */
package com.intellij.dupLocator;

import com.intellij.analysis.AnalysisScope;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.io.DataExternalizer;
import example.Example;

import java.io.*;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class DuplicatesIndexTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Arguments alternate between file name and file text, e.g. ("a.txt", "x\n") writes one file; an
   * odd count fails with an index error on the missing text.
   */
  private Project project(String... namesAndTexts) throws IOException {
    for (int i = 0; i < namesAndTexts.length; i += 2) {
      Files.writeString(dir.getRoot().toPath().resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    }
    return Example.project(dir.getRoot().getPath());
  }

  @Test
  public void testReportsEveryPlaceOfASharedLineWithProgress() throws IOException {
    // In a.txt the second copy starts at offset 23: 20 characters of the first line plus 3 of
    // "ab\n". In b.txt the indented copy starts at 3, right after "zz\n"; c.txt shares nothing.
    Project project = project("a.txt", "shared line of text\nab\nshared line of text\n", "b.txt", "zz\n  shared line of text\nab\n",
                              "c.txt", "a line of its own\n");
    List<String> progress = new ArrayList<>();
    // Both text lines go into one list, so the assertion below sees the pass headers and the file
    // names in order.
    List<List<PsiFragment>> groups = new ArrayList<>(Example.findDuplicates(project, new Example.PlainTextProfile(), new ProgressIndicator() {
      public void setText(String text) { progress.add(text); }
      public void setText2(String text) { progress.add(text); }
      public void setFraction(double fraction) { }
    }).values());

    // "ab" also appears in both a.txt and b.txt, yet only the shared line is expected to form a
    // group.
    assertEquals(1, groups.size());
    assertEquals(List.of("a.txt:0", "a.txt:23", "b.txt:3"), groups.get(0).stream()
      .map(f -> new File(f.getFile().getVirtualFile().getPath()).getName() + ":" + f.getElements()[0].getTextRange().getStartOffset()).collect(Collectors.toList()));
    // Indexing is expected to name all three files, and searching only a.txt and b.txt.
    assertEquals(List.of(DupLocatorBundle.message("duplicates.indexing.progress"), "a.txt", "b.txt", "c.txt",
                         DupLocatorBundle.message("duplicates.searching.progress"), "a.txt", "b.txt"), progress);
    // No duplicates cache directory may remain for the project after the search.
    assertFalse(ProjectUtil.getProjectCachePath(project, "duplicates").toFile().exists());
  }

  @Test
  public void testCostWindowAppliesInBothPassesAndLinesSeenOnceYieldNothing() throws IOException {
    Project project = project("a.txt", "shared line of text\nshared line of text\nonly once in the project\n");
    // A one-element array lets the visitor lambda read a cost that search changes between the two
    // passes.
    int[] cost = new int[1];
    DuplicatesProfile profile = new Example.PlainTextProfile() {
      @Override
      public DuplocateVisitor createVisitor(FragmentsCollector collector) {
        return node -> {
          // Each child line is added under its text hash, so equal lines share a key, with the
          // cost set for the current pass.
          for (PsiElement line : node.getChildren()) collector.add(line.getText().hashCode(), cost[0], new PsiFragment(line));
        };
      }
    };
    // Each failing call pushes one pass past an edge: indexing at 9, or searching at 7001, finds
    // nothing, while 10 and 7000 find both copies of the repeated line. The line seen once never
    // pairs, which keeps the count at 2.
    assertEquals(0, search(project, profile, cost, 9, 20));
    assertEquals(0, search(project, profile, cost, 20, 7001));
    assertEquals(2, search(project, profile, cost, 10, 7000));
  }

  private static int search(Project project, DuplicatesProfile profile, int[] cost, int indexingCost, int searchingCost) throws IOException {
    // A fresh index per call keeps one window's results from carrying into the next; dispose
    // releases the index afterwards.
    DuplicatesIndex index = new DuplicatesIndex(project, new DuplicatesProfile[]{profile});
    List<PsiFragment> found = new ArrayList<>();
    cost[0] = indexingCost;
    index.update(new AnalysisScope(project));
    cost[0] = searchingCost;
    index.processAll(new AnalysisScope(project), (hash, c, fragment) -> found.add(fragment));
    index.dispose();
    return found.size();
  }

  @Test
  @SuppressWarnings("unchecked")
  public void testEntriesComeBackFromTheExternalizerAsWritten() throws Exception {
    // The entry and externalizer are nested classes reached by their binary names and made
    // accessible through reflection.
    Constructor<?> entry = Class.forName(DuplicatesIndex.class.getName() + "$MyEntry").getDeclaredConstructor(int.class, String.class, TextRange[].class);
    Constructor<?> externalizerClass = Class.forName(DuplicatesIndex.class.getName() + "$MyDataExternalizer").getDeclaredConstructor();
    entry.setAccessible(true);
    externalizerClass.setAccessible(true);
    // The entries cover an empty TextRange, non-ASCII text and an empty range array.
    List<Object> written = List.of(entry.newInstance(7, "TEXT", new TextRange[]{new TextRange(3, 9), TextRange.EMPTY_RANGE}),
                                   entry.newInstance(8, "Ünicode", new TextRange[0]));
    DataExternalizer<List<Object>> externalizer = (DataExternalizer<List<Object>>)externalizerClass.newInstance();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    externalizer.save(new DataOutputStream(bytes), written);
    // The list comparison uses the entry's own equals, so every field must survive the save and
    // read.
    assertEquals(written, externalizer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
  }
}
