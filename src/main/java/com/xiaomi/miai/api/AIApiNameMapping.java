/*
 * Resolves a namespace and an event name to the Java class that models that event, using a fixed
 * table built once when the class loads. findClass joins the two parts with a dot and looks the
 * result up, and pairs without an entry give null.
 */
package com.xiaomi.miai.api;

import com.xiaomi.miai.api.common.ApiNameMapping;

import java.util.HashMap;
import java.util.Map;

public class AIApiNameMapping implements ApiNameMapping {

    /**
     * Keys are full event strings equal to those in AIApiConstants. The table is filled only in
     * the static block below and is only read afterwards.
     */
    private static Map<String, Class<?>> classMapping = new HashMap<>();

    static {
        classMapping.put("General.Exception", SpeechGeneral.Exception.class);
        classMapping.put("General.RecognizeStreamEnded", SpeechGeneral.RecognizeStreamEnded.class);
        classMapping.put("General.RecognizeStreamStarted", SpeechGeneral.RecognizeStreamStarted.class);
        classMapping.put("MiAiSpeechAsr.ConferenceInfoUpdate", SpeechMiAiSpeechAsr.ConferenceInfoUpdate.class);
        classMapping.put("MiAiSpeechAsr.SpeechConferenceResult", SpeechMiAiSpeechAsr.SpeechConferenceResult.class);
        classMapping.put("MiAiSpeechAsr.SpeechRecognize", SpeechMiAiSpeechAsr.SpeechRecognize.class);
        classMapping.put("MiAiSpeechAsr.SpeechRecognizeError", SpeechMiAiSpeechAsr.SpeechRecognizeError.class);
        classMapping.put("MiAiSpeechAsr.SpeechRecognizeFinish", SpeechMiAiSpeechAsr.SpeechRecognizeFinish.class);
        classMapping.put("MiAiSpeechAsr.SpeechRecognizeResult", SpeechMiAiSpeechAsr.SpeechRecognizeResult.class);
        classMapping.put("MiAiSpeechConference.ConferenceServiceInfoUpdate", SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate.class);
        // Here the key and the class differ: the SpeechConferenceResult event resolves to
        // ConferenceServiceResult.
        classMapping.put("MiAiSpeechConference.SpeechConferenceResult", SpeechMiAiSpeechConference.ConferenceServiceResult.class);
        classMapping.put("MiAiSpeechConference.SpeechConferenceVorResult", SpeechMiAiSpeechConference.SpeechConferenceVorResult.class);
        classMapping.put("MiAiSpeechTranslation.ConferenceSpeechMessage", SpeechMiAiSpeechTranslation.ConferenceSpeechMessage.class);
        classMapping.put("MiAiSpeechTranslation.Recognize", SpeechMiAiSpeechTranslation.Recognize.class);
        classMapping.put("MiAiSpeechTranslation.TranslationItem", SpeechMiAiSpeechTranslation.TranslationItem.class);
        classMapping.put("MiAiSpeechTranslation.TranslationResult", SpeechMiAiSpeechTranslation.TranslationResult.class);
    }

    @Override
    public Class<?> findClass(String namespace, String name) {
        // For example, ("MiAiSpeechAsr", "SpeechRecognizeError") becomes
        // "MiAiSpeechAsr.SpeechRecognizeError" and returns
        // SpeechMiAiSpeechAsr.SpeechRecognizeError.class. A null part turns into the text "null",
        // which matches no key.
        String key = namespace + "." + name;
        return classMapping.get(key);
    }
}
