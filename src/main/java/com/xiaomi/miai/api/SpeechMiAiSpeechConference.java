/*
 * Defines the MiAiSpeechConference payloads for a conference session. ConferenceServiceInfoUpdate
 * events send three session flags. ConferenceServiceResult instructions return per-packet text as
 * lists of SpeechMiAiSpeechAsr.Sentence, and SpeechConferenceVorResult instructions return
 * VorResult entries that pair a sentence id with a vor_role string. Every class is a mutable bean
 * whose setters return this for chaining, and optional fields start as empty Optional values.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class SpeechMiAiSpeechConference {

    /**
     * Pairs an int sentence_id with a vor_role string, which the no-argument constructor leaves at
     * 0 and null. It has the same shape as SpeechMiAiSpeechAsr.VprResult but is a separate type,
     * so a list of one cannot be assigned to a list of the other.
     */
    public static class VorResult {
        public VorResult() {}

        public VorResult(int sentence_id, String vor_role) {
            this.sentence_id = sentence_id;
            this.vor_role = vor_role;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.VorResult setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }

        @Required
        public int getSentenceId() {
            return sentence_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.VorResult setVorRole(String vor_role) {
            this.vor_role = vor_role;
            return this;
        }

        @Required
        public String getVorRole() {
            return vor_role;
        }

        @Required
        private int sentence_id;
        @Required
        private String vor_role;

    }

    /**
     * Event with three required flags: is_single_person, is_on_translation and is_fold. It matches
     * ConferenceInfoUpdate in MiAiSpeechAsr plus the translation flag.
     */
    @NamespaceName(name = "ConferenceServiceInfoUpdate", namespace = "MiAiSpeechConference")
    public static class ConferenceServiceInfoUpdate implements EventPayload {
        public ConferenceServiceInfoUpdate() {}

        /**
         * The parameter order is single person, translation, fold. Swapping two boolean arguments
         * still compiles, so callers have to keep that order.
         */
        public ConferenceServiceInfoUpdate(boolean is_single_person, boolean is_on_translation, boolean is_fold) {
            this.is_single_person = is_single_person;
            this.is_on_translation = is_on_translation;
            this.is_fold = is_fold;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate setIsSinglePerson(boolean is_single_person) {
            this.is_single_person = is_single_person;
            return this;
        }

        @Required
        public boolean isSinglePerson() {
            return is_single_person;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate setIsOnTranslation(boolean is_on_translation) {
            this.is_on_translation = is_on_translation;
            return this;
        }

        @Required
        public boolean isOnTranslation() {
            return is_on_translation;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate setIsFold(boolean is_fold) {
            this.is_fold = is_fold;
            return this;
        }

        @Required
        public boolean isFold() {
            return is_fold;
        }

        @Required
        private boolean is_single_person;
        @Required
        private boolean is_on_translation;
        @Required
        private boolean is_fold;

    }

    /**
     * Registered under the name SpeechConferenceResult rather than its class name, so
     * SpeechMiAiSpeechAsr.SpeechConferenceResult uses the same name and only the namespace tells
     * the two apart. This one has a String timestamp instead of an int timeoffset, no VprResult
     * list, and optional need_update and vendor fields.
     */
    @NamespaceName(name = "SpeechConferenceResult", namespace = "MiAiSpeechConference")
    public static class ConferenceServiceResult implements InstructionPayload {
        public ConferenceServiceResult() {}

        /**
         * Sets the six required fields and holds the sentences list by reference, while
         * need_update and vendor stay empty until their setters run.
         */
        public ConferenceServiceResult(int sentence_id, int packet_id, String timestamp, String detected_lang, List<SpeechMiAiSpeechAsr.Sentence> sentences, boolean is_sentence_completed) {
            this.sentence_id = sentence_id;
            this.packet_id = packet_id;
            this.timestamp = timestamp;
            this.detected_lang = detected_lang;
            this.sentences = sentences;
            this.is_sentence_completed = is_sentence_completed;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }

        @Required
        public int getSentenceId() {
            return sentence_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setPacketId(int packet_id) {
            this.packet_id = packet_id;
            return this;
        }

        @Required
        public int getPacketId() {
            return packet_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Required
        public String getTimestamp() {
            return timestamp;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setDetectedLang(String detected_lang) {
            this.detected_lang = detected_lang;
            return this;
        }

        @Required
        public String getDetectedLang() {
            return detected_lang;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setSentences(List<SpeechMiAiSpeechAsr.Sentence> sentences) {
            this.sentences = sentences;
            return this;
        }

        @Required
        public List<SpeechMiAiSpeechAsr.Sentence> getSentences() {
            return sentences;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setIsSentenceCompleted(boolean is_sentence_completed) {
            this.is_sentence_completed = is_sentence_completed;
            return this;
        }

        @Required
        public boolean isSentenceCompleted() {
            return is_sentence_completed;
        }

        /**
         * The boolean is autoboxed to a non-null Boolean before wrapping. The matching getter is
         * named isNeedUpdate yet returns the Optional rather than a plain boolean.
         */
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setNeedUpdate(boolean need_update) {
            this.need_update = Optional.ofNullable(need_update);
            return this;
        }

        public Optional<Boolean> isNeedUpdate() {
            return need_update;
        }

        /**
         * vendor is a reference, so unlike the boxed need_update setter a null argument can reach
         * Optional.ofNullable here.
         */
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.ConferenceServiceResult setVendor(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor) {
            this.vendor = Optional.ofNullable(vendor);
            return this;
        }

        public Optional<com.xiaomi.miai.api.SpeechGeneral.Vendor> getVendor() {
            return vendor;
        }

        @Required
        private int sentence_id;
        @Required
        private int packet_id;
        @Required
        private String timestamp;
        @Required
        private String detected_lang;
        @Required
        private List<SpeechMiAiSpeechAsr.Sentence> sentences;
        @Required
        private boolean is_sentence_completed;
        /**
         * Both optional fields begin as Optional.empty(), so on a freshly built object their
         * getters return an empty Optional rather than null.
         */
        private Optional<Boolean> need_update = Optional.empty();
        private Optional<com.xiaomi.miai.api.SpeechGeneral.Vendor> vendor = Optional.empty();

    }

    /**
     * Instruction holding only a list of VorResult entries. It has no sentences or packet ids of
     * its own, so each entry's only link to other results is its sentence_id.
     */
    @NamespaceName(name = "SpeechConferenceVorResult", namespace = "MiAiSpeechConference")
    public static class SpeechConferenceVorResult implements InstructionPayload {
        public SpeechConferenceVorResult() {}

        /**
         * Keeps the caller's list by reference, while the no-argument constructor leaves
         * vor_results null.
         */
        public SpeechConferenceVorResult(List<VorResult> vor_results) {
            this.vor_results = vor_results;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechConference.SpeechConferenceVorResult setVorResults(List<VorResult> vor_results) {
            this.vor_results = vor_results;
            return this;
        }

        @Required
        public List<VorResult> getVorResults() {
            return vor_results;
        }

        @Required
        private List<VorResult> vor_results;

    }

}
