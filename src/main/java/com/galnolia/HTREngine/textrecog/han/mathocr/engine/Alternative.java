/*
 * Immutable pair of a token index, which RecognitionResult uses to look up a label, and that
 * token's confidence; toString prints both fields.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

public class Alternative {
  public final int tokenIndex;
  public final double confidence;

  public Alternative(int tokenIndex, double confidence) {
    this.tokenIndex = tokenIndex;
    this.confidence = confidence;
  }

  public int getTokenIndex() {
    return tokenIndex;
  }

  @Override
  public String toString() {
    return "Alternative{"
        + "tokenIndex="
        + tokenIndex
        + ", confidence="
        + confidence
        + '}';
  }
}
