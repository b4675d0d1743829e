// Stand-in for the host's PersistentHashMap: each value kept as the bytes its externalizer writes, the
// whole map saved to its file on force() and close().
package com.intellij.util.io;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.Processor;

import java.io.*;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersistentHashMap<K, V> implements PersistentMap<K, V> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.util.io.PersistentHashMap");
  private final File myFile;
  private final KeyDescriptor<K> myKeyDescriptor;
  private final DataExternalizer<V> myValueExternalizer;
  private final Map<K, byte[]> myValues = new LinkedHashMap<>();

  public PersistentHashMap(File file, KeyDescriptor<K> keyDescriptor, DataExternalizer<V> valueExternalizer) {
    // Starts empty and never reads an existing file, unlike the host's map, which opens the data
    // already stored there.
    myFile = file;
    myKeyDescriptor = keyDescriptor;
    myValueExternalizer = valueExternalizer;
  }

  public static void deleteFilesStartingWith(File prefixFile) {
    File[] files = prefixFile.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith(prefixFile.getName()));
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  @Override
  public synchronized V get(K key) throws IOException {
    byte[] bytes = myValues.get(key);
    return bytes == null ? null : myValueExternalizer.read(new DataInputStream(new ByteArrayInputStream(bytes)));
  }

  @Override
  public synchronized void put(K key, V value) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    myValueExternalizer.save(new DataOutputStream(bytes), value);
    myValues.put(key, bytes.toByteArray());
  }

  @Override
  public synchronized boolean processKeys(Processor<K> processor) {
    for (K key : myValues.keySet()) {
      if (!processor.process(key)) return false;
    }
    return true;
  }

  @Override
  public void force() {
    try {
      save();
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  @Override
  public void close() throws IOException {
    save();
  }

  private synchronized void save() throws IOException {
    myFile.getAbsoluteFile().getParentFile().mkdirs();
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(myFile)))) {
      out.writeInt(myValues.size());
      for (Map.Entry<K, byte[]> entry : myValues.entrySet()) {
        myKeyDescriptor.save(out, entry.getKey());
        out.writeInt(entry.getValue().length);
        out.write(entry.getValue());
      }
    }
  }
}
