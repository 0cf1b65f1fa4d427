// Stand-in for the FullScreenTemplate namespace of the maker's AIVS cloud speech API (not rebuilt):
// the translation card instruction that carries a text translation's result.
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

public class FullScreenTemplate {

    @NamespaceName(namespace = "FullScreenTemplate", name = "TranslationDialog")
    public static class TranslationDialog implements InstructionPayload {
        private String srcText;
        private String destText;
        private String srcLanguage;
        private String destLanguage;
        private String destTextAudioUrl;

        public String getSrcText() {
            return srcText;
        }

        public String getDestText() {
            return destText;
        }

        public String getSrcLanguage() {
            return srcLanguage;
        }

        public String getDestLanguage() {
            return destLanguage;
        }

        public String getDestTextAudioUrl() {
            return destTextAudioUrl;
        }
    }
}
