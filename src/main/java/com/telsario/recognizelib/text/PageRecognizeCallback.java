/*
 * Receiver registered with Recognize.setPageRecoCB for continuous handwriting recognition, getting
 * page results, written content per page index and progress updates.
 */
package com.telsario.recognizelib.text;

import com.telsario.recognizelib.impl.LocalResultPage;

public interface PageRecognizeCallback {
    //页面识别结果的回调
    void onPageRecognize(int sceneID, int pageID, String result);

    //单页识别结果的回调
    void onPageRecognize(LocalResultPage resultPage);

    void onWriteRecognize(int page_idx, String content_utf8);

    void onRecognizeProgress(int elapsed_time,int new_avg_length);
}
