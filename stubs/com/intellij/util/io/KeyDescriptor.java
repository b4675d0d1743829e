// Stand-in for the host's KeyDescriptor: the externalizer of a map's keys.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
