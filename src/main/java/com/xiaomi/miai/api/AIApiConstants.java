/*
 * Holds the string names of API namespaces and their events, with one nested class per namespace.
 * Every nested class has a NAME for its namespace, and several speech classes also list event
 * names written as NAME plus a dot plus the event. These are the same keys that AIApiNameMapping
 * looks up.
 */
package com.xiaomi.miai.api;

public class AIApiConstants {
    /**
     * The strings are literals rather than built from NAME, so renaming a namespace means editing
     * NAME and every event string together.
     */
    public static class SpeechGeneral {
        public static final String Exception = "General.Exception";
        public static final String RecognizeStreamEnded = "General.RecognizeStreamEnded";
        public static final String RecognizeStreamStarted = "General.RecognizeStreamStarted";
        public static final String NAME = "General";
    }

    /**
     * SpeechConferenceResult appears both here and under SpeechMiAiSpeechConference; the namespace
     * prefix keeps the two full strings distinct.
     */
    public static class SpeechMiAiSpeechAsr {
        public static final String ConferenceInfoUpdate = "MiAiSpeechAsr.ConferenceInfoUpdate";
        public static final String SpeechConferenceResult = "MiAiSpeechAsr.SpeechConferenceResult";
        public static final String SpeechRecognize = "MiAiSpeechAsr.SpeechRecognize";
        public static final String SpeechRecognizeError = "MiAiSpeechAsr.SpeechRecognizeError";
        public static final String SpeechRecognizeFinish = "MiAiSpeechAsr.SpeechRecognizeFinish";
        public static final String SpeechRecognizeResult = "MiAiSpeechAsr.SpeechRecognizeResult";
        public static final String NAME = "MiAiSpeechAsr";
    }

    public static class SpeechMiAiSpeechConference {
        public static final String ConferenceServiceInfoUpdate = "MiAiSpeechConference.ConferenceServiceInfoUpdate";
        public static final String SpeechConferenceResult = "MiAiSpeechConference.SpeechConferenceResult";
        public static final String SpeechConferenceVorResult = "MiAiSpeechConference.SpeechConferenceVorResult";
        public static final String NAME = "MiAiSpeechConference";
    }

    public static class SpeechMiAiSpeechTranslation {
        public static final String ConferenceSpeechMessage = "MiAiSpeechTranslation.ConferenceSpeechMessage";
        public static final String Recognize = "MiAiSpeechTranslation.Recognize";
        public static final String TranslationItem = "MiAiSpeechTranslation.TranslationItem";
        public static final String TranslationResult = "MiAiSpeechTranslation.TranslationResult";
        public static final String NAME = "MiAiSpeechTranslation";
    }

    /**
     * From here on each class carries only NAME, so none of these namespaces has an entry in
     * AIApiNameMapping.
     */
    public static class SpeechMiAiSpeechTts {
        public static final String NAME = "MiAiSpeechTts";
    }

    /**
     * NAME values need not match the class name: VisionOCR maps to "OCR", and KgComment maps to
     * "Comment".
     */
    public static class VisionOCR {
        public static final String NAME = "OCR";
    }

    public static class VisionSKY {
        public static final String NAME = "SKY";
    }

    public static class VisionSingleScene {
        public static final String NAME = "SingleScene";
    }

    public static class AuthHardwareAuth {
        public static final String NAME = "HardwareAuth";
    }

    /**
     * Inside AIApiConstants this nested KgComment hides the top-level KgComment data classes of
     * the same package, so a reference written here as KgComment means this class.
     */
    public static class KgComment {
        public static final String NAME = "Comment";
    }

    public static class KgEntity {
        public static final String NAME = "Entity";
    }

    public static class NlpCensor {
        public static final String NAME = "Censor";
    }

    public static class NlpTranslate {
        public static final String NAME = "Translate";
    }
}
