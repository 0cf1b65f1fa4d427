/*
 * Bundles one recognition output: an overall score, per-position lists of Alternative tokens,
 * per-position Candidate details, and the label array that each Alternative.tokenIndex indexes
 * into. The constructor stores the given lists and array as they are, so they are shared with the
 * caller.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import java.util.List;

public class RecognitionResult {
  public final double score;
  public final List<List<Alternative>> alternatives;

  /** Detailed recognition results. */
  public final List<List<Candidate>> details;

  /** Labels indexed by {@link Alternative#tokenIndex}. */
  public final String[] labels;

  public RecognitionResult(
      List<List<Alternative>> alternatives,
      List<List<Candidate>> details,
      double score,
      String[] labels) {
    this.score = score;
    this.alternatives = alternatives;
    this.details = details;
    this.labels = labels;
  }

  @Override
  public String toString() {
    // Prints the score, then one line per column of alternatives, each entry as its label with the
    // confidence in parentheses, e.g. "x (0.9) y (0.1) ".
    StringBuilder sb = new StringBuilder();
    sb.append('\n').append(score).append(':');
    for (List<Alternative> column : alternatives) {
      sb.append('\n');
      for (Alternative alternative : column) {
        sb.append(labels[alternative.tokenIndex])
            .append(" (")
            .append(alternative.confidence)
            .append(")")
            .append(' ');
      }
    }
    return sb.toString();
  }
}
