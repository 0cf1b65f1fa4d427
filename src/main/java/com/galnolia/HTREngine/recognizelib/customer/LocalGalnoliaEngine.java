/*
 * Collects pen strokes, recognizes them on a background handler thread and reports each result to
 * a RecognizeListener as a JSON string. Points arrive through addPoint or addPoints and become
 * Trace objects in traceList, which callers and the handler thread share under a lock on that
 * list. When a stroke ends, a delayed MSG_WHAT_RECOGNIZE message runs doRecognize, and getContent
 * turns the first Recognition into JSON whose parts depend on the LocalParams flags. Authorization
 * state (invalidate, authorFinished) gates most calls: while the engine is marked invalid they
 * report onError and do nothing else. onLoaded fires once open, authorization and a listener are
 * all in place.
 */
package com.galnolia.HTREngine.recognizelib.customer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.dordabex.encryptionlib.EncryptionManager;
import com.galnolia.HTREngine.recognizelib.impl.LocalAuthenticateCallBack;
import com.galnolia.HTREngine.recognizelib.impl.LocalParams;
import com.galnolia.HTREngine.recognizelib.impl.LocalRecognizePoint;
import com.galnolia.HTREngine.recognizelib.sdk.KspRecognizeEngine;
import com.galnolia.HTREngine.recognizelib.sdk.Params;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizeListener;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;
import com.galnolia.HTREngine.recognizelib.utils.LanguageUtil;
import com.telsario.recognizelib.utils.LogUtil;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.AlternativeCharacter;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.BoundBox;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Recognition;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Recognizer;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Trace;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.TracePoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGalnoliaEngine extends KspRecognizeEngine implements LocalAuthenticateCallBack.EngineAuthorInterface {

    /**
     * One recognized token with the strokes that produced it; word holds the token's index in the
     * Recognition.
     */
    public static class Char {
        public final List<Trace> traces = new ArrayList<Trace>();
        public final String label;
        public final String id;
        public final int word;
        public LocalParams params;

        public Char(String label, String id, int word) {
            this.label = label;
            this.id = id;
            this.word = word;
        }

        public void addTraces(List<Trace> traces) {
            this.traces.addAll(traces);
        }

        public void setParams(LocalParams params) {
            this.params = params;
        }

        /**
         * params must be set first, since the flag checks dereference it. The word index is
         * written only when word boxes or candidates are requested, and the box is written only
         * for character boxes.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject item = new JSONObject();
            List<JSONObject> traceDescList = new ArrayList<>();
            for (Trace trace : traces) {
                traceDescList.add((new TraceItem(trace)).toJson());
            }
            item.put("label", this.label);
            item.put("id",1);
            if(params.isResultWordBoxCoordinate()||params.isResultNeedCandidate()){
                item.put("word", word);
            }
            if(params.isResultCharBoxCoordinate()){
                item.put("bounding-box", (new BoundingBox(traces)).toJson());
            }
            return item;
        }
    }

    /**
     * Serializable form of one stroke. Each of the four lists gets one entry per trace point, so
     * all four always have the same length.
     */
    public static class TraceItem {

        public final String type = "stroke";
        public final List<Float> X = new ArrayList<>();
        public final List<Float> Y = new ArrayList<>();
        public final List<Float> F = new ArrayList<>();
        public final List<Float> T = new ArrayList<>();
        public final String id = "1";
        public final String timestamp = "";

        /**
         * Point coordinates are ints, so the float conversion is exact. Only X takes a value from
         * the point, and the other lists are filled with 0.
         */
        public TraceItem(Trace trace) {
            List<TracePoint> points = trace.getPoints();
            for (TracePoint point : points) {
                this.X.add((float) point.getX());
                this.Y.add(0.f);
                this.F.add(0.f);
                this.T.add(0.f);
            }
        }

        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("type", 1);
            object.put("id", 1);
            object.put("timestamp",  timestamp);
            object.put("X",  new JSONArray(this.X));
            object.put("Y",  new JSONArray(this.Y));
            object.put("F",  new JSONArray(this.F));
            object.put("T",  new JSONArray(this.T));
            return object;
        }
    }

    /**
     * Axis-aligned box around a group of strokes, as written to the chars, words and line_box
     * output.
     */
    public static class BoundingBox {

        public final float x;
        public final float y;
        public final float width;
        public final float height;

        /**
         * An empty list gives an all-zero box. Otherwise the position and size come from the
         * combined bound of every trace in the list.
         */
        public BoundingBox(List<Trace> traces) {

            BoundBox bound = Trace.getBoundBox(traces);
            if (traces.size() == 0) {
                x = 0;
                y = 0;
                height = 0;
                width = 0;
            } else {
                x = bound.getLeft();
                y = bound.getTop();
                width = bound.getWidth();
                height =  bound.getHeight();
            }
        }

        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();

            object.put("x", x);
            object.put("y", y);
            object.put("width", width);
            object.put("height", height);
            return object;
        }
    }

    /**
     * One word entry for the words array. In getContent each word is a single token, so firstChar
     * and lastChar span that token's label.
     */
    public static class Word {

        public final List<String> candidates = new ArrayList<>();
        public final List<Trace> traces = new ArrayList<Trace>();
        public final String label;
        public final long id;
        public final int firstChar;
        public final int lastChar;
        public LocalParams params;

        /**
         * The range covers the whole label. For example, "ab" gives firstChar 0 and lastChar 1,
         * and an empty label gives lastChar -1.
         */
        public Word(long id, String label) {
            this(id, label, 0, label.length() - 1);
        }

        public Word(long id, String label, int firstChar, int lastChar) {
            this.label = label;
            this.id = id;
            this.firstChar = firstChar;
            this.lastChar = lastChar;
        }

        public void addTraces(List<Trace> traces) {
            this.traces.addAll(traces);
        }

        /**
         * Copies the given list into its own, so the caller may reuse or clear its list afterward,
         * as getContent does.
         */
        public void setCandidates(List<String> candidates) {
            this.candidates.clear();
            this.candidates.addAll(candidates);
        }

        public void setParams(LocalParams params) {
            this.params = params;
        }

        /**
         * params must be set first. The bounding box is added only when word boxes are requested,
         * and candidates only when candidates are requested.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject item = new JSONObject();
            List<JSONObject> traceDescList = new ArrayList<>();
            for (Trace trace : traces) {
                traceDescList.add((new TraceItem(trace)).toJson());
            }

            item.put("label", this.label);
            item.put("id", this.id);
            item.put("first-char",  firstChar);
            item.put("last-char",  lastChar);
            if(params.isResultWordBoxCoordinate()) {
                item.put("bounding-box", (new BoundingBox(traces)).toJson());
            }
            if(params.isResultNeedCandidate()) {
                item.put("candidates", new JSONArray(candidates));
            }
            return item;
        }
    }

    public static final int PARAMS_RECOGNIZER_KEY = 0x00000004;
    public static final int PARAMS_RECOGNIZER_MAX_LENGTH = 0x00000040;
    public static final int PARAMS_RECOGNIZER_MODEL_COUNT = 0x00000002;
    /**
     * Message code for one recognition pass on handlerThread. A message that carries a String also
     * delivers that result before the pass runs.
     */
    public static final int MSG_WHAT_RECOGNIZE = 100;
    public static final String TAG = "LocalGalnoliaEngine";
    /**
     * Runs on handlerThread's looper, so doRecognize and listener callbacks for results happen off
     * the caller's thread.
     */
    public Handler handler;
    public LocalParams params;
    public Recognizer recognizer;
    public Recognizer.Config config = new Recognizer.Config();
    public RecognizeListener recognizeListener;

    public HandlerThread handlerThread;

    /**
     * Latest recognizer output. getContent() rebuilds its JSON from this list on demand.
     */
    public List<Recognition> result;

    /**
     * Finished strokes, in input order. Each pass recognizes the whole list. The list also serves
     * as the lock that guards it and the scheduling in addPoint and addPoints.
     */
    public List<Trace> traceList;
    /**
     * Points of the stroke still being drawn. They move into traceList when action 2 ends the
     * stroke.
     */
    public List<TracePoint> tracePoints;
    /**
     * Counts finished strokes since construction. clearContent does not reset it.
     */
    public long strokeID;
    public String precedingText;

    public Context appContext;
    public AssetManager assetManager;
    /**
     * True from the moment a pass is scheduled until a pass finds nothing new, fails, or
     * clearContent runs. isIdle relies on it.
     */
    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    public float expectedLineHeight = Float.NaN;
    public float expectedBaseline = Float.NaN;
    /**
     * Start time used only for the elapsed-time log in the handler.
     */
    public long startRecognizeTimeMillis;
    public boolean opened = false;
    /**
     * Number of strokes in the last recognized snapshot. -1 means none yet, so even one stroke
     * counts as new.
     */
    public int lastLineSize = -1;
    public String dataModelPath;

    public EncryptionManager encryptionManager;

    /**
     * Creates no EncryptionManager, so error reports that need one are skipped. onLoaded also
     * waits for setInvalidate to be called.
     */
    public LocalGalnoliaEngine(Context context) {
        this.init(context);
    }

    public LocalGalnoliaEngine(Context context, String appId, String appSecretKey){
        this(context,appId, appSecretKey, null);
    }

    public LocalGalnoliaEngine(Context context,
                            String appId,
                            String appSecretKey,
                            String offlineLicense){
        this(context,appId,appSecretKey,offlineLicense,null);
    }

    /**
     * Sets up the context, recognizer and handler thread first, so the engine exists before
     * authentication starts reporting back through LocalAuthenticateCallBack.
     */
    public LocalGalnoliaEngine(Context context,
                            String appId,
                            String appSecretKey,
                            String offlineLicense,
                            String externalCode){
        this.init(context.getApplicationContext());

        encryptionManager = EncryptionManager.createManager(appId,appSecretKey,appContext);
        // A null or empty offlineLicense turns the offline license off.
        encryptionManager.setOfflineLicense(!TextUtils.isEmpty(offlineLicense),offlineLicense);
        encryptionManager.encryption(new LocalAuthenticateCallBack(this));
    }

    /**
     * Runs on handlerThread. It recognizes a snapshot of traceList and posts the result, which
     * makes the handler call it again. The loop ends when nothing new arrived or recognition
     * failed.
     */
    private void doRecognize() {
        List<Trace> doTraces = new ArrayList<Trace>();
        int traceListSize;
        // The snapshot lets recognition run without holding the lock, so addPoint can keep
        // appending meanwhile.
        synchronized (traceList) {
            doTraces = new ArrayList<>(traceList);
            traceListSize = traceList.size();
        }

        if (doTraces.isEmpty()) {
            isRunning.set(false);
            return;
        }

        // nothing new since the last recognition
        if (lastLineSize >= traceListSize) {
            // For example, with lastLineSize 3, a list of 3 stops the loop here. A list of 5
            // re-recognizes all 5 strokes, not just the 2 new ones.
            isRunning.set(false);
            return;
        }

        try {
            // The count is recorded before recognizing, so a pass that throws still counts these
            // strokes as done; they are recognized again with the next stroke.
            lastLineSize = traceListSize;
            String confLang = LanguageUtil.getZhLanguage(params.getConfigValue("Conf-Name"));
            // A fresh config is built for every pass, so changes to Conf-Name or Character-Set
            // take effect on the next pass. It asks for up to 4 alternatives per character.
            Recognizer.Config mConfig = new Recognizer.Config();
            mConfig.setCharacterCandidateCount(4);
            mConfig.setLanguage(confLang);
            mConfig.setUseWordList(false);
            mConfig.setDegradeLongLine(true);
            String charSet = params.getConfigValue("Character-Set");

            try {
                // Character-Set must be a JSON array of integers, such as "[1,2]", which becomes
                // the categories {1, 2}.
                if(!TextUtils.isEmpty(charSet)){
                    JSONArray array = new JSONArray(charSet);
                    int[] charSetArray = new int[array.length()];
                    for(int i=0; i< array.length(); i++) {
                        charSetArray[i] = array.getInt(i);
                    }
                    mConfig.setCategories(charSetArray);
                }

            } catch (JSONException e) {
                // A malformed Character-Set is only logged, and the pass goes on without
                // categories.
                LogUtil.e("doRecognize", "JSONException:"+ e);
            }

            // A non-empty precedingText is passed as context for the recognition.
            if (!TextUtils.isEmpty(precedingText)) {
                result = recognizer.recognizeSegmentMultiline(doTraces, precedingText, mConfig);
            } else {
                result = recognizer.recognizeSegmentMultiline(doTraces, mConfig);
            }
        } catch (Exception e) {
            LogUtil.e("doRecognize", "recognizeSegmentMultiline error: " + e);
            // A failed pass reports the exception, clears isRunning and posts nothing, so no
            // further pass follows until new strokes schedule one.
            if (recognizeListener != null) {
                recognizeListener.onError(e);
            }
            isRunning.set(false);
            return;
        }

        // A pass that threw returned above, so result holds this pass's recognition.
        String content = getContent(result);

        LogUtil.d(TAG, "doRecognize" + result + " EngType: " +params.getEngineType());

        // The content may be "" for an empty result or null after a JSON error. The handler
        // delivers only non-null strings, but it runs the next pass either way.
        Message msg = Message.obtain();
        msg.obj = content;
        msg.what = MSG_WHAT_RECOGNIZE;
        handler.sendMessage(msg);
    }

    /**
     * Builds the JSON result from the first Recognition only. A null or empty list gives "". The
     * label concatenates every token. The words, chars and line_box arrays appear only when their
     * LocalParams flags are set. On a JSONException it logs, reports onError unless the engine is
     * invalid, and returns null.
     */
    private synchronized String getContent(List<Recognition> result) {
        if (result == null || result.size() <= 0) {
            return "";
        }
        if (result.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<JSONObject> wordDescList = new ArrayList<JSONObject>();
        List<JSONObject> charDescList = new ArrayList<JSONObject>();
        List<Word> words = new ArrayList<Word>();
        List<String> candidates = new ArrayList<String>();
        List<Char> chars = new ArrayList<Char>();
        try {
            // Any further Recognition entries are ignored.
            Recognition recognition = result.get(0);
            for (String token : recognition.getTokens()) {
                sb.append(token);
            }
            // Tokens without alternatives are skipped. The rest become Chars labeled with their
            // top alternative. These are kept for line boxes even when the chars array is not
            // output.
            for (int i = 0; i < recognition.getTokenCount(); i++) {
                List<AlternativeCharacter> list = recognition.getAlternative(i);
                if(list.isEmpty()) continue;
                Char lChar = new Char(removeCenterForMODE_M_ICR(list.get(0).getCharacter()), String.valueOf(strokeID),i);
                lChar.setParams(params);
                lChar.addTraces(recognition.getTraces(i));
                charDescList.add((lChar).toJson());
                chars.add(lChar);
            }
            // Every token with alternatives becomes a one-token Word. words and candidates are
            // cleared each round, so they hold only the current token.
            for (int i = 0; i < recognition.getTokenCount(); i++) {
                StringBuilder wordBlobName = new StringBuilder();
                words.clear();
                candidates.clear();
                List<AlternativeCharacter> list = recognition.getAlternative(i);
                if (list.isEmpty()) {
                    continue;
                }
                String wordCharacter = list.get(0).getCharacter();
                wordBlobName.append(wordCharacter);
                // Word ids count only the tokens that were kept. For example, tokens "a", one with
                // no alternatives, then "b" give ids 1 and 2.
                Word word = new Word(wordDescList.size() + 1, removeCenterForMODE_M_ICR(wordCharacter));
                word.setParams(this.params);
                word.addTraces(recognition.getTraces(i));
                words.add(word);
                // The candidates are every alternative in recognizer order, up to the 4 set in
                // doRecognize. Mode 2 strips newlines from them.
                if(params.isResultNeedCandidate()){
                    StringBuilder candidateLabels = new StringBuilder();
                    for (int j = 0; j < list.size(); j++) {
                        String candidate = removeCenterForMODE_M_ICR(list.get(j).getCharacter());
                        candidateLabels.append(candidate);
                        candidates.add(candidate);
                    }
                    word.setCandidates(new ArrayList<String>(candidates));
                }
                wordDescList.add(word.toJson());
            }
            JSONObject desc = new JSONObject();
            desc.put("type", 1);
            desc.put("version", "2");
            desc.put("id",1);
            desc.put("label", sb.toString());
            // The words array is needed for both word boxes and candidates, since both live inside
            // the word entries.
            if(params.isResultWordBoxCoordinate()||params.isResultNeedCandidate()) {
                desc.put("words", new JSONArray(wordDescList));
            }
            if(params.isResultCharBoxCoordinate())
            {
                desc.put("chars", new JSONArray(charDescList));
            }
            // One box per text line, built from the Char list.
            if(params.isResultLineBoxCoordinate()) {
                desc.put("line_box", new JSONArray(buildLineBoxes(chars)));
            }
            return desc.toString();
        } catch (JSONException e) {
            // Returning null makes getContent() hand null to its caller, and the handler skips
            // delivery for it.
            LogUtil.e(TAG, e.getMessage());
            if (recognizeListener != null && !isInValidate()) {
                recognizeListener.onError(new Exception(e));
            }
            return null;
        }
    }

    /**
     * Splits the characters into lines at "\n" labels and boxes each line's strokes. For example,
     * labels a, b, "\n", c give two boxes: one around a and b, one around c. Two newlines in a row
     * give an all-zero box. A trailing newline adds no extra box.
     */
    private List<JSONObject> buildLineBoxes(List<Char> traceChars) throws JSONException {
        List<JSONObject> wordDescList = new ArrayList<JSONObject>();
        // A local list that shadows the traceList field. It holds only the strokes of the current
        // line.
        List<Trace> traceList = new ArrayList<>();
        for (Char traceChar: traceChars) {

            // In mode 2, removeCenterForMODE_M_ICR has already turned "\n" labels into "", so
            // nothing splits here and all strokes form one box.
            if (traceChar.label.equals("\n")) {
                BoundingBox box = new BoundingBox(traceList);
                wordDescList.add(box.toJson());

                traceList.clear();
            } else {
                traceList.addAll(traceChar.traces);
            }
        }
        // Closes the last line when the text does not end with a newline.
        if (traceList.size() != 0) {
            BoundingBox box = new BoundingBox(traceList);
            wordDescList.add(box.toJson());
        }
        return wordDescList;
    }

    /**
     * Shared setup for every constructor. It starts a dedicated handler thread that stays alive
     * until close.
     */
    private void init(Context context) {
        appContext = context.getApplicationContext();
        assetManager = context.getAssets();
        strokeID = 0L;
        params = new LocalParams();
        // Resources default to the asset root until open or updateParams sets a data directory.
        recognizer = new Recognizer(assetManager, "/");
        traceList = new ArrayList<>();
        tracePoints = new ArrayList<>();
        result = new ArrayList<>();
        handlerThread = new HandlerThread("LocalGalnoliaEngine");
        handlerThread.start();
        // Every MSG_WHAT_RECOGNIZE delivers any attached result, then runs a pass. The first,
        // empty message from addPoint only starts recognition.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_WHAT_RECOGNIZE:
                        // A null content, from a JSON error, is not delivered. An empty "" result
                        // is delivered.
                        if(message.obj != null && message.obj instanceof String) {
                            LogUtil.d("TAG", "recognize_MODE_M_ICR time:" + (System.currentTimeMillis() - startRecognizeTimeMillis));
                            if(recognizeListener != null) {
                                recognizeListener.onContentChanged((String) message.obj);
                            }
                        }
                        startRecognizeTimeMillis = System.currentTimeMillis();
                        // Each pass ends by posting another MSG_WHAT_RECOGNIZE, so after
                        // delivering a result the handler runs doRecognize again. The loop stops
                        // when no strokes were added since the last pass or a pass fails;
                        // doRecognize then clears isRunning. Strokes added during a pass are
                        // picked up here, without a new schedule.
                        doRecognize();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * True when authorization failed. While it is set, most entry points report onError and return
     * early.
     */
    public boolean invalidate;
    private boolean isInValidate(){
        return invalidate;
    }

    /**
     * Set once setInvalidate has run. onLoaded is reported only after this.
     */
    public boolean authorFinished;

    /**
     * Reloads resources for updateParams. An absolute data directory is used as a file path, and
     * any other value as a path inside the assets. Init failures are reported but do not stop the
     * method. When the engine is invalid and a listener is set, it returns before copying the
     * config name.
     */
    private void setParams(LocalParams params) {
        dataModelPath = params.getDataDir();
        if(!TextUtils.isEmpty(dataModelPath)
                && dataModelPath.startsWith("/")){
            recognizer.setResourceStore(new File(dataModelPath));
        } else {
            recognizer.setResourceStore(assetManager, params.getDataDir());
        }
        try {
            String confLang = LanguageUtil.getZhLanguage(params.getConfigValue("Conf-Name"));
            long time = System.currentTimeMillis();
            recognizer.init(confLang);
            LogUtil.d(TAG, "updateParams time: " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            if (recognizeListener != null) {
                recognizeListener.onError(e);
            }
        }

        if (recognizeListener != null) {
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
        this.params.setConfigName(params.getConfigName());
    }

    /**
     * Feeds one point. Actions 0 and 1 append to the current stroke, action 2 appends and closes
     * it, and other values are ignored. Coordinates are truncated to int, so 12.9 becomes 12.
     * While the engine is invalid the point is dropped. The error is reported only when a listener
     * and an EncryptionManager exist.
     */
    @Override
    public void addPoint(float pointX, float pointY, long timestamp, int action) {
        LogUtil.d(TAG, "addPoint action" + action);
        if (recognizeListener != null &&isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }

        LogUtil.d(TAG,"pointX:"+pointX+" pointY: "+pointY);

        // The lock keeps the append and the idle check together, so two callers finishing strokes
        // cannot both schedule a pass.
        synchronized (traceList) {
            switch (action) {
                case 0:
                    tracePoints.add(new TracePoint((int) pointX, (int) pointY));
                    break;
                case 1:
                    tracePoints.add(new TracePoint((int) pointX, (int) pointY));
                    break;
                case 2:
                    // action 2 ends the stroke
                    tracePoints.add(new TracePoint((int) pointX, (int) pointY));
                    // The points are copied before the buffer is cleared, so the new Trace keeps
                    // them.
                    traceList.add(new Trace(new ArrayList<TracePoint>(tracePoints)));
                    strokeID ++;
                    tracePoints.clear();
                    // mode 3 does not recognize automatically
                    if (isIdle() && (params.getMode() != 3)) {
                        // A pass is scheduled only when none is queued or running. isRunning stays
                        // true from here until doRecognize finds nothing new or fails, or
                        // clearContent runs, which covers the time after the message is dequeued.
                        isRunning.set(true);
                        handler.removeMessages(MSG_WHAT_RECOGNIZE);
                        handler.sendEmptyMessageDelayed(MSG_WHAT_RECOGNIZE, params.getDelayTime());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds a whole stroke at once. A null list, or one with fewer than 2 points, is ignored.
     * Scheduling follows the same rule as action 2 of addPoint.
     */
    @Override
    public void addPoints(List<RecognizePoint> pointFS) {
        LogUtil.d(TAG, "pointFS");
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }
        if (pointFS == null || pointFS.size() <= 1) {
            return;
        }
        LogUtil.d(TAG, "pointFS " + pointFS.size());
        List<TracePoint> tracePointList = new ArrayList<>();
        for (int i = 0; i < pointFS.size(); i++) {
            RecognizePoint pointF = pointFS.get(i);
            tracePointList.add(new TracePoint((int) pointF.getX(), (int) pointF.getY()));
        }
        // The new stroke is added and the idle check made under one lock, as in addPoint.
        synchronized (traceList) {
            traceList.add(new Trace(tracePointList));
            strokeID ++;
            if (isIdle() && (params.getMode() != 3)) {
                handler.removeMessages(MSG_WHAT_RECOGNIZE);
                isRunning.set(true);
                handler.sendEmptyMessageDelayed(MSG_WHAT_RECOGNIZE, params.getDelayTime());
            }
        }
    }

    /**
     * Drops all finished strokes, the context text and the last result, and cancels any queued
     * pass. Points of a stroke still in progress in tracePoints are kept.
     */
    @Override
    public void clearContent() {
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }
        // Resetting the count to -1 makes the next pass treat even a single stroke as new.
        lastLineSize = -1;
        synchronized (traceList) {
            traceList.clear();
        }

        // Recognizer clear and cancel failures are ignored, so the engine state below is still
        // reset.
        try {
            recognizer.clearContent();
            recognizer.cancel();
        } catch (Exception ex) {

        }

        precedingText = null;
        handler.removeMessages(MSG_WHAT_RECOGNIZE);
        isRunning.set(false);
        // The result is cleared in place, so getContent() returns "" until the next pass.
        if (result != null) {
            result.clear();
        }
    }

    /**
     * Quitting handlerThread stops message handling. Only init starts the thread, and only the
     * constructors call init, so recognition cannot resume on this instance.
     */
    @Override
    public void close() {
        opened = false;
        try {
            recognizer.close();
        } catch (Exception e) {
        }
        this.precedingText = null;
        handlerThread.quit();
    }

    /**
     * The asso text is ignored. With strokes present it queues an immediate pass without setting
     * isRunning. If no strokes were added since the last pass, that pass stops at once.
     */
    @Override
    public void doAssociate(String asso) {
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }
        if(!traceList.isEmpty()) {
            handler.sendEmptyMessage(MSG_WHAT_RECOGNIZE);
        }
    }

    /**
     * Runs a pass immediately, replacing any delayed one. Mode 3, which never schedules
     * automatically, depends on it.
     */
    @Override
    public void doPageRecognize() {
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }

        if(!traceList.isEmpty()){
            handler.removeMessages(MSG_WHAT_RECOGNIZE);
            isRunning.set(true);
            handler.sendEmptyMessage(MSG_WHAT_RECOGNIZE);
        }
    }

    /**
     * Rebuilds the JSON from the last stored result instead of recognizing again.
     */
    @Override
    public String getContent() {
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return null;
        }
        return getContent(result);
    }

    /**
     * Idle means no pass is queued and none is running.
     */
    @Override
    public boolean isIdle() {
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            // Reporting idle while invalid lets waitForIdle return.
            return true;
        }
        return !handler.hasMessages(MSG_WHAT_RECOGNIZE) && !isRunning.get();
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    /**
     * Returns a copy, so edits take effect only when passed back through updateParams or open.
     */
    @Override
    public Params obtainParams() {
        return params.copy();
    }

    @Override
    public RecognizePoint obtainPoint(float pointX, float pointY, long timestamp, int action) {
        return new LocalRecognizePoint(pointX, pointY, timestamp, action);
    }

    /**
     * Loads the recognizer. A null param keeps the current params and resource store and uses the
     * default language. Any other Params must be a LocalParams, or the cast throws. On an init
     * failure it reports onError and leaves opened false. Otherwise it marks the engine open even
     * when invalid.
     */
    @Override
    public void open(Params param) {
        if (param != null) {
            params = (LocalParams) param;
        }
        // Default used only when open receives null.
        String confName = "zh_CN";
        if (param != null) {
            confName = params.getConfigValue("Conf-Name");
            dataModelPath = params.getDataDir();
            if(!TextUtils.isEmpty(dataModelPath)
                    && dataModelPath.startsWith("/")){
                recognizer.setResourceStore(new File(dataModelPath));
            } else {
                recognizer.setResourceStore(assetManager, params.getDataDir());
            }
        }
        try {
            String confLang =  LanguageUtil.getZhLanguage(confName);
            long time = System.currentTimeMillis();
            recognizer.init(confLang);
        } catch (Exception e) {
            if (recognizeListener != null) {
                recognizeListener.onError(e);
            }
            return;
        }

        // onLoaded here covers the case where authorization finished before open.
        if (recognizeListener != null) {
            if(isInValidate()){
                recognizeListener.onError(new Exception(""));
            } else {
                if(authorFinished){
                    recognizeListener.onLoaded();
                }
            }
        }
        opened = true;
    }

    /**
     * Empty or null labels become "". Only in mode 2 are all newlines removed, so "a\nb" becomes
     * "ab". Other modes return the label unchanged.
     */
    public String removeCenterForMODE_M_ICR(String label) {
        if (TextUtils.isEmpty(label))
            return "";
        if (params.getMode() == 2) {
            if (label.contains("\n")) {
                return label.replaceAll("\n","");
            }
            return label;
        }
        return label;
    }

    @Override
    public void setExpectedBaseline(float expectedBaseline) {
        this.expectedBaseline = expectedBaseline;
    }

    @Override
    public void setExpectedLineHeight(float expectedLineHeight) {
        this.expectedLineHeight = expectedLineHeight;
    }

    /**
     * Records the authorization outcome. If the engine is already open with a listener, it reports
     * onLoaded or the error right away. Together with open and setRecognizeEngineListener,
     * onLoaded fires on whichever of the three completes last.
     */
    @Override
    public void setInvalidate(boolean invalidate) {
        authorFinished = true;
        this.invalidate = invalidate;
        if (recognizeListener != null) {
            if (isInValidate()) {
                recognizeListener.onError(new Exception("engine is invalidate"));
            } else if(opened){
                recognizeListener.onLoaded();
            }
        }
    }

    @Override
    public void setPrecedingText(String precedingText) {
        this.precedingText = precedingText;
    }

    /**
     * A listener set after open and authorization receives onLoaded at once. An invalid engine
     * sends it the error only when an EncryptionManager exists.
     */
    @Override
    public void setRecognizeEngineListener(RecognizeListener listener) {
        this.recognizeListener = listener;
        if (isInValidate()) {
            if(this.recognizeListener != null){
                if(encryptionManager != null){
                    this.recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                            + encryptionManager.getStrInnerErrorCode()
                            + " msg: " + encryptionManager.getStInnerErrorMsg()));
                }
            }
        } else if(opened){
            if(authorFinished){
                if(this.recognizeListener != null){
                    this.recognizeListener.onLoaded();
                }
            }
        }
    }

    /**
     * Params must be a LocalParams, or the cast throws. Resources and the recognizer are reloaded
     * right away.
     */
    @Override
    public void updateParams(Params params) {
        this.params = (LocalParams) params;
        setParams(this.params);
    }

    /**
     * Both arguments are ignored. A valid engine always answers a set listener with a "not support
     * associate" error.
     */
    @Override
    public void updateRecognizeWord(int index, String labelStr) {
        if(this.recognizeListener != null){
            if(isInValidate()){
                if(encryptionManager == null){
                    return;
                }
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
                return;
            }
            this.recognizeListener.onError(new Exception("not support associate"));
        }
    }

    /**
     * Busy-waits until isIdle is true. A pass clears isRunning only on the handler thread, so
     * calling this from that thread never returns.
     */
    @Override
    public void waitForIdle() {
        // An invalid engine returns at once, and isIdle reports idle in that state too.
        if (recognizeListener != null && isInValidate()) {
            if(encryptionManager != null){
                recognizeListener.onError(new Exception("engine is invalidate errorCode:"
                        + encryptionManager.getStrInnerErrorCode()
                        + " msg: " + encryptionManager.getStInnerErrorMsg()));
            }
            return;
        }
        while (!isIdle());
    }
}
