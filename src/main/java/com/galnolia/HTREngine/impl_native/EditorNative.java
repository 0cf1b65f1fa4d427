/*
 * Java wrapper over a native handwriting editor addressed by a long handle. A handle of zero marks
 * an unusable editor, and most calls then return a neutral value instead of reaching native code.
 * Point lists are unpacked into parallel coordinate and time arrays for the native calls. The last
 * submitted points are kept in currentPath and shared with the LocalRecognizeListener, so both
 * getContent here and the listener's content callbacks can expand a bare gesture label with the
 * stroke's coordinates. setRecognizeEngineListener must run before points are added, or the path
 * is handed to no listener.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.impl_native.Local.LocalEditorNative;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.sdk.ResultCode;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditorNative extends Editor {
    public static final String TAG = "EditorNative";
    /**
     * Native editor handle; zero means no usable editor, and isValid tests only this value.
     */
    public long lHandler;
    public RecognizeListener listener = null;
    /**
     * Receives currentPath after each point submission so its content callbacks can append gesture
     * coordinates; it is replaced on every setRecognizeEngineListener call.
     */
    public LocalRecognizeListener localRecognizeListener;
    public EditorNative(long lHandler) {
        this.lHandler = lHandler;
    }

    @Override
    public int[] addPoints(List<RecognizePoint> list) {
        // On an unusable editor or an empty list the stored path is emptied and marked with stroke
        // id -1, so a later gesture label is not built from stale points.
        if (!isValid() || list.size() <= 0) {
            currentPath.getPoints().clear();
            currentPath.setStrokeId(-1);
            return null;
        }

        int size = list.size();
        double[] xArr = new double[size];
        double[] yArr = new double[size];
        double[] tArr = new double[size];
        int[] actionArr = new int[size];
        // Splits each point into four parallel arrays indexed alike, e.g. three points give arrays
        // of length 3 where index 1 holds the second point's x, y, t and action.
        for (int i=0; i<size; i++) {
            xArr[i] = list.get(i).x;
            yArr[i] = list.get(i).y;
            tArr[i] = list.get(i).t;
            actionArr[i] = list.get(i).action;
        }
        int[] res = LocalEditorNative.addPoints(lHandler, xArr, yArr, tArr, actionArr);
        // Stores a copy, so later changes to the caller's list do not alter the saved path.
        currentPath.setPoints(new ArrayList<>(list));
        // The stroke id is fixed to 1 here, unlike addStrokePoints, which keeps the id the native
        // side returns.
        currentPath.setStrokeId(1);
        if (localRecognizeListener != null) {
            localRecognizeListener.setRecognizePath(currentPath);
        }

        return res;
    }

    @Override
    public synchronized int addStrokePoints(List<RecognizePoint> list) {
        if (!isValid() || list == null || list.size() <= 0) {
            currentPath.setStrokeId(-1);
            currentPath.getPoints().clear();
            return -1;
        }

        int size = list.size();
        double[] xArr = new double[size];
        double[] yArr = new double[size];
        double[] tArr = new double[size];
        for (int i=0; i<size; i++) {
            RecognizePoint recognizePoint = list.get(i);
            // A null element leaves zeros at its index, so the arrays keep the list's length.
            if (recognizePoint != null) {
                xArr[i] = recognizePoint.x;
                yArr[i] = recognizePoint.y;
                tArr[i] = recognizePoint.t;
            }
        }
        // This native stroke id is the value deleteStrokePoints later takes; -1 comes only from
        // the early exit above.
        int strokeId = LocalEditorNative.addStrokePoints(this.lHandler, xArr, yArr, tArr);
        currentPath.setStrokeId(strokeId);
        currentPath.setPoints(new ArrayList<>(list));
        if (localRecognizeListener != null) {
            localRecognizeListener.setRecognizePath(currentPath);
        }

        return strokeId;
    }

    @Override
    public String calculate(String s) {
        LogUtil.d(TAG, "calculate:"+s);
        return LocalEditorNative.calculate(this.lHandler, s);
    }

    @Override
    public void clearContent() {
        LogUtil.d(TAG, "clearContent");
        if (isValid()) {
            // The saved path is cleared along with the native content so a later gesture label is
            // not built from erased strokes.
            currentPath.clear();
            LocalEditorNative.clearContent(this.lHandler);
        }
    }

    @Override
    public void close() {
        LogUtil.d(TAG, "close");
        if (isValid()) {
            LocalEditorNative.close(this.lHandler);
        }
    }

    @Override
    public boolean deleteStrokePoints(int i) {
        if (!isValid()) {
            return false;
        }

        // Success requires an exact match with ResultCode.CODE_OK; any other native code, or a
        // zero handle, gives false.
        return LocalEditorNative.deleteStrokePoints(this.lHandler, i) == ResultCode.CODE_OK;
    }

    @Override
    public void doAssociate(String s) {
        LogUtil.d(TAG, "doAssociate");
        if (isValid()) {
            LocalEditorNative.doAssociate(this.lHandler, s);
        }
    }

    @Override
    public void doPageRecognize(boolean b) {
        LogUtil.d(TAG, "doPageRecognize sync:"+b);
        if (isValid()) {
            LocalEditorNative.doPageRecognize(this.lHandler, b);
        }
    }

    @Override
    public void editorPause() {
        if (isValid()) {
            LocalEditorNative.editorPause(this.lHandler);
        }
    }

    @Override
    public String getContent() {
        // Gives "" for a zero handle; otherwise the native JSON is returned, rewritten only for
        // gesture content.
        if (isValid()) {
            String originData =  LocalEditorNative.getContent(this.lHandler);
            String processDate = originData;

            try {
                JSONObject jsonObject = new JSONObject(originData);
                String type = jsonObject.getString("type");
                boolean isGesture = type.equals("gesture");
                LogUtil.d(TAG, "type is gesture " + isGesture);
                if (isGesture) {
                    String label = jsonObject.getString("label");
                    if (!TextUtils.isEmpty(label)) {
                        String[] values = label.split(",");
                        // Only a single nonzero integer label is expanded: "0" and a label that
                        // already holds commas pass unchanged, which keeps an expanded label from
                        // being expanded twice; a non-integer label throws and falls to the catch.
                        if (values.length == 1 && Integer.parseInt(label) != 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(label).append(",");
                            if (currentPath != null) {
                                // Builds "label,x1,y1,x2,y2": label 3 with points (10,20) and
                                // (30,40) becomes 3,10,20,30,40 in the point fields' number
                                // format, with no comma after the last pair.
                                for (int i=0; i<currentPath.getPoints().size(); i++) {
                                    RecognizePoint item = currentPath.getPoints().get(i);
                                    if (i < currentPath.size() -1) {
                                        sb.append(item.x).append(",").append(item.y).append(",");
                                    } else {
                                        sb.append(item.x).append(",").append(item.y);
                                    }
                                }
                            }

                            String resultString = sb.toString();
                            LogUtil.d(TAG, "label: " + resultString);

                            jsonObject.put("label", resultString);
                            processDate = jsonObject.toString();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }

            return processDate;
        }
        return "";
    }

    public long getHandler() {
        return this.lHandler;
    }

    @Override
    public String getMathEngineVersion() {
        LogUtil.d(TAG, "getMathEngineVersion");
        
        return LocalEditorNative.getMathEngineVersion(this.lHandler);
    }

    @Override
    public boolean incRecDoSave(String s) {
        if (!isValid()) {
            return false;
        }

        return LocalEditorNative.incRecDoSave(this.lHandler, s) == ResultCode.CODE_OK;
    }

    @Override
    public String incRecLoadByPath(String s) {
        if (isValid()) {
           return LocalEditorNative.incRecLoadByPath(this.lHandler, s);
        }
        return "";
    }

    @Override
    public boolean isClosed() {
        LogUtil.d(TAG, "isClosed");
        if (isValid()) {
            boolean result = LocalEditorNative.isClosed(this.lHandler);
            LogUtil.d(TAG, "Engine is close: " + result);
            return result;
        }
        // A zero handle reports not closed, just as isEmpty and isIdle report false for it.
        return false;
    }

    @Override
    public boolean isEmpty() {
        LogUtil.d(TAG, "isEmpty");
        if (isValid()) {
            LogUtil.d(TAG, "Engine is empty: " + LocalEditorNative.isEmpty(this.lHandler));
            return LocalEditorNative.isEmpty(this.lHandler);
        }
        return false;
    }

    @Override
    public boolean isIdle() {
        LogUtil.d(TAG, "isIdle");
        if (isValid()) {
            return LocalEditorNative.isIdle(this.lHandler);
        }
        return false;
    }

    public boolean isValid() {
        LogUtil.d(TAG, "isValid: " + this.lHandler);
        return this.lHandler != 0;
    }

    @Override
    public String latexToMathML(String s) {
        LogUtil.d(TAG, "latexToMathML:"+s);
        return LocalEditorNative.latexToMathML(this.lHandler, s);
    }

    @Override
    public String latexToOfficeMathML(String s) {
        LogUtil.d(TAG, "latexToOfficeMathML:"+s);
        return LocalEditorNative.latexToOfficeMathML(this.lHandler, s);
    }

    @Override
    public Params obtainParams() {
        long pHandler = 0;
        if (isValid()) {
            pHandler = LocalEditorNative.obtainParams(this.lHandler);
        }

        // Null, not an empty Params, signals either a zero editor handle or a zero handle from
        // native code.
        return pHandler != 0 ? new ParamsNative(pHandler) : null;
    }

    @Override
    public RecognizePoint obtainPoint(float x, float y, long t, int action) {
        return new RecognizePoint(x, y, t, action);
    }

    @Override
    public boolean open(Params params) {
        LogUtil.d(TAG, "open 打开编辑器 isValid :"+isValid());

        if (!isValid()) {
            return false;
        }

        // params must be a ParamsNative; any other Params implementation fails the cast with a
        // ClassCastException.
        return LocalEditorNative.open(this.lHandler, ((ParamsNative) params).getHandler()) == ResultCode.CODE_OK;
    }

    @Override
    public String pictureProcess(String s) {
        return isValid() ? LocalEditorNative.pictureProcess(this.lHandler, s) : "";
    }

    @Override
    public void setCharacterSet(String[] strings) {
        if (isValid()) {
            LocalEditorNative.setCharacterSet(this.lHandler, strings);
        }
    }

    @Override
    public void setRecognizeEngineListener(RecognizeListener recognizeListener) {
        this.listener = recognizeListener;
        // A new bridge is created and registered on every call, and only this latest one receives
        // currentPath from later point submissions.
        this.localRecognizeListener = new LocalRecognizeListener(recognizeListener);
        LocalEditorNative.setRecognizeEngineListener(this.lHandler, this.localRecognizeListener);
    }

    @Override
    public String syncRecognize(List<RecognizePoint> list) {
        LogUtil.d(TAG, "syncRecognize");
        if (!isValid() || list == null || list.size() <= 0) {
            return "";
        }

        int size = list.size();
        double[] xArr = new double[size];
        double[] yArr = new double[size];
        double[] tArr = new double[size];
        // Same array unpacking as addStrokePoints, but only a result string comes back and
        // currentPath is left untouched.
        for (int i=0; i<size; i++) {
            RecognizePoint recognizePoint = list.get(i);
            if (recognizePoint != null) {
                xArr[i] = recognizePoint.x;
                yArr[i] = recognizePoint.y;
                tArr[i] = recognizePoint.t;
            }
        }
        return LocalEditorNative.syncRecognize(this.lHandler, xArr, yArr, tArr);
    }

    @Override
    public boolean updateParams(Params params) {

        if (!isValid()) {
            return false;
        }

        // Same ParamsNative requirement as open.
        return LocalEditorNative.updateParams(this.lHandler, ((ParamsNative) params).getHandler()) == ResultCode.CODE_OK;
    }

    @Override
    public void updateRecognizeWord(int i, String s) {
        if (isValid()) {
            LocalEditorNative.updateRecognizeWord(this.lHandler, i, s);
        }
    }

    @Override
    public void waitForIdle() {
        LogUtil.d(TAG, "waitForIdle");
        if (isValid()) {
            LocalEditorNative.waitForIdle(this.lHandler);
        }
    }
}
