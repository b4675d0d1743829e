// Stand-in for a type of the obfuscated graph library.
package a.b;

public interface aW {
  void onGraph2DEvent(o e);
}
