// Stand-in for a type of the obfuscated graph library.
package a.j;

public interface x {
  Object get(Object dataHolder);

  int getInt(Object dataHolder);

  double getDouble(Object dataHolder);

  boolean getBool(Object dataHolder);
}
