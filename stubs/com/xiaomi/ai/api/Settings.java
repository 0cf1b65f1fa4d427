// Stand-in for the Settings namespace of the maker's AIVS cloud speech API (not rebuilt): the
// recognition and synthesis settings the app puts into its requests, kept as set.
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;

/**
 * Holds recognition and synthesis settings through setters that store one field and return the
 * same object for chaining; TtsConfig.setLang wraps its argument with Optional.ofNullable, so a
 * null language leaves getLang empty, as it is before any call.
 */
public class Settings {

    public static class ClientInfo {
    }

    public static class AsrTuningParams {
        private boolean enableTimeout;

        public AsrTuningParams setEnableTimeout(boolean enableTimeout) {
            this.enableTimeout = enableTimeout;
            return this;
        }
    }

    public static class AsrConfig {
        private String lang;
        private boolean vad;
        private AsrTuningParams tuningParams;

        public AsrConfig setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public AsrConfig setVad(boolean vad) {
            this.vad = vad;
            return this;
        }

        public AsrConfig setTuningParams(AsrTuningParams tuningParams) {
            this.tuningParams = tuningParams;
            return this;
        }
    }

    public static class TtsTuningParams {
        private int speed;

        public TtsTuningParams setSpeed(int speed) {
            this.speed = speed;
            return this;
        }
    }

    public static class TtsConfig {
        private Optional<String> lang = Optional.empty();
        private String speaker;
        private TtsTuningParams tuningParams;

        public Optional<String> getLang() {
            return lang;
        }

        public TtsConfig setLang(String lang) {
            this.lang = Optional.ofNullable(lang);
            return this;
        }

        public TtsConfig setSpeaker(String speaker) {
            this.speaker = speaker;
            return this;
        }

        public TtsConfig setTuningParams(TtsTuningParams tuningParams) {
            this.tuningParams = tuningParams;
            return this;
        }
    }
}
