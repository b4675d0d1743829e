// Stand-in for the host's HashSet.
package com.intellij.util.containers.hash;

public class HashSet<T> extends java.util.HashSet<T> {
}
