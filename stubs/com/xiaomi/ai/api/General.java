// Stand-in for the General namespace of the maker's AIVS cloud speech API (not rebuilt): the
// third-party request event that asks for a text translation or a synthesis, kept as set.
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.NamespaceName;

/**
 * Builds the third-party request event: each nested class's setters store one field and return the
 * same object, so calls chain, and ThirdPartyRequest holds a type together with translate or TTS
 * parameters; no getter here reads a stored field back.
 */
public class General {

    public enum ThirdPartyRequestType {
        TRANSLATE, TTS
    }

    public static class TranslateParam {
        private String text;
        private String srcLang;
        private String targetLang;

        public TranslateParam setText(String text) {
            this.text = text;
            return this;
        }

        public TranslateParam setSrcLang(String srcLang) {
            this.srcLang = srcLang;
            return this;
        }

        public TranslateParam setTargetLang(String targetLang) {
            this.targetLang = targetLang;
            return this;
        }
    }

    public static class TTSParam {
        private String text;
        private Settings.TtsConfig tts;

        public TTSParam setText(String text) {
            this.text = text;
            return this;
        }

        public TTSParam setTts(Settings.TtsConfig tts) {
            this.tts = tts;
            return this;
        }
    }

    @NamespaceName(namespace = "General", name = "ThirdPartyRequest")
    public static class ThirdPartyRequest implements EventPayload {
        private ThirdPartyRequestType type;
        private TranslateParam translateParam;
        private TTSParam ttsParam;
        private boolean enableFilterSensitiveWords;
        private String scenarioType;

        public ThirdPartyRequest setType(ThirdPartyRequestType type) {
            this.type = type;
            return this;
        }

        public ThirdPartyRequest setTranslateParam(TranslateParam translateParam) {
            this.translateParam = translateParam;
            return this;
        }

        public ThirdPartyRequest setTtsParam(TTSParam ttsParam) {
            this.ttsParam = ttsParam;
            return this;
        }

        public ThirdPartyRequest setEnableFilterSensitiveWords(boolean enableFilterSensitiveWords) {
            this.enableFilterSensitiveWords = enableFilterSensitiveWords;
            return this;
        }

        public ThirdPartyRequest setScenarioType(String scenarioType) {
            this.scenarioType = scenarioType;
            return this;
        }
    }
}
