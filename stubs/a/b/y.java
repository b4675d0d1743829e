// Stand-in for a type of the obfuscated graph library.
package a.b;

public class y {
}
