// Stand-in for a type of the obfuscated graph library.
package a.b;

public interface ag {
  void onGraph2DSelectionEvent(v event);
}
