/*
 * SelectIntent holds the optional slots of a selection request: ordinal, episode, measure and part
 * words, keyword, target and app, plus three deprecated string slots. read walks a JSON object key
 * by key, parses each key with IntentUtils.readSlot and stores it through the matching setter.
 * write visits the same fields in the same order and emits each present one through
 * IntentUtils.writeSlot. The nested enums MeasureWord and PartWord give the wire strings for two
 * of the slots, and each falls back to its first constant on an unknown name. The constructor's
 * EMPTY defaults are the shared state that write relies on.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Every slot is optional and wrapped in Optional. Deprecated slots are still read and written, so they
 * survive a round trip.
 */
public class SelectIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Returns the general type argument of IntentionEntity, cast to T; no slot of this intent
     * feeds into it.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Fields have no initializer; the no-arg constructor sets each to Optional.EMPTY, and write calls isPresent()
     * on every one.
     */
    private Optional<Slot<Integer>> ordinal;

    /**
     * Getters return the Optional wrapper itself; callers check isPresent() before get(), as write does.
     */
    public Optional<Slot<Integer>> getOrdinal() {
        return ordinal;
    }
    @Deprecated
    private Optional<Slot<String>> match_info;

    @Deprecated
    public Optional<Slot<String>> getMatchInfo() {
        return match_info;
    }
    @Deprecated
    private Optional<Slot<String>> meta_id;

    @Deprecated
    public Optional<Slot<String>> getMetaId() {
        return meta_id;
    }
    @Deprecated
    private Optional<Slot<String>> interaction_id;

    @Deprecated
    public Optional<Slot<String>> getInteractionId() {
        return interaction_id;
    }
    /**
     * The slot's type comes from Miai in the slots package, so its parsing is whatever readSlot
     * does for Miai.Episode.class.
     */
    private Optional<Slot<Miai.Episode>> episode;

    public Optional<Slot<Miai.Episode>> getEpisode() {
        return episode;
    }
    /**
     * measure_word and part_word hold constants of the nested enums, whose read and write convert
     * to and from getName() strings such as "Chapter" or "Lower".
     */
    private Optional<Slot<MeasureWord>> measure_word;

    public Optional<Slot<MeasureWord>> getMeasureWord() {
        return measure_word;
    }
    private Optional<Slot<PartWord>> part_word;

    public Optional<Slot<PartWord>> getPartWord() {
        return part_word;
    }
    /**
     * keyword, target and app are free strings: nothing here checks their content or limits their
     * length.
     */
    private Optional<Slot<String>> keyword;

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }
    private Optional<Slot<String>> target;

    public Optional<Slot<String>> getTarget() {
        return target;
    }
    private Optional<Slot<String>> app;

    public Optional<Slot<String>> getApp() {
        return app;
    }

    /**
     * Wraps with Optional.of, which maps null to EMPTY, so passing null clears the slot.
     */
    public SelectIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = Optional.of(ordinal);
        return this;
    }
    /**
     * read calls these deprecated setters whenever their keys appear, so removing them would also
     * change parsing.
     */
    @ Deprecated
    public SelectIntent setMatchInfo(Slot<String> match_info) {
        this.match_info = Optional.of(match_info);
        return this;
    }
    @ Deprecated
    public SelectIntent setMetaId(Slot<String> meta_id) {
        this.meta_id = Optional.of(meta_id);
        return this;
    }
    @ Deprecated
    public SelectIntent setInteractionId(Slot<String> interaction_id) {
        this.interaction_id = Optional.of(interaction_id);
        return this;
    }
    public SelectIntent setEpisode(Slot<Miai.Episode> episode) {
        this.episode = Optional.of(episode);
        return this;
    }
    public SelectIntent setMeasureWord(Slot<MeasureWord> measure_word) {
        this.measure_word = Optional.of(measure_word);
        return this;
    }
    public SelectIntent setPartWord(Slot<PartWord> part_word) {
        this.part_word = Optional.of(part_word);
        return this;
    }
    public SelectIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }
    public SelectIntent setTarget(Slot<String> target) {
        this.target = Optional.of(target);
        return this;
    }
    public SelectIntent setApp(Slot<String> app) {
        this.app = Optional.of(app);
        return this;
    }
    /**
     * Each wire name equals its constant name, e.g. Chapter is "Chapter", so find succeeds only on
     * an exact, case-sensitive match. Ids 1 to 13 are not used in lookup.
     */
    public enum MeasureWord {
        @JsonEnumDefaultValue
        Ordinal(1, "Ordinal"), 
        Chapter(2, "Chapter"), 
        Episode(3, "Episode"), 
        Season(4, "Season"), 
        Scroll(5, "Scroll"), 
        Volume(6, "Volume"), 
        Lesson(7, "Lesson"), 
        Page(8, "Page"), 
        Module(9, "Module"), 
        Part(10, "Part"), 
        Row(11, "Row"), 
        Song(12, "Song"), 
        Channel(13, "Channel"), 
        ;
        private int id;
        private String name;

        MeasureWord(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId(){ return this.id;}
        public String getName(){ return this.name;}

        public static MeasureWord find(String name) {
            for (MeasureWord my_enum : MeasureWord.values()) {
                if (my_enum.name.equals(name)) {
                    return my_enum;
                }
            }

            // A null or unknown name falls back to Ordinal, the @JsonEnumDefaultValue constant.
            // For example, find("chapter") returns Ordinal, not Chapter, because the case differs.
            return values().length > 0 ? values()[0] : null;
        }
        public static MeasureWord read(String name) {
            return find(name);
        }
        /**
         * A null value throws NullPointerException from getName().
         */
        public static String write(MeasureWord value) {
            return value.getName();
        }
    }

    /**
     * Three constants with ids 1 to 3. find, read and write match on the wire name only, never on
     * the id.
     */
    public enum PartWord {
        @JsonEnumDefaultValue
        Upper(1, "Upper"), 
        Middle(2, "Middle"), 
        Lower(3, "Lower"), 
        ;
        private int id;
        private String name;

        PartWord(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId(){ return this.id;}
        public String getName(){ return this.name;}

        public static PartWord find(String name) {
            for (PartWord my_enum : PartWord.values()) {
                if (my_enum.name.equals(name)) {
                    return my_enum;
                }
            }

            // An unknown name such as "Top" maps to Upper instead of failing, and so does null.
            return values().length > 0 ? values()[0] : null;
        }
        public static PartWord read(String name) {
            return find(name);
        }
        public static String write(PartWord value) {
            return value.getName();
        }
    }

    /**
     * Any added constructor or field must also start at Optional.EMPTY here, or write's isPresent() call throws
     * NullPointerException on that field.
     */
    public SelectIntent() {
        this.ordinal = Optional.EMPTY;
        this.match_info = Optional.EMPTY;
        this.meta_id = Optional.EMPTY;
        this.interaction_id = Optional.EMPTY;
        this.episode = Optional.EMPTY;
        this.measure_word = Optional.EMPTY;
        this.part_word = Optional.EMPTY;
        this.keyword = Optional.EMPTY;
        this.target = Optional.EMPTY;
        this.app = Optional.EMPTY;
    }


    /**
     * Each key is read only when node.has reports it present, and absent keys leave the
     * constructor's Optional.EMPTY in place. The required argument is never consulted.
     */
    public static SelectIntent read(JsonNode node, Optional<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Built through the no-arg constructor so that every field is EMPTY before any key is
        // looked at.
        SelectIntent ret = new SelectIntent();

        // Jackson's get returns null for a missing key, so has is tested first. A key whose JSON
        // value is null still passes has, and readSlot then receives a NullNode.
        if (node.has("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(node.get("ordinal"), Integer.class));
        }

        if (node.has("match_info")) {
            ret.setMatchInfo(IntentUtils.readSlot(node.get("match_info"), String.class));
        }

        if (node.has("meta_id")) {
            ret.setMetaId(IntentUtils.readSlot(node.get("meta_id"), String.class));
        }

        if (node.has("interaction_id")) {
            ret.setInteractionId(IntentUtils.readSlot(node.get("interaction_id"), String.class));
        }

        if (node.has("episode")) {
            ret.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
        }

        // Enum slots pass the nested enum class as the type token for readSlot, just as episode
        // passes Miai.Episode.class.
        if (node.has("measure_word")) {
            ret.setMeasureWord(IntentUtils.readSlot(node.get("measure_word"), MeasureWord.class));
        }

        if (node.has("part_word")) {
            ret.setPartWord(IntentUtils.readSlot(node.get("part_word"), PartWord.class));
        }

        if (node.has("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }

        if (node.has("target")) {
            ret.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
        }

        if (node.has("app")) {
            ret.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }

        return ret;
    }

    public static JsonNode write(SelectIntent value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Keys are emitted in field order and only for slots whose isPresent() is true, using exactly the
        // key names read looks up.
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

        // The raw Slot cast drops the generic payload type, so one writeSlot call handles Integer,
        // String and enum slots alike.
        if (value.ordinal.isPresent()) {
            objectNode.set("ordinal", IntentUtils.writeSlot((Slot) value.ordinal.get()));
        }

        if (value.match_info.isPresent()) {
            objectNode.set("match_info", IntentUtils.writeSlot((Slot) value.match_info.get()));
        }

        if (value.meta_id.isPresent()) {
            objectNode.set("meta_id", IntentUtils.writeSlot((Slot) value.meta_id.get()));
        }

        if (value.interaction_id.isPresent()) {
            objectNode.set("interaction_id", IntentUtils.writeSlot((Slot) value.interaction_id.get()));
        }

        if (value.episode.isPresent()) {
            objectNode.set("episode", IntentUtils.writeSlot((Slot) value.episode.get()));
        }

        if (value.measure_word.isPresent()) {
            objectNode.set("measure_word", IntentUtils.writeSlot((Slot) value.measure_word.get()));
        }

        if (value.part_word.isPresent()) {
            objectNode.set("part_word", IntentUtils.writeSlot((Slot) value.part_word.get()));
        }

        if (value.keyword.isPresent()) {
            objectNode.set("keyword", IntentUtils.writeSlot((Slot) value.keyword.get()));
        }

        if (value.target.isPresent()) {
            objectNode.set("target", IntentUtils.writeSlot((Slot) value.target.get()));
        }

        if (value.app.isPresent()) {
            objectNode.set("app", IntentUtils.writeSlot((Slot) value.app.get()));
        }

        // An intent with no slots set serialises to {}, and read turns that back into an all-EMPTY
        // SelectIntent.
        return objectNode;
    }
}
