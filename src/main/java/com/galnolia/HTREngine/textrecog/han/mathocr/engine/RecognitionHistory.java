/*
 * Keeps a rolling record of recently recognised writing: for each accepted result it stores an
 * estimated character height, a baseline, and the top and bottom of the strokes' bounding box, and
 * tracks whether a parenthesis was last opened or closed. recordRecognition is the entry point; it
 * looks only at the first recognition, rejects it when its text is punctuation-like only, gets the
 * numbers from TraceMetrics and baselineFor, and trims the record to the newest ten. joinTraceIds
 * turns a trace list into one string.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.BoundBox;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Recognition;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Trace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

public class RecognitionHistory {
    public long lastTimestamp = -1L;
    /**
     * Entries are {charHeight, baseline, top, bottom}, oldest first, at most ten.
     */
    public final LinkedList<float[]> boundRecords = new LinkedList<>();
    /**
     * A flag, not a count: 1 after an opening parenthesis, 0 after a closing one, so nesting is
     * not tracked.
     */
    public int parenDepth = 0;
    public float cachedHeight = Float.NaN;
    public float cachedBaseline = Float.NaN;
    public final List<List<Recognition>> recognitionGroups = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    /**
     * The whole text must consist of one or more characters from this set; a string with any other
     * character fails.
     */
    public static final Pattern punctuationPattern = Pattern.compile("^[\uff0c\"'*,-.=_`~\u00ac\u00b0\u00b7\u02b9\u02ba\u02bb\u02bc\u02bd\u02be\u02bf\u02c6\u02c7\u02c8\u02c9\u02ca\u02cb\u02cc\u02cd\u02ce\u02cf\u02d1\u02d2\u02d3\u02d4\u02d5\u02d6\u02d7\u02de\u02ec\u02ed\u02ee\u02ef\u02f0\u02f1\u02f2\u02f3\u02f4\u02f5\u02f6\u02f7\u02f9\u02fa\u02fb\u02fc\u02fd\u02fe\u02ff\u0375\u0559\u055a\u055b\u055c\u055d\u055e\u055f\u058a\u05be\u05d9\u05f2\u05f3\u05f4\u060c\u060d\u060e\u061e\u0621\u0640\u0647\u0660\u066b\u066c\u066e\u0674\u06c1\u06d4\u06d5\u06e5\u06e6\u06f0\u08ad\u1089\u108b\u108c\u109a\u115a\u115b\u115c\u115d\u115e\u115f\u1160\u1173\u119e\u11a2\u11a3\u11a4\u11a5\u11a6\u11a7\u1801\u1802\u1803\u1806\u1807\u1808\u1809\u180a\u1842\u1843\u1854\u1881\u188d\u18a6\u1d16\u1d17\u2010\u2012\u2013\u2014\u2015\u2018\u2019\u201a\u201b\u201c\u201d\u201e\u201f\u2022\u2023\u2027\u2035\u2038\u203f\u2040\u2043\u204c\u204d\u2053\u2054\u2190\u2192\u2194\u219c\u219d\u219e\u21a0\u21a2\u21a3\u21a4\u21a6\u21ad\u21bc\u21bd\u21c0\u21c1\u21dc\u21dd\u21e0\u21e2\u21e4\u21e5\u21f4\u21f7\u21f8\u21f9\u21fa\u21fb\u21fc\u21fd\u21fe\u21ff\u2212\u2218\u2219\u221d\u221e\u2238\u223c\u223d\u223e\u2242\u2243\u224f\u2254\u2255\u2256\u22b6\u22b7\u22b8\u22c5\u22c6\u22cd\u22ef\u2301\u2310\u2311\u2312\u2319\u2322\u2323\u237d\u2393\u23af\u23b4\u23b5\u23ba\u23bb\u23bc\u23bd\u23d1\u23d2\u23d3\u23d4\u23d5\u23d6\u23d7\u23d8\u23d9\u23dc\u23dd\u23de\u23df\u23e0\u23e1\u23e4\u23e6\u23f6\u23f7\u2423\u2445\u2449\u2500\u2501\u2504\u2505\u2508\u2509\u254c\u254d\u2550\u2574\u2576\u2578\u257a\u257c\u257e\u2581\u2582\u2594\u25aa\u25ab\u25b4\u25b5\u25be\u25bf\u25e6\u25fd\u25fe\u268a\u268b\u270f\u2712\u2796\u2799\u279b\u27a1\u27b3\u27b5\u27b8\u27bb\u27bc\u27dc\u27f5\u27f6\u27f7\u27fb\u27fc\u27ff\u2800\u2801\u2802\u2804\u2808\u2809\u2810\u2812\u2820\u2824\u2840\u2880\u28c0\u2900\u2901\u2905\u290c\u290d\u290e\u290f\u2910\u2911\u2914\u2915\u2916\u2917\u2918\u2919\u291a\u291b\u291c\u291d\u291e\u291f\u2920\u2933\u293a\u293b\u293c\u293d\u2947\u2948\u294a\u294b\u294e\u2950\u2952\u2953\u2956\u2957\u295a\u295b\u295e\u295f\u2970\u299f\u29a6\u29a7\u29df\u29ff\u2a29\u2a2a\u2a3c\u2a3d\u2a4a\u2a4b\u2a6a\u2adf\u2ae0\u2b04\u2b05\u2b0c\u2b0e\u2b0f\u2b10\u2b11\u2b1d\u2b1e\u2b29\u2b30\u2b33\u2b34\u2b35\u2b36\u2b37\u2b38\u2b39\u2b3a\u2b3b\u2b3c\u2b3d\u2b3e\u2b3f\u2b51\u2b52\u2b95\u2cb2\u2cb3\u2cba\u2cbb\u2cff\u2e0f\u2e10\u2e11\u2e12\u2e17\u2e1f\u2e2f\u2e30\u2e31\u2e32\u2e33\u2e34\u2e3c\u2e40\u2e41\u2e42\u2e43\u2e45\u2e47\u2e48\u2e8d\u2ebe\u3001\u3002\u301c\u301d\u301e\u301f\u30a0\u30fb\u30fc\u4e00\u4e36\u4e5b\u4ea0\u5196\u706c\ua717\ua718\ua719\ua71a\ua720\ua721\ua725\ua788\ua78a\ua78c\ua78f\ua7f7\uaa7d\uab5b\ufbb2\ufbb3\ufbb4\ufbb5\ufbb6\ufbb7\ufbb8\ufbb9\ufbba\ufbbb\ufbbc\ufbbd\ufbbe\ufbbf\ufbc0\ufbc1\ufe45\ufe73]+$");

    /**
     * Takes the largest bounding-box bottom minus a fifth of stepThreshold: bottoms 100 and 120
     * with threshold 30 give 120 - 6 = 114. An empty list counts as a bottom of 0, giving -6 for
     * the same threshold.
     */
    public static float baselineFor(List<Trace> list, float stepThreshold) {
        double maxY = StreamSupport.stream(list)
                .mapToDouble(trace -> trace.getBoundBox().getBottom())
                .max()
                .orElse(0.0);
        return (float) (maxY - stepThreshold * 0.2);
    }
    /**
     * Every id gets a trailing colon, so ids 3 and 7 give "3:7:", and an empty list yields an
     * empty result.
     */
    public String joinTraceIds(List<Trace> traceIds) {
        StringBuilder joined = new StringBuilder();
        for( Trace traceId : traceIds) {
            joined.append(traceId.getId()).append(':');
        }
        return joined.toString();
    }

    public void recordRecognition(List<Trace> inputTrace, List<Recognition> recognitions) {
        if (recognitions == null || recognitions.isEmpty()) {
            return;
        }
        // Only the first recognition is examined; the others are ignored.
        Recognition topRecognition = recognitions.get(0);
        // Punctuation-only text leaves both boundRecords and parenDepth untouched, since the
        // method returns before either is updated.
        if (punctuationPattern.matcher(topRecognition.toTextShowSpaces()).matches()) {
            return;
        }

        BoundBox boundingBox = Trace.getBoundBox(inputTrace);
        // The height estimate serves twice: as the first stored value and, through baselineFor, as
        // the offset that sets the baseline.
        float threshold = TraceMetrics.estimateCharHeight(inputTrace);
        float baseline = baselineFor(inputTrace, threshold);
        this.boundRecords.addLast(new float[]{threshold, baseline, boundingBox.getTop(), boundingBox.getBottom()});
        // A sliding window: the eleventh record pushes out the oldest, so the list never holds
        // more than ten.
        if (this.boundRecords.size() > 10) {
            this.boundRecords.removeFirst();
        }
        // Tokens are read in order and the last parenthesis wins: "(", "x", ")" leaves 0, while
        // "(", "(" leaves 1. Both listed forms of each parenthesis count the same.
        for (String token : topRecognition.getTokensShowSpaces()) {
            switch (token) {
                case "(":
                case "\uff08":
                    this.parenDepth = 1;
                    break;
                case ")":
                case "\uff09":
                    this.parenDepth = 0;
                    break;
            }
        }
    }
}
