package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/** Underlying data structure for the recognition result. */
public class Recognition {
  /**
   * Encapsule a list of alternative characters for each token in the recognition result.
   */
  public final List<List<AlternativeCharacter>> alternatives;

  /** A 2D list of traces for each token in the recognition result. */
  public final List<List<Trace>> traces;

  /** Confidence of the recognition result. */
  public final double confidence;

  /** Constructor. */
  public Recognition(
      List<List<AlternativeCharacter>> alternatives,
      List<List<Trace>> traces,
      double confidence) {
    // The lists are stored as given, not copied; withConfidence() shares them too.
    this.alternatives = alternatives;
    this.traces = traces;
    this.confidence = confidence;
  }

  /**
   * Gets the alternative characters.
   *
   * @param index the index of alternatives
   * @return alternative characters
   */
  public List<AlternativeCharacter> getAlternative(int index) {
    // The first element of each token's list is treated as the best alternative, so every list
    // must be non-empty for getToken().
    return this.alternatives.get(index);
  }

  /**
   * Gets the confidence of the recognition result.
   *
   * @return confidence value
   */
  public double getConfidence() {
    return this.confidence;
  }

  /**
   * Gets the best token at given index, with spacing added around punctuation.
   *
   * @param index the index of best token
   * @return best token
   */
  public String getToken(int index) {
    // Spacing only applies to single-character tokens and to multi-character tokens starting with
    // a backslash. Everything else is returned as is.
    String token = getAlternative(index).get(0).getCharacter();
    if (token.length() == 1) {
      char x = token.charAt(0);
      switch (x) {
        case '!':
          // space after '!'.
          return "! ";
        case '?':
          // space after '?'.
          return "? ";
        case ';':
          // space after ';'.
          return "; ";
        case '#':
          // Add space before '#'.
          return " #";
        case '%':
          // Add space after '%' only if followed by a letter.
          if (index + 1 < getTokenCount()) {
            String next = getAlternative(index + 1).get(0).getCharacter();
            // "50%" followed by "." stays "50%."; an empty next token also suppresses the space.
            if (next.isEmpty() || !Character.isLetter(next.codePointAt(0))) {
              return token;
            }
          }
          return token + ' ';
        case '(':
        case '[':
          // space before '('.
          return ' ' + token;
        case ')':
        case ']':
          // space after ')'.
          if (index + 1 < getTokenCount()) {
            String next = getAlternative(index + 1).get(0).getCharacter();
            // Only a following letter, digit or empty token gets the space: ")" before "," stays
            // ")".
            if (!next.isEmpty()
                && !Character.isLetter(next.codePointAt(0))
                && !Character.isDigit(next.codePointAt(0))) {
              return token;
            }
          }
          return token + ' ';
        case ':':
          if (index + 1 < getTokenCount()) {
            // don't add space if not followed by a letter
            String next = getAlternative(index + 1).get(0).getCharacter();
            if (next.isEmpty() || !Character.isLetter(next.codePointAt(0))) {
              return token;
            }
          }
          return token + ' ';
        case ',':
          // don't add space if it is 0-9 comma 0-9
          if (index + 1 < getTokenCount() && index > 0) {
            String next = getAlternative(index + 1).get(0).getCharacter();
            String prev = getAlternative(index - 1).get(0).getCharacter();
            if (!next.isEmpty()
                && !prev.isEmpty()
                && Character.isDigit(next.codePointAt(0))
                && Character.isDigit(prev.codePointAt(0))) {
              return token;
            }
          }
          return token + ' ';
        case '.':
          // don't add space if followed by a lowercase letter or a digit
          if (index + 1 < getTokenCount()) {
            String next = getAlternative(index + 1).get(0).getCharacter();
            // Keeps decimals like "3.14" and abbreviations like "e.g" joined.
            if (!next.isEmpty()
                && (Character.isLowerCase(next.codePointAt(0))
                    || Character.isDigit(next.codePointAt(0)))) {
              return token;
            }
          }
          return token + ' ';
        default:
          break;
      }
    } else if (token.length() > 1 && index + 1 < getTokenCount()) {
      // If the recognition contains a backslash followed by a word, then add a space.
      if (token.charAt(0) == '\\') {
        String next = getAlternative(index + 1).get(0).getCharacter();
        // "\alpha" followed by "x" becomes "\alpha " so the command name does not merge with the
        // next letter.
        if (!next.isEmpty()
            && Character.isLetter(next.codePointAt(0))
            && Character.isLetter(token.charAt(token.length() - 1))) {
          return token + ' ';
        }
      }
    }

    return token;
  }

  public int getTokenCount() {
    return alternatives.size();
  }

  /**
   * Gets the list of best tokens.Returns an empty list if no best tokens available.
   *
   * @return List of best tokens
   */
  public List<String> getTokens() {
    int count = getTokenCount();
    List<String> res = new ArrayList<>(count);
    for (int i = 0; i < count; ++i) {
      res.add(getToken(i));
    }
    return res;
  }

  /**
   * Gets the list of best tokens with spaces kept as visible symbols. Returns an empty list if
   * no best tokens available.
   */
  public List<String> getTokensShowSpaces() {
    // Unlike getTokens(), no punctuation spacing is applied here.
    return StreamSupport.stream(alternatives)
        .map(
            x -> x.get(0).getCharacterShowSpace()
        )
        .collect(Collectors.toList());
  }

  public List<Trace> getTraces(int index) {
    // Indexed by token position, the same index as getAlternative().
    return this.traces.get(index);
  }

  /**
   * Gets a debug representation listing every alternative of every token with its confidence.
   *
   * @return debug text
   */
  public String toDebugString() {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append('\n').append(confidence).append(':');
    for (List<AlternativeCharacter> tokenAlternatives : alternatives) {
      strBuilder.append('\n');
      for (AlternativeCharacter tokenAlternative : tokenAlternatives) {
        String token = tokenAlternative.getCharacterShowSpace();
        double confid = tokenAlternative.getConfidence();
        strBuilder.append(token).append(" (").append(confid).append(')').append(' ');
      }
    }
    return strBuilder.toString();
  }

  @Override
  public String toString() {
    return "Recognition{"
        + "tokens="
        + alternatives
        + ", traces="
        + traces
        + ", confidence="
        + confidence
        + '}';
  }

  /**
   * Return the text of the recognition.
   *
   * @return recognition result in text form
   */
  public String toText() {
    // Spacing comes from getToken(); multi-code-point alternatives are kept whole.
    return StringUtil.join(getTokens());
  }

  /** Return the text of the recognition with spaces kept as visible symbols. */
  public String toTextShowSpaces() {
    return StringUtil.join(getTokensShowSpaces());
  }

  /**
   * Return the recognition with confidence.
   *
   * @param newConfidence confidence number
   * @return recognition with confidence
   */
  public Recognition withConfidence(double newConfidence) {
    return new Recognition(this.alternatives, this.traces, newConfidence);
  }
}
