// Stand-in for the host's PersistentMap.
package com.intellij.util.io;

import com.intellij.util.Processor;

import java.io.IOException;

public interface PersistentMap<K, V> {
  V get(K key) throws IOException;

  void put(K key, V value) throws IOException;

  boolean processKeys(Processor<K> processor) throws IOException;

  void force();

  void close() throws IOException;
}
