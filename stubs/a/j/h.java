// Stand-in for a type of the obfuscated graph library.
package a.j;

public interface h {
  void onGraphEvent(p e);
}
