package com.intellij.dupLocator;

/**
 * The search settings for one language, as handed out by a DuplicatesProfile.
 */
public interface DuplocatorState {
  /** The least cost a fragment must have to count. */
  int getLowerBound();
}
