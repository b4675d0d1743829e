// Stand-in for a type of the obfuscated graph library.
package a.j;

public class p {
}
