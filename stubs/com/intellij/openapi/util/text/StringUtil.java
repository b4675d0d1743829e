// Stand-in for the host's StringUtil.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static String[] surround(String[] strings, String prefix, String suffix) {
    String[] result = new String[strings.length];
    for (int i = 0; i < strings.length; i++) {
      result[i] = prefix + strings[i] + suffix;
    }
    return result;
  }

  public static String join(String[] strings, String separator) {
    return String.join(separator, strings);
  }
}
