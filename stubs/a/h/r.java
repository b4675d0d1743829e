// Stand-in for a type of the obfuscated graph library.
package a.h;

public interface r {
  boolean canLayout(U layoutGraph);

  void doLayout(U layoutGraph);
}
