/*
 * Declares calls to start and end recognize mode and to read its point lists and their RectF.
 */
package com.galnolia.singlepage.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public interface InkRecognizeModeFunc {
    void startRecognizeMode();
    void endRecognizeMode();
    RectF getRecognizeDataRectF();
    List<List<PointF>> getRecognizeData();
}
