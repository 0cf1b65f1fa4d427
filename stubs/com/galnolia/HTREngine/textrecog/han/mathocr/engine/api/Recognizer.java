// Stand-in for the handwriting OCR engine's recognizer (the pen engine's HTR/math OCR library: its
// ONNX models, feature reader, grammar, n-gram model, line segmenter and post-processor are not in
// the tree and can't be had). It takes the settings and resource store it is given and recognises
// nothing: every recognition returns no result.
package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Recognizer implements Closeable {

  public Recognizer(AssetManager assetManager, String assetPath) {
  }

  public void setResourceStore(AssetManager assetManager, String assetPath) {
  }

  public void setResourceStore(File resourcePath) {
  }

  public void init(String language) throws Exception {
  }

  public List<Recognition> recognizeSegmentMultiline(List<Trace> traces, Config config)
      throws Exception {
    return new ArrayList<>();
  }

  public List<Recognition> recognizeSegmentMultiline(List<Trace> traces, String text, Config config)
      throws Exception {
    return new ArrayList<>();
  }

  public void cancel() {
  }

  public void clearContent() {
  }

  @Override
  public void close() {
  }

  /** Settings of one recognition. */
  public static class Config {
    public int characterCandidateCount;
    public String language;
    public boolean useWordList = true;
    public boolean degradeLongLine;
    public int[] categories;

    public void setCharacterCandidateCount(int characterCandidateCount) {
      this.characterCandidateCount = characterCandidateCount;
    }

    public void setLanguage(String language) {
      this.language = language;
    }

    public void setUseWordList(boolean useWordList) {
      this.useWordList = useWordList;
    }

    public void setDegradeLongLine(boolean degradeLongLine) {
      this.degradeLongLine = degradeLongLine;
    }

    public void setCategories(int... categories) {
      this.categories = categories;
    }
  }
}
