package com.galnolia.HTREngine.textrecog.han.mathocr.engine.api;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.galnolia.HTREngine.recognizelib.bean.AssetResourceStore;
import com.galnolia.HTREngine.recognizelib.bean.ResourceStore;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.Candidate;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.FileResourceStore;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.ModelConfig;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.ModelRef;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.RecognitionHistory;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.extractor.Extractor;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.LegacyFormatReader;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer.LineSegmenter;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer.NgramModel;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer.ResourceLoader;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.Alternative;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.RecognitionResult;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.LogUtil;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.RecognitionModel;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.RnnOnnxRecognizer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import java8.util.Comparators;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/** A handwritten recognizer. */
public class Recognizer implements Closeable {

  public static final String TAG = "Recognizer";
  /**
   * Static, so all Recognizer instances share it. setResourceStore clears it for every instance.
   */
  public static Map<String, ModelConfig> languages = new TreeMap<>();
  public final RecognitionHistory hSegmentationResult;
  public String currentLanguage;
  public LanguageResource currentLanguageResource;
  public ModelConfig currentConfigBean;
  public ResourceStore assetManager;
  public RecognitionModel rnn;
  public boolean cancelled = false;

  /**
   * Creates a new recognizer with a given asset manager.
   *
   * @param assetManager the asset manager of the appliction
   * @param assetPath the path in the asset
   */
  public Recognizer(AssetManager assetManager, String assetPath) {
    this(new AssetResourceStore(assetManager, assetPath));
  }

  /**
   * Creates a new recognizer with a given asset manager.
   *
   * @param assetManager the asset resource store
   */
  public Recognizer(ResourceStore assetManager) {
    this.assetManager = assetManager;
    this.hSegmentationResult = new RecognitionHistory();
  }

  /**
   * Creates a new recognizer with a given resource path.
   *
   * @param resourcePath the resource path
   */
  public Recognizer(File resourcePath) {
    this(new FileResourceStore(resourcePath));
  }

  /** Returns the ModeConfig object for a specified language code. */
  private ModelConfig getConfigBean(String language) {
    ModelConfig result = languages.get(language);
    // Failed loads are not cached, so each lookup of a missing language reads the store again.
    if (result == null) {
      // Retry parsing configuration
      result = loadConfigBean(language);
    }
    return result;
  }

  /**
   * Sorts the recognitions by descending confidence, keeps the first N recognitions. Has no effect
   * if the number of recognition is less than two.
   */
  private void keepOnly(List<Recognition> recognitions, int n, boolean ignoreFirst) {
    if (recognitions.size() > 1) {
      Collections.sort(
          ignoreFirst
              ? recognitions.subList(1, recognitions.size())
              : recognitions,
          Comparators.reversed(Comparators.comparingDouble(Recognition::getConfidence)));
      if (recognitions.size() > n) {
        recognitions.subList(n, recognitions.size()).clear();
      }
    }
  }

  /** Loads a language configuration from asset for a specified language code. */
  private ModelConfig loadConfigBean(String language) {
    ModelConfig result = null;
    try {
      result = ModelConfig.parse(assetManager.open(language + ".conf"), "");
      languages.put(language, result);
    } catch (IOException e) {
      LogUtil.e(TAG, "Cannot load configuration: " + language, e);
    }
    return result;
  }

  /** Loads supported languages and their available models. */
  private void loadConfiguration() {
    try {
      for (String path : assetManager.list()) {
        if (path.endsWith(".conf")) {
          // The language code is the file name with ".conf" removed, so "en_US.conf" gives
          // "en_US".
          String language = path.replace(".conf", "");
          LogUtil.i(TAG, "Found configuration:" + language);
          loadConfigBean(language);
        }
      }
    } catch (IOException e) {
      LogUtil.e(TAG, "Cannot load configurations", e);
    }
  }

  /** Converts a language configuration bean into a language resource. */
  private LanguageResource toLanguageResource(ModelConfig configBean) {
    LogUtil.i(TAG, configBean.toString());
    // Defaults: 4 character, 0 word and 4 text candidates, at most 200 characters, 2 models on 2
    // threads, no n-gram weight, and word list hardness 0.985. The configuration below overrides
    // some of them.
    LanguageResource result =
        new LanguageResource(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            RecognitionMode.HORIZONTAL,
            4,
            0,
            4,
            200,
            2,
            2,
            0.00F,
            0.00F,
            0.985F,
            "start");
    result.name = configBean.confName;
    result.tags = new String[] {configBean.confName};
    result.type = configBean.type;
    // recoMode 0 selects the "symbol" start symbol. Negative modes switch layout, with -7 meaning
    // VERTICAL and any other negative value SUPERIMPOSED. Positive modes stay HORIZONTAL.
    result.startSymbol = configBean.recoMode == 0 ? "symbol" : "start";
    if (configBean.recoMode < 0) {
      result.recognitionMode =
          configBean.recoMode == -7 ? RecognitionMode.VERTICAL : RecognitionMode.SUPERIMPOSED;
    }
    int[] characterSet = configBean.characterSet;
    // An empty character set becomes null, so Config.getGrammar falls back to the grammar file.
    result.categories = characterSet != null && characterSet.length > 0 ? characterSet : null;
    String boost = configBean.boostSetting;
    // Boost values other than these two keep the default hardness of 0.985.
    if ("noBoost".equalsIgnoreCase(boost)) {
      result.wordListHardness = 0.00F;
    } else if ("forceDictWords".equalsIgnoreCase(boost)) {
      result.wordListHardness = 1.00F;
    }
    if (configBean.languageModelWeight > 0) {
      // Configurations named zh* have the weight capped, so 0.3 becomes 0.1. Weights of 0 or less
      // keep the default of 0.
      result.ngramWeightDecoder =
          configBean.confName != null && configBean.confName.startsWith("zh")
              ? Math.min(configBean.languageModelWeight, 0.1F)
              : configBean.languageModelWeight;
    }
    if (configBean.handwritingModels != null) {
      List<String> encoderPaths = new ArrayList<>();
      List<String> decoderPaths = new ArrayList<>();
      for (ModelRef ref : configBean.handwritingModels) {
        Map<String, ?> database = ResourceLoader.getDatabase(ref.value, assetManager);
        // Entries inside a database are addressed as "<database>#<entry>". init and close split on
        // '#' to find the database again.
        String embedded = ref.value + "#";
        for (String key : database.keySet()) {
          String path = embedded + key;
          if (path.endsWith("_encoder.ort.gz") || path.endsWith("_encoder.ort")) {
            encoderPaths.add(path);
          } else if (path.endsWith("_decoder.ort.gz") || path.endsWith("_decoder.ort")) {
            decoderPaths.add(path);
          } else if (path.endsWith("_dictionary.txt")) {
            result.dictionaryPath = path;
          } else if (path.endsWith("_ngram.bin")) {
            result.ngramPath = path;
          }
        }
      }
      // Both lists are sorted so that encoder i and decoder i pair by name order. init reads
      // modelCount entries from each, and slimMode limits that to one.
      Collections.sort(encoderPaths);
      Collections.sort(decoderPaths);
      int n = encoderPaths.size();
      result.encoderPaths = encoderPaths.toArray(new String[n]);
      result.decoderPaths = decoderPaths.toArray(new String[n]);
      result.modelCount = configBean.slimMode ? 1 : n;
      result.threadCount = configBean.lowCpuUsageMode ? 1 : 2;
    }
    if (configBean.languageModel != null) {
      ModelRef ref = configBean.languageModel;
      Map<String, ?> database = ResourceLoader.getDatabase(ref.value, assetManager);
      String embedded = ref.value + "#";
      List<String> paths = new ArrayList<>();
      for (Map.Entry<String, ?> entry : database.entrySet()) {
        String path = embedded + entry.getKey();
        // Only lexicons whose entry name starts with zh_ or ja_ become lexiconPath. Every other
        // lexicon becomes a word list.
        if (path.endsWith("_lexicon.bin")) {
          // Chinese and Japanese lexicons are kept apart from the word lists.
          if (entry.getKey().startsWith("zh_") || entry.getKey().startsWith("ja_")) {
            result.lexiconPath = path;
          } else {
            paths.add(path);
          }
        } else if (path.endsWith("_grammar.txt")) {
          result.grammarPath = path;
        } else if (path.endsWith("_ngram.bin")) {
          // An n-gram from the language model replaces one found among the handwriting models.
          result.ngramPath = path;
        }
      }
      if (!paths.isEmpty()) {
        result.wordListPath = paths.toArray(new String[paths.size()]);
      }
    }
    if (configBean.languageDictionaries != null) {
      // Explicit dictionaries replace any word lists gathered from the language model.
      result.wordListPath = configBean.languageDictionaries;
    }

    result.rtl = configBean.writingDirection == 1;
    LogUtil.i(TAG, result.toString());
    return result;
  }

  /** Wraps a RecognitionResult into a Recognition object. */
  public static Recognition wrap(
      RecognitionResult result,
      List<Trace> traces,
      List<Trace> nonDiacriticTraces,
      boolean adjustOrder) {
    int nSegments = result.alternatives.size();
    List<List<AlternativeCharacter>> characters = new ArrayList<>(nSegments);
    List<List<Trace>> segments = new ArrayList<>(nSegments);
    List<List<Candidate>> details = result.details;
    for (int i = 0; i < nSegments; i++) {
      List<Alternative> tokens = result.alternatives.get(i);
      List<AlternativeCharacter> s = new ArrayList<>(tokens.size());
      for (Alternative alternative : tokens) {
        s.add(
            new AlternativeCharacter(
                alternative.tokenIndex != 0 ? result.labels[alternative.tokenIndex] : "",
                alternative.confidence));
      }
      if (!s.isEmpty() && !"".equals(s.get(0).getCharacterShowSpace())) {
        characters.add(
            StreamSupport.stream(s)
                .filter(item -> !"".equals(item.getCharacterShowSpace()))
                .collect(Collectors.toCollection(() -> new ArrayList<AlternativeCharacter>())));
        // Segments without alignment details still get an empty trace list, which keeps segments
        // index-aligned with characters.
        if (i < details.size()) {
          List<Candidate> candidates = details.get(i);
          List<Trace> ss = new ArrayList<>(candidates.size());
          for (Candidate candidate : candidates) {
            int traceIndex = candidate.traceIndex;
            int start = candidate.startPoint;
            int end = candidate.endPoint;
            Trace trace = nonDiacriticTraces.get(traceIndex);
            Trace original = traces.get(traceIndex);
            // Candidates covering only part of a stroke get a new Trace over points start..end of
            // the original trace. A whole stroke reuses the matching entry of nonDiacriticTraces.
            if (start > 0 || end < original.getPoints().size()) {
              trace = new Trace(original.getPoints().subList(start, end));
            }
            ss.add(trace);
          }
          segments.add(ss);
        } else {
          segments.add(new ArrayList<Trace>(0));
        }
      }
    }
    // Reorders pieces only when at most one segment was dropped above, so that segments and
    // details still line up by position. Within a run of segments that each hold one piece of the
    // same trace, a later multi-piece segment continuing that trace may own strokes that lie left
    // of its first piece; each such stroke moves to the segment in the run whose first box
    // overlaps it most in x.
    if (adjustOrder && segments.size() >= nSegments - 1) {
      int n = Math.min(segments.size(), details.size());
      int start = 0, currentTraceIndex = -1;
      for (int i = 0; i < n; i++) {
        List<Candidate> candidates = details.get(i);
        if (candidates.size() == 1) {
          int traceIndex = candidates.get(0).traceIndex;
          if (traceIndex != currentTraceIndex) {
            start = i;
          }
          currentTraceIndex = traceIndex;
        } else if (candidates.size() > 1) {
          if (candidates.get(0).traceIndex == currentTraceIndex) {
            List<Trace> ss = segments.get(i);
            BoundBox first = ss.get(0).getBoundBox();
            List<BoundBox> refs = null;
            // Walks backwards from the last piece so that ss.remove(j) shifts no piece still to be
            // visited. Index 0 is the anchor and never moves.
            for (int j = ss.size() - 1; j >= 1; j--) {
              Trace trace = ss.get(j);
              BoundBox box = trace.getBoundBox();
              if (box.getLeft() < first.getLeft()) {
                // Refs are built lazily, once per segment i, from the first trace of each segment
                // in start..i. Moved strokes are appended, so those first traces stay valid as
                // refs.
                if (refs == null) {
                  refs = new ArrayList<>(i - start + 1);
                  for (int k = start; k <= i; k++) {
                    List<Trace> list = segments.get(k);
                    refs.add(
                        list.isEmpty()
                            ? new BoundBox(Float.NaN, Float.NaN, 0, 0)
                            : list.get(0).getBoundBox());
                  }
                }
                float maxOverlap = -1, h;
                // r starts at i, so a stroke that overlaps no ref stays where it is.
                int r = i;
                for (int k = start; k <= i; k++) {
                  BoundBox b = refs.get(k - start);
                  if (b.getLeft() <= box.getRight() && box.getLeft() <= b.getRight()) {
                    // Horizontal overlap of two boxes. For example, a box spanning 10..20 and a
                    // ref spanning 15..30 give 20 - 15 = 5. Refs built from empty segments hold
                    // NaN edges, so the test above is false for them and they are never chosen.
                    h = Math.min(box.getRight(), b.getRight()) - Math.max(box.getLeft(), b.getLeft());
                    if (h > maxOverlap) {
                      maxOverlap = h;
                      r = k;
                    }
                  }
                }
                if (r != i) {
                  segments.get(r).add(ss.remove(j));
                }
              }
            }
          }
          // A multi-piece segment ends the run, so the next single-piece segment starts a new run
          // at its own index. Segments with no candidates leave the run unchanged.
          currentTraceIndex = -1;
        }
      }
    }
    return new Recognition(characters, segments, result.score);
  }

  /** Cancels the recognition if any. */
  public void cancel() {
    LogUtil.i(TAG, "Cancelling");
    if (rnn != null) {
      cancelled = true;
      ((RnnOnnxRecognizer) rnn).cancelled = true;
    }
  }

  /** Clears adaptive information. */
  public void clearAdaptiveInformation() {
    hSegmentationResult.recordBounds.clear();
  }

  /** clear the content. */
  public void clearContent() {
    hSegmentationResult.labels.clear();
    hSegmentationResult.recognitionGroups.clear();
  }

  @Override
  public void close() {
    // Marks the model cancelled before closing it, so a run in progress can stop.
    if (rnn != null) {
      ((RnnOnnxRecognizer) rnn).cancelled = true;
      ((RnnOnnxRecognizer) rnn).close();
      rnn = null;
    }
    // Releases the resources init loaded for this configuration, using the same '#', .txt and .lex
    // rules.
    if (currentConfigBean != null) {
      if (currentConfigBean.handwritingModels != null) {
        for (ModelRef ref : currentConfigBean.handwritingModels) {
          ResourceLoader.releaseDatabase(ref.value);
        }
      }
      if (currentConfigBean.languageModel != null) {
        ResourceLoader.releaseDatabase(currentConfigBean.languageModel.value);
      }
      if (currentConfigBean.languageDictionaries != null) {
        for (String path : currentConfigBean.languageDictionaries) {
          int i = path.indexOf('#');
          if (i != -1) {
            ResourceLoader.releaseDatabase(path.substring(0, i));
          } else if (path.endsWith(".txt")) {
            ResourceLoader.releaseNgramText(path);
          } else if (path.endsWith(".lex")) {
            ResourceLoader.releaseNgramBinary(path);
          }
        }
      }
      currentConfigBean = null;
    }
    // Clears the segment cache but keeps the adaptive bounds.
    clearContent();
  }

  /** Returns the available languages. */
  public Set<String> getAvailableLanguages() {
    return getAvailableLanguages(true, true);
  }

  /** Returns the available languages. */
  public Set<String> getAvailableLanguages(boolean supportMath, boolean supportText) {
    // Rescans the store on every call. An empty or missing type matches either flag, and Music
    // counts as text.
    loadConfiguration();
    Set<String> result = new TreeSet<>();
    for (Map.Entry<String, ModelConfig> entry : languages.entrySet()) {
      String type = entry.getValue().type;
      if (type == null
          || type.isEmpty()
          || (supportText && ("Text".equalsIgnoreCase(type) || "Music".equalsIgnoreCase(type)))
          || (supportMath && "Math".equalsIgnoreCase(type))) {
        result.add(entry.getKey());
      }
    }
    // The returned set is sorted and read-only.
    return Collections.unmodifiableSet(result);
  }

  /** Returns the name for a specified language code. */
  public String getName(String language) {
    if (!languages.containsKey(language)) loadConfigBean(language);
    return languages.containsKey(language) ? languages.get(language).confName : null;
  }

  /**
   * Returns the n-gram language model.
   *
   * @return the n-gram language model used by the decoder
   */
  public NgramModel getNgramModel() {
    return ((RnnOnnxRecognizer) rnn).getLanguageModel();
  }

  /**
   * Loads a model from assets.
   *
   * @param language language code, e.g. "en_US"
   * @throws Exception if any error
   */
  public void init(String language) throws Exception {
    try {
      // Reloads only when nothing is loaded yet or the language differs.
      if (currentLanguageResource == null || !language.equals(currentLanguage)) {
        ModelConfig configBean = getConfigBean(language);
        if (configBean == null) {
          throw new IllegalArgumentException("No configuration applicable for " + language);
        }
        LanguageResource languageResource = toLanguageResource(configBean);
        // All resources for the new language are initialised before close() releases the databases
        // named by the previous currentConfigBean.
        if (languageResource.ngramPath != null) {
          ResourceLoader.initNgram(languageResource.ngramPath, assetManager);
        }
        if (languageResource.grammarPath != null) {
          ResourceLoader.initGrammar(languageResource.grammarPath, assetManager);
        }
        for (int i = 0; i < languageResource.modelCount; i++) {
          ResourceLoader.initSession(
              languageResource.decoderPaths[i], assetManager, languageResource.threadCount);
        }
        for (int i = 0; i < languageResource.modelCount; i++) {
          ResourceLoader.initSession(
              languageResource.encoderPaths[i], assetManager, languageResource.threadCount);
        }
        if (languageResource.wordListPath != null) {
          for (String path : languageResource.wordListPath) {
            int i = path.indexOf('#');
            if (i != -1) {
              ResourceLoader.initDatabase(path.substring(0, i), assetManager);
              ResourceLoader.initNgram(path, assetManager);
            } else if (path.endsWith(".txt")) {
              ResourceLoader.initNgramText(path, assetManager);
            } else if (path.endsWith(".lex")) {
              ResourceLoader.initNgramBinary(path, assetManager);
            }
          }
        }
        close();
        // Cleared before building the model, so an IOException leaves no current language and the
        // next call tries again.
        currentLanguage = null;
        currentLanguageResource = null;
        currentConfigBean = configBean;
        LogUtil.i(TAG, "Loading model");
        try {
          // Vertical and superimposed writing make the model direction-invariant.
          boolean irDirectionInvariant =
              languageResource.recognitionMode == RecognitionMode.VERTICAL
                  || languageResource.recognitionMode == RecognitionMode.SUPERIMPOSED;
          rnn =
              new RnnOnnxRecognizer(
                  languageResource.encoderPaths,
                  languageResource.decoderPaths,
                  languageResource.dictionaryPath,
                  assetManager,
                  languageResource.modelCount,
                  languageResource.threadCount,
                  languageResource.ngramPath,
                  irDirectionInvariant);
          currentLanguage = language;
          currentLanguageResource = languageResource;
          LogUtil.i(TAG, "Loaded model");
        } catch (IOException e) {
          LogUtil.e(TAG, "Cannot load model", e);
          throw e;
        }
      }
    } catch (Throwable e) {
      if (currentLanguageResource == null) {
        rnn = null;
      }
      LogUtil.e(TAG, "Cannot load model", new Exception(e));
      throw new Exception(e);
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Recognizes a set of traces.
   *
   * @param traces the traces generated by the user
   * @param text is the entered text useful to get better results, maybe unused
   * @param config configuration for the recognition run
   * @return the list of recognized words, or null if the recognition is stopped
   */
  public List<Recognition> recognize(List<Trace> traces, String text, Config config)
      throws Exception {
    try {
      // A cancel from an earlier run must not stop this one.
      cancelled = false;
      String precedingText = Postprocessor.normalizePrecedingText(text);
      String language = config.getLanguage();
      init(language);
      LanguageResource resource = currentLanguageResource;
      boolean mathType = "Math".equalsIgnoreCase(resource.type);
      boolean textType = "Text".equalsIgnoreCase(resource.type);
      RecognitionMode recognitionMode = resource.recognitionMode;
      List<Trace> normalizedTraces = traces;
      List<Trace> elementFeatures;
      if (mathType) {
        LegacyFormatReader.normalize(traces);
        normalizedTraces = new ArrayList<>(traces);
        LegacyFormatReader.smooth(normalizedTraces);
        elementFeatures = LegacyFormatReader.extractFeatures(normalizedTraces, -1.0);
      } else {
        if (recognitionMode == RecognitionMode.HORIZONTAL) {
          normalizedTraces = LegacyFormatReader.prepareHorizontal(traces);
        } else if (recognitionMode == RecognitionMode.VERTICAL) {
          normalizedTraces = LegacyFormatReader.prepareVertical(traces);
        }
        elementFeatures = LegacyFormatReader.buildFeatures(normalizedTraces);
      }
      List<Trace> nonDiacriticTraces = normalizedTraces;
      // Long horizontal text lines may be decoded with one model. A copy is used so the caller's
      // Config keeps its model count.
      if (textType
          && recognitionMode == RecognitionMode.HORIZONTAL
          && config.isDegradeLongLine()
          && LineSegmenter.isLongLine(traces)) {
        LogUtil.i(TAG, "Long line detected");
        config = config.copy();
        config.setModelCount(1);
      }
      Ll1Grammar grammar = config.getGrammar(resource, rnn, assetManager);
      float languageModelWeight = config.getNgramWeightDecoder(resource);
      float adjustmentWeight = config.getNgramWeightPostcorrector(resource);
      int grammarLimit = config.getCharacterCandidateCount(resource);
      int wordLimit = config.getWordCandidateCount(resource);
      int caseLimit = config.getTextCandidateCount(resource);
      int maxLength = config.getMaxLength(resource);
      int maxModels = config.getModelCount(resource);
      String startSymbol = config.getStartSymbol(resource);
      boolean needAlignment = config.isNeedAlignment();
      boolean needBoundingBox = config.isNeedBoundingBox();
      LogUtil.i(TAG, "Recognizing");
      List<RecognitionResult> results =
          ((RnnOnnxRecognizer) rnn)
              .recognize(
                  elementFeatures,
                  precedingText,
                  grammarLimit,
                  caseLimit,
                  maxLength,
                  maxModels,
                  grammar,
                  startSymbol,
                  languageModelWeight,
                  needAlignment,
                  needBoundingBox);
      // A cancelled run returns null rather than partial results.
      if (cancelled) {
        return null;
      }
      LogUtil.i(TAG, "Recognized");
      boolean adjustOrder = recognitionMode == RecognitionMode.HORIZONTAL && !mathType;
      List<Recognition> result =
          StreamSupport.stream(results)
              .map(r -> wrap(r, elementFeatures, nonDiacriticTraces, adjustOrder))
              .collect(Collectors.toCollection(() -> new ArrayList<>()));
      if (textType) {
        if (config.isFixSize()) {
          result =
              Postprocessor.fixSize(
                  result,
                  traces,
                  hSegmentationResult,
                  startSymbol,
                  grammar,
                  config.getXDpi(),
                  config.getYDpi(),
                  rnn);
        }
        // Weights at or below 1e-7, including the default 0, disable the n-gram post-correction.
        // It also needs a model with at least one n-gram frequency.
        if (adjustmentWeight > 1e-7) {
          NgramModel model = ((RnnOnnxRecognizer) rnn).getLanguageModel();
          if (model != null
              && model.getNgramFrequencies() != null
              && !model.getNgramFrequencies().isEmpty()) {
            result = Postprocessor.fixNgram(result, precedingText, model, adjustmentWeight);
          }
        }
        if (config.isUseWordList()) {
          Map<String, Integer> words = Collections.emptyMap();
          if (config.getWords() != null) {
            words = config.getWords();
          } else if (resource.wordListPath != null) {
            // A single word list uses the map returned by getNgram directly. Several lists are
            // merged into a new map, where later lists win on duplicate keys.
            if (resource.wordListPath.length == 1) {
              words = ResourceLoader.getNgram(resource.wordListPath[0], assetManager);
            } else {
              words = new HashMap<>();
              for (String path : resource.wordListPath) {
                words.putAll(ResourceLoader.getNgram(path, assetManager));
              }
            }
            // The entry is added with count 1 only to a non-empty word list that lacks it. In the
            // single-list case this writes into the map returned by getNgram.
            if (!words.isEmpty() && !words.containsKey("No\u0331")) {
              words.put("No\u0331", 1);
            }
          }
          if (!words.isEmpty()) {
            result = Postprocessor.fixWords(result, words, resource.wordListHardness);
          }
        }
        result = Postprocessor.fixAccent(result, grammarLimit);
        if (resource.rtl) {
          result = Postprocessor.fixRtl(result);
        }
        boolean cjk = language.startsWith("zh") || language.startsWith("ja");
        if (config.isFixFullWidth()) {
          Postprocessor.fixFullWidth(result, text, cjk);
        }
        // When word candidates are requested, all candidates collapse into one merged Recognition,
        // so the caseLimit trim below has no effect.
        if (wordLimit > 0) {
          result =
              Collections.singletonList(
                  Postprocessor.mergeCandidates(
                      result,
                      wordLimit,
                      resource.lexiconPath != null
                          ? ResourceLoader.getLexicons(resource.lexiconPath, assetManager)
                          : new TreeSet<String>()));
        }
        // subList returns a view of the longer list.
        if (result.size() > caseLimit) {
          result = result.subList(0, caseLimit);
        }
        // Trace alignment is corrected only for left-to-right horizontal text with alignment
        // enabled.
        if (needAlignment
            && config.isFixAlignment()
            && recognitionMode == RecognitionMode.HORIZONTAL
            && !resource.rtl) {
          result = Postprocessor.fixTraces(result, nonDiacriticTraces, cjk, wordLimit <= 0);
        }
        // Only Text resources are recorded in the history.
        hSegmentationResult.recordRecognition(traces, result);
      }
      if (!cancelled) {
        return result;
      } else {
        return null;
      }
    } catch (Throwable e) {
      throw new Exception(e);
    }
  }

  /**
   * Recognizes the traces extracted from an image.
   *
   * @param image the image enclosing the traces, maybe unused
   * @param width the width of the image
   * @param height the height of the image
   * @param text is the entered text useful to get better results, maybe unused
   * @param config configuration for the recognition run
   * @return the list of recognized words, or null if the recognition is stopped
   */
  public List<Recognition> recognize(byte[] image, int width, int height, String text, Config config)
      throws Exception {
    try {
      return recognize(Extractor.extract(image, width, height), text, config);
    } catch (Throwable e) {
      throw new Exception(e);
    }
  }

  /**
   * Recognizes potentially different lines in a set of traces.
   *
   * @param traces the traces generated by the user, some traces may overlap
   * @param text is the entered text useful to get better results, maybe unused
   * @param config configuration for the recognition run
   * @return the list of recognized words, maybe null if the recognition was cancelled
   */
  public List<Recognition> recognizeMultiline(List<Trace> traces, String text, Config config)
      throws Exception {
    init(config.getLanguage());
    LanguageResource resource = currentLanguageResource;
    if ("symbol".equals(config.getStartSymbol(resource))) {
      return recognize(traces, text, config);
    }
    // Full-width fixing is turned off for the per-segment calls and applied once below against the
    // whole text. Both flags are restored in finally, so the caller's Config ends unchanged.
    boolean fixFullWidth = config.isFixFullWidth();
    config.setFixFullWidth(false);
    boolean fixSize = config.isFixSize();
    try {
      cancelled = false;
      int caseLimit = config.getTextCandidateCount(resource);
      List<Recognition> result = new ArrayList<>(caseLimit);
      List<List<List<Trace>>> groupedLines =
          LineSegmenter.extractLines(traces, config.getLanguage(), currentLanguageResource.rtl);
      // Size recovery runs only when the traces form exactly one line of one segment.
      config.setFixSize(fixSize && groupedLines.size() == 1 && groupedLines.get(0).size() == 1);
      for (List<List<Trace>> group : groupedLines) {
        List<Recognition> line = new ArrayList<>();
        String lineText = text;
        for (List<Trace> segment : group) {
          List<Recognition> candidates = recognize(segment, lineText, config);
          if (candidates == null) {
            return null;
          } else if (line.isEmpty()) {
            line.addAll(candidates);
          } else {
            // Every left/right pairing becomes a candidate, and its confidence is the product of
            // the two. For example, 0.9 and 0.8 give 0.72, and 4 by 4 candidates give 16 before
            // trimming. A "\n" token with no traces separates the parts only when the raw,
            // unresolved word candidate count is 0 or less.
            List<Recognition> merged = new ArrayList<>();
            for (Recognition leftCandidate : line) {
              for (Recognition rightCandidate : candidates) {
                List<List<AlternativeCharacter>> characters = new ArrayList<>();
                List<List<Trace>> segments = new ArrayList<>();
                double confidence = leftCandidate.getConfidence() * rightCandidate.getConfidence();
                for (int i = 0; i < leftCandidate.getTokenCount(); i++) {
                  characters.add(leftCandidate.getAlternative(i));
                  segments.add(leftCandidate.getTraces(i));
                }
                if (config.getWordCandidateCount() <= 0) {
                  characters.add(Collections.singletonList(new AlternativeCharacter("\n", 1.0)));
                  segments.add(Collections.<Trace>emptyList());
                }
                for (int i = 0; i < rightCandidate.getTokenCount(); i++) {
                  characters.add(rightCandidate.getAlternative(i));
                  segments.add(rightCandidate.getTraces(i));
                }
                merged.add(new Recognition(characters, segments, confidence));
              }
            }
            line = merged;
          }
          // The first combination stays in front while the rest are ranked and trimmed to
          // caseLimit.
          keepOnly(line, caseLimit, true);
          if (!line.isEmpty()) {
            // The best text so far is passed as preceding text to the next segment.
            lineText = line.get(0).toTextShowSpaces();
          }
        }
        // With one line, all of its candidates are kept. With two lines, each keeps at most
        // caseLimit - 1, but at least one; for example, caseLimit 4 keeps 3 per line. With three
        // or more lines, only the best of each line is kept. The lines are then ranked together.
        if (groupedLines.size() == 1) {
          result.addAll(line);
        } else if (groupedLines.size() == 2) {
          result.addAll(line.subList(0, Math.min(line.size(), Math.max(caseLimit - 1, 1))));
        } else if (line.size() > 0) {
          result.add(line.get(0));
        }
      }
      if (groupedLines.size() > 1) {
        keepOnly(result, caseLimit, false);
      }
      if (cancelled) {
        return null;
      }
      if (fixFullWidth) {
        String language = config.getLanguage();
        Postprocessor.fixFullWidth(
            result, text, language.startsWith("zh") || language.startsWith("ja"));
      }
      return result;
    } catch (Throwable e) {
      throw new Exception(e);
    } finally {
      config.setFixFullWidth(fixFullWidth);
      config.setFixSize(fixSize);
    }
  }

  public List<Recognition> recognizeSegmentMultiline(List<Trace> traces, Config config)
      throws Exception {
    String text = "";
    return recognizeSegmentMultiline(traces, text, config);
  }

  public List<Recognition> recognizeSegmentMultiline(
      List<Trace> traces, String text, Config config) throws Exception {
    init(config.getLanguage());
    LanguageResource resource = currentLanguageResource;
    if ("symbol".equals(config.getStartSymbol(resource))) {
      return recognize(traces, text, config);
    }
    boolean fixFullWidth = config.isFixFullWidth();
    config.setFixFullWidth(false);
    boolean fixSize = config.isFixSize();
    try {
      cancelled = false;
      // The cache is dropped when every trace id is newer than any trace recognized so far. With
      // no traces the minimum is -1, which does not trigger a clear.
      long minTimestamp = StreamSupport.stream(traces).mapToLong(Trace::getId).min().orElse(-1);
      if (minTimestamp > hSegmentationResult.lastTimestamp) {
        hSegmentationResult.labels.clear();
        hSegmentationResult.recognitionGroups.clear();
        LogUtil.i(TAG, "Cleared cache");
      }
      int caseLimit = config.getTextCandidateCount(resource);
      List<Recognition> result = new ArrayList<>(caseLimit);
      long recognize_pageTime = System.currentTimeMillis();
      List<List<List<Trace>>> groupedLines = LineSegmenter.extractLines(traces, config.getLanguage(), currentLanguageResource.rtl);
      LogUtil.d(TAG, "recognize_pageTime extractLines: " + (System.currentTimeMillis() - recognize_pageTime));

      config.setFixSize(fixSize && groupedLines.size() == 1 && groupedLines.get(0).size() == 1);
      for (List<List<Trace>> group : groupedLines) {
        List<Recognition> line = new ArrayList<>();
        String lineText = text;
        for (List<Trace> segment : group) {
          // Looks up a cached recognition of this segment.
          String key = hSegmentationResult.toKey(segment);
          int index = -1;
          for (int i = 0; i < hSegmentationResult.labels.size(); i++) {
            if (key.contains(hSegmentationResult.labels.get(i))) {
              index = i;
              break;
            }
          }
          List<Recognition> candidates = null;
          if (index >= 0) {
            if (index < hSegmentationResult.labels.size()
                && hSegmentationResult.labels.get(index).equals(hSegmentationResult.toKey(segment))) {
              candidates = hSegmentationResult.recognitionGroups.get(index);
            }
            if (candidates != null) {
              LogUtil.i(TAG, "Used cache");
            } else {
              if (index < hSegmentationResult.labels.size()) {
                hSegmentationResult.labels.remove(index);
              }
              if (index < hSegmentationResult.recognitionGroups.size()) {
                hSegmentationResult.recognitionGroups.remove(index);
              }
            }
          }
          if (cancelled) {
            return null;
          }
          if (candidates == null) {
            recognize_pageTime = System.currentTimeMillis();
            candidates = recognize(segment, lineText, config);
            LogUtil.d(TAG, "recognize_pageTime recognize: "
                    + (System.currentTimeMillis() - recognize_pageTime));
            if (candidates == null) {
              return null;
            } else {
              // A fresh result is appended to the cache, and lastTimestamp is raised to the
              // largest trace id seen.
              String newKey = hSegmentationResult.toKey(segment);
              hSegmentationResult.labels.add(newKey);
              hSegmentationResult.recognitionGroups.add(candidates);
              for (Trace trace : segment) {
                long id = trace.getId();
                if (id > hSegmentationResult.lastTimestamp) {
                  hSegmentationResult.lastTimestamp = id;
                }
              }
            }
          }
          if (!candidates.isEmpty()) {
            // Here the preceding text for the next segment comes from this segment's own best
            // candidate, not from the merged line.
            lineText = candidates.get(0).toTextShowSpaces();
          }
          recognize_pageTime = System.currentTimeMillis();
          // addAll copies the elements, so the cached candidate list itself is not reordered by
          // keepOnly.
          if (line.isEmpty()) {
            line.addAll(candidates);
          } else {
            List<Recognition> merged = new ArrayList<>();
            for (Recognition leftCandidate : line) {
              for (Recognition rightCandidate : candidates) {
                List<List<AlternativeCharacter>> characters = new ArrayList<>();
                List<List<Trace>> segments = new ArrayList<>();
                double confidence = leftCandidate.getConfidence() * rightCandidate.getConfidence();
                for (int i = 0; i < leftCandidate.getTokenCount(); i++) {
                  characters.add(leftCandidate.getAlternative(i));
                  segments.add(leftCandidate.getTraces(i));
                }
                if (config.getWordCandidateCount() <= 0) {
                  characters.add(Collections.singletonList(new AlternativeCharacter("\n", 1.0)));
                  segments.add(Collections.<Trace>emptyList());
                }
                for (int i = 0; i < rightCandidate.getTokenCount(); i++) {
                  characters.add(rightCandidate.getAlternative(i));
                  segments.add(rightCandidate.getTraces(i));
                }
                merged.add(new Recognition(characters, segments, confidence));
              }
            }
            line = merged;
          }
          keepOnly(line, caseLimit, true);
        }
        if (groupedLines.size() == 1) {
          result.addAll(line);
        } else if (groupedLines.size() == 2) {
          result.addAll(line.subList(0, Math.min(line.size(), Math.max(caseLimit - 1, 1))));
        } else if (line.size() > 0) {
          result.add(line.get(0));
        }
      }
      if (groupedLines.size() > 1) {
        keepOnly(result, caseLimit, false);
      }
      LogUtil.d(TAG, "recognize_pageTime keepOnly: " + (System.currentTimeMillis() - recognize_pageTime));
      if (cancelled) {
        return null;
      }
      if (fixFullWidth) {
        String language = config.getLanguage();
        Postprocessor.fixFullWidth(
            result, text, language.startsWith("zh") || language.startsWith("ja"));
      }
      return result;
    } catch (Throwable e) {
      throw new Exception(e);
    } finally {
      config.setFixFullWidth(fixFullWidth);
      config.setFixSize(fixSize);
    }
  }

  /** Sets the expected baseline of the text. */
  public void setExpectedBaseline(float baseline) {
    hSegmentationResult.maxBaseline = baseline;
  }

  /** Sets the expected line height of the text. */
  public void setExpectedLineHeight(float lineHeight) {
    hSegmentationResult.minBaseline = lineHeight;
  }

  /** Sets a resource store and closes the recognition model. */
  public void setResourceStore(AssetManager assetManager, String assetPath) {
    setResourceStore(new AssetResourceStore(assetManager, assetPath));
  }

  /** Sets a resource store and closes the recognition model. */
  public void setResourceStore(ResourceStore resources) {
    // Closing first releases the old store's resources. Clearing currentLanguageResource makes the
    // next init load from the new store.
    close();
    languages.clear();
    currentLanguageResource = null;
    assetManager = resources;
  }

  /**
   * Sets a model CONF file in a directory as a resource store and closes the recognition model.
   *
   * @param resourcePath the directory to use as a resource store
   */
  public void setResourceStore(File resourcePath) {
    setResourceStore(new FileResourceStore(resourcePath));
  }

  /**
   * Both VERTICAL and SUPERIMPOSED make the model direction-invariant.
   */
  public enum RecognitionMode {
    HORIZONTAL,
    VERTICAL,
    SUPERIMPOSED
  }

  /** Language-specific resources for the recognizer. */
  public static class LanguageResource {
    /** The language model name (optional). */
    public String name = null;

    /** The names of language models in order of priority. */
    public String[] tags = null;

    /** The language model type (optional). */
    public String type = null;

    /** The paths of the encoder models. */
    public String[] encoderPaths = null;

    /** The paths of the decoder models. */
    public String[] decoderPaths = null;

    /** The name of dictionary model (optional). */
    public String dictionaryPath = null;

    /** The grammar name (optional). */
    public String grammarPath = null;

    /** The categories. */
    public int[] categories;

    /** The path to the language model (optional). */
    public String ngramPath = null;

    /** The language dictionary (optional). */
    public String[] wordListPath = null;

    /**
     * Set only for zh_ or ja_ lexicons, and passed to mergeCandidates.
     */
    public String lexiconPath = null;

    /** Is this resource in right to left direction of writing. */
    public boolean rtl;

    /** The recognition mode. */
    public RecognitionMode recognitionMode;

    /** The default value for the top n of alternative characters. */
    public int characterCandidateCount;

    /** The default value for the top n of alternative words. */
    public int wordCandidateCount;

    /** The default value for the top n of alternative sentences. */
    public int textCandidateCount;

    /** The default value for the max number of characters. */
    public int maxLength;

    /** The default value for the model count. */
    public int modelCount;

    /** The default value for the thread count. */
    public int threadCount;

    /** The default language model weight. */
    public float ngramWeightDecoder;

    /**
     * Weight of the n-gram post-correction applied after decoding. Values at or below 1e-7 disable
     * it.
     */
    public float ngramWeightPostcorrector;

    /** How strongly the word list is enforced. */
    public float wordListHardness;

    /** The start symbol text. */
    public String startSymbol;

    /**
     * Creates a new structure with given member values.
     *
     * @param name the model name
     * @param tags the model tags
     * @param type the model type
     * @param encoderPaths the encoder models
     * @param decoderPaths the decoder models
     * @param dictionaryPath the dictionary model
     * @param grammarPath the grammar
     * @param ngramPath the language model
     * @param wordListPath the vocabulary
     * @param lexiconPath the Lexicon of Chinese and Japanese languages
     * @param rtl is writing right to left
     * @param recognitionMode model use mode
     * @param characterCandidateCount the top n of alternative characters
     * @param wordCandidateCount the top n of alternative words
     * @param textCandidateCount the top n of alternative sentences
     * @param maxLength the max number of characters
     * @param modelCount the model count
     * @param threadCount the thread count
     * @param ngramWeightDecoder the language model weight based on statistics
     * @param ngramWeightPostcorrector the language model weight based on statistics
     * @param wordListHardness how strongly the word list is enforced
     * @param startSymbol The start symbol text
     */
    public LanguageResource(
        String name,
        String[] tags,
        String type,
        String[] encoderPaths,
        String[] decoderPaths,
        String dictionaryPath,
        String grammarPath,
        String ngramPath,
        String[] wordListPath,
        String lexiconPath,
        boolean rtl,
        RecognitionMode recognitionMode,
        int characterCandidateCount,
        int wordCandidateCount,
        int textCandidateCount,
        int maxLength,
        int modelCount,
        int threadCount,
        float ngramWeightDecoder,
        float ngramWeightPostcorrector,
        float wordListHardness,
        String startSymbol) {
      // Only the scalar settings and startSymbol are stored. Name, tags, type, the paths and
      // lexiconPath keep their field defaults, so they must be set after construction.
      this.rtl = rtl;
      this.recognitionMode = recognitionMode;
      this.characterCandidateCount = characterCandidateCount;
      this.wordCandidateCount = wordCandidateCount;
      this.textCandidateCount = textCandidateCount;
      this.maxLength = maxLength;
      this.modelCount = modelCount;
      this.threadCount = threadCount;
      this.ngramWeightDecoder = ngramWeightDecoder;
      this.ngramWeightPostcorrector = ngramWeightPostcorrector;
      this.wordListHardness = wordListHardness;
      this.startSymbol = startSymbol;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a textual representation
     */
    @Override
    public String toString() {
      return "LanguageResource{"
          + "name='"
          + name
          + '\''
          + ", tags="
          + Arrays.toString(tags)
          + ", type='"
          + type
          + '\''
          + ", encoderPaths="
          + Arrays.toString(encoderPaths)
          + ", decoderPaths="
          + Arrays.toString(decoderPaths)
          + ", dictionaryPath='"
          + dictionaryPath
          + '\''
          + ", grammarPath='"
          + grammarPath
          + '\''
          + ", categories="
          + Arrays.toString(categories)
          + ", ngramPath='"
          + ngramPath
          + '\''
          + ", wordListPath="
          + Arrays.toString(wordListPath)
          + ", lexiconPath='"
          + lexiconPath
          + '\''
          + ", rtl="
          + rtl
          + ", recognitionMode="
          + recognitionMode
          + ", characterCandidateCount="
          + characterCandidateCount
          + ", wordCandidateCount="
          + wordCandidateCount
          + ", textCandidateCount="
          + textCandidateCount
          + ", maxLength="
          + maxLength
          + ", modelCount="
          + modelCount
          + ", threadCount="
          + threadCount
          + ", ngramWeightDecoder="
          + ngramWeightDecoder
          + ", ngramWeightPostcorrector="
          + ngramWeightPostcorrector
          + ", wordListHardness="
          + wordListHardness
          + ", startSymbol='"
          + startSymbol
          + '\''
          + '}';
    }
  }

  /**
   * Holds language-specific settings for the recognizer useful to adjust the results of a
   * recognition run.
   */
  public static class Config {
    /** The number of character candidates. */
    public int characterCandidateCount;

    /** The number of word candidates. */
    public int wordCandidateCount;

    /** The number of text candidates. */
    public int textCandidateCount;

    /** The max number of characters. */
    public int maxLength;

    /** The number of simultaneous models. */
    public int modelCount;

    /** The grammar to use. */
    public Ll1Grammar grammar;

    /**
     * Cached grammar built from categories. setCategories and setLanguage reset it, and copy()
     * does not carry it over.
     */
    public Ll1Grammar grammarFromCategories;

    /** The categories to use. */
    public int[] categories;

    /** The words to use. */
    public Map<String, Integer> words;

    /** True if long lines are recognized with a single model. */
    public boolean degradeLongLine;

    /** True if the user has opted for using the vocabulary of words. */
    public boolean useWordList;

    public boolean needBoundingBox;

    public boolean needAlignment;

    /** True if the user wants to correct the segmentation automatically */
    public boolean fixAlignment;

    /** True if the user wants to recover the original size of the glyphs. */
    public boolean fixSize;

    /** True if full-width characters should be fixed. */
    public boolean fixFullWidth;

    /** The language to use. */
    public String language;

    /** The language model weight. */
    public float ngramWeightDecoder;

    /** The language model weight. */
    public float ngramWeightPostcorrector;

    /** The start symbol text. */
    public String startSymbol;

    /** The screen resolution. */
    public float xDpi, yDpi;

    /** Creates a new configuration with default values. */
    public Config() {
      // Defaults: language defaults for all counts, NaN weights meaning the language's weights,
      // the word list used, alignment needed, and size, full-width and alignment fixes enabled.
      // DPI 0 means the display's.
      this(0, 0, 0, 0, 0, null, null, true, false, true, false, true, true, true,
              "zh", Float.NaN, Float.NaN, null, null, 0, 0);
    }

    /**
     * Creates a new configuration with given member values.
     *
     * @param characterCandidateCount the number of alternative characters (0 for the language default)
     * @param wordCandidateCount the number of alternative words (0 for the language default)
     * @param textCandidateCount the number of alternative texts (0 for the language default)
     * @param maxLength the max number of characters (0 for the language default)
     * @param modelCount the number of simultaneous models (0 for the language default)
     * @param grammar the grammar to use
     * @param useWordList is the word list used in postprocessing
     * @param degradeLongLine whether long lines are recognized with a single model
     * @param needAlignment whether the traces are aligned to the characters
     * @param language the language to use
     */
    public Config(
        int characterCandidateCount,
        int wordCandidateCount,
        int textCandidateCount,
        int maxLength,
        int modelCount,
        Ll1Grammar grammar,
        boolean useWordList,
        boolean degradeLongLine,
        boolean needAlignment,
        String language,
        float ngramWeightDecoder,
        float ngramWeightPostcorrector,
        Map<String, Integer> words,
        String startSymbol) {
      this(
          characterCandidateCount,
          wordCandidateCount,
          textCandidateCount,
          maxLength,
          modelCount,
          grammar,
          null,
          useWordList,
          degradeLongLine,
          needAlignment,
          false,
          true,
          true,
          true,
          language,
          ngramWeightDecoder,
          ngramWeightPostcorrector,
          words,
          startSymbol,
          0,
          0);
    }

    /**
     * Creates a new configuration with given member values.
     *
     * @param characterCandidateCount the number of alternative characters (0 for the language default)
     * @param wordCandidateCount the number of alternative words (0 for the language default)
     * @param textCandidateCount the number of alternative texts (0 for the language default)
     * @param maxLength the max number of characters (0 for the language default)
     * @param modelCount the number of simultaneous models (0 for the language default)
     * @param grammar the grammar to use (unused if null)
     * @param categories the categories of symbols (unused if null)
     * @param useWordList is the word list used in postprocessing
     * @param degradeLongLine whether long lines are recognized with a single model
     * @param needBoundingBox whether bounding boxes are computed
     * @param fixAlignment whether the trace alignment is corrected
     * @param fixSize whether the glyph size is recovered
     * @param needAlignment whether the traces are aligned to the characters
     * @param fixFullWidth whether full-width characters are fixed
     * @param language the language to use
     * @param ngramWeightDecoder the language model weight based on statistics
     * @param ngramWeightPostcorrector the language model weight based on statistics
     * @param words the dictionary to use (unused if null)
     * @param startSymbol The start symbol text
     * @param xDpi the horizontal screen resolution (0 for the display's)
     * @param yDpi the vertical screen resolution (0 for the display's)
     */
    public Config(
        int characterCandidateCount,
        int wordCandidateCount,
        int textCandidateCount,
        int maxLength,
        int modelCount,
        Ll1Grammar grammar,
        int[] categories,
        boolean useWordList,
        boolean degradeLongLine,
        boolean needAlignment,
        boolean needBoundingBox,
        boolean fixAlignment,
        boolean fixSize,
        boolean fixFullWidth,
        String language,
        float ngramWeightDecoder,
        float ngramWeightPostcorrector,
        Map<String, Integer> words,
        String startSymbol,
        float xDpi,
        float yDpi) {
      this.characterCandidateCount = characterCandidateCount;
      this.wordCandidateCount = wordCandidateCount;
      this.textCandidateCount = textCandidateCount;
      this.maxLength = maxLength;
      this.modelCount = modelCount;
      this.grammar = grammar;
      this.categories = categories;
      this.useWordList = useWordList;
      this.degradeLongLine = degradeLongLine;
      this.fixAlignment = fixAlignment;
      this.needAlignment = needAlignment;
      this.needBoundingBox = needBoundingBox;
      this.fixSize = fixSize;
      this.fixFullWidth = fixFullWidth;
      this.language = language;
      this.ngramWeightDecoder = ngramWeightDecoder;
      this.ngramWeightPostcorrector = ngramWeightPostcorrector;
      this.words = words;
      this.startSymbol = startSymbol;
      this.xDpi = xDpi;
      this.yDpi = yDpi;
    }

    /**
     * Shallow copy. The grammar, categories and words objects are shared with the original.
     */
    public Config copy() {
      return new Config(
          characterCandidateCount,
          wordCandidateCount,
          textCandidateCount,
          maxLength,
          modelCount,
          grammar,
          categories,
          useWordList,
          degradeLongLine,
          needAlignment,
          needBoundingBox,
          fixAlignment,
          fixSize,
          fixFullWidth,
          language,
          ngramWeightDecoder,
          ngramWeightPostcorrector,
          words,
          startSymbol,
          xDpi,
          yDpi);
    }

    public int[] getCategories(LanguageResource language) {
      return categories == null ? language.categories : categories;
    }

    /** Returns the number of candidates for characters. */
    public int getCharacterCandidateCount() {
      return characterCandidateCount;
    }

    /** Returns the number of candidates for characters. */
    public int getCharacterCandidateCount(LanguageResource language) {
      // A count of 0 or less means the language default. NaN weights and a null start symbol fall
      // back the same way.
      return characterCandidateCount <= 0
          ? language.characterCandidateCount
          : characterCandidateCount;
    }

    /** Returns the grammar used to constrain characters in the recognition. */
    public Ll1Grammar getGrammar() {
      return grammar;
    }

    /** Returns the grammar used to constrain characters in the recognition. */
    public Ll1Grammar getGrammar(LanguageResource language, RecognitionModel rnn, ResourceStore assets) {
      // Precedence: an explicit grammar first, then the cached category grammar, then a grammar
      // built from categories, then the grammar file. A failure while building from categories is
      // logged and falls back to the file.
      if (grammar != null) {
        return grammar;
      }
      if (grammarFromCategories != null) {
        return grammarFromCategories;
      }
      int[] categories = getCategories(language);
      if (categories != null && categories.length > 0) {
        try {
          LogUtil.i(TAG, "Using categories: " + Arrays.toString(categories));
          TextCategoryManager.init(assets);
          if ("Math".equalsIgnoreCase(language.type)) {
            grammarFromCategories =
                MathCategoryManager.getGrammar(
                    ((RnnOnnxRecognizer) rnn).symbols, categories);
          } else {
            grammarFromCategories =
                TextCategoryManager.getGrammar(
                    ((RnnOnnxRecognizer) rnn).symbols, categories);
          }
          return grammarFromCategories;
        } catch (Exception e) {
          LogUtil.w(TAG, "Cannot load categories", e);
        }
      }
      return ResourceLoader.getGrammar(language.grammarPath, assets);
    }

    /** Returns the language used for dictionary lookup. */
    public String getLanguage() {
      return language;
    }

    /** Returns the max number of characters. */
    public int getMaxLength() {
      return maxLength;
    }

    /** Returns the max number of characters. */
    public int getMaxLength(LanguageResource language) {
      return maxLength <= 0 ? language.maxLength : maxLength;
    }

    /** Returns the number of simultaneous models. */
    public int getModelCount() {
      return modelCount;
    }

    /** Returns the number of simultaneous models. */
    public int getModelCount(LanguageResource language) {
      return modelCount <= 0 ? language.modelCount : modelCount;
    }

    /** Returns the the language model weight based on statistics. */
    public float getNgramWeightDecoder() {
      return ngramWeightDecoder;
    }

    /** Returns the the language model weight based on statistics. */
    public float getNgramWeightDecoder(LanguageResource language) {
      return Float.isNaN(ngramWeightDecoder) ? language.ngramWeightDecoder : ngramWeightDecoder;
    }

    /** Returns the the language model weight based on statistics. */
    public float getNgramWeightPostcorrector() {
      return ngramWeightPostcorrector;
    }

    /** Returns the the language model weight based on statistics. */
    public float getNgramWeightPostcorrector(LanguageResource language) {
      return Float.isNaN(ngramWeightPostcorrector)
          ? language.ngramWeightPostcorrector
          : ngramWeightPostcorrector;
    }

    /** Get start symbol. */
    public String getStartSymbol() {
      return startSymbol;
    }

    /** Get start symbol. */
    public String getStartSymbol(LanguageResource language) {
      return startSymbol == null ? language.startSymbol : startSymbol;
    }

    /** Returns the number of candidates for text. */
    public int getTextCandidateCount() {
      return textCandidateCount;
    }

    /** Returns the number of candidates for text. */
    public int getTextCandidateCount(LanguageResource language) {
      return textCandidateCount <= 0 ? language.textCandidateCount : textCandidateCount;
    }

    /** Returns the number of candidates for words. */
    public int getWordCandidateCount() {
      return wordCandidateCount;
    }

    /** Returns the number of candidates for words. */
    public int getWordCandidateCount(LanguageResource language) {
      return wordCandidateCount <= 0 ? language.wordCandidateCount : wordCandidateCount;
    }

    /** Returns the dictionary used to constrain words in the recognition. */
    public Map<String, Integer> getWords() {
      return words;
    }

    public float getXDpi() {
      // Fills the missing resolution from the system display metrics, also filling the other axis
      // if unset, and stores both in this Config.
      if (xDpi <= 0) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        xDpi = metrics.xdpi;
        if (yDpi <= 0) {
          yDpi = metrics.ydpi;
        }
      }
      return xDpi;
    }

    public float getYDpi() {
      if (yDpi <= 0) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        yDpi = metrics.ydpi;
        if (xDpi <= 0) {
          xDpi = metrics.xdpi;
        }
      }
      return yDpi;
    }

    /** Returns {@code true} if very long lines should be recognized with a single model. */
    public boolean isDegradeLongLine() {
      return degradeLongLine;
    }

    public boolean isFixAlignment() {
      return fixAlignment;
    }

    /** Returns {@code true} if the recognition should fix full-width characters. */
    public boolean isFixFullWidth() {
      return fixFullWidth;
    }

    /** Returns {@code true} if the recognition should recover the glyph size. */
    public boolean isFixSize() {
      return fixSize;
    }

    public boolean isNeedAlignment() {
      return needAlignment;
    }

    public boolean isNeedBoundingBox() {
      return needBoundingBox;
    }

    /** Returns {@code true} if the recognition should use a dictionary. */
    public boolean isUseWordList() {
      return useWordList;
    }

    /** Sets the categories to be used in recognition. */
    public void setCategories(int... categories) {
      this.categories = categories;
      grammarFromCategories = null;
    }

    /** Sets the number of candidates for characters. */
    public void setCharacterCandidateCount(int characterCandidateCount) {
      this.characterCandidateCount = characterCandidateCount;
    }

    /** Sets {@code true} if very long lines should be recognized with a single model. */
    public void setDegradeLongLine(boolean degradeLongLine) {
      this.degradeLongLine = degradeLongLine;
    }

    public void setFixAlignment(boolean fixAlignment) {
      this.fixAlignment = fixAlignment;
    }

    /** Sets {@code true} if the recognition should fix full-width characters. */
    public void setFixFullWidth(boolean fixFullWidth) {
      this.fixFullWidth = fixFullWidth;
    }

    /** Sets {@code true} if the recognition should recover the glyph size. */
    public void setFixSize(boolean fixSize) {
      this.fixSize = fixSize;
    }

    /** Sets the grammar used to constrain characters in the recognition. */
    public void setGrammar(Ll1Grammar grammar) {
      this.grammar = grammar;
    }

    /** Sets the language used for dictionary lookup. */
    public void setLanguage(String language) {
      this.language = language;
      grammarFromCategories = null;
    }

    /** Sets the max number of characters. */
    public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
    }

    /** Sets the number of simultaneous models. */
    public void setModelCount(int modelCount) {
      this.modelCount = modelCount;
    }

    public void setNeedAlignment(boolean needAlignment) {
      this.needAlignment = needAlignment;
    }

    public void setNeedBoundingBox(boolean needBoundingBox) {
      this.needBoundingBox = needBoundingBox;
    }

    /** Sets the the language model weight based on statistics. */
    public void setNgramWeightDecoder(float ngramWeightDecoder) {
      this.ngramWeightDecoder = ngramWeightDecoder;
    }

    /** Sets the the language model weight based on statistics. */
    public void setNgramWeightPostcorrector(float ngramWeightPostcorrector) {
      this.ngramWeightPostcorrector = ngramWeightPostcorrector;
    }

    /** Set start symbol. */
    public void setStartSymbol(String startSymbol) {
      this.startSymbol = startSymbol;
    }

    /** Sets the number of candidates for texts. */
    public void setTextCandidateCount(int textCandidateCount) {
      this.textCandidateCount = textCandidateCount;
    }

    /** Sets {@code true} if the recognition should use a dictionary. */
    public void setUseWordList(boolean useWordList) {
      this.useWordList = useWordList;
    }

    /** Sets the number of candidates for words. */
    public void setWordCandidateCount(int wordCandidateCount) {
      this.wordCandidateCount = wordCandidateCount;
    }

    /** Sets the dictionary used to constrain words in the recognition. */
    public void setWords(Map<String, Integer> words) {
      this.words = words;
    }

    public void setXDpi(float xDpi) {
      this.xDpi = xDpi;
    }

    public void setYDpi(float yDpi) {
      this.yDpi = yDpi;
    }
  }
}
