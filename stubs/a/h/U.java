// Stand-in for a type of the obfuscated graph library.
package a.h;

public class U {
}
