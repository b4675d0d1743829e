// Stand-in for the host's ContainerUtilRt.
package com.intellij.util.containers;

import java.util.Collection;

public class ContainerUtilRt {
  public static <T> void addIfNotNull(Collection<T> result, T element) {
    if (element != null) {
      result.add(element);
    }
  }
}
