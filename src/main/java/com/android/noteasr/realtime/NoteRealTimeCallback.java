package com.android.noteasr.realtime;

import com.android.noteasr.base.NoteSentence;

/**
 * 实时录音模式回调接口。
 */
public interface NoteRealTimeCallback {

    /**
     * 识别器识别开始
     *
     * @param sessionId 本次识别的会话 ID
     */
    void onRecognizeStart(String sessionId);

    /**
     * 中间结果回传（实时推送识别内容）
     *
     * @param sentence 当前句子
     */
    void onRecognizeResultUpdate(NoteSentence sentence);

    /**
     * 识别器识别结束
     *
     * @param sessionId 会话 ID
     */
    void onRecognizeStop(String sessionId);

    /**
     * 识别器识别错误
     */
    void onRecognizeError(int code, String message);
}
