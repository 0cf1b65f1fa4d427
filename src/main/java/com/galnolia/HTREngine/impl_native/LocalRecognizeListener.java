/*
 * Bridges editor callbacks that carry only a raw native handle to an SDK RecognizeListener. Each
 * handle is wrapped in a fresh EditorNative, not the instance that registered this bridge. Every
 * callback is dropped when no inner listener is set. For gesture content, a single numeric label
 * is extended with the x,y pairs of the path last handed over through setRecognizePath, matching
 * what EditorNative.getContent produces.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;

import org.json.JSONObject;

public class LocalRecognizeListener {
    public static final String TAG = "LocalRecognizeListener";
    public RecognizeListener innerListener = null;
    /**
     * Set by EditorNative after each point submission; while it is null, a gesture label keeps
     * only its value plus a trailing comma, e.g. "5" becomes "5,".
     */
    public RecognizePath recognizePath;
    public LocalRecognizeListener() {
    }

    public LocalRecognizeListener(RecognizeListener innerListener) {
        this();
        this.innerListener = innerListener;
    }

    public RecognizePath getRecognizePath() {
        return recognizePath;
    }

    public void onAssociationalChanged(long lHandler, String text) {
        if (innerListener != null) {
            innerListener.onAssociationalChanged(new EditorNative(lHandler), text);
        }
    }

    public void onCandidateChanged(long lHandler, String candidate) {
        if (innerListener != null) {
            innerListener.onCandidateChanged(new EditorNative(lHandler), candidate);
        }
    }

    public void onContentChanged(long lHandler, String contentJson) {
        if (innerListener != null) {
            String processData = contentJson;
            try {
                JSONObject jsonObject = new JSONObject(contentJson);
                String type = jsonObject.getString("type");
                boolean isGesture = type.equals("gesture");
                LogUtil.d(TAG, "type is gesture " + isGesture);
                if (isGesture) {
                    String label = jsonObject.getString("label");
                    if (!TextUtils.isEmpty(label)) {
                        String[] values = label.split(",");
                        // Same rule as the editor: only a lone nonzero integer label is expanded,
                        // e.g. "2" with points (1,2) and (3,4) becomes 2,1,2,3,4, while "0" or
                        // "2,5,6" stays as it is.
                        if (values.length == 1 && Integer.parseInt(label) != 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(label).append(",");
                            if (recognizePath != null) {
                                LogUtil.d(TAG, "recognizePath size: " + recognizePath.size());
                                boolean first = true;
                                for (RecognizePoint item : recognizePath.getPoints()) {
                                    // points are separated by commas like their coordinates
                                    if (!first) {
                                        stringBuilder.append(",");
                                    }
                                    first = false;
                                    stringBuilder.append(item.x).append(",").append(item.y);
                                }
                            } else {
                                LogUtil.d(TAG, "contentJson: " + contentJson);
                            }
                            String resultString = stringBuilder.toString();
                            LogUtil.d(TAG, "label: " + resultString);

                            jsonObject.put("label", resultString);
                            processData = jsonObject.toString();
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON, a missing key or a non-integer label is only logged, and the
                // original JSON is forwarded unchanged.
                LogUtil.e(TAG, e.getMessage());
            }

            if (innerListener != null) {
                innerListener.onContentChanged(new EditorNative(lHandler), processData);
            }
        }

    }

    public void onError(long lHandler, int errCode, String errMsg) {
        LogUtil.d(TAG, "onLoaded onError " + "errorCode：" + errCode + " ErrorMsg:" + errMsg);
        if (innerListener != null) {
            // The native message becomes the message of a new Exception, and the error code is
            // passed alongside it.
            innerListener.onError(new EditorNative(lHandler), errCode, new Exception(errMsg));
        }
    }

    public void onLoaded(long lHandler) {
        LogUtil.d(TAG, "onLoaded 加载完成");
        if (innerListener != null) {
            innerListener.onLoaded(new EditorNative(lHandler));
        }
    }

    /**
     * Holds a reference, not a copy, so later changes to the path object are seen by the next
     * content callback.
     */
    public void setRecognizePath(RecognizePath recognizePath) {
        this.recognizePath = recognizePath;
    }
}
