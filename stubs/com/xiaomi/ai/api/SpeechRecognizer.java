// Stand-in for the SpeechRecognizer namespace of the maker's AIVS cloud speech API (not rebuilt):
// the recognition events the app sends (kept as set) and the result instructions the cloud sends
// back, with the fields the app reads.
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

import java.util.List;

/**
 * Holds the recognition event payloads, built through chained setters that store a field and
 * return the same object, and the result payloads the app reads. The result classes have getters
 * but no setters, so in this code their Optional fields stay empty, text and destText stay null,
 * getResults gives null and isFinal gives false unless the private fields are filled by other
 * means. WordTimestamp has no accessors at all.
 */
public class SpeechRecognizer {

    public enum RecognizeScenarioType {
        SIMULTANEOUS_TRANSLATION
    }

    public enum RecognizeTranslationWrapMode {
        PERIOD
    }

    public static class RecognizeTranslationParam {
        private String type;
        private String destLang;
        private List<String> originLangList;
        private String version;
        private boolean retranslation;
        private float retranslationRate;
        private RecognizeTranslationWrapMode wrapMode;
        private int timeoutInSec;
        private boolean needNotTranslate;
        private boolean enableTts;
        private boolean enableIdentifyLanguage;
        private List<String> whitelistDeviceModel;
        private boolean enableFilterSensitiveWords;

        public RecognizeTranslationParam setType(String type) {
            this.type = type;
            return this;
        }

        public RecognizeTranslationParam setDestLang(String destLang) {
            this.destLang = destLang;
            return this;
        }

        public RecognizeTranslationParam setOriginLangList(List<String> originLangList) {
            this.originLangList = originLangList;
            return this;
        }

        public RecognizeTranslationParam setVersion(String version) {
            this.version = version;
            return this;
        }

        public RecognizeTranslationParam setRetranslation(boolean retranslation) {
            this.retranslation = retranslation;
            return this;
        }

        public RecognizeTranslationParam setRetranslationRate(float retranslationRate) {
            this.retranslationRate = retranslationRate;
            return this;
        }

        public RecognizeTranslationParam setWrapMode(RecognizeTranslationWrapMode wrapMode) {
            this.wrapMode = wrapMode;
            return this;
        }

        public RecognizeTranslationParam setTimeoutInSec(int timeoutInSec) {
            this.timeoutInSec = timeoutInSec;
            return this;
        }

        public RecognizeTranslationParam setNeedNotTranslate(boolean needNotTranslate) {
            this.needNotTranslate = needNotTranslate;
            return this;
        }

        public RecognizeTranslationParam setEnableTts(boolean enableTts) {
            this.enableTts = enableTts;
            return this;
        }

        public RecognizeTranslationParam setEnableIdentifyLanguage(boolean enableIdentifyLanguage) {
            this.enableIdentifyLanguage = enableIdentifyLanguage;
            return this;
        }

        public RecognizeTranslationParam setWhitelistDeviceModel(List<String> whitelistDeviceModel) {
            this.whitelistDeviceModel = whitelistDeviceModel;
            return this;
        }

        public RecognizeTranslationParam setEnableFilterSensitiveWords(boolean enableFilterSensitiveWords) {
            this.enableFilterSensitiveWords = enableFilterSensitiveWords;
            return this;
        }
    }

    public static class RecognizeScenario {
        private RecognizeScenarioType type;
        private RecognizeTranslationParam translationParam;

        public RecognizeScenario setType(RecognizeScenarioType type) {
            this.type = type;
            return this;
        }

        public RecognizeScenario setTranslationParam(RecognizeTranslationParam translationParam) {
            this.translationParam = translationParam;
            return this;
        }
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "Recognize")
    public static class Recognize implements EventPayload {
        private Settings.AsrConfig asr;
        private Settings.TtsConfig tts;
        private RecognizeScenario scenario;

        public Recognize setAsr(Settings.AsrConfig asr) {
            this.asr = asr;
            return this;
        }

        public Recognize setTts(Settings.TtsConfig tts) {
            this.tts = tts;
            return this;
        }

        public Recognize setScenario(RecognizeScenario scenario) {
            this.scenario = scenario;
            return this;
        }
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeStreamStarted")
    public static class RecognizeStreamStarted implements EventPayload {
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeStreamFinished")
    public static class RecognizeStreamFinished implements EventPayload {
    }

    public static class WordTimestamp {
        private long timestamp;
        private String word;
    }

    public static class RecognizeTranslationResult {
        private Optional<Integer> segId = Optional.empty();
        private String destText;
        private String destLang;
        private Optional<Boolean> isAsrLast = Optional.empty();
        private Optional<Boolean> isTranslationLast = Optional.empty();
        private Optional<Boolean> isSensitiveWordTriggered = Optional.empty();

        public Optional<Integer> getSegId() {
            return segId;
        }

        public String getDestText() {
            return destText;
        }

        public String getDestLang() {
            return destLang;
        }

        public Optional<Boolean> getIsAsrLast() {
            return isAsrLast;
        }

        public Optional<Boolean> getIsTranslationLast() {
            return isTranslationLast;
        }

        public Optional<Boolean> getIsSensitiveWordTriggered() {
            return isSensitiveWordTriggered;
        }
    }

    public static class RecognizeResultItem {
        private String text;
        private Optional<List<RecognizeTranslationResult>> translation = Optional.empty();
        private Optional<String> originLang = Optional.empty();
        private Optional<Integer> speakerId = Optional.empty();
        private Optional<List<WordTimestamp>> wordsTimestamp = Optional.empty();
        private Optional<Long> asrBeginTimestamp = Optional.empty();
        private Optional<Long> beginOffset = Optional.empty();
        private Optional<Long> endOffset = Optional.empty();

        public String getText() {
            return text;
        }

        public Optional<List<RecognizeTranslationResult>> getTranslation() {
            return translation;
        }

        public Optional<String> getOriginLang() {
            return originLang;
        }

        public Optional<Integer> getSpeakerId() {
            return speakerId;
        }

        public Optional<List<WordTimestamp>> getWordsTimestamp() {
            return wordsTimestamp;
        }

        public Optional<Long> getAsrBeginTimestamp() {
            return asrBeginTimestamp;
        }

        public Optional<Long> getBeginOffset() {
            return beginOffset;
        }

        public Optional<Long> getEndOffset() {
            return endOffset;
        }
    }

    @NamespaceName(namespace = "SpeechRecognizer", name = "RecognizeResult")
    public static class RecognizeResult implements InstructionPayload {
        private List<RecognizeResultItem> results;
        private boolean isFinal;

        public List<RecognizeResultItem> getResults() {
            return results;
        }

        public boolean isFinal() {
            return isFinal;
        }
    }
}
