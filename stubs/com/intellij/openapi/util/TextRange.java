// Stand-in for the host's text range: start and end offsets, equal by offsets.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStartOffset;
  private final int myEndOffset;

  /**
   * This stub does not check that 0 <= start <= end, unlike the host's TextRange, which asserts
   * it.
   */
  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && myStartOffset == ((TextRange)o).myStartOffset && myEndOffset == ((TextRange)o).myEndOffset;
  }

  @Override
  public int hashCode() {
    return 31 * myStartOffset + myEndOffset;
  }
}
