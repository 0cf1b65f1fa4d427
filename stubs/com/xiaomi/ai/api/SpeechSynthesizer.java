// Stand-in for the SpeechSynthesizer namespace of the maker's AIVS cloud speech API (not rebuilt):
// the synthesis instructions the cloud sends back.
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

/**
 * Holds synthesis instruction payloads that have getters but no setters, so their Optional fields
 * start empty and text starts null.
 */
public class SpeechSynthesizer {

    @NamespaceName(namespace = "SpeechSynthesizer", name = "Speak")
    public static class Speak implements InstructionPayload {
        private String text;
        private Optional<Settings.TtsConfig> ttsConfig = Optional.empty();

        public String getText() {
            return text;
        }

        public Optional<Settings.TtsConfig> getTtsConfig() {
            return ttsConfig;
        }
    }

    @NamespaceName(namespace = "SpeechSynthesizer", name = "StartSpeakStream")
    public static class StartSpeakStream implements InstructionPayload {
        private Optional<Integer> sampleRate = Optional.empty();

        public Optional<Integer> getSampleRate() {
            return sampleRate;
        }
    }

    @NamespaceName(namespace = "SpeechSynthesizer", name = "FinishSpeakStream")
    public static class FinishSpeakStream implements InstructionPayload {
    }
}
