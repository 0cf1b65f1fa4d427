package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

/**
 * Underlying data structure for alternative recognition result.
 *
 * <p>The character could be multiple Unicode code points
 */
public class AlternativeCharacter {
  public final String character;

  public final double confidence;

  /** Constructs a new instance of {@link AlternativeCharacter}. */
  public AlternativeCharacter(String character, double confidence) {
    this.character = character;
    this.confidence = confidence;
  }

  /** Returns the alternative character, with visible space symbols turned into plain spaces. */
  public String getCharacter() {
    // U+2423 is the visible open-box space symbol; every occurrence becomes a plain space, so one
    // alternative may yield several spaces.
    return this.character.replace("\u2423", " ");
  }

  /** Returns the alternative character with spaces kept as visible symbols. */
  public String getCharacterShowSpace(){
    // Returns the raw string unchanged, open-box symbols included.
    return character;
  }

  /** Returns the confidence of the alternative character. */
  public double getConfidence() {
    return this.confidence;
  }

  @Override
  public String toString() {
    return "AlternativeCharacter{"
        + "character='"
        + character
        + '\''
        + ", confidence="
        + confidence
        + '}';
  }
}
