/*
 * Callback for showing a recognition popup for a selection, dismissing it again, and learning when
 * recognition data is finished.
 */
package com.galnolia.multipage.sdk.listener;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;

public interface IMultiRecoOptListener {
    /**
     * 通用识别选区弹出识别框
     */
    void onShowRecoChem(RecoGroupData groupData, RectF selectRect, Object extraData);

    void onDismissRecoChem();

    void onRecognizeDataFinish();
}
