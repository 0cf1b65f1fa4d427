/*
 * Callbacks for reporting ASR work: error, start, stop, status and progress events carry the
 * affected NoteAsrTask, while summary and translation results are identified only by a dialog id
 * string.
 */
package com.android.noteasr.base;

import com.android.noteasr.bean.NoteTranslateSentence;

import java.util.List;

public interface NoteAsrManagerCallback
{
    void onError(NoteAsrTask asrTask, int errorCode, String errorDesc);

    void onRecognizeProgressChanged(NoteAsrTask asrTask);

    void onRecognizeStart(NoteAsrTask asrTask);

    void onRecognizeStatusChange(NoteAsrTask asrTask);

    void onRecognizeStop(NoteAsrTask asrTask);

    void onStreamSummary(String dialogId, String resultText);

    void onSummaryResult(String dialogId, String resultText);

    void onSummarySuccess(String dialogId, String noteUrl);


    void onTranslateResult(String dialogId, List<NoteTranslateSentence> result);

}
