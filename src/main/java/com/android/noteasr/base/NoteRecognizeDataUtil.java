/*
 * Turns a FastTranscribeResult into NoteRecognizeData. buildNrtAsrResult creates the container,
 * and assembleRecognizeData adds one NoteSentence to it per phrase. Each sentence takes its sha1
 * and language type from the record file info. Its text and word timings come from
 * getAsrTimeStampResult, which flattens the phrase's sentences and words into one content string
 * and two parallel Gson arrays.
 */
package com.android.noteasr.base;

import android.util.Log;

import com.android.noteasr.bean.NoteAiRecognizeRecordFileInfo;
import com.android.noteasr.bean.NoteRecognizeData;
import com.google.gson.JsonArray;
import com.xiaomi.ai.capability.request.model.FastTranscribeResult;
import com.xiaomi.ai.capability.request.model.Phrase;
import com.xiaomi.ai.capability.request.model.Sentence;
import com.xiaomi.ai.capability.request.model.Word;

import java.util.List;

public class NoteRecognizeDataUtil {
    private static final String TAG = "NoteAsrFlow";

    private static void assembleRecognizeData(final FastTranscribeResult fastTranscribeResult, final NoteAiRecognizeRecordFileInfo currentRecordFileInfo, NoteRecognizeData recognizeData) {
        final List<NoteSentence> dataItems = recognizeData.getRecognizeResult();
        final List<Phrase> phrases = fastTranscribeResult.getPhrases();
        Log.i(TAG, "[assembleRecognizeData] 云端返回 result=" + fastTranscribeResult);
        Log.i(TAG, "[assembleRecognizeData] 云端返回 phrases 数量=" + (phrases != null ? phrases.size() : 0));

        // A null phrase list is treated as empty, which leaves the result with no sentences.
        for (int i = 0; phrases != null && i < phrases.size(); i++) {
            final Phrase phrase = phrases.get(i);
            int sentenceCount = phrase.getSentences() != null ? phrase.getSentences().size() : 0;
            Log.i(TAG, "[assembleRecognizeData] phrase[" + i + "] speakerId=" + phrase.getSpeaker() + ", sentences数=" + sentenceCount);

            dataItems.add(generateAsrSentence(currentRecordFileInfo, phrase));
        }
    }

    public static NoteRecognizeData buildNrtAsrResult(FastTranscribeResult fastTranscribeResult, NoteAiRecognizeRecordFileInfo currentRecordFileInfo) {
        final NoteRecognizeData recognizeData = new NoteRecognizeData();
        assembleRecognizeData(fastTranscribeResult, currentRecordFileInfo, recognizeData);
        return recognizeData;
    }

    /**
     * The speaker label is built from the numeric id, so speaker 2 becomes Speaker2. Example: a
     * phrase has sentences "Hi." (word Hi at 120 ms) and "OK" (word OK at 900 ms). Its content is
     * Hi.OK, its lyric is ["Hi","OK"] and its timeline is [120,900].
     */
    private static NoteSentence generateAsrSentence(NoteAiRecognizeRecordFileInfo currentRecordFileInfo, Phrase phrase) {
        NoteSentence item = new NoteSentence();
        int speakerId = phrase.getSpeaker();
        item.setRecordSha1(currentRecordFileInfo.getSha1());
        item.setLanguageType(currentRecordFileInfo.getLanguageType());
        item.setSpeakerId(speakerId);
        item.setSpeaker("Speaker" + speakerId);
        AsrTimeStampResult asrTimeStampResult = getAsrTimeStampResult(phrase.getSentences());
        item.setContent(asrTimeStampResult.sentenceContent.toString());
        item.setLyric(asrTimeStampResult.strJsonArray.toString());
        item.setTimeLine(asrTimeStampResult.timeJsonArray.toString());
        return item;
    }

    /**
     * Sentence texts are joined with no separator. Each word's text and offset are appended
     * together, so index i in both arrays refers to the same word. Null sentences or null word
     * lists add nothing, which gives an empty string and [] arrays.
     */
    private static AsrTimeStampResult getAsrTimeStampResult(List<Sentence> sentences) {
        JsonArray strJsonArray = new JsonArray();
        JsonArray timeJsonArray = new JsonArray();
        StringBuilder sentenceContent = new StringBuilder();

        if (sentences != null) {
            for (Sentence sentence : sentences) {
                sentenceContent.append(sentence.getText());
                List<Word> words = sentence.getWords();
                if (words != null) {
                    for (Word word : words) {
                        // Boxed to Long so Gson stores the millisecond offset as a JSON number.
                        timeJsonArray.add(Long.valueOf(word.getOffsetMilliseconds()));
                        strJsonArray.add(word.getText());
                    }
                }
            }
        }
        return new AsrTimeStampResult(strJsonArray, timeJsonArray, sentenceContent);
    }

    /**
     * Package-private final fields let generateAsrSentence read the three parts directly.
     */
    public static class AsrTimeStampResult {
        final JsonArray strJsonArray;
        final JsonArray timeJsonArray;
        final StringBuilder sentenceContent;

        public AsrTimeStampResult(JsonArray strJsonArray, JsonArray timeJsonArray, StringBuilder sentenceContent) {
            this.strJsonArray = strJsonArray;
            this.timeJsonArray = timeJsonArray;
            this.sentenceContent = sentenceContent;
        }
    }
}
