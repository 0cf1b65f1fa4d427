/*
 * Recognizes online handwriting with one or more ONNX encoder–decoder models run through ONNX
 * Runtime. Stroke features are encoded once per model. A batched beam search then steps all
 * decoders in lockstep, sums their confidences, masks them with an LL(1) grammar, optionally mixes
 * in an n-gram language model, and keeps the lowest-cost paths. Model slots share index i across
 * the name, session, depth, channel and tensor-name arrays, which loadModels fills. Finished paths
 * become results whose stroke segments are assigned to symbols from the accumulated attention.
 * Tensors made during a request are closed when it ends, and close() uses the activeRequests
 * counter and the closing flag to wait before releasing sessions.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import ai.onnxruntime.NodeInfo;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OnnxValue;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;
import ai.onnxruntime.OrtUtil;
import ai.onnxruntime.TensorInfo;

import com.galnolia.HTREngine.recognizelib.bean.ResourceStore;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Ll1Grammar;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Trace;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer.NgramModel;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer.ResourceLoader;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.stream.StreamSupport;

/**
 * 基于ONNX格式的RNN识别器的实现。在线手写识别。
 */
public class RnnOnnxRecognizer implements RecognitionModel {
    private static final String TAG = "RnnOnnx";
    /**
     * Parallel per-slot arrays: slot i pairs encoderModelNames[i] with decoderModelNames[i], and
     * every other per-model array below is sized by the encoder name count and indexed the same
     * way.
     */
    public final String[] encoderModelNames, decoderModelNames;
    public final ResourceStore resourceStore;
    /**
     * A slot stays null until loadModels reaches it, and also if loading it threw.
     */
    public final OrtSession[] encoderSessions, decoderSessions;
    /**
     * Holds 2 or 3, depending on whether the encoder exposes average_pooling1d_2. It chooses the
     * encoder's pooled output name and, as a power of two, how many input points one attention
     * column covers during alignment.
     */
    public final int[] outputDepths;
    /**
     * 编码器输入是否为3通道
     */
    public final boolean threeChannelInputs[];
    /**
     * 字典
     */
    public final String[] symbols;

    /**
     * 解码器输出各项的名称
     */
    public String[] confidenceOutputNames, stateOutputNames, alphaOutputNames;
    /**
     * 解码器输入各项的名称
     */
    public String[] labelInputNames, alphaInputNames, pastInputNames, featureInputNames, contextInputNames;
    /**
     * loadedModelCount is the number of slots loadModels has been tried on, from slot 0 up.
     * standardModelCount counts only slots that loaded without error and whose encoder name lacks
     * _short_, and it bounds how many models a request uses.
     */
    public int loadedModelCount, standardModelCount = 0;
    public final int threadCount;
    /**
     * Incremented at the start of recognize and decremented in its finally block, so close() can
     * tell whether a request is still running.
     */
    public final AtomicInteger activeRequests = new AtomicInteger(0);
    /**
     * Set when a loaded encoder name contains _short_; only then may recognize switch its last
     * model to the short-text slot.
     */
    public boolean hasShortModel = false;
    /**
     * Passed to TraceFeatures.extractFeatures for models whose input has three channels.
     */
    public final boolean directionInvariant;
    public final String languageModelKey;// NgramModel 语言模型的资源名
    /**
     * Volatile so a close() on another thread is seen by the checks in recognize's encode and
     * decode loops; recognize clears it on entry.
     */
    public volatile boolean closing = false;
    /**
     * Stays null until built from the n-gram resource, unless the constructor installs the empty
     * model used when no key is given.
     */
    public NgramModel languageModel;

    /**
     * Sizes all per-slot arrays from the encoder name list, with decoderModelNames read at the
     * same indices. It then loads the first min(slot count, modelCount) slots and reads the
     * dictionary, whose length fixes the symbol count used by scoring, grammar masks and the
     * language model. A slot that fails to load is logged by loadModels, not thrown.
     */
    public RnnOnnxRecognizer(String[] modelNamesForEncoder, String[] modelNamesForDecoder, String dictionaryName,
                             ResourceStore resourceStore, int modelCount, int threadCount, String languageModelKey,
                             boolean directionInvariant
    ) throws IOException, OrtException {
        this.encoderModelNames = modelNamesForEncoder;
        this.decoderModelNames = modelNamesForDecoder;
        this.resourceStore = resourceStore;
        encoderSessions = new OrtSession[modelNamesForEncoder.length];
        decoderSessions = new OrtSession[modelNamesForEncoder.length];
        outputDepths = new int[modelNamesForEncoder.length];
        threeChannelInputs = new boolean[modelNamesForEncoder.length];
        confidenceOutputNames = new String[encoderSessions.length];
        stateOutputNames = new String[encoderSessions.length];
        alphaOutputNames = new String[encoderSessions.length];
        labelInputNames = new String[encoderSessions.length];
        alphaInputNames = new String[encoderSessions.length];
        pastInputNames = new String[encoderSessions.length];
        featureInputNames = new String[encoderSessions.length];
        contextInputNames = new String[encoderSessions.length];
        // Example: three encoder names with modelCount 2 load slots 0 and 1 now; slot 2 is left
        // null.
        loadedModelCount = Math.min(encoderSessions.length, modelCount);
        this.threadCount = threadCount;
        for (int i = 0; i < loadedModelCount; i++) {
            loadModels(i, threadCount);
        }
        symbols = ResourceLoader.getDictionary(dictionaryName, this.resourceStore);
        this.languageModelKey = languageModelKey;
        // Without a key there is nothing to load later, so a model over an empty map is installed;
        // recognize's non-empty-frequency check then keeps language scoring off.
        if (this.languageModelKey == null) {
            languageModel = new NgramModel(new HashMap<>(), symbols.length, 7);
        }
        this.directionInvariant = directionInvariant;
    }

    /**
     * Opens the decoder and encoder sessions of slot i and derives from their signatures what
     * recognize needs: the pooling depth, whether input_1 has 3 in its third dimension, and which
     * tensor names the decoder uses. Decoders exposing next_state get the naming with a context
     * input (input_4). The others get no contextInputNames entry, which keeps runEncoder from
     * requesting ctx_2 and runDecoder from binding a context. Any exception, including a bad index
     * or a missing input_1, is logged and leaves the slot partly filled.
     */
    public final void loadModels(int i, int threads) {
        try {
            this.decoderSessions[i] = ResourceLoader.getSession(this.decoderModelNames[i], this.resourceStore, threads);
            this.encoderSessions[i] = ResourceLoader.getSession(this.encoderModelNames[i], this.resourceStore, threads);
            this.outputDepths[i] = this.encoderSessions[i].getOutputNames().contains("average_pooling1d_2") ? 3 : 2;
            this.threeChannelInputs[i] = ((TensorInfo) ((NodeInfo) this.encoderSessions[i].getInputInfo().get("input_1")).getInfo()).getShape()[2] == 3;
            if (this.decoderSessions[i].getOutputNames().contains("next_state")) {
                LogUtil.i(TAG, "Using new model");
                this.confidenceOutputNames[i] = "confidences";
                this.stateOutputNames[i] = "next_state";
                this.alphaOutputNames[i] = "next_alpha_past";
                this.labelInputNames[i] = "input_2";
                this.featureInputNames[i] = "input_3";
                this.contextInputNames[i] = "input_4";
                this.alphaInputNames[i] = "input_5";
                this.pastInputNames[i] = "input_6";
            } else {
                this.confidenceOutputNames[i] = "softmax_2";
                this.stateOutputNames[i] = "gru_cell_1";
                this.alphaOutputNames[i] = "tf.__operators__.add_2";
                this.labelInputNames[i] = "input_2";
                this.featureInputNames[i] = "input_3";
                this.alphaInputNames[i] = "input_4";
                this.pastInputNames[i] = "input_5";
            }
            // Short-text slots are not counted in standardModelCount; recognize reaches one only
            // by shifting its last model to the next slot.
            if (this.encoderModelNames[i].contains("_short_")) {
                this.hasShortModel = true;
            } else {
                this.standardModelCount++;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot load model " + i, e);
        }
    }

    /**
     * Shared by all instances and created on first use by getEnvironment.
     */
    public static OrtEnvironment ortEnvironment;
    /**
     * One SessionOptions per intra-op thread count, reused across sessions and instances.
     */
    public static Map<Integer, OrtSession.SessionOptions> sessionOptionsCache = new HashMap<>();

    public static OrtEnvironment getEnvironment() {
        if (ortEnvironment == null) {
            ortEnvironment = OrtEnvironment.getEnvironment();
        }
        return ortEnvironment;
    }

    /**
     * Builds options that load models in ORT format and use the model bytes directly, with
     * sequential execution only for a single thread. Options are cached only after every setting
     * succeeded. When an OrtException is logged nothing is cached, so a later call with the same
     * count tries again.
     */
    public static OrtSession.SessionOptions getSessionOptions(int threads) {
        OrtSession.SessionOptions sessionOptions = sessionOptionsCache.get(threads);
        if (sessionOptions == null) {
            try {
                sessionOptions = new OrtSession.SessionOptions();
                sessionOptions.addConfigEntry("session.load_model_format", "ORT");
                sessionOptions.addConfigEntry("session.use_ort_model_bytes_directly", "1");
                if (threads == 1) {
                    sessionOptions.setExecutionMode(OrtSession.SessionOptions.ExecutionMode.SEQUENTIAL);
                }
                sessionOptions.setIntraOpNumThreads(threads);
                sessionOptionsCache.put(threads, sessionOptions);
            } catch (OrtException e) {
                LogUtil.e(TAG, "Failed to initize SessionOptions");
            }
        }
        return sessionOptions;
    }

    /**
     * Returns null instead of throwing when the session can't be created, so callers must check
     * the result.
     */
    public static OrtSession createSession2(byte[] modelBytes, int threads) {
        try {
            return getEnvironment().createSession(modelBytes, getSessionOptions(threads));
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot load model ", e);
            return null;
        }
    }

    /**
     * Builds the n-gram model from the resource named by languageModelKey on the first call and
     * returns the cached one afterwards; recognize builds it inline instead, and only when the
     * resource reports ready.
     */
    public NgramModel getLanguageModel() {
        if (languageModel == null) {
            languageModel = new NgramModel(
                    ResourceLoader.getNgram(languageModelKey, resourceStore),
                    symbols.length,
                    7);
            LogUtil.i(TAG, "Language model available.");
        }
        return languageModel;
    }

    /**
     * Converts ONNX's long shape to an int shape with OrtUtil.transformShape and wraps the
     * tensor's float data; for example, a [2, 80] output becomes a Tensor of shape {2, 80}.
     */
    public static Tensor toFloatMatrix(OnnxTensor onnxTensor) {
        int[] shape = OrtUtil.transformShape(onnxTensor.getInfo().getShape());
        return new Tensor(onnxTensor.getFloatBuffer(), shape);
    }

    /**
     * The new tensor is added to collection so the caller's finally block can close it. With a
     * null collection the caller owns it and must close it, as the decode loop does right after
     * each run.
     */
    public OnnxTensor toOnnxTensor(Tensor tensor, Collection<OnnxValue> collection) throws OrtException {
        OnnxTensor createTensor = OnnxTensor.createTensor(getEnvironment(), tensor.getData(), OrtUtil.transformShape(tensor.shape));
        if (collection != null) {
            collection.add(createTensor);
        }
        return createTensor;
    }

    /**
     * Stacks single-row tensors into one [rows, width] batch for the decoder, taking the width
     * from the first row; each row must hold exactly width values. A single row is returned as is,
     * without copying.
     */
    public static Tensor concatRows(Tensor[] rows) {
        if (rows.length == 1) {
            return rows[0];
        }
        Tensor tensor = new Tensor(true, new int[]{rows.length, rows[0].shape[1]});
        FloatBuffer data = tensor.getData();
        for (Tensor row : rows) {
            data.put(row.getData());
        }
        return tensor;
    }

    /**
     * Inverse of concatRows: cuts a [rows, width] tensor into [1, width] tensors, one per beam.
     * Example: shape {3, 4} gives row 2 the slice covering positions 8 to 12. A single-row tensor
     * is returned unchanged.
     */
    public static Tensor[] splitRows(Tensor tensor) {
        int rowCount = tensor.shape[0];
        int width = tensor.shape[1];
        int[] rowShape = new int[]{1, width};
        Tensor[] rows = new Tensor[rowCount];
        if (rowCount == 1) {
            rows[0] = tensor;
        } else {
            FloatBuffer data = tensor.getData();
            for (int row = 0; row < rowCount; row++) {
                rows[row] = new Tensor(rowShape);
                // slice() shares content with data, so narrowing its window copies just one row
                // into the new tensor without moving data's own position.
                FloatBuffer slice = data.slice();
                ((Buffer) slice).position(row * width);
                ((Buffer) slice).limit((row + 1) * width);
                rows[row].getData().put(slice);
            }
        }
        return rows;
    }

    /**
     * 获取最小的K个值的下标
     */
    public static int[] topKMinIndices(double[] values, int from, int to, int k) {
        // Keeps best[] sorted ascending with indices[] alongside, inserting each new value by
        // shifting larger ones down, so the result runs from the smallest value up in O(n·k). k is
        // clamped to the range size. A k of 0 with a non-empty range would index best[-1], which
        // recognize avoids by calling this only while finishedCount < maxResults.
        if (k > to - from) {
            k = to - from;
        }
        int[] indices = new int[k];
        double[] best = new double[k];
        Arrays.fill(best, Double.POSITIVE_INFINITY);
        // Example: values {5, 2, 9, 1} with k = 2 leave best at {2, 5} after the first two; 9 is
        // skipped, and 1 shifts 2 down, giving indices {3, 1}.
        while (from < to) {
            double value = values[from];
            // Only values strictly below the current k-th best are taken, so ties keep the earlier
            // index and positive infinity is never taken; slots left unfilled keep index 0.
            if (value < best[k - 1]) {
                int position = k - 1;
                while (position > 0 && value < best[position - 1]) {
                    indices[position] = indices[position - 1];
                    best[position] = best[position - 1];
                    position--;
                }
                best[position] = value;
                indices[position] = from;
            }
            from++;
        }
        return indices;
    }

    /**
     * 获取最大的K个值的下标
     */
    public static int[] topKMaxIndices(float[] values, int from, int to, int k) {
        // Mirror of topKMinIndices with a descending buffer. A value must exceed the current k-th
        // best, so ties keep the earlier index, negative infinity and NaN are never taken, and
        // unfilled slots keep index 0. Example: values {0.1, 0.7, 0.2} with k = 2 give {1, 2}.
        if (k > to - from) {
            k = to - from;
        }
        int[] indices = new int[k];
        float[] best = new float[k];
        Arrays.fill(best, Float.NEGATIVE_INFINITY);
        while (from < to) {
            float value = values[from];
            if (value > best[k - 1]) {
                int position = k - 1;
                while (position > 0 && value > best[position - 1]) {
                    indices[position] = indices[position - 1];
                    best[position] = best[position - 1];
                    position--;
                }
                best[position] = value;
                indices[position] = from;
            }
            from++;
        }
        return indices;
    }

    /**
     * 读取字典，每行为“符号\t序号”
     */
    public static String[] loadDictionary(InputStream stream) throws IOException {
        LogUtil.i(TAG, "Loading dictionary");
        // The reader closes the stream when done. Lines without a tab are skipped; the text before
        // the first tab is the symbol, and the rest must parse as its index.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            ArrayList<String[]> entries = new ArrayList<>();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                int tab = line.indexOf('\t');
                if (tab != -1) {
                    String[] entry = new String[2];
                    entry[0] = line.substring(0, tab);
                    entry[1] = line.substring(tab + 1);
                    entries.add(entry);
                }
            }
            // The array is sized by the number of entries, so indices must run from 0 to count −
            // 1. A larger index throws ArrayIndexOutOfBoundsException, a non-numeric one throws
            // NumberFormatException, and a repeated index lets the later line win while leaving
            // another slot null. Example: lines a<tab>1 and b<tab>0 give {b, a}.
            String[] dictionary = new String[entries.size()];
            for (String[] entry : entries) {
                dictionary[Integer.parseInt(entry[1])] = entry[0];
            }
            LogUtil.i(TAG, "Loaded dictionary");
            return dictionary;
        }
    }

    /**
     * 手写模型识别器实现。
     *
     * @param inputs
     *            笔迹输入
     * @param orientation
     *            识别结果的初始前缀文本
     * @param numBeams
     *            束宽 每条路径保留的候选数
     * @param maxResults
     *            最大结果数
     * @param maxLength
     *            最大长度
     * @param modelCount
     *            模型数
     * @param grammar
     *            语法 Ll1
     * @param grammarVariant
     *            语法初始状态
     * @param languageWeight
     *            语言模型权重
     * @param withDirectionFeature
     *            是否记录笔迹对齐所需的注意力
     * @param withProbability
     *            是否按候选字符对齐笔迹
     * @return 识别结果
     */
    public List<RecognitionResult> recognize(List<Trace> inputs, String orientation, int numBeams,
                                             int maxResults, int maxLength, int modelCount, Ll1Grammar grammar, String grammarVariant,
                                             float languageWeight, boolean withDirectionFeature, boolean withProbability) {
        // The counter lets close() wait; it is decremented in finally on every exit, including the
        // early empty returns.
        activeRequests.incrementAndGet();
        // Collects the ONNX values created for this request so the finally block can close them
        // together.
        ArrayList<OnnxValue> toBeClosed = new ArrayList<>();
        // Clears any earlier close request so this one can run. close() sets the flag again, and
        // its wait thread keeps re-setting it, which the loops below check so they can stop early.
        closing = false;
        try {
            // The number of models used is bounded by the standard slots that loaded; e.g.
            // standardModelCount 2 and modelCount 3 give min = 2.
            int min = Math.min(this.standardModelCount, modelCount);
            LogUtil.i(TAG, "Model count: " + min + "; Thread count: " + threadCount
                    + "; Language model weight: " + languageWeight + "; DirectionInvariantFeature: " + directionInvariant);
            for (int i = loadedModelCount; i < min; i++) {
                loadModels(i, threadCount);
            }
            loadedModelCount = Math.max(loadedModelCount, min);
            // Thread.interrupted() also clears the interrupt flag, so one interrupt before
            // encoding yields one empty result.
            if (Thread.interrupted()) {
                LogUtil.i(TAG, "Interrupted");
                return Collections.emptyList();
            }
            // Short text is judged from the bounding box only when a short-text slot exists.
            boolean shortText = this.hasShortModel && isShortText(inputs);
            if (shortText) {
                LogUtil.i(TAG, "Using model for short text.");
            }
            Tensor[] inputTensors = new Tensor[min];
            OnnxTensor[] inputOnnxTensors = new OnnxTensor[min];
            Tensor features = null;
            Tensor threeChannelFeatures = null;
            OnnxTensor featuresTensor = null;
            OnnxTensor threeChannelTensor = null;
            for (int m = 0; m < min; m++) {
                // 短文本时最后一个位置换用下一个模型
                int session = shortText && m + 1 == min ? m + 1 : m;
                // Each feature kind is computed and converted at most once and shared by the
                // models that need it. Example: min = 2 with short text uses sessions 0 and 2, and
                // if only session 2 takes three channels, both kinds are built.
                if (this.threeChannelInputs[session]) {
                    if (threeChannelFeatures == null) {
                        threeChannelFeatures = TraceFeatures.extractFeatures(inputs, this.directionInvariant);
                        threeChannelTensor = toOnnxTensor(threeChannelFeatures, toBeClosed);
                    }
                    inputTensors[m] = threeChannelFeatures;
                    inputOnnxTensors[m] = threeChannelTensor;
                } else {
                    if (features == null) {
                        features = TraceFeatures.extractBasicFeatures(inputs);
                        featuresTensor = toOnnxTensor(features, toBeClosed);
                    }
                    inputTensors[m] = features;
                    inputOnnxTensors[m] = featuresTensor;
                }
            }
            // Beam search state is kept as parallel lists indexed by beam: cost (a sum of negative
            // log scores), text so far (starting from orientation and used as language-model
            // context), per-step alternatives, attention history, decoder states and grammar
            // state. One empty beam starts the search. beamStates starts empty because the first
            // states come from the encoder.
            ArrayList<Double> finishedScores = new ArrayList<>();
            ArrayList<List<List<Alternative>>> finishedPaths = new ArrayList<>();
            ArrayList<Tensor[]> finishedAlphas = new ArrayList<>();
            ArrayList<Double> beamScores = new ArrayList<>(maxResults);
            beamScores.add(0.0);
            ArrayList<String> beamTexts = new ArrayList<>();
            beamTexts.add(orientation);
            ArrayList<List<List<Alternative>>> beamPaths = new ArrayList<>();
            beamPaths.add(Collections.emptyList());
            ArrayList<Tensor[]> beamAlphaHistory = new ArrayList<>();
            beamAlphaHistory.add(new Tensor[0]);
            ArrayList<Tensor[]> beamStates = new ArrayList<>();
            ArrayList<List> grammarStates = new ArrayList<>();
            grammarStates.add(Ll1Grammar.getInitialState(grammarVariant));
            // states[m] and alphas[m] hold one row per live beam for model m, in beam order, and
            // are concatenated into each decoder batch.
            Tensor[][] states = new Tensor[min][];
            OnnxTensor[] encodedFeatures = new OnnxTensor[min];
            OnnxTensor[] contexts = new OnnxTensor[min];
            LogUtil.i(TAG, "Encoding");
            for (int m = 0; m < min; m++) {
                if (this.closing) {
                    LogUtil.i(TAG, "Interrupted");
                    return Collections.emptyList();
                }
                int session = shortText && m + 1 == min ? m + 1 : m;
                // encoded is {dense, pooled features, context}; dense becomes the first decoder
                // state, and context is null for decoders without a context input.
                OnnxTensor[] encoded = runEncoder(inputOnnxTensors[m], session, toBeClosed);
                states[m] = new Tensor[]{toFloatMatrix(encoded[0])};
                encodedFeatures[m] = encoded[1];
                contexts[m] = encoded[2];
            }
            LogUtil.i(TAG, "Decoding");
            // Token 0 is fed as the first label, and a path whose newest token is 0 ends below, so
            // 0 acts as both start and end symbol.
            int[] labels = new int[]{0};
            Tensor[][] alphas = new Tensor[min][];
            float[] scores = new float[this.symbols.length];
            for (int m = 0; m < min; m++) {
                // The first attention input per model is one row as wide as the second dimension
                // of that model's encoded features.
                alphas[m] = new Tensor[]{new Tensor(true, new int[]{1, (int) encodedFeatures[m].getInfo().getShape()[1]})};
            }
            NgramModel lm = this.languageModel;
            // The language model is loaded here only when it is wanted (weight above 1e-7) and its
            // resource is ready; an unready resource just skips language scoring for this request.
            if (lm == null && languageWeight > 1e-07 && ResourceLoader.isNgramReady(this.languageModelKey, this.resourceStore)) {
                Map<String, Integer> ngram = ResourceLoader.getNgram(this.languageModelKey, this.resourceStore);
                this.languageModel = new NgramModel(ngram, this.symbols.length, 7);
                LogUtil.i(TAG, "Language model available.");
            }
            double weight = languageWeight;
            // Language scoring also needs a non-empty frequency map, which rules out the empty
            // model installed when no key was given.
            boolean useLanguageModel = weight > 1e-07 && this.languageModel != null
                    && this.languageModel.getNgramFrequencies() != null
                    && !this.languageModel.getNgramFrequencies().isEmpty();
            int symbolCount = this.symbols.length;
            // alternativeCount limits the alternatives stored per step; candidateCount limits how
            // many tokens per beam are scored. Example: numBeams 5 over 100 symbols gives 5 and,
            // with the language model, 10.
            int alternativeCount = Math.min(numBeams, symbolCount);
            // 使用语言模型时每条路径取两倍候选，供语言模型重新排序
            int candidateCount = useLanguageModel ? Math.min(numBeams * 2, symbolCount) : alternativeCount;
            // Masks are cached by the grammar symbol they were built for and reused across steps
            // and beams.
            HashMap<String, float[]> grammarMasks = new HashMap<>();
            int finishedCount = 0;
            int beamCount = 1;
            // At most maxLength + 1 tokens are chosen per path, the last possibly the end token 0.
            for (int step = 0; step <= maxLength; step++) {
                Tensor[][] nextStates = new Tensor[beamCount][min];
                Tensor[][] nextAlphas = new Tensor[beamCount][min];
                // Flat candidate layout: beam b's c-th candidate sits at b * candidateCount + c in
                // candidateScores and pathScores.
                int scoreCount = beamCount * candidateCount;
                float[] candidateScores = new float[scoreCount];
                int[][] candidates = new int[beamCount][];
                int labelCount = labels.length;
                Tensor confidences = null;
                for (int m = 0; m < min; m++) {
                    if (this.closing) {
                        LogUtil.i(TAG, "Interrupted");
                        return Collections.emptyList();
                    }
                    // These batch inputs are not registered for cleanup, so they are closed
                    // explicitly right after the run.
                    OnnxTensor stateTensor = toOnnxTensor(concatRows(states[m]), null);
                    OnnxTensor alphaTensor = toOnnxTensor(concatRows(alphas[m]), null);
                    int session = shortText && m + 1 == min ? m + 1 : m;
                    OnnxTensor[] decoded = runDecoder(labels, encodedFeatures[m], contexts[m], stateTensor, alphaTensor, session, toBeClosed);
                    alphaTensor.close();
                    stateTensor.close();
                    // Decoder outputs have one row per beam; row b of model m becomes beam b's
                    // next state and attention for that model.
                    Tensor[] stateRows = splitRows(toFloatMatrix(decoded[1]));
                    Tensor[] alphaRows = splitRows(toFloatMatrix(decoded[2]));
                    for (int b = 0; b < labelCount; b++) {
                        nextStates[b][m] = stateRows[b];
                        nextAlphas[b][m] = alphaRows[b];
                    }
                    Tensor modelConfidences = toFloatMatrix(decoded[0]);
                    // Confidences are summed across models into the first model's tensor; the
                    // division by the model count happens in the grammar step below.
                    if (confidences != null) {
                        confidences.add(modelConfidences);
                    } else {
                        confidences = modelConfidences;
                    }
                }
                FloatBuffer data = confidences.getData();
                int scoreIndex = 0;
                for (int b = 0; b < labelCount; b++) {
                    // Each call reads the next symbol-count floats, so confidences must be laid
                    // out as [beams, symbols] in beam order.
                    data.get(scores, 0, this.symbols.length);
                    // 按模型数取平均，并屏蔽语法不允许的符号
                    List state = grammarStates.get(b);
                    // The last element of the grammar state is looked up in the grammar table. An
                    // empty state leaves the summed scores neither masked nor divided by min.
                    if (!state.isEmpty()) {
                        String lastSymbol = (String) state.get(state.size() - 1);
                        // A symbol with a table entry allows only the symbols that are keys of its
                        // rule map. The mask holds 1/min for those and 0 elsewhere, so one
                        // multiply both averages and masks. Example: with min = 2, a summed score
                        // of 1.4 for an allowed symbol becomes 0.7, and any other symbol becomes
                        // 0.
                        if (grammar.getTable().containsKey(lastSymbol)) {
                            float[] mask = grammarMasks.get(lastSymbol);
                            if (mask == null) {
                                Map rules = (Map) grammar.getTable().get(lastSymbol);
                                mask = new float[symbolCount];
                                for (int k = 0; k < symbolCount; k++) {
                                    if (rules.containsKey(this.symbols[k])) {
                                        mask[k] = 1.0f / min;
                                    }
                                }
                                grammarMasks.put(lastSymbol, mask);
                            }
                            for (int k = 0; k < symbolCount; k++) {
                                scores[k] *= mask[k];
                            }
                        } else {
                            // A last symbol absent from the table must be matched literally: only
                            // the symbol with that exact text keeps its averaged score.
                            for (int k = 0; k < symbolCount; k++) {
                                if (!this.symbols[k].equals(lastSymbol)) {
                                    scores[k] = 0.0f;
                                } else {
                                    scores[k] /= (float) min;
                                }
                            }
                        }
                    }
                    // Masked symbols score 0 and can still be picked when fewer than
                    // candidateCount symbols are allowed; their log is then negative infinity,
                    // which makes that path's cost positive infinity.
                    candidates[b] = topKMaxIndices(scores, 0, symbolCount, candidateCount);
                    for (int c = 0; c < candidateCount; c++) {
                        candidateScores[scoreIndex] = scores[candidates[b][c]];
                        scoreIndex++;
                    }
                }
                // A path's cost is its beam's cost minus the log of the candidate's score, so
                // lower is better.
                double[] pathScores = new double[scoreCount];
                int pathIndex = 0;
                for (int b = 0; b < beamScores.size(); b++) {
                    double baseScore = beamScores.get(b);
                    for (int c = 0; c < candidateCount; c++) {
                        double log = Math.log(candidateScores[pathIndex]);
                        int token = candidates[b][c];
                        // For tokens other than 0, the log score is mixed with the language
                        // model's score of the extended text. Example: weight 0.3, model score 0.5
                        // and language score 0.1 give 0.3·ln 0.1 + 0.7·ln 0.5 ≈ −1.176, adding
                        // about 1.176 to the cost. The end token 0 always uses the plain model
                        // score.
                        if (useLanguageModel && token > 0) {
                            log = Math.log(this.languageModel.getLanguageScore(beamTexts.get(b) + this.symbols[token])) * weight + (1.0F - languageWeight) * log;
                        }
                        pathScores[pathIndex] = baseScore - log;
                        pathIndex++;
                    }
                }
                // Only as many paths are kept as results are still missing, which is at least 1
                // here because the loop stops once finishedCount reaches maxResults.
                int[] best = topKMinIndices(pathScores, 0, scoreCount, maxResults - finishedCount);
                int[] bestBeams = new int[best.length];
                int[] bestTokens = new int[best.length];
                double[] bestScores = new double[best.length];
                for (int c = 0; c < best.length; c++) {
                    int flat = best[c];
                    // Example: candidateCount 6 and flat index 14 give beam 2 and its candidate
                    // slot 2.
                    bestBeams[c] = flat / candidateCount;
                    bestTokens[c] = candidates[bestBeams[c]][flat % candidateCount];
                    bestScores[c] = pathScores[flat];
                }
                ArrayList<Double> newScores = new ArrayList<>();
                ArrayList<String> newTexts = new ArrayList<>();
                ArrayList<List<List<Alternative>>> newPaths = new ArrayList<>();
                ArrayList<Tensor[]> newAlphaHistory = new ArrayList<>();
                ArrayList<Tensor[]> newStates = new ArrayList<>();
                ArrayList<List> newGrammarStates = new ArrayList<>();
                ArrayList<Tensor[]> newAlphas = new ArrayList<>();
                for (int c = 0; c < best.length; c++) {
                    int beam = bestBeams[c];
                    int token = bestTokens[c];
                    newScores.add(bestScores[c]);
                    List<List<Alternative>> previousPath = beamPaths.get(beam);
                    ArrayList<List<Alternative>> path = new ArrayList<>(previousPath.size() + 1);
                    path.addAll(previousPath);
                    // The chosen token comes first with its model score (before language mixing).
                    // The other tokens among the beam's first alternativeCount candidates follow
                    // in descending score, so the list holds one extra entry when the chosen token
                    // ranked below them.
                    ArrayList<Alternative> alternatives = new ArrayList<>(alternativeCount);
                    alternatives.add(new Alternative(token, candidateScores[best[c]]));
                    int offset = beam * candidateCount;
                    int end = offset + alternativeCount;
                    for (int candidate : candidates[beam]) {
                        if (candidate != token) {
                            alternatives.add(new Alternative(candidate, candidateScores[offset]));
                        }
                        if (++offset >= end) {
                            break;
                        }
                    }
                    path.add(alternatives);
                    newPaths.add(path);
                    newTexts.add(beamTexts.get(beam) + this.symbols[token]);
                    Tensor[] alphaHistory = beamAlphaHistory.get(beam);
                    // Without the direction feature the history stays empty, and alignment later
                    // yields no segments.
                    if (withDirectionFeature) {
                        // copyOf gives each new beam its own history array, so beams branching
                        // from one parent don't overwrite each other; the appended entry is the
                        // attention summed over all models.
                        alphaHistory = Arrays.copyOf(alphaHistory, alphaHistory.length + 1);
                        Tensor alphaSum = new Tensor(nextAlphas[beam][0].getShape());
                        for (int m = 0; m < min; m++) {
                            alphaSum.add(nextAlphas[beam][m]);
                        }
                        alphaHistory[alphaHistory.length - 1] = alphaSum;
                    }
                    newAlphaHistory.add(alphaHistory);
                    newStates.add(nextStates[beam]);
                    // grammar.next gives the grammar state after the chosen symbol; its result
                    // decides below whether the path is finished, failed or still live.
                    newGrammarStates.add(grammar.next(grammarStates.get(beam), this.symbols[token]));
                    newAlphas.add(nextAlphas[beam]);
                }
                beamScores.clear();
                beamTexts.clear();
                beamPaths.clear();
                beamAlphaHistory.clear();
                beamStates.clear();
                grammarStates.clear();
                ArrayList<Tensor[]> beamAlphas = new ArrayList<>();
                beamCount = 0;
                for (int c = 0; c < newPaths.size(); c++) {
                    List<List<Alternative>> path = newPaths.get(c);
                    // 最后一个符号为0号时路径结束
                    if (path.get(path.size() - 1).get(0).getTokenIndex() == 0) {
                        // An ended path is kept only if the grammar accepts it there, with its
                        // cost divided by the path length (end token included); otherwise it is
                        // dropped. Example: cost 1.2 over 3 tokens is stored as 0.4.
                        if (Ll1Grammar.isFinished(newGrammarStates.get(c))) {
                            finishedScores.add(newScores.get(c) / path.size());
                            finishedPaths.add(path);
                            finishedAlphas.add(newAlphaHistory.get(c));
                            finishedCount++;
                        }
                    } else if (!Ll1Grammar.isFailed(newGrammarStates.get(c))) {
                        beamCount++;
                        beamScores.add(newScores.get(c));
                        beamTexts.add(newTexts.get(c));
                        beamPaths.add(path);
                        beamAlphaHistory.add(newAlphaHistory.get(c));
                        beamStates.add(newStates.get(c));
                        grammarStates.add(newGrammarStates.get(c));
                        beamAlphas.add(newAlphas.get(c));
                    }
                }
                // Stops when no live beam remains or enough results are finished; otherwise the
                // live beams become the next decoder batch.
                if (beamCount < 1 || finishedCount >= maxResults) {
                    break;
                }
                // Each beam's next label is its newest token, the first entry of its last
                // alternatives list.
                labels = new int[beamCount];
                for (int b = 0; b < beamCount; b++) {
                    List<List<Alternative>> path = beamPaths.get(b);
                    labels[b] = path.get(path.size() - 1).get(0).getTokenIndex();
                }
                for (int m = 0; m < min; m++) {
                    int model = m;
                    // Regroups per-beam rows into per-model arrays, in the same beam order as
                    // labels.
                    states[m] = StreamSupport.stream(beamStates).map(row -> row[model]).toArray(size -> new Tensor[size]);
                    alphas[m] = StreamSupport.stream(beamAlphas).map(row -> row[model]).toArray(size -> new Tensor[size]);
                }
            }
            ArrayList<RecognitionResult> results = new ArrayList<>(finishedScores.size());
            for (int r = 0; r < finishedScores.size(); r++) {
                // exp of the negative average cost is the geometric mean of the per-token
                // (possibly language-mixed) scores; e.g. an average cost of 0.4 gives about 0.67.
                double probability = Math.exp(-finishedScores.get(r));
                RecognitionResult result;
                if (withProbability) {
                    // Alignment uses the first model's input features, whose last channel marks
                    // segment ends.
                    result = new RecognitionResult(finishedPaths.get(r), alignSegmentsWithAlternatives(finishedAlphas.get(r), inputTensors[0], finishedPaths.get(r)), probability, this.symbols);
                } else {
                    result = new RecognitionResult(finishedPaths.get(r), alignSegments(finishedAlphas.get(r), inputTensors[0]), probability, this.symbols);
                }
                results.add(result);
            }
            // Highest score first.
            Collections.sort(results, RnnOnnxRecognizer::compareByScoreDesc);
            return results;
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot recognize", e);
            return Collections.emptyList();
        } finally {
            // Closes the features, encoder outputs, label tensors and decoder outputs registered
            // during this request.
            for (OnnxValue value : toBeClosed) {
                value.close();
            }
            activeRequests.decrementAndGet();
        }
    }

    /**
     * Negating Double.compare orders results by descending score; because Double.compare ranks NaN
     * above all numbers, NaN scores sort first.
     */
    public static int compareByScoreDesc(RecognitionResult recognitionResult, RecognitionResult recognitionResult2) {
        return -Double.compare(recognitionResult.score, recognitionResult2.score);
    }

    /**
     * 判断笔迹是否为短文本
     */
    public final boolean isShortText(List<Trace> list) {
        // Text counts as short when its bounding box is narrower than 1.8 estimated character
        // heights; e.g. a height of 40 sets the limit at 72.
        return Trace.getBoundBox(list).getWidth() < TraceFeatures.estimateCharHeight(list) * 1.8d;
    }

    /**
     * 按注意力把笔迹分段分配给各个符号，分配时参考每列的前两个候选符号
     */
    public final List<List<Candidate>> alignSegmentsWithAlternatives(Tensor[] alphas, Tensor lastAlpha, List<List<Alternative>> alternativeTrace) {
        // alphas holds one summed attention per chosen token, the end token included. That last
        // entry is dropped, so symbolCount counts the other tokens, and with fewer than two
        // entries the result is empty. Each token's weight per column is the rise of its attention
        // over the previous token's; the first token takes its attention as is.
        int symbolCount = alphas.length - 1;
        if (symbolCount > 0) {
            int width = alphas[0].shape[1];
            float[][] weights = new float[symbolCount][width];
            for (int k = 1; k < symbolCount; k++) {
                int tokenIndex = alternativeTrace.get(k).get(0).tokenIndex;
                // 空格符号不分配笔迹
                if (!"\u2423".equals(this.symbols[tokenIndex])) {
                    // array() reads the backing arrays directly, so these tensors must be
                    // array-backed; weights[k] for the space symbol stays all zero.
                    float[] previous = alphas[k - 1].getData().array();
                    float[] current = alphas[k].getData().array();
                    for (int c = 0; c < width; c++) {
                        weights[k][c] = current[c] - previous[c];
                    }
                }
            }
            // Row 0 is replaced by the first attention's backing array rather than copied.
            weights[0] = alphas[0].getData().array();
            // lastAlpha is a [1, points, channels] feature tensor; a value above 0.5 in its last
            // channel marks the last point of a segment.
            int pointCount = lastAlpha.shape[1];
            int flagChannel = lastAlpha.shape[2] - 1;
            int scale = 1;
            // Each attention column covers 2^depth input points; e.g. depth 2 gives scale 4, so
            // column c spans points 4c to 4c + 3.
            for (int k = 0; k < this.outputDepths[0]; k++) {
                scale *= 2;
            }
            ArrayList<List<Candidate>> segments = new ArrayList<>(symbolCount);
            for (int k = 0; k < symbolCount; k++) {
                segments.add(new ArrayList<>(5));
            }
            float[] column = new float[symbolCount];
            float[] merged = null;
            // pending collects the two best symbols of each column lying wholly inside the current
            // segment; merged carries the weights of a column the segment only partly covers at
            // its start.
            ArrayList<int[]> pending = new ArrayList<>();
            int start = 0;
            int point = 0;
            int segment = 0;
            // Walks the columns in order while point walks the input points each column covers,
            // stopping at pointCount.
            for (int c = 0; c < width; c++) {
                for (int k = 0; k < symbolCount; k++) {
                    column[k] = weights[k][c];
                }
                int[] top = topKMaxIndices(column, 0, symbolCount, 2);
                boolean open = true;
                for (int offset = 0; offset < scale && point < pointCount; offset++, point++) {
                    if (lastAlpha.at(0, point, flagChannel) > 0.5f) {
                        // open means no segment ended earlier in this column. If the flag falls on
                        // its last point, the whole column belongs to this segment and joins
                        // pending.
                        if (open && offset + 1 == scale) {
                            pending.add(top);
                        }
                        // With no whole column, the segment lies either in this column alone or in
                        // the tail of the previous one plus part of this one. In the second case
                        // the two columns' weights are mixed by the number of points each
                        // contributes; e.g. scale 4, start 6 and a flag at point 9 weigh each
                        // column by 2. The best mixed symbol takes the whole segment.
                        if (pending.isEmpty()) {
                            int columnStart = c * scale;
                            if (start < columnStart) {
                                int before = columnStart - start;
                                int inColumn = offset + 1;
                                for (int k = 0; k < symbolCount; k++) {
                                    merged[k] = before * merged[k] + inColumn * column[k];
                                }
                            } else {
                                merged = column;
                            }
                            segments.get(topKMaxIndices(merged, 0, symbolCount, 1)[0]).add(new Candidate(segment, 0, point + 1 - start));
                        } else {
                            // With whole columns pending, the segment is split into runs of
                            // consecutive columns sharing the same best symbol, each run a
                            // candidate with offsets relative to start. columnEnd starts just
                            // before the first whole column, so leading points of a partial column
                            // join the first run; e.g. scale 4 and start 6 give columnEnd 7.
                            int symbol = pending.get(0)[0];
                            int columnEnd = (start + scale - 1) / scale * scale - 1;
                            int segmentStart = start;
                            for (int[] entry : pending) {
                                int next = entry[0];
                                if (next != symbol) {
                                    segments.get(symbol).add(new Candidate(segment, segmentStart - start, columnEnd - start + 1));
                                    segmentStart = columnEnd;
                                    symbol = next;
                                }
                                columnEnd += scale;
                            }
                            // Points after the last whole column, up to the flag, go to the last
                            // run's symbol.
                            if (point > segmentStart) {
                                segments.get(symbol).add(new Candidate(segment, segmentStart - start, point + 1 - start));
                            }
                        }
                        // The next segment starts right after the flag point.
                        segment++;
                        start = point + 1;
                        pending.clear();
                        open = false;
                    }
                }
                // A column without any flag is whole and waits in pending; a column in which a
                // segment ended leaves a copy of its weights in merged for the next segment's
                // leading points.
                if (open) {
                    pending.add(top);
                } else if (start <= point) {
                    merged = Arrays.copyOf(column, symbolCount);
                }
            }
            return segments;
        }
        return new ArrayList<>();
    }

    /**
     * Aligns without alternatives. Each input point adds the weights of the column covering it, so
     * a column counts once per point it shares with the segment; at each flagged point, the symbol
     * with the largest total takes the whole segment. Example: scale 4 and a segment of points 0
     * to 5 add column 0 four times and column 1 twice. Points after the last flag are not
     * assigned, and with fewer than two attention entries the result is empty.
     */
    public final List<List<Candidate>> alignSegments(Tensor[] alphas, Tensor lastAlpha) {
        int symbolCount = alphas.length - 1;
        if (symbolCount > 0) {
            int width = alphas[0].shape[1];
            float[][] weights = new float[symbolCount][width];
            // Unlike alignSegmentsWithAlternatives, space symbols are not excluded here.
            for (int k = 1; k < symbolCount; k++) {
                float[] previous = alphas[k - 1].getData().array();
                float[] current = alphas[k].getData().array();
                for (int c = 0; c < width; c++) {
                    weights[k][c] = current[c] - previous[c];
                }
            }
            weights[0] = alphas[0].getData().array();
            int pointCount = lastAlpha.shape[1];
            int flagChannel = lastAlpha.shape[2] - 1;
            float[] sums = new float[symbolCount];
            int scale = 1;
            for (int k = 0; k < this.outputDepths[0]; k++) {
                scale *= 2;
            }
            ArrayList<List<Candidate>> segments = new ArrayList<>(symbolCount);
            for (int k = 0; k < symbolCount; k++) {
                segments.add(new ArrayList<>(5));
            }
            int segment = 0;
            int start = 0;
            for (int point = 0; point < pointCount; point++) {
                int column = point / scale;
                for (int k = 0; k < symbolCount; k++) {
                    sums[k] += weights[k][column];
                }
                if (lastAlpha.at(0, point, flagChannel) > 0.5f) {
                    segments.get(topKMaxIndices(sums, 0, symbolCount, 1)[0]).add(new Candidate(segment, 0, point - start + 1));
                    Arrays.fill(sums, 0.0f);
                    start = point + 1;
                    segment++;
                }
            }
            return segments;
        }
        return new ArrayList<>();
    }

    /**
     * Runs one encoder on the features under input_1 and returns {dense, pooled features,
     * context}, where dense serves as the decoder's first state. ctx_2 is requested only for slots
     * whose decoder takes a context, so the third entry is null otherwise. Every returned value is
     * registered in toBeClosed.
     */
    public OnnxTensor[] runEncoder(OnnxTensor inputFeats, int lengthIndex, Collection<OnnxValue> toBeClosed) throws Exception {
        OrtSession ortSession = this.encoderSessions[lengthIndex];
        //average_pooling1d_1，如果encoderSession中有average_pooling1d_2，则取average_pooling1d_2
        String str = this.outputDepths[lengthIndex] == 2 ? "average_pooling1d_1" : "average_pooling1d_2";
        HashMap<String, OnnxTensor> feats = new HashMap<>();
        //第一个输入
        feats.put("input_1", inputFeats);
        HashSet<String> outputNames = new HashSet<>();
        outputNames.add(str);
        if (this.contextInputNames[lengthIndex] != null) {
            outputNames.add("ctx_2");
        }
        //first output
        outputNames.add("dense");
        //输出dense的OnnxTensor
        OnnxTensor onnxTensor = null;
        //average_pooling1d_ x 的Tensor
        OnnxTensor onnxTensor2 = null;
        //ctx_2的Tensor
        OnnxTensor onnxTensor3 = null;
        for (Map.Entry<String, OnnxValue> entry : ortSession.run(feats, outputNames)) {
            String key = entry.getKey();
            OnnxValue value = entry.getValue();
            if ("dense".equals(key)) {
                onnxTensor = (OnnxTensor) value;
            } else if (str.equals(key)) {
                onnxTensor2 = (OnnxTensor) value;
            } else if ("ctx_2".equals(key)) {
                onnxTensor3 = (OnnxTensor) value;
            }
            toBeClosed.add(value);
        }
        return new OnnxTensor[]{onnxTensor, onnxTensor2, onnxTensor3};
    }

    /**
     * Runs one decoding step for a batch of beams and returns {confidences, next state, next
     * attention}, each with one row per beam. Labels are fed as a [beams, 1] float tensor, e.g.
     * {0, 7} becomes [[0.0], [7.0]], and it is registered in collection like the outputs. The
     * context is bound only when given.
     */
    public OnnxTensor[] runDecoder(int[] labels, OnnxTensor features, OnnxTensor context, OnnxTensor state, OnnxTensor alpha, int index, Collection<OnnxValue> collection) throws Exception {
        OrtSession ortSession = this.decoderSessions[index];
        HashMap<String, OnnxTensor> inputs = new HashMap<>();
        float[] labelValues = new float[labels.length];
        for (int k = 0; k < labels.length; k++) {
            labelValues[k] = labels[k];
        }
        OnnxTensor labelTensor = OnnxTensor.createTensor(getEnvironment(), FloatBuffer.wrap(labelValues), new long[]{(long) labels.length, 1});
        collection.add(labelTensor);
        inputs.put(this.labelInputNames[index], labelTensor);
        inputs.put(this.featureInputNames[index], features);
        if (context != null) {
            inputs.put(this.contextInputNames[index], context);
        }
        // Bindings follow loadModels: the state goes to input_5 (input_4 on older decoders) and
        // the attention to input_6 (input_5 on older decoders).
        inputs.put(this.alphaInputNames[index], state);
        inputs.put(this.pastInputNames[index], alpha);
        HashSet<String> outputNames = new HashSet<>();
        outputNames.add(this.stateOutputNames[index]);
        outputNames.add(this.confidenceOutputNames[index]);
        outputNames.add(this.alphaOutputNames[index]);
        OnnxTensor confidenceTensor = null;
        OnnxTensor stateTensor = null;
        OnnxTensor alphaTensor = null;
        for (Map.Entry<String, OnnxValue> entry : ortSession.run(inputs, outputNames)) {
            String key = entry.getKey();
            OnnxValue value = entry.getValue();
            if (this.confidenceOutputNames[index].equals(key)) {
                confidenceTensor = (OnnxTensor) value;
            } else if (this.stateOutputNames[index].equals(key)) {
                stateTensor = (OnnxTensor) value;
            } else if (this.alphaOutputNames[index].equals(key)) {
                alphaTensor = (OnnxTensor) value;
            }
            collection.add(value);
        }
        return new OnnxTensor[]{confidenceTensor, stateTensor, alphaTensor};
    }

    /**
     * Marks the recognizer as closing so running requests stop at their next check. If requests
     * are active, a background thread polls every 100 ms for up to 50 rounds (about 5 seconds),
     * re-setting closing each round because a request that starts meanwhile clears it. It then
     * releases the sessions whether or not the requests ended, and an interrupt ends the wait
     * early. With no active request, the sessions are released at once.
     */
    @Override
    public void close() {
        this.closing = true;
        if (this.activeRequests.get() > 0) {
            // 最多等待5秒让正在进行的识别结束后再释放会话
            new Thread(() -> {
                int attempts = 50;
                while (--attempts >= 0 && RnnOnnxRecognizer.this.activeRequests.get() > 0) {
                    try {
                        Thread.sleep(100);
                        RnnOnnxRecognizer.this.closing = true;
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                RnnOnnxRecognizer.this.releaseSessions();
            }).start();
        } else {
            releaseSessions();
        }
    }

    /**
     * Releases sessions by model name through ResourceLoader for the slots loadModels was run on;
     * the session arrays keep their references.
     */
    public final void releaseSessions() {
        for (int i = 0; i < this.loadedModelCount; i++) {
            ResourceLoader.releaseSession(this.encoderModelNames[i]);
            ResourceLoader.releaseSession(this.decoderModelNames[i]);
        }
    }
}
