// Stand-in for the host's Processor: takes one value at a time; false stops.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
