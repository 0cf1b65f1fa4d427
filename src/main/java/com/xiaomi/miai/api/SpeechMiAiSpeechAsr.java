/*
 * Defines the MiAiSpeechAsr payloads for a speech recognition exchange. A SpeechRecognize event
 * describes the audio through codec, bit, rate, channel and model type, and lists the acceptable
 * vendors. SpeechRecognizeResult, SpeechRecognizeFinish and SpeechRecognizeError instructions
 * carry back recognized text, completion and failure. Conference mode adds ConferenceInfoUpdate
 * events and SpeechConferenceResult instructions, which group Sentence and VprResult entries by
 * sentence and packet id. Every class is a mutable bean whose setters return this so calls can be
 * chained, and Vendor values come from SpeechGeneral.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class SpeechMiAiSpeechAsr {

    /**
     * Codec choices for the audio stream. toString yields the lowercase name given in the
     * constructor and getId the numeric code, 0 for pcm, so adding a constant needs both values.
     */
    public enum AsrCodec {

        pcm("pcm", 0);
        private String _name;
        private int id;

        AsrCodec(String name, int id) {
            _name = name;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    /**
     * One text in one language. SpeechConferenceResult holds a list of these, and
     * ConferenceServiceResult in SpeechMiAiSpeechConference reuses the same type.
     */
    public static class Sentence {
        /**
         * The no-argument constructor leaves lang and text null until both setters are called.
         */
        public Sentence() {}

        public Sentence(String lang, String text) {
            this.lang = lang;
            this.text = text;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.Sentence setLang(String lang) {
            this.lang = lang;
            return this;
        }

        @Required
        public String getLang() {
            return lang;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.Sentence setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        private String lang;
        @Required
        private String text;

    }

    /**
     * Holds an int sentence_id and a vpr_role string, and SpeechConferenceResult keeps a list of
     * them in vpr_results.
     */
    public static class VprResult {
        /**
         * Leaves sentence_id at 0 and vpr_role null until the setters run.
         */
        public VprResult() {}

        public VprResult(int sentence_id, String vpr_role) {
            this.sentence_id = sentence_id;
            this.vpr_role = vpr_role;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.VprResult setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }

        @Required
        public int getSentenceId() {
            return sentence_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.VprResult setVprRole(String vpr_role) {
            this.vpr_role = vpr_role;
            return this;
        }

        @Required
        public String getVprRole() {
            return vpr_role;
        }

        @Required
        private int sentence_id;
        @Required
        private String vpr_role;

    }

    @NamespaceName(name = "SpeechRecognizeResult", namespace = "MiAiSpeechAsr")
    public static class SpeechRecognizeResult implements InstructionPayload {
        /**
         * The default constructor leaves vendor and query null and is_final false, while the
         * three-argument one sets only the required fields and leaves the extras empty.
         */
        public SpeechRecognizeResult() {}

        public SpeechRecognizeResult(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor, boolean is_final, String query) {
            this.vendor = vendor;
            this.is_final = is_final;
            this.query = query;
        }

        @Required
        public SpeechRecognizeResult setVendor(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor) {
            this.vendor = vendor;
            return this;
        }

        @Required
        public com.xiaomi.miai.api.SpeechGeneral.Vendor getVendor() {
            return vendor;
        }

        @Required
        public SpeechRecognizeResult setIsFinal(boolean is_final) {
            this.is_final = is_final;
            return this;
        }

        /**
         * The getter is named isFinal but the setter is setIsFinal, so anything that pairs
         * accessors by name has to allow for the two forms.
         */
        @Required
        public boolean isFinal() {
            return is_final;
        }

        @Required
        public SpeechRecognizeResult setQuery(String query) {
            this.query = query;
            return this;
        }

        @Required
        public String getQuery() {
            return query;
        }

        /**
         * The int parameter is autoboxed to a non-null Integer before it is wrapped, and setGender
         * and setAudioDuration box their arguments the same way.
         */
        public SpeechRecognizeResult setVolume(int volume) {
            this.volume = Optional.ofNullable(volume);
            return this;
        }

        public Optional<Integer> getVolume() {
            return volume;
        }

        public SpeechRecognizeResult setGender(int gender) {
            this.gender = Optional.ofNullable(gender);
            return this;
        }

        public Optional<Integer> getGender() {
            return gender;
        }

        /**
         * pinyin is a String, so unlike the int setters a null argument can reach
         * Optional.ofNullable here.
         */
        public SpeechRecognizeResult setPinyin(String pinyin) {
            this.pinyin = Optional.ofNullable(pinyin);
            return this;
        }

        public Optional<String> getPinyin() {
            return pinyin;
        }

        /**
         * The parameter is camelCase audioDuration while the field is audio_duration, so searches
         * for one spelling miss the other.
         */
        public SpeechRecognizeResult setAudioDuration(int audioDuration) {
            this.audio_duration = Optional.ofNullable(audioDuration);
            return this;
        }

        public Optional<Integer> getAudioDuration() {
            return audio_duration;
        }

        @Required
        private com.xiaomi.miai.api.SpeechGeneral.Vendor vendor;
        @Required
        private boolean is_final;
        @Required
        private String query;
        /**
         * The Optional fields start as Optional.empty(), so a getter called before its setter
         * returns an empty Optional rather than null.
         */
        private Optional<Integer> volume = Optional.empty();
        private Optional<Integer> gender = Optional.empty();
        private Optional<String> pinyin = Optional.empty();
        private Optional<Integer> audio_duration = Optional.empty();

    }

    /**
     * An empty instruction with no fields, so the only thing it carries is its namespace and name.
     */
    @NamespaceName(name = "SpeechRecognizeFinish", namespace = "MiAiSpeechAsr")
    public static class SpeechRecognizeFinish implements InstructionPayload {
    }

    /**
     * Failure instruction in which status is required and vendor is optional. vendor stays
     * Optional.empty() unless setVendor is called, because the one-argument constructor sets only
     * status.
     */
    @NamespaceName(name = "SpeechRecognizeError", namespace = "MiAiSpeechAsr")
    public static class SpeechRecognizeError implements InstructionPayload {
        public SpeechRecognizeError() {}

        public SpeechRecognizeError(Status status) {
            this.status = status;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognizeError setStatus(Status status) {
            this.status = status;
            return this;
        }

        @Required
        public Status getStatus() {
            return status;
        }

        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognizeError setVendor(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor) {
            this.vendor = Optional.ofNullable(vendor);
            return this;
        }

        public Optional<com.xiaomi.miai.api.SpeechGeneral.Vendor> getVendor() {
            return vendor;
        }

        @Required
        private Status status;
        private Optional<com.xiaomi.miai.api.SpeechGeneral.Vendor> vendor = Optional.empty();

    }

    /**
     * Event that opens a recognition request. The audio format is described by codec and the bit,
     * rate and channel ints plus a model_type string. vendor is a list, so several Vendor values
     * can be named at once, and lang, hot_word and device_type are optional.
     */
    @NamespaceName(name = "SpeechRecognize", namespace = "MiAiSpeechAsr")
    public static class SpeechRecognize implements EventPayload {
        public SpeechRecognize() {}

        public SpeechRecognize(String model_type, AsrCodec codec, int bit, int rate, int channel, List<com.xiaomi.miai.api.SpeechGeneral.Vendor> vendor) {
            this.model_type = model_type;
            this.codec = codec;
            this.bit = bit;
            this.rate = rate;
            this.channel = channel;
            this.vendor = vendor;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setModelType(String model_type) {
            this.model_type = model_type;
            return this;
        }

        @Required
        public String getModelType() {
            return model_type;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setCodec(AsrCodec codec) {
            this.codec = codec;
            return this;
        }

        @Required
        public AsrCodec getCodec() {
            return codec;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setBit(int bit) {
            this.bit = bit;
            return this;
        }

        @Required
        public int getBit() {
            return bit;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setRate(int rate) {
            this.rate = rate;
            return this;
        }

        @Required
        public int getRate() {
            return rate;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        @Required
        public int getChannel() {
            return channel;
        }

        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setLang(String lang) {
            this.lang = Optional.ofNullable(lang);
            return this;
        }

        public Optional<String> getLang() {
            return lang;
        }

        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setHotWord(String hotWord) {
            this.hot_word = Optional.ofNullable(hotWord);
            return this;
        }

        public Optional<String> getHotWord() {
            return hot_word;
        }

        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setDeviceType(String deviceType) {
            this.device_type = Optional.ofNullable(deviceType);
            return this;
        }

        public Optional<String> getDeviceType() {
            return device_type;
        }

        /**
         * The list is stored by reference, so later changes the caller makes to it show through
         * getVendor, and an empty list is stored as is.
         */
        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechRecognize setVendor(List<com.xiaomi.miai.api.SpeechGeneral.Vendor> vendor) {
            this.vendor = vendor;
            return this;
        }

        @Required
        public List<com.xiaomi.miai.api.SpeechGeneral.Vendor> getVendor() {
            return vendor;
        }

        @Required
        private String model_type;
        @Required
        private AsrCodec codec;
        @Required
        private int bit;
        @Required
        private int rate;
        @Required
        private int channel;
        /**
         * With these Optional.empty() defaults, getLang, getHotWord and getDeviceType return an
         * empty Optional, not null, until their setters run.
         */
        private Optional<String> lang = Optional.empty();
        private Optional<String> hot_word = Optional.empty();
        private Optional<String> device_type = Optional.empty();
        @Required
        private List<com.xiaomi.miai.api.SpeechGeneral.Vendor> vendor;

    }

    @NamespaceName(name = "SpeechConferenceResult", namespace = "MiAiSpeechAsr")
    public static class SpeechConferenceResult implements InstructionPayload {
        /**
         * Leaves the ints at 0, is_sentence_completed false, and every reference, including both
         * lists, null.
         */
        public SpeechConferenceResult() {}

        /**
         * Assigns all eight fields in declaration order, and both lists are kept by reference
         * rather than copied.
         */
        public SpeechConferenceResult(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor, int sentence_id, int packet_id, int timeoffset, String detected_lang, List<Sentence> sentences, boolean is_sentence_completed, List<VprResult> vpr_results) {
            this.vendor = vendor;
            this.sentence_id = sentence_id;
            this.packet_id = packet_id;
            this.timeoffset = timeoffset;
            this.detected_lang = detected_lang;
            this.sentences = sentences;
            this.is_sentence_completed = is_sentence_completed;
            this.vpr_results = vpr_results;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setVendor(com.xiaomi.miai.api.SpeechGeneral.Vendor vendor) {
            this.vendor = vendor;
            return this;
        }

        @Required
        public com.xiaomi.miai.api.SpeechGeneral.Vendor getVendor() {
            return vendor;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }

        @Required
        public int getSentenceId() {
            return sentence_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setPacketId(int packet_id) {
            this.packet_id = packet_id;
            return this;
        }

        @Required
        public int getPacketId() {
            return packet_id;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setTimeoffset(int timeoffset) {
            this.timeoffset = timeoffset;
            return this;
        }

        @Required
        public int getTimeoffset() {
            return timeoffset;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setDetectedLang(String detected_lang) {
            this.detected_lang = detected_lang;
            return this;
        }

        @Required
        public String getDetectedLang() {
            return detected_lang;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setSentences(List<Sentence> sentences) {
            this.sentences = sentences;
            return this;
        }

        @Required
        public List<Sentence> getSentences() {
            return sentences;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setIsSentenceCompleted(boolean is_sentence_completed) {
            this.is_sentence_completed = is_sentence_completed;
            return this;
        }

        @Required
        public boolean isSentenceCompleted() {
            return is_sentence_completed;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.SpeechConferenceResult setVprResults(List<VprResult> vpr_results) {
            this.vpr_results = vpr_results;
            return this;
        }

        @Required
        public List<VprResult> getVprResults() {
            return vpr_results;
        }

        @Required
        private com.xiaomi.miai.api.SpeechGeneral.Vendor vendor;
        @Required
        private int sentence_id;
        @Required
        private int packet_id;
        @Required
        private int timeoffset;
        @Required
        private String detected_lang;
        @Required
        private List<Sentence> sentences;
        @Required
        private boolean is_sentence_completed;
        @Required
        private List<VprResult> vpr_results;

    }

    /**
     * Event that reports two required flags, is_single_person and is_fold, both false with the
     * no-argument constructor. The MiAiSpeechConference namespace has a matching event that adds a
     * translation flag.
     */
    @NamespaceName(name = "ConferenceInfoUpdate", namespace = "MiAiSpeechAsr")
    public static class ConferenceInfoUpdate implements EventPayload {
        public ConferenceInfoUpdate() {}

        public ConferenceInfoUpdate(boolean is_single_person, boolean is_fold) {
            this.is_single_person = is_single_person;
            this.is_fold = is_fold;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.ConferenceInfoUpdate setIsSinglePerson(boolean is_single_person) {
            this.is_single_person = is_single_person;
            return this;
        }

        @Required
        public boolean isSinglePerson() {
            return is_single_person;
        }

        @Required
        public com.xiaomi.miai.api.SpeechMiAiSpeechAsr.ConferenceInfoUpdate setIsFold(boolean is_fold) {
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
        private boolean is_fold;

    }

}
