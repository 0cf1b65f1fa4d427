/*
 * Defines the data types carried under the Internal namespace as mutable beans whose setters
 * return this, so calls can be chained. Optional fields are Optional values that start from the
 * shared EMPTY sentinel, and required fields are plain fields marked @Required. Types that bear
 * @NamespaceName and implement EventPayload, InstructionPayload or ContextPayload are the
 * top-level messages. The rest are values nested inside them: AccessDebugInfo inside
 * DebugInfoInstruction, TTSChangeInfo inside OfflineExecution, three config types inside
 * SpeechService, and MockDataItem lists inside BvtMockData. No method here validates input or
 * depends on call order, and a no-arg constructor leaves each required reference null until its
 * setter runs.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionDependence;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.core.nlp.Externals;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * The unchecked casts of the shared Optional.EMPTY to each field's element type are what this
 * suppression silences. Every optional field in the nested types starts from that one sentinel, so
 * an unset field reads as EMPTY rather than null.
 */
@SuppressWarnings("ALL")
public class Internal {
    /**
     * Nested inside DebugInfoInstruction and implements no payload interface itself. Every field
     * is optional and starts EMPTY. The setters wrap their argument with Optional.of, which maps
     * null to EMPTY, so passing null puts a field back to EMPTY.
     */
    public static class AccessDebugInfo {
        /**
         * The cast of EMPTY to Optional<String> is not checked at runtime because generic types
         * are erased, which is what lets the same sentinel also serve the Long field at the end of
         * this class.
         */
        private Optional<String> user_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> pseudo_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> device_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> mask_device_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> tts_vendor = (Optional<String>) Optional.EMPTY;

        private Optional<String> tts_speaker = (Optional<String>) Optional.EMPTY;

        private Optional<String> tts_lang = (Optional<String>) Optional.EMPTY;

        private Optional<String> session_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> client_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> bind_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> user_agent = (Optional<String>) Optional.EMPTY;

        private Optional<Long> capabilities_version = (Optional<Long>) Optional.EMPTY;

        public Optional<String> getUserId() {
            return user_id;
        }

        /**
         * Each setter stores Optional.of of its argument and returns this, so calls chain. For
         * example, new AccessDebugInfo().setUserId(u).setDeviceId(d) sets two of the twelve fields
         * and leaves the other ten at EMPTY.
         */
        public AccessDebugInfo setUserId(String userId) {
            this.user_id = Optional.of(userId);
            return this;
        }

        public Optional<String> getPseudoId() {
            return pseudo_id;
        }

        public AccessDebugInfo setPseudoId(String pseudoId) {
            this.pseudo_id = Optional.of(pseudoId);
            return this;
        }

        public AccessDebugInfo setDeviceId(String deviceId) {
            this.device_id = Optional.of(deviceId);
            return this;
        }

        public Optional<String> getDeviceId() {
            return device_id;
        }

        /**
         * mask_device_id is stored apart from device_id. Neither setter computes or touches the
         * other field, so a caller that needs both must set both.
         */
        public AccessDebugInfo setMaskDeviceId(String maskDeviceId) {
            this.mask_device_id = Optional.of(maskDeviceId);
            return this;
        }

        public Optional<String> getMaskDeviceId() {
            return mask_device_id;
        }

        /**
         * The three tts_ fields are independent strings with no shared check. Setting a speaker or
         * language without a vendor is accepted as is.
         */
        public AccessDebugInfo setTtsVendor(String ttsVendor) {
            this.tts_vendor = Optional.of(ttsVendor);
            return this;
        }

        public Optional<String> getTtsVendor() {
            return tts_vendor;
        }

        public AccessDebugInfo setTtsSpeaker(String ttsSpeaker) {
            this.tts_speaker = Optional.of(ttsSpeaker);
            return this;
        }

        public Optional<String> getTtsSpeaker() {
            return tts_speaker;
        }

        public AccessDebugInfo setTtsLang(String ttsLang) {
            this.tts_lang = Optional.of(ttsLang);
            return this;
        }

        public Optional<String> getTtsLang() {
            return tts_lang;
        }

        public Optional<String> getSessionId() {
            return session_id;
        }

        public AccessDebugInfo setSessionId(String sessionId) {
            this.session_id = Optional.of(sessionId);
            return this;
        }

        public Optional<String> getClientId() {
            return client_id;
        }

        public AccessDebugInfo setClientId(String clientId) {
            this.client_id = Optional.of(clientId);
            return this;
        }

        public Optional<String> getBindId() {
            return bind_id;
        }

        public AccessDebugInfo setBindId(String bindId) {
            this.bind_id = Optional.of(bindId);
            return this;
        }

        public Optional<String> getUserAgent() {
            return user_agent;
        }

        public AccessDebugInfo setUserAgent(String userAgent) {
            this.user_agent = Optional.of(userAgent);
            return this;
        }

        public Optional<Long> getCapabilitiesVersion() {
            return capabilities_version;
        }

        /**
         * An int literal such as setCapabilitiesVersion(5) binds to this deprecated overload. Java
         * widens int to long before it considers boxing, and an int cannot box to Long anyway.
         */
        @Deprecated
        public AccessDebugInfo setCapabilitiesVersion(long capabilitiesVersion) {
            this.capabilities_version = Optional.of(capabilitiesVersion);
            return this;
        }

        /**
         * This boxed overload is reached with a Long expression, which may be null. The primitive
         * overload above always boxes a real long, so it can never pass null.
         */
        public AccessDebugInfo setCapabilitiesVersion(Long capabilitiesVersion) {
            this.capabilities_version = Optional.of(capabilitiesVersion);
            return this;
        }
    }

    /**
     * Carries no fields. The event is identified only by its type and its
     * Internal/DebugInfoRequest name, so nothing has to be set before it is sent.
     */
    @NamespaceName(name = "DebugInfoRequest", namespace = "Internal")
    public static class DebugInfoRequest implements EventPayload {}

    /**
     * Its single field stays EMPTY until setAccess runs, even though the nested AccessDebugInfo
     * would itself start with every field EMPTY.
     */
    @NamespaceName(name = "DebugInfoInstruction", namespace = "Internal")
    public static class DebugInfoInstruction implements InstructionPayload {
        private Optional<AccessDebugInfo> access = (Optional<AccessDebugInfo>) Optional.EMPTY;

        public Optional<AccessDebugInfo> getAccess() {
            return access;
        }

        public DebugInfoInstruction setAccess(AccessDebugInfo access) {
            this.access = Optional.of(access);
            return this;
        }
    }

    /**
     * code is an Integer held in an Optional, and no range is checked here. EMPTY means it
     * was never set, which is distinct from every numeric value, including 0.
     */
    @NamespaceName(name = "LocalStrategyProcessResult", namespace = "Internal")
    public static class LocalStrategyProcessResult implements InstructionPayload {
        private Optional<Integer> code = (Optional<Integer>) Optional.EMPTY;

        public Optional<Integer> getCode() {
            return code;
        }

        /**
         * A call such as setCode(0) binds to this deprecated overload, because the exact primitive
         * match is chosen before boxing is tried. Passing an Integer variable selects the boxed
         * overload below.
         */
        @Deprecated
        public LocalStrategyProcessResult setCode(int value) {
            code = Optional.of(value);
            return this;
        }

        public LocalStrategyProcessResult setCode(Integer value) {
            code = Optional.of(value);
            return this;
        }
    }

    /**
     * Each constant carries an explicit id that differs from its ordinal. UNKNOWN has id -1 but
     * ordinal 0, and NO_NET has id 2 but ordinal 3.
     */
    public enum NetworkType {
        /**
         * Jackson maps an unrecognized enum name to this constant only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled. Without that feature,
         * such a value fails to deserialize.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        NORMAL(0),
        WEAK_NET(1),
        NO_NET(2);

        /**
         * Written only in the constructor. The field is not final, but no method here changes it
         * after construction.
         */
        private int id;
        NetworkType(int value) {
            id = value;
        }

        /**
         * Returns the declared number, not ordinal(). For NORMAL this is 0 while its ordinal is 1,
         * so a number-to-constant lookup has to compare getId rather than index into values().
         */
        public int getId() {
            return id;
        }
    }

    /**
     * The is-prefixed accessors here return Optional<Boolean>, not boolean, so callers must
     * test for presence before reading. EMPTY, true and false are three distinct states.
     */
    @NamespaceName(name = "SDKNlpState", namespace = "Internal")
    public static class SDKNlpState implements InstructionPayload {
        private Optional<Boolean> is_reject = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Boolean> is_asr_final_generated = (Optional<Boolean>) Optional.EMPTY;

        /**
         * Two different states can mean "not known" here. EMPTY means the field was never set,
         * while UNKNOWN is an explicit value whose id is -1.
         */
        private Optional<NetworkType> network_type = (Optional<NetworkType>) Optional.EMPTY;

        private Optional<String> synced_global_context_id = (Optional<String>) Optional.EMPTY;

        private Optional<Boolean> is_online_llm_timeout = (Optional<Boolean>) Optional.EMPTY;

        public Optional<Boolean> isReject() {
            return is_reject;
        }

        /**
         * setIsReject(true) binds to this deprecated overload because a boolean literal matches it
         * without boxing. Passing Boolean.TRUE or a Boolean variable reaches the boxed overload
         * instead. The same rule applies to the other two flag setters in this class.
         */
        @Deprecated
        public SDKNlpState setIsReject(boolean value) {
            is_reject = Optional.of(value);
            return this;
        }

        public SDKNlpState setIsReject(Boolean value) {
            is_reject = Optional.of(value);
            return this;
        }

        public Optional<Boolean> isAsrFinalGenerated() {
            return is_asr_final_generated;
        }

        @Deprecated
        public SDKNlpState setIsAsrFinalGenerated(boolean value) {
            is_asr_final_generated = Optional.of(value);
            return this;
        }

        public SDKNlpState setIsAsrFinalGenerated(Boolean value) {
            is_asr_final_generated = Optional.of(value);
            return this;
        }

        public Optional<NetworkType> getNetworkType() {
            return network_type;
        }

        public SDKNlpState setNetworkType(NetworkType networkType) {
            this.network_type = Optional.of(networkType);
            return this;
        }

        public Optional<String> getSyncedGlobalContextId() { return synced_global_context_id; }

        public SDKNlpState setSyncedGlobalContextId(String value) {
            synced_global_context_id = Optional.of(value);
            return this;
        }

        /**
         * This flag is independent of is_reject and is_asr_final_generated. No setter changes one
         * flag when another is set.
         */
        public Optional<Boolean> isOnlineLlmTimeout() {
            return is_online_llm_timeout;
        }

        @Deprecated
        public SDKNlpState setIsOnlineLlmTimeout(boolean value) {
            is_online_llm_timeout = Optional.of(value);
            return this;
        }

        public SDKNlpState setIsOnlineLlmTimeout(Boolean value) {
            is_online_llm_timeout = Optional.of(value);
            return this;
        }
    }

    public static class SentenceAnswer {
        private Optional<String> history_operator_type = (Optional<String>) Optional.EMPTY;

        private Optional<String> current_operator_type = (Optional<String>) Optional.EMPTY;

        /**
         * No unit or range is enforced on cache_time, so 0 and negative values are stored like any
         * other.
         */
        private Optional<Integer> cache_time = (Optional<Integer>) Optional.EMPTY;

        public Optional<String> getHistoryOperatorType() {
            return history_operator_type;
        }

        public SentenceAnswer setHistoryOperatorType(String historyOperatorType) {
            this.history_operator_type = Optional.of(historyOperatorType);
            return this;
        }

        public Optional<String> getCurrentOperatorType() {
            return current_operator_type;
        }

        public SentenceAnswer setCurrentOperatorType(String currentOperatorType) {
            this.current_operator_type = Optional.of(currentOperatorType);
            return this;
        }

        public Optional<Integer> getCacheTime() {
            return cache_time;
        }

        /**
         * An int literal binds to this deprecated overload, and an Integer expression, which may
         * be null, binds to the boxed one.
         */
        @Deprecated
        public SentenceAnswer setCacheTime(int cacheTime) {
            this.cache_time = Optional.of(cacheTime);
            return this;
        }

        public SentenceAnswer setCacheTime(Integer value) {
            this.cache_time = Optional.of(value);
            return this;
        }
    }

    /**
     * scenario and text are required and have no Optional wrapper. The no-arg constructor leaves
     * both null, and only the two-argument constructor or both setters fill them.
     */
    @NamespaceName(name = "MergeText", namespace = "Internal")
    public static class MergeText implements InstructionPayload {
        @Required
        private Nlp.SummaryTextScenario scenario;

        @Required
        private List<String> text;

        /**
         * split_queries has no enforced relation to text. Its size may differ from text's, and it
         * may be present while text is empty.
         */
        private Optional<List<String>> split_queries = (Optional<List<String>>) Optional.EMPTY;

        /**
         * Any long is accepted, including 0 and negatives. Nothing here applies a default while
         * this field stays EMPTY.
         */
        private Optional<Long> timeout_ms = (Optional<Long>) Optional.EMPTY;

        public MergeText() {}

        /**
         * Assigns the given list reference directly, so later changes the caller makes to that
         * list show up through getText. No null or empty check is made.
         */
        public MergeText(Nlp.SummaryTextScenario scenario, List<String> text) {
            this.scenario = scenario;
            this.text = text;
        }

        @Required
        public Nlp.SummaryTextScenario getScenario() {
            return scenario;
        }

        @Required
        public MergeText setScenario(Nlp.SummaryTextScenario scenario) {
            this.scenario = scenario;
            return this;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        @Required
        public MergeText setText(List<String> text) {
            this.text = text;
            return this;
        }

        public Optional<List<String>> getSplitQueries() {
            return split_queries;
        }

        /**
         * This list is also stored by reference; it goes inside the Optional as given.
         */
        public MergeText setSplitQueries(List<String> list) {
            this.split_queries = Optional.of(list);
            return this;
        }

        public Optional<Long> getTimeoutMs() {
            return timeout_ms;
        }

        /**
         * A literal such as setTimeoutMs(500) reaches this deprecated overload. int widens to long
         * without boxing, whereas int cannot box to Long.
         */
        @Deprecated
        public MergeText setTimeoutMs(long timeout) {
            this.timeout_ms = Optional.of(timeout);
            return this;
        }

        public MergeText setTimeoutMs(Long value) {
            this.timeout_ms = Optional.of(value);
            return this;
        }
    }

    /**
     * When tts_changed is EMPTY, no change details are sent at all. That differs from an attached
     * TTSChangeInfo whose flag is false.
     */
    @NamespaceName(name = "OfflineExecution", namespace = "Internal")
    public static class OfflineExecution implements InstructionPayload {
        private Optional<TTSChangeInfo> tts_changed = (Optional<TTSChangeInfo>) Optional.EMPTY;

        public Optional<TTSChangeInfo> getTtsChanged() {
            return tts_changed;
        }

        public OfflineExecution setTtsChanged(TTSChangeInfo value) {
            this.tts_changed = Optional.of(value);
            return this;
        }
    }

    public static class TTSChangeInfo {
        /**
         * A primitive boolean, so an instance built with the no-arg constructor reports false. An
         * unset flag cannot be told apart from an explicit false.
         */
        @Required
        private boolean tts_changed;

        /**
         * speak_inst_id and tts_domain may be set whether the flag is true or false. Nothing ties
         * either of them to the flag.
         */
        private Optional<String> speak_inst_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> tts_domain = (Optional<String>) Optional.EMPTY;

        public TTSChangeInfo() {}

        public TTSChangeInfo(boolean tts_changed) {
            this.tts_changed = tts_changed;
        }

        @Required
        public boolean isTtsChanged() {
            return tts_changed;
        }

        @Required
        public TTSChangeInfo setTtsChanged(boolean value) {
            tts_changed = value;
            return this;
        }

        public TTSChangeInfo setSpeakInstId(String siid) {
            speak_inst_id = Optional.of(siid);
            return this;
        }

        public Optional<String> getSpeakInstId() {
            return speak_inst_id;
        }

        public TTSChangeInfo setTtsDomain(String tts_domain) {
            this.tts_domain = Optional.of(tts_domain);
            return this;
        }

        public Optional<String> getTtsDomain() {
            return tts_domain;
        }
    }

    /**
     * Every field is optional, so a fresh SpeechService carries nothing. The nested
     * SpeechTTSConfig, SpeechLargeLanguageModelData and TtsPromptAudioInfo objects are each
     * attached whole through a single setter.
     */
    @NamespaceName(name = "SpeechService", namespace = "Internal")
    public static class SpeechService implements InstructionPayload {
        /**
         * Kept apart from need_avatar_v3. Setting one leaves the other EMPTY, so a reader that
         * checks only one field sees nothing of the other.
         */
        @Deprecated
        private Optional<Boolean> need_avatar = (Optional<Boolean>) Optional.EMPTY;

        private Optional<Boolean> need_empty_query = (Optional<Boolean>) Optional.EMPTY;

        private Optional<SpeechTTSConfig> tts = (Optional<SpeechTTSConfig>) Optional.EMPTY;

        /**
         * tts_enable, need_synthesize_tts and the tts config are independent. tts can be present
         * while either flag is EMPTY or false, and no setter reconciles them.
         */
        private Optional<Boolean> tts_enable = (Optional<Boolean>) Optional.EMPTY;

        private Optional<String> domain = (Optional<String>) Optional.EMPTY;

        /**
         * intention and tts_type are free-form ObjectNode values; no structure is checked
         * here.
         */
        private Optional<ObjectNode> intention = (Optional<ObjectNode>) Optional.EMPTY;

        private Optional<Boolean> need_avatar_v3 = (Optional<Boolean>) Optional.EMPTY;

        /**
         * Neither this limit nor asr_max_record_time is checked for a unit or a bound, so 0 or
         * negative values are stored as given.
         */
        private Optional<Integer> vad_max_pause_time = (Optional<Integer>) Optional.EMPTY;

        private Optional<Integer> asr_max_record_time = (Optional<Integer>) Optional.EMPTY;

        private Optional<Externals.PPRejectionType> rejection_type = (Optional<Externals.PPRejectionType>) Optional.EMPTY;

        /**
         * skill_enable and skill_id are set separately. An id may be present while the flag is
         * EMPTY or false, and no setter relates the two.
         */
        private Optional<Boolean> skill_enable = (Optional<Boolean>) Optional.EMPTY;

        private Optional<String> skill_id = (Optional<String>) Optional.EMPTY;

        private Optional<SpeechLargeLanguageModelData> large_language_model_data = (Optional<SpeechLargeLanguageModelData>) Optional.EMPTY;

        private Optional<TtsPromptAudioInfo> tts_prompt_audio_info = (Optional<TtsPromptAudioInfo>) Optional.EMPTY;

        private Optional<Boolean> enable_skill_tts_audio = (Optional<Boolean>) Optional.EMPTY;

        /**
         * stream_speak_id and stream_speak_dependence are separate optional fields. Nothing here
         * requires one to be set along with the other.
         */
        private Optional<String> stream_speak_id = (Optional<String>) Optional.EMPTY;

        private Optional<Boolean> need_synthesize_tts = (Optional<Boolean>) Optional.EMPTY;

        private Optional<InstructionDependence> stream_speak_dependence = (Optional<InstructionDependence>) Optional.EMPTY;

        private Optional<ObjectNode> tts_type = (Optional<ObjectNode>) Optional.EMPTY;

        public Optional<SpeechTTSConfig> getTts() {
            return tts;
        }

        public SpeechService setTts(SpeechTTSConfig tts) {
            this.tts = Optional.of(tts);
            return this;
        }

        public Optional<Boolean> isNeedEmptyQuery() {
            return need_empty_query;
        }

        /**
         * Like every deprecated primitive setter in this class, this overload is chosen for a
         * plain true or false argument. The boxed overload below is chosen for a Boolean
         * expression and is the only one that can receive null.
         */
        @Deprecated
        public SpeechService setNeedEmptyQuery(boolean needEmptyQuery) {
            this.need_empty_query = Optional.of(needEmptyQuery);
            return this;
        }

        public SpeechService setNeedEmptyQuery(Boolean needEmptyQuery) {
            this.need_empty_query = Optional.of(needEmptyQuery);
            return this;
        }

        public Optional<Boolean> isTtsEnable() {
            return tts_enable;
        }

        @Deprecated
        public SpeechService setTtsEnable(boolean ttsEnable) {
            this.tts_enable = Optional.of(ttsEnable);
            return this;
        }

        public SpeechService setTtsEnable(Boolean ttsEnable) {
            this.tts_enable = Optional.of(ttsEnable);
            return this;
        }

        public Optional<String> getDomain() {
            return domain;
        }

        public SpeechService setDomain(String domain) {
            this.domain = Optional.of(domain);
            return this;
        }

        public Optional<ObjectNode> getIntention() {
            return intention;
        }

        public SpeechService setIntention(ObjectNode intention) {
            this.intention = Optional.of(intention);
            return this;
        }

        public Optional<Boolean> isNeedAvatarV3() {
            return need_avatar_v3;
        }

        @Deprecated
        public SpeechService setNeedAvatarV3(boolean needAvatarV3) {
            this.need_avatar_v3 = Optional.of(needAvatarV3);
            return this;
        }

        public SpeechService setNeedAvatarV3(Boolean needAvatarV3) {
            this.need_avatar_v3 = Optional.of(needAvatarV3);
            return this;
        }

        /**
         * Still returns whatever either need_avatar setter stored. Deprecation changes none of its
         * behavior.
         */
        @Deprecated
        public Optional<Boolean> isNeedAvatar() {
            return need_avatar;
        }

        @Deprecated
        public SpeechService setNeedAvatar(boolean needAvatar) {
            this.need_avatar = Optional.of(needAvatar);
            return this;
        }

        @Deprecated
        public SpeechService setNeedAvatar(Boolean needAvatar) {
            this.need_avatar = Optional.of(needAvatar);
            return this;
        }

        public Optional<Integer> getVadMaxPauseTime() {
            return vad_max_pause_time;
        }

        @Deprecated
        public SpeechService setVadMaxPauseTime(int vadMaxPauseTime) {
            this.vad_max_pause_time = Optional.of(vadMaxPauseTime);
            return this;
        }

        public SpeechService setVadMaxPauseTime(Integer vadMaxPauseTime) {
            this.vad_max_pause_time = Optional.of(vadMaxPauseTime);
            return this;
        }

        public Optional<Integer> getAsrMaxRecordTime() {
            return asr_max_record_time;
        }

        @Deprecated
        public SpeechService setAsrMaxRecordTime(int asrMaxRecordTime) {
            this.asr_max_record_time = Optional.of(asrMaxRecordTime);
            return this;
        }

        public SpeechService setAsrMaxRecordTime(Integer asrMaxRecordTime) {
            this.asr_max_record_time = Optional.of(asrMaxRecordTime);
            return this;
        }

        public Optional<Externals.PPRejectionType> getRejectionType() {
            return rejection_type;
        }

        public SpeechService setRejectionType(Externals.PPRejectionType rejectionType) {
            this.rejection_type = Optional.of(rejectionType);
            return this;
        }

        public Optional<Boolean> isSkillEnable() {
            return skill_enable;
        }

        @Deprecated
        public SpeechService setSkillEnable(boolean skillEnable) {
            this.skill_enable = Optional.of(skillEnable);
            return this;
        }

        public SpeechService setSkillEnable(Boolean skillEnable) {
            this.skill_enable = Optional.of(skillEnable);
            return this;
        }

        public Optional<String> getSkillId() {
            return skill_id;
        }

        public SpeechService setSkillId(String skillId) {
            this.skill_id = Optional.of(skillId);
            return this;
        }

        public Optional<SpeechLargeLanguageModelData> getLargeLanguageModelData() {
            return large_language_model_data;
        }

        public SpeechService setLargeLanguageModelData(SpeechLargeLanguageModelData largeLanguageModelData) {
            this.large_language_model_data = Optional.of(largeLanguageModelData);
            return this;
        }

        public Optional<TtsPromptAudioInfo> getTtsPromptAudioInfo() {
            return tts_prompt_audio_info;
        }

        public SpeechService setTtsPromptAudioInfo(TtsPromptAudioInfo ttsPromptAudioInfo) {
            this.tts_prompt_audio_info = Optional.of(ttsPromptAudioInfo);
            return this;
        }

        public Optional<Boolean> isEnableSkillTtsAudio() {
            return enable_skill_tts_audio;
        }

        @Deprecated
        public SpeechService setEnableSkillTtsAudio(boolean enableSkillTtsAudio) {
            this.enable_skill_tts_audio = Optional.of(enableSkillTtsAudio);
            return this;
        }

        public SpeechService setEnableSkillTtsAudio(Boolean enableSkillTtsAudio) {
            this.enable_skill_tts_audio = Optional.of(enableSkillTtsAudio);
            return this;
        }

        public Optional<String> getStreamSpeakId() {
            return stream_speak_id;
        }

        public SpeechService setStreamSpeakId(String streamSpeakId) {
            this.stream_speak_id = Optional.of(streamSpeakId);
            return this;
        }

        public Optional<Boolean> isNeedSynthesizeTts() {
            return need_synthesize_tts;
        }

        @Deprecated
        public SpeechService setNeedSynthesizeTts(boolean needSynthesizeTts) {
            this.need_synthesize_tts = Optional.of(needSynthesizeTts);
            return this;
        }

        public SpeechService setNeedSynthesizeTts(Boolean needSynthesizeTts) {
            this.need_synthesize_tts = Optional.of(needSynthesizeTts);
            return this;
        }

        public Optional<InstructionDependence> getStreamSpeakDependence() {
            return stream_speak_dependence;
        }

        public SpeechService setStreamSpeakDependence(InstructionDependence streamSpeakDependence) {
            this.stream_speak_dependence = Optional.of(streamSpeakDependence);
            return this;
        }

        public Optional<ObjectNode> getTtsType() {
            return tts_type;
        }

        public SpeechService setTtsType(ObjectNode ttsType) {
            this.tts_type = Optional.of(ttsType);
            return this;
        }
    }

    /**
     * Its only field is optional, so an instance built without setEndSpeakStream sends no
     * end-of-stream value at all, neither true nor false.
     */
    @NamespaceName(name = "SpeechStreamControl", namespace = "Internal")
    public static class SpeechStreamControl implements InstructionPayload {
        private Optional<Boolean> end_speak_stream = (Optional<Boolean>) Optional.EMPTY;

        public Optional<Boolean> isEndSpeakStream() {
            return end_speak_stream;
        }

        @Deprecated
        public SpeechStreamControl setEndSpeakStream(boolean value) {
            end_speak_stream = Optional.of(value);
            return this;
        }

        public SpeechStreamControl setEndSpeakStream(Boolean value) {
            end_speak_stream = Optional.of(value);
            return this;
        }
    }

    /**
     * A tail silence of 0 counts as a set value, distinct from EMPTY. No range is checked on it.
     */
    public static class SpeechTTSConfig {
        private Optional<Integer> stream_tts_tail_silence = (Optional<Integer>) Optional.EMPTY;
        private Optional<Common.TTSTone> tone = (Optional<Common.TTSTone>) Optional.EMPTY;

        public Optional<Integer> getStreamTtsTailSilence() {
            return stream_tts_tail_silence;
        }

        @Deprecated
        public SpeechTTSConfig setStreamTtsTailSilence(int stream_tts_tail_silence) {
            // The parameter shares the field's name, so this. is what routes the assignment to the
            // field. Without it the code would not compile, because the int parameter cannot hold
            // an Optional.
            this.stream_tts_tail_silence = Optional.of(stream_tts_tail_silence);
            return this;
        }

        public SpeechTTSConfig setStreamTtsTailSilence(Integer stream_tts_tail_silence) {
            this.stream_tts_tail_silence = Optional.of(stream_tts_tail_silence);
            return this;
        }

        public Optional<Common.TTSTone> getTone() {
            return tone;
        }

        public SpeechTTSConfig setTone(Common.TTSTone value) {
            this.tone = Optional.of(value);
            return this;
        }
    }

    /**
     * enable_large_language_model_tts is a primitive boolean and query is a plain String. After
     * the no-arg constructor they read false and null, and the false cannot be told apart from an
     * explicit false.
     */
    public static class SpeechLargeLanguageModelData {
        @Required
        private boolean enable_large_language_model_tts;

        @Required
        private String query;

        private Optional<String> model_name = (Optional<String>) Optional.EMPTY;

        private Optional<String> history_system_init = (Optional<String>) Optional.EMPTY;

        /**
         * temperature and top_p are stored without a range check, so any double is accepted,
         * including NaN.
         */
        private Optional<Double> temperature = (Optional<Double>) Optional.EMPTY;

        private Optional<Double> top_p = (Optional<Double>) Optional.EMPTY;

        private Optional<Boolean> is_model_changed = (Optional<Boolean>) Optional.EMPTY;

        public SpeechLargeLanguageModelData() {}

        public SpeechLargeLanguageModelData(boolean enable_large_language_model_tts, String query) {
            this.enable_large_language_model_tts = enable_large_language_model_tts;
            this.query = query;
        }

        @Required
        public boolean isEnableLargeLanguageModelTts() {
            return enable_large_language_model_tts;
        }

        @Required
        public SpeechLargeLanguageModelData setEnableLargeLanguageModelTts(boolean enableLargeLanguageModelTts) {
            this.enable_large_language_model_tts = enableLargeLanguageModelTts;
            return this;
        }

        @Required
        public String getQuery() {
            return query;
        }

        @Required
        public SpeechLargeLanguageModelData setQuery(String query) {
            this.query = query;
            return this;
        }

        public Optional<String> getModelName() {
            return model_name;
        }

        public SpeechLargeLanguageModelData setModelName(String modelName) {
            this.model_name = Optional.of(modelName);
            return this;
        }

        public Optional<String> getHistorySystemInit() {
            return history_system_init;
        }

        public SpeechLargeLanguageModelData setHistorySystemInit(String historySystemInit) {
            this.history_system_init = Optional.of(historySystemInit);
            return this;
        }

        public Optional<Double> getTemperature() {
            return temperature;
        }

        /**
         * A literal such as setTemperature(0.7) binds to this deprecated overload, because a
         * double matches it before boxing is considered.
         */
        @Deprecated
        public SpeechLargeLanguageModelData setTemperature(double temperature) {
            this.temperature = Optional.of(temperature);
            return this;
        }

        public SpeechLargeLanguageModelData setTemperature(Double temperature) {
            this.temperature = Optional.of(temperature);
            return this;
        }

        public Optional<Double> getTopP() {
            return top_p;
        }

        @Deprecated
        public SpeechLargeLanguageModelData setTopP(double topP) {
            this.top_p = Optional.of(topP);
            return this;
        }

        public SpeechLargeLanguageModelData setTopP(Double topP) {
            this.top_p = Optional.of(topP);
            return this;
        }

        public Optional<Boolean> isModelChanged() {
            return is_model_changed;
        }

        @Deprecated
        public SpeechLargeLanguageModelData setIsModelChanged(boolean model_changed) {
            this.is_model_changed = Optional.of(model_changed);
            return this;
        }

        /**
         * This is the boxed overload, so a null Boolean can reach it. The primitive overload above
         * always stores true or false.
         */
        public SpeechLargeLanguageModelData setIsModelChanged(Boolean model_changed) {
            this.is_model_changed = Optional.of(model_changed);
            return this;
        }
    }

    /**
     * audio_urls is required but unchecked, so the no-arg constructor leaves it null and an empty
     * list is accepted. The list reference is assigned as given, and play_mode stays EMPTY until
     * it is set.
     */
    public static class TtsPromptAudioInfo {
        @Required
        private List<String> audio_urls;

        private Optional<Common.PlayMode> play_mode = (Optional<Common.PlayMode>) Optional.EMPTY;

        public TtsPromptAudioInfo() {}

        public TtsPromptAudioInfo(List<String> audio_urls) {
            this.audio_urls = audio_urls;
        }

        @Required
        public List<String> getAudioUrls() {
            return audio_urls;
        }

        @Required
        public TtsPromptAudioInfo setAudioUrls(List<String> audioUrls) {
            this.audio_urls = audioUrls;
            return this;
        }

        public Optional<Common.PlayMode> getPlayMode() {
            return play_mode;
        }

        public TtsPromptAudioInfo setPlayMode(Common.PlayMode playMode) {
            this.play_mode = Optional.of(playMode);
            return this;
        }
    }

    /**
     * data_type is required while data is an optional free-form ObjectNode. Nothing checks that
     * the content of data matches the stated type.
     */
    public static class MockDataItem {
        private Optional<ObjectNode> data = (Optional<ObjectNode>) Optional.EMPTY;

        @Required
        private String data_type;

        public MockDataItem() {}

        public MockDataItem(String data_type) {
            this.data_type = data_type;
        }

        public Optional<ObjectNode> getData() {
            return data;
        }

        public MockDataItem setData(ObjectNode data) {
            this.data = Optional.of(data);
            return this;
        }

        @Required
        public String getDataType() {
            return data_type;
        }

        @Required
        public MockDataItem setDataType(String dataType) {
            this.data_type = dataType;
            return this;
        }
    }

    /**
     * The only ContextPayload in this class. Its list is assigned as given, so entries with the
     * same data_type remain separate items and nothing here merges or rejects them.
     */
    @NamespaceName(name = "BvtMockData", namespace = "Internal")
    public static class BvtMockData implements ContextPayload {
        @Required
        private List<MockDataItem> mock_data;

        public BvtMockData() {}

        public BvtMockData(List<MockDataItem> mock_data) {
            this.mock_data = mock_data;
        }

        @Required
        public List<MockDataItem> getMockData() {
            return mock_data;
        }

        @Required
        public BvtMockData setMockData(List<MockDataItem> mockData) {
            this.mock_data = mockData;
            return this;
        }
    }

    /**
     * All three ids are required Strings and stay null after the no-arg constructor.
     */
    public static class CrossDeviceSession {
        @Required
        private String app_id;

        @Required
        private String device_id;

        @Required
        private String session_id;

        public CrossDeviceSession() {}

        /**
         * Arguments go in the order app id, device id, session id. Since all three are Strings,
         * swapped arguments still compile and are stored in the wrong fields.
         */
        public CrossDeviceSession(String app_id, String device_id, String session_id) {
            this.app_id = app_id;
            this.device_id = device_id;
            this.session_id = session_id;
        }

        @Required
        public String getAppId() {
            return app_id;
        }

        @Required
        public CrossDeviceSession setAppId(String appId) {
            this.app_id = appId;
            return this;
        }

        @Required
        public String getDeviceId() {
            return device_id;
        }

        @Required
        public CrossDeviceSession setDeviceId(String deviceId) {
            this.device_id = deviceId;
            return this;
        }

        @Required
        public String getSessionId() {
            return session_id;
        }

        @Required
        public CrossDeviceSession setSessionId(String sessionId) {
            this.session_id = sessionId;
            return this;
        }
    }
}
