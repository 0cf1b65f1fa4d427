/*
 * Defines the payload types for speech translation, each tagged with a namespace and a name.
 * Recognize carries an app id with the source and target languages. TranslationResult wraps a list
 * of TranslationItem entries, and ConferenceSpeechMessage carries one speaker's recognized packet.
 * TranslationItem and ConferenceSpeechMessage hold the same sentence id, packet id, time offset,
 * language and sentence-list fields. TranslationItem adds need_update and keeps vendor optional,
 * while ConferenceSpeechMessage requires vendor. Every setter assigns one field and returns the
 * same object so calls can be chained, and no method checks its input.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Acts only as a container with no state of its own; each payload is a public static nested class,
 * so it can be created without an outer instance.
 */
@SuppressWarnings("all")
public class SpeechMiAiSpeechTranslation {
    
    /** 翻译结果 */
    @NamespaceName(name = "TranslationResult", namespace = "MiAiSpeechTranslation")
    public static class TranslationResult implements InstructionPayload {
        /** 多段翻译结果 */
        @Required
        private List<TranslationItem> result;
        /**
         * Leaves result null; a caller using this constructor must call setResult before the
         * required field holds a value.
         */
        public TranslationResult() {}
        public TranslationResult(List<TranslationItem> result) {
            // Stores the caller's list itself, not a copy, so later changes to that list show up
            // in this result.
            this.result = result;
        }
        /** 多段翻译结果 */
        @Required
        public TranslationResult setResult(List<TranslationItem> result) {
            this.result = result;
            return this;
        }
        /** 多段翻译结果 */
        @Required
        public List<TranslationItem> getResult() {
            return this.result;
        }
    }
    
    /** 多段翻译结果 */
    @NamespaceName(name = "TranslationItem", namespace = "MiAiSpeechTranslation")
    public static class TranslationItem implements InstructionPayload {
        /** 当前句id */
        @Required
        private int sentence_id;
        /** 分包id */
        @Required
        private int packet_id;
        /** 分包起止时间 */
        @Required
        private int timeoffset;
        /** 源语言 */
        @Required
        private String detected_lang;
        private Optional<SpeechGeneral.Vendor> vendor = Optional.empty();
        /** 识别结果 */
        @Required
        private List<SpeechMiAiSpeechAsr.Sentence> sentences;
        /** 是否断句成功 */
        @Required
        private boolean is_sentence_completed;
        /** 是否需要更新 */
        @Required
        private boolean need_update;
        public TranslationItem() {}
        public TranslationItem(int sentence_id, int packet_id, int timeoffset, String detected_lang, List<SpeechMiAiSpeechAsr.Sentence> sentences, boolean is_sentence_completed, boolean need_update) {
            this.sentence_id = sentence_id;
            this.packet_id = packet_id;
            this.timeoffset = timeoffset;
            this.detected_lang = detected_lang;
            this.sentences = sentences;
            this.is_sentence_completed = is_sentence_completed;
            this.need_update = need_update;
        }
        /** 当前句id */
        @Required
        public TranslationItem setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }
        /** 当前句id */
        @Required
        public int getSentenceId() {
            return this.sentence_id;
        }
        /** 分包id */
        @Required
        public TranslationItem setPacketId(int packet_id) {
            this.packet_id = packet_id;
            return this;
        }
        /** 分包id */
        @Required
        public int getPacketId() {
            return this.packet_id;
        }
        /** 分包起止时间 */
        @Required
        public TranslationItem setTimeoffset(int timeoffset) {
            this.timeoffset = timeoffset;
            return this;
        }
        /** 分包起止时间 */
        @Required
        public int getTimeoffset() {
            return this.timeoffset;
        }
        /** 源语言 */
        @Required
        public TranslationItem setDetectedLang(String detected_lang) {
            this.detected_lang = detected_lang;
            return this;
        }
        /** 源语言 */
        @Required
        public String getDetectedLang() {
            return this.detected_lang;
        }
        /** 识别结果 */
        @Required
        public TranslationItem setSentences(List<SpeechMiAiSpeechAsr.Sentence> sentences) {
            this.sentences = sentences;
            return this;
        }
        /** 识别结果 */
        @Required
        public List<SpeechMiAiSpeechAsr.Sentence> getSentences() {
            return this.sentences;
        }
        /** 是否断句成功 */
        @Required
        public TranslationItem setIsSentenceCompleted(boolean is_sentence_completed) {
            // The setter keeps the Is of the field name, but the matching getter is
            // isSentenceCompleted, so the pair does not follow the plain setX/isX naming.
            this.is_sentence_completed = is_sentence_completed;
            return this;
        }
        /** 是否断句成功 */
        @Required
        public boolean isSentenceCompleted() {
            return this.is_sentence_completed;
        }
        /** 是否需要更新 */
        @Required
        public TranslationItem setNeedUpdate(boolean need_update) {
            this.need_update = need_update;
            return this;
        }
        /** 是否需要更新 */
        @Required
        public boolean isNeedUpdate() {
            return this.need_update;
        }
        /**
         * Unlike the other setters, this one does not store its argument directly but passes it
         * through Optional.ofNullable, so a null vendor takes the same path as a real one;
         * getVendor hands back that wrapper.
         */
        public TranslationItem setVendor(SpeechGeneral.Vendor vendor) {
            this.vendor = Optional.ofNullable(vendor);
            return this;
        }
        /**
         * Returns the wrapper itself, which callers must unwrap, unlike
         * ConferenceSpeechMessage.getVendor, which returns the vendor directly.
         */
        public Optional<SpeechGeneral.Vendor> getVendor() {
            return this.vendor;
        }
    }
    
    /** 识别 */
    @NamespaceName(name = "Recognize", namespace = "MiAiSpeechTranslation")
    public static class Recognize implements EventPayload {
        /** App id */
        @Required
        private String app_id;
        /** 说话语种 */
        @Required
        private String from_lang;
        /** 待转译语种 */
        @Required
        private List<String> to_lang;
        /**
         * Leaves all three required fields null until the setters fill them.
         */
        public Recognize() {}
        public Recognize(String app_id, String from_lang, List<String> to_lang) {
            this.app_id = app_id;
            this.from_lang = from_lang;
            // to_lang is a list, so one request can name several target languages; the list is
            // kept by reference.
            this.to_lang = to_lang;
        }
        /** App id */
        @Required
        public Recognize setAppId(String app_id) {
            this.app_id = app_id;
            return this;
        }
        /** App id */
        @Required
        public String getAppId() {
            return this.app_id;
        }
        /** 说话语种 */
        @Required
        public Recognize setFromLang(String from_lang) {
            this.from_lang = from_lang;
            return this;
        }
        /** 说话语种 */
        @Required
        public String getFromLang() {
            return this.from_lang;
        }
        /** 待转译语种 */
        @Required
        public Recognize setToLang(List<String> to_lang) {
            this.to_lang = to_lang;
            return this;
        }
        /** 待转译语种 */
        @Required
        public List<String> getToLang() {
            return this.to_lang;
        }
    }
    
    /** 双工过程结果 */
    @NamespaceName(name = "ConferenceSpeechMessage", namespace = "MiAiSpeechTranslation")
    public static class ConferenceSpeechMessage implements EventPayload {
        /** 发言人设备信息 */
        @Required
        private SpeechGeneral.Vendor vendor;
        /** 当前句id */
        @Required
        private int sentence_id;
        /** 分包id */
        @Required
        private int packet_id;
        /** 分包起止时间 */
        @Required
        private int timeoffset;
        /** 源语言 */
        @Required
        private String detected_lang;
        /** 识别结果 */
        @Required
        private List<SpeechMiAiSpeechAsr.Sentence> sentences;
        /** 是否断句成功 */
        @Required
        private boolean is_sentence_completed;
        /**
         * Same defaults as the other no-argument constructors: null references, zero ids and
         * offset, and false for is_sentence_completed.
         */
        public ConferenceSpeechMessage() {}
        /**
         * Takes vendor first, then the same six values in the same order as TranslationItem's
         * constructor, without need_update.
         */
        public ConferenceSpeechMessage(SpeechGeneral.Vendor vendor, int sentence_id, int packet_id, int timeoffset, String detected_lang, List<SpeechMiAiSpeechAsr.Sentence> sentences, boolean is_sentence_completed) {
            this.vendor = vendor;
            this.sentence_id = sentence_id;
            this.packet_id = packet_id;
            this.timeoffset = timeoffset;
            this.detected_lang = detected_lang;
            this.sentences = sentences;
            this.is_sentence_completed = is_sentence_completed;
        }
        /** 发言人设备信息 */
        @Required
        public ConferenceSpeechMessage setVendor(SpeechGeneral.Vendor vendor) {
            // Here vendor is a required plain field, so the value is stored as given with no
            // Optional wrapper, and null stays null.
            this.vendor = vendor;
            return this;
        }
        /** 发言人设备信息 */
        @Required
        public SpeechGeneral.Vendor getVendor() {
            return this.vendor;
        }
        /** 当前句id */
        @Required
        public ConferenceSpeechMessage setSentenceId(int sentence_id) {
            this.sentence_id = sentence_id;
            return this;
        }
        /** 当前句id */
        @Required
        public int getSentenceId() {
            return this.sentence_id;
        }
        /** 分包id */
        @Required
        public ConferenceSpeechMessage setPacketId(int packet_id) {
            this.packet_id = packet_id;
            return this;
        }
        /** 分包id */
        @Required
        public int getPacketId() {
            return this.packet_id;
        }
        /** 分包起止时间 */
        @Required
        public ConferenceSpeechMessage setTimeoffset(int timeoffset) {
            this.timeoffset = timeoffset;
            return this;
        }
        /** 分包起止时间 */
        @Required
        public int getTimeoffset() {
            return this.timeoffset;
        }
        /** 源语言 */
        @Required
        public ConferenceSpeechMessage setDetectedLang(String detected_lang) {
            this.detected_lang = detected_lang;
            return this;
        }
        /** 源语言 */
        @Required
        public String getDetectedLang() {
            return this.detected_lang;
        }
        /** 识别结果 */
        @Required
        public ConferenceSpeechMessage setSentences(List<SpeechMiAiSpeechAsr.Sentence> sentences) {
            // Stores the list reference, so changes the caller makes afterwards to that list
            // change this message too.
            this.sentences = sentences;
            return this;
        }
        /** 识别结果 */
        @Required
        public List<SpeechMiAiSpeechAsr.Sentence> getSentences() {
            return this.sentences;
        }
        /** 是否断句成功 */
        @Required
        public ConferenceSpeechMessage setIsSentenceCompleted(boolean is_sentence_completed) {
            this.is_sentence_completed = is_sentence_completed;
            return this;
        }
        /** 是否断句成功 */
        @Required
        public boolean isSentenceCompleted() {
            return this.is_sentence_completed;
        }
    }

}
