/*
 * Runs one of several host-side commands against a Project built from a directory path and prints
 * the results to standard output. main picks the command from the first argument and builds the
 * project from the second. The libraries and directories commands first show a modal settings
 * dialog, apply its edits only when OK is pressed, and then read the resulting state back. graph
 * needs no project and only exercises GraphBase.wrap and unwrap on the classes paired in
 * YBundlesInitializer.
 */
package example;

import a.b.bn;
import a.b.y;
import a.h.U;
import a.h.r;
import a.j.h;
import a.j.p;
import a.j.x;

import com.intellij.analysis.AnalysisScope;
import com.intellij.dupLocator.*;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.GraphListener;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtilCore;
import com.intellij.openapi.roots.*;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.webcore.ModuleHelper;
import com.intellij.webcore.libraries.*;
import com.intellij.webcore.libraries.ui.ScriptingLibrariesPanelStub;
import com.intellij.webcore.resourceRoots.*;

import java.awt.Component;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Does the host's part: DIR is the project, each folder directly in it a module.
 * Commands: duplicates DIR | graph | libraries DIR CDN | directories DIR | directories-with-sources DIR
 */
public class Example {
  static {
    // Registered when the class loads, so DuplicatesProfile.findProfileForLanguage returns this
    // profile for PlainTextLanguage.INSTANCE before any command runs.
    DuplicatesProfile.EP_NAME.registerExtension(new PlainTextProfile());
  }

  public static void main(String[] args) throws Exception {
    // project stays null when no directory is given; graph and the usage line never read it.
    Project project = args.length > 1 ? project(args[1]) : null;
    switch (args.length > 0 ? args[0] : "") {
      case "duplicates" -> duplicates(project);
      case "graph" -> graph();
      // libraries also reads args[2], the folder whose .js files are offered for download, so it
      // needs three arguments.
      case "libraries" -> libraries(project, new File(args[2]));
      case "directories" -> directories(project, new WebIdeProjectStructureConfigurableProvider(project), false);
      // The two directory variants differ only in the configurable shown and in whether module
      // source roots are printed.
      case "directories-with-sources" -> directories(project, new WebIdeProjectStructureWithSourcesConfigurableProvider(project), true);
      default -> System.out.println("commands: duplicates DIR | graph | libraries DIR CDN | directories DIR | directories-with-sources DIR");
    }
    // Ends the JVM even when a dialog has started AWT threads that would otherwise keep it
    // running.
    System.exit(0);
  }

  public static Project project(String dir) {
    // The last path part becomes the project name and the absolute path its base path; for
    // example, "work/demo" gives the name "demo".
    File file = new File(dir).getAbsoluteFile();
    return new Project(file.getName(), file.getPath());
  }

  private static boolean show(String title, JComponent component) {
    // Returns true only for OK; Cancel or closing the dialog returns false, so no settings are
    // applied.
    return JOptionPane.showConfirmDialog(null, component, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  private static String relative(Project project, VirtualFile file) {
    return ProjectUtilCore.displayUrlRelativeToProject(file, file.getPresentableUrl(), project, true, false);
  }

  /** The plain-text language's profile: a fragment per line, hashed trimmed, its length the cost. */
  public static class PlainTextProfile extends DuplicatesProfile {
    @Override
    public DuplocateVisitor createVisitor(FragmentsCollector collector) {
      // The visitor treats each child of the node it is given as one line.
      return node -> {
        for (PsiElement line : node.getChildren()) {
          // Trimming makes lines that differ only in indentation give equal text, so they get the
          // same hash.
          String text = line.getText().trim();
          // Cost is the trimmed length; for example, "  foo(bar);" gives text "foo(bar);" and cost
          // 9.
          collector.add(text.hashCode(), text.length(), new PsiFragment(line));
        }
      };
    }

    @Override
    public DuplocatorState getDuplocatorState(Language language) {
      // The lambda implements getLowerBound, so by DuplocatorState's rule a line trimmed to fewer
      // than 10 characters does not count.
      return () -> 10;
    }

    @Override
    public boolean isMyLanguage(Language language) {
      // Compared by identity with the single plain-text instance.
      return language == PlainTextLanguage.INSTANCE;
    }
  }

  /** Runs update, then processAll, as the host's search does; gives the fragments handed on, by hash. */
  public static Map<Integer, List<PsiFragment>> findDuplicates(Project project, DuplicatesProfile profile, ProgressIndicator indicator)
    throws IOException {
    DuplicatesIndex index = new DuplicatesIndex(project, new DuplicatesProfile[]{profile});
    AnalysisScope scope = new AnalysisScope(project);
    Map<Integer, List<PsiFragment>> groups = new LinkedHashMap<>();
    // update must finish before processAll reads the index, and both run under the given indicator
    // so their progress text reaches it.
    ProgressManager.getInstance().runProcess(() -> {
      index.update(scope);
      // Fragments with an equal hash join one list, and LinkedHashMap keeps the groups in the
      // order their hash first appears.
      index.processAll(scope, (hash, cost, fragment) -> groups.computeIfAbsent(hash, k -> new ArrayList<>()).add(fragment));
    }, indicator);
    // Disposed only after runProcess returns, since both steps use the index.
    index.dispose();
    return groups;
  }

  private static void duplicates(Project project) throws IOException {
    // The indicator prints the main text as is, indents the secondary text, and ignores fractions.
    Map<Integer, List<PsiFragment>> groups = findDuplicates(project, new PlainTextProfile(), new ProgressIndicator() {
      @Override
      public void setText(String text) {
        System.out.println(text);
      }

      @Override
      public void setText2(String text) {
        System.out.println("  " + text);
      }

      @Override
      public void setFraction(double fraction) {
      }
    });
    for (List<PsiFragment> group : groups.values()) {
      System.out.println("Duplicated line:");
      for (PsiFragment fragment : group) {
        // Each PlainTextProfile fragment wraps one line element, so element 0 is the line.
        PsiElement line = fragment.getElements()[0];
        int number = fragment.getFile().getText().substring(0, line.getTextRange().getStartOffset()).split("\n", -1).length;
        System.out.println("  " + relative(project, fragment.getFile().getVirtualFile()) + ":" + number + ": " + line.getText().trim());
      }
    }
  }

  private static void graph() {
    bn view = new bn();
    // Graph2DView is paired with bn in YBundlesInitializer; the print shows the wrapper class and
    // whether unwrapping it gives back the same bn.
    Object wrapped = GraphBase.wrap(view, Graph2DView.class);
    System.out.println("wrap(view, Graph2DView) = " + wrapped.getClass().getName() + ", unwrapped back: " + (GraphBase.unwrap(wrapped, bn.class) == view));
    // Wraps each array element by its own pairing and prints the simple class names that result.
    System.out.println("wrap(array) = " + Arrays.stream(GraphBase.wrap(new Object[]{view, new y()}, Object[].class)).map(o -> o.getClass().getSimpleName()).toList());
    p event = new p();
    // Turns an API listener into an h. The listener checks that the event it receives unwraps to
    // the very p fired on the next line.
    h graphListener = (h)GraphBase.unwrap((GraphListener)e -> System.out.println(
      "GraphListener got " + e.getClass().getSimpleName() + " wrapping the library's event: " + (GraphBase.unwrap(e, p.class) == event)), GraphListener.class);
    graphListener.onGraphEvent(event);
    // The API DataProvider is turned into an x, and calls through x print the values this
    // anonymous class returns.
    x provider = (x)GraphBase.unwrap(new DataProvider() {
      public Object get(Object holder) { return "value of " + holder.getClass().getSimpleName(); }
      public int getInt(Object holder) { return 42; }
      public double getDouble(Object holder) { return 0.5; }
      public boolean getBool(Object holder) { return true; }
    }, DataProvider.class);
    y node = new y();
    System.out.println("library data provider: " + provider.get(node) + ", " + provider.getInt(node) + ", " + provider.getDouble(node) + ", " + provider.getBool(node));
    // Gets an r from an API Layouter; doLayout on a U should reach the Layouter with U wrapped as
    // a LayoutGraph.
    r layouter = (r)GraphBase.unwrap(new Layouter() {
      public boolean canLayout(LayoutGraph graph) { return true; }
      public void doLayout(LayoutGraph graph) { System.out.println("Layouter laid out " + graph.getClass().getSimpleName()); }
    }, Layouter.class);
    layouter.doLayout(new U());
    Map<Object, Object> libraryMap = new HashMap<>();
    // The unchecked cast is needed because wrap is typed by the class argument, not by Map's type
    // parameters.
    Map<Object, Object> map = (Map<Object, Object>)GraphBase.wrap(libraryMap, Map.class);
    map.put(wrapped, GraphBase.wrap(node, Object.class));
    // Compares the entry in the underlying map against the unwrapped key and value, showing what
    // the wrapped map stores.
    System.out.println("map holds peers: " + (libraryMap.get(view) == node) + ", get gives " + map.get(wrapped).getClass().getSimpleName());
    System.out.println("unwrap(DataProvider.class) = " + GraphBase.unwrap(DataProvider.class, null) + ", wrap(\"text\") = " + GraphBase.wrap("text", Object.class));
    try {
      // Runnable has no row in YBundlesInitializer's pairs; the catch takes either a
      // RuntimeException or an AssertionError and prints its message.
      GraphBase.unwrap(Runnable.class, null);
    }
    catch (RuntimeException | AssertionError e) {
      System.out.println("unwrap(Runnable.class) fails: " + e.getMessage());
    }
  }

  /** The JavaScript plug-in's part: one predefined library, and the *.js files of a local folder to download. */
  public static class Provider extends LangScriptingContextProvider {
    private static final Language JAVASCRIPT = new Language("JavaScript", "JavaScript");
    /**
     * Public so that libraries can give the same manager to the panel that the mappings use.
     */
    public final ScriptingLibraryManager myLibraryManager;
    private final ScriptingLibraryMappings myMappings;
    private final File myCdn;

    public Provider(Project project, File cdn) {
      myLibraryManager = new ScriptingLibraryManager(project, new ScriptingLibraryModel("ECMAScript", true));
      myMappings = new ScriptingLibraryMappings(project, myLibraryManager);
      // Folder whose .js files are listed as downloadable libraries.
      myCdn = cdn;
    }

    @Override
    public Language getLanguage() {
      return JAVASCRIPT;
    }

    @Override
    public ScriptingLibraryMappings getLibraryMappings(Project project) {
      // The project argument is ignored; there is one mappings object per provider.
      return myMappings;
    }

    @Override
    public List<DownloadableFileSetDescription> getDownloadableLibraries() {
      // Each .js file becomes a description named without its extension, with its file URI as the
      // download URL; files are sorted by path.
      return jsFiles(myCdn).map(js -> new DownloadableFileSetDescription(libraryName(js), js.toURI().toString())).toList();
    }

    @Override
    public void downloadLibrary(Project project, DownloadableFileSetDescription description, Component component, Runnable callback) {
      String url = description.getDownloadUrl();
      // The target name is the URL text after the last '/', placed in the project base directory;
      // for example, ".../cdn/jquery.js" gives base/jquery.js.
      Path target = Paths.get(project.getBasePath(), url.substring(url.lastIndexOf('/') + 1));
      try (InputStream in = new URL(url).openStream()) {
        // An existing file of that name is overwritten.
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
      }
      catch (IOException e) {
        // A failed copy throws before the library is created, so callback does not run.
        throw new UncheckedIOException(e);
      }
      // Adds the downloaded file as the only SOURCES root of a new global library named by
      // getIdeLibraryName, which is the description name.
      LibraryTablesRegistrar.getInstance().getLibraryTable().createLibrary(getIdeLibraryName(description))
        .addRoot(new VirtualFile(target.toString()), OrderRootType.SOURCES);
      callback.run();
    }
  }

  private static Stream<File> jsFiles(File dir) {
    // listFiles is not recursive and returns null when dir is not a readable directory; that case
    // gives an empty stream.
    File[] files = dir.listFiles((d, name) -> name.endsWith(".js"));
    return files == null ? Stream.empty() : Arrays.stream(files).sorted();
  }

  private static String libraryName(File js) {
    // Drops the last three characters, the ".js" that jsFiles guarantees; for example, "app.js"
    // gives "app".
    return js.getName().substring(0, js.getName().length() - 3);
  }

  private static void libraries(Project project, File cdn) {
    LibraryTable globalTable = LibraryTablesRegistrar.getInstance().getLibraryTable();
    // These libraries must exist before the Provider is built, because the ScriptingLibraryManager
    // constructor reads the library tables once through reset.
    jsFiles(new File(project.getBasePath())).forEach(js -> globalTable.createLibrary(libraryName(js)).addRoot(new VirtualFile(js.getPath()), OrderRootType.SOURCES));
    Provider provider = new Provider(project, cdn);
    ScriptingLibrariesPanelStub panel = new ScriptingLibrariesPanelStub(project, provider, provider.myLibraryManager);
    if (show("JavaScript Libraries", panel.getPanel())) {
      panel.apply();
    }
    provider.myMappings.getMappings().forEach((scope, compound) -> System.out.println(
      (scope == null ? "Project" : relative(project, scope)) + ": " + new TreeSet<>(compound.getLibraryNames())));
    // Clears the mappings once they have been printed.
    Disposer.dispose(provider.myMappings);
  }

  private static void directories(Project project, ConfigurableProvider provider, boolean withSources) throws Exception {
    Configurable configurable = provider.createConfigurable();
    if (show(configurable.getDisplayName(), configurable.createComponent())) {
      // Applied only on OK, so the lists printed below reflect the settings as applied or as they
      // were before.
      configurable.apply();
    }
    System.out.println("Resource directories: " + WebResourcesPathsConfiguration.getInstance(project).getResourceDirectories().stream()
      .map(dir -> relative(project, dir)).toList());
    // Without sources an empty array skips the per-module lines.
    for (Module module : withSources ? ModuleHelper.getModules(project) : new Module[0]) {
      System.out.println("Source roots of " + module.getName() + ": " + Arrays.stream(ModuleRootManager.getInstance(module).getSourceRoots())
        .map(dir -> relative(project, dir)).toList());
    }
    WebResourceFileReferenceHelper helper = new WebResourceFileReferenceHelper();
    // Files.walk holds directory handles open, so the stream is closed by try-with-resources.
    try (Stream<Path> paths = Files.walk(Paths.get(project.getBasePath()))) {
      // Sorting makes the output order stable across file systems.
      for (Path path : paths.filter(Files::isRegularFile).sorted().toList()) {
        VirtualFile file = new VirtualFile(path.toString());
        VirtualFile root = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
        // The first module with this content root is used; a file under no module's content root
        // gets none and prints "(no module)".
        Module module = Arrays.stream(ModuleHelper.getModules(project))
          .filter(m -> Arrays.asList(ModuleRootManager.getInstance(m).getContentRoots()).contains(root)).findFirst().orElse(null);
        PsiFileSystemItem found = helper.findRoot(project, file);
        System.out.println(relative(project, file) + ": isMine=" + helper.isMine(project, file)
                           + ", findRoot=" + (found == null ? null : relative(project, found.getVirtualFile()))
                           + ", getRoots=" + (module == null ? "(no module)" : names(project, helper.getRoots(module)))
                           + ", getContexts=" + names(project, helper.getContexts(project, file)));
      }
    }
  }

  private static List<String> names(Project project, Collection<PsiFileSystemItem> items) {
    // Turns each item into a path relative to the project for printing, keeping the input order.
    return items.stream().map(item -> relative(project, item.getVirtualFile())).toList();
  }
}
