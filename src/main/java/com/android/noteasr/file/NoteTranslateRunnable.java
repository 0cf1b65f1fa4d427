/*
 * Runs one text translation through an AiCapability and makes sure the callback gets a result even
 * on failure. The three setters must be called before run, and the translate request must be
 * non-null. run maps the request's source and target language codes to names, starts the
 * translation with the callback, then waits up to two seconds on the request's latch. When there
 * is no capability, the wait times out or anything throws, the callback receives a TranslateResult
 * of five empty strings.
 */
package com.android.noteasr.file;

import android.content.Context;
import android.util.Log;

import com.android.noteasr.base.NoteRecognizeCommonConstants;
import com.xiaomi.ai.capability.AiCapability;
import com.xiaomi.ai.capability.callback.TextTranslateCallback;
import com.xiaomi.ai.capability.model.TranslateResult;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class NoteTranslateRunnable implements Runnable {
    private static final String TAG = "NoteAsrFlow";

    /**
     * Wait limit in milliseconds on the request latch: 2 * 1000 = 2000 ms.
     */
    private static final int MAX_TIME_FOR_REQUEST = 2 * 1000;

    private Context mContext;

    private TextTranslateCallback mTextTranslateCallback;

    private NoteTranslateRequest mTranslateRequest;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setTextTranslateCallback(TextTranslateCallback textTranslateCallback) {
        mTextTranslateCallback = textTranslateCallback;
    }

    public void setTranslateRequest(NoteTranslateRequest translateRequest) {
        mTranslateRequest = translateRequest;
    }

    @Override
    public void run() {
        AiCapability aiCapability = mTranslateRequest.getAiCapability();
        if (aiCapability == null) {
            Optional.ofNullable(mTextTranslateCallback)
                    .ifPresent(NoteTranslateRunnable::deliverEmptyResultFallback);
            return;
        }
        try {
            Map<Integer, String> languageMap = NoteRecognizeCommonConstants.getLanguageMap();
            // A code missing from the language map yields null here, and that null is passed on to
            // startTextTranslate.
            String srcLanguage = languageMap.get(mTranslateRequest.getSrcLang());
            String destLanguage = languageMap.get(mTranslateRequest.getDestLang());
            aiCapability.startTextTranslate(3, mTranslateRequest.getContent(), srcLanguage,
                    destLanguage, true, mTextTranslateCallback, null);
            // await returns false only on timeout; whatever counts the latch down to zero ends the
            // wait early.
            if (!mTranslateRequest.getCountDownLatch().await(
                    MAX_TIME_FOR_REQUEST, TimeUnit.MILLISECONDS)) {
                Optional.ofNullable(mTextTranslateCallback)
                        .ifPresent(NoteTranslateRunnable::deliverEmptyResult);
            }
        } catch (Exception e) {
            // Also covers InterruptedException from await, so an interrupted wait still delivers
            // an empty result.
            Log.e(TAG, "[TranslateRunnable] textTranslate request error", e);
            Optional.ofNullable(mTextTranslateCallback)
                    .ifPresent(NoteTranslateRunnable::deliverEmptyResult);
        }
    }

    private static void deliverEmptyResult(TextTranslateCallback callback) {
        callback.onResult(new TranslateResult("", "", "", "", ""));
    }

    /**
     * Builds the same empty result as deliverEmptyResult; it is used only when the request has no
     * capability.
     */
    private static void deliverEmptyResultFallback(TextTranslateCallback callback) {
        callback.onResult(new TranslateResult("", "", "", "", ""));
    }
}
