package com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils;

/**
 * String helpers of the recognizer.
 */
public class StringUtil {
  private StringUtil() {
  }

  /** The tokens written one after another, with nothing between them. */
  public static String join(Iterable<String> tokens) {
    StringBuilder builder = new StringBuilder();
    for (String token : tokens) {
      builder.append(token);
    }
    return builder.toString();
  }
}
