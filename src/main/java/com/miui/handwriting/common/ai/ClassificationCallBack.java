/*
 * Single callback receiving an online-mode flag and text to classify.
 */
package com.miui.handwriting.common.ai;

interface ClassificationCallBack {
    void startAiFormClassification(boolean isOnlineMode, String text);
}
