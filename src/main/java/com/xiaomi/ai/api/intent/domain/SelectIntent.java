package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

/**
 * Every slot is optional and wrapped in a_2. Deprecated slots are still read and written, so they
 * survive a round trip.
 */
public class SelectIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Fields have no initializer; the no-arg constructor sets each to a_2.b, and write calls b()
     * on every one.
     */
    private a_2<Slot<Integer>> ordinal;

    /**
     * Getters return the a_2 wrapper itself; callers check b() before a(), as write does.
     */
    public a_2<Slot<Integer>> getOrdinal() {
        return ordinal;
    }
    @Deprecated
    private a_2<Slot<String>> match_info;

    @Deprecated
    public a_2<Slot<String>> getMatchInfo() {
        return match_info;
    }
    @Deprecated
    private a_2<Slot<String>> meta_id;

    @Deprecated
    public a_2<Slot<String>> getMetaId() {
        return meta_id;
    }
    @Deprecated
    private a_2<Slot<String>> interaction_id;

    @Deprecated
    public a_2<Slot<String>> getInteractionId() {
        return interaction_id;
    }
    private a_2<Slot<Miai.Episode>> episode;

    public a_2<Slot<Miai.Episode>> getEpisode() {
        return episode;
    }
    private a_2<Slot<MeasureWord>> measure_word;

    public a_2<Slot<MeasureWord>> getMeasureWord() {
        return measure_word;
    }
    private a_2<Slot<PartWord>> part_word;

    public a_2<Slot<PartWord>> getPartWord() {
        return part_word;
    }
    private a_2<Slot<String>> keyword;

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }
    private a_2<Slot<String>> target;

    public a_2<Slot<String>> getTarget() {
        return target;
    }
    private a_2<Slot<String>> app;

    public a_2<Slot<String>> getApp() {
        return app;
    }

    /**
     * Wraps with a_2.c. No setter resets a slot to a_2.b, so once set a slot stays set.
     */
    public SelectIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = a_2.c(ordinal);
        return this;
    }
    @ Deprecated
    public SelectIntent setMatchInfo(Slot<String> match_info) {
        this.match_info = a_2.c(match_info);
        return this;
    }
    @ Deprecated
    public SelectIntent setMetaId(Slot<String> meta_id) {
        this.meta_id = a_2.c(meta_id);
        return this;
    }
    @ Deprecated
    public SelectIntent setInteractionId(Slot<String> interaction_id) {
        this.interaction_id = a_2.c(interaction_id);
        return this;
    }
    public SelectIntent setEpisode(Slot<Miai.Episode> episode) {
        this.episode = a_2.c(episode);
        return this;
    }
    public SelectIntent setMeasureWord(Slot<MeasureWord> measure_word) {
        this.measure_word = a_2.c(measure_word);
        return this;
    }
    public SelectIntent setPartWord(Slot<PartWord> part_word) {
        this.part_word = a_2.c(part_word);
        return this;
    }
    public SelectIntent setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }
    public SelectIntent setTarget(Slot<String> target) {
        this.target = a_2.c(target);
        return this;
    }
    public SelectIntent setApp(Slot<String> app) {
        this.app = a_2.c(app);
        return this;
    }
    /**
     * Name strings match the constant names exactly here, so getName() and Enum.name() agree,
     * unlike Security.SecurityPage.
     */
    public enum MeasureWord {
        @i_2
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

        /**
         * Exact, case-sensitive match on the wire name: "chapter" misses "Chapter" and, like any
         * unknown or null name, yields Ordinal.
         */
        public static MeasureWord find(String name) {
            for (MeasureWord my_enum : MeasureWord.values()) {
                if (my_enum.name.equals(name)) {
                    return my_enum;
                }
            }

            return values().length > 0 ? values()[0] : null;
        }
        public static MeasureWord read(String name) {
            return find(name);
        }
        /**
         * value.getName() throws NullPointerException for a null value. Only the name string is
         * written, never id.
         */
        public static String write(MeasureWord value) {
            return value.getName();
        }
    }

    /**
     * Ids 1 to 3 are stored but unused by read and write; only the name string travels.
     */
    public enum PartWord {
        @i_2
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

        /**
         * Unknown or null names fall back to Upper, the first constant, so read never returns
         * null.
         */
        public static PartWord find(String name) {
            for (PartWord my_enum : PartWord.values()) {
                if (my_enum.name.equals(name)) {
                    return my_enum;
                }
            }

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
     * Any added constructor or field must also start at a_2.b here, or write's b() call throws
     * NullPointerException on that field.
     */
    public SelectIntent() {
        this.ordinal = a_2.b;
        this.match_info = a_2.b;
        this.meta_id = a_2.b;
        this.interaction_id = a_2.b;
        this.episode = a_2.b;
        this.measure_word = a_2.b;
        this.part_word = a_2.b;
        this.keyword = a_2.b;
        this.target = a_2.b;
        this.app = a_2.b;
    }


    /**
     * Each key is read only when node.w reports it present, and absent keys leave the
     * constructor's a_2.b in place. The required argument is never consulted.
     */
    public static SelectIntent read(k_2 node, a_2<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SelectIntent ret = new SelectIntent();

        if (node.w("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(node.u("ordinal"), Integer.class));
        }

        if (node.w("match_info")) {
            ret.setMatchInfo(IntentUtils.readSlot(node.u("match_info"), String.class));
        }

        if (node.w("meta_id")) {
            ret.setMetaId(IntentUtils.readSlot(node.u("meta_id"), String.class));
        }

        if (node.w("interaction_id")) {
            ret.setInteractionId(IntentUtils.readSlot(node.u("interaction_id"), String.class));
        }

        if (node.w("episode")) {
            ret.setEpisode(IntentUtils.readSlot(node.u("episode"), Miai.Episode.class));
        }

        if (node.w("measure_word")) {
            ret.setMeasureWord(IntentUtils.readSlot(node.u("measure_word"), MeasureWord.class));
        }

        if (node.w("part_word")) {
            ret.setPartWord(IntentUtils.readSlot(node.u("part_word"), PartWord.class));
        }

        if (node.w("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(node.u("keyword"), String.class));
        }

        if (node.w("target")) {
            ret.setTarget(IntentUtils.readSlot(node.u("target"), String.class));
        }

        if (node.w("app")) {
            ret.setApp(IntentUtils.readSlot(node.u("app"), String.class));
        }

        return ret;
    }

    public static k_2 write(SelectIntent value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Keys are emitted in field order and only for slots whose b() is true, using exactly the
        // key names read looks up.
        r_2 objectNode = IntentUtils.objectMapper.k();

        if (value.ordinal.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.ordinal.a()), "ordinal");
        }

        if (value.match_info.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.match_info.a()), "match_info");
        }

        if (value.meta_id.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.meta_id.a()), "meta_id");
        }

        if (value.interaction_id.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.interaction_id.a()), "interaction_id");
        }

        if (value.episode.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.episode.a()), "episode");
        }

        if (value.measure_word.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.measure_word.a()), "measure_word");
        }

        if (value.part_word.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.part_word.a()), "part_word");
        }

        if (value.keyword.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.keyword.a()), "keyword");
        }

        if (value.target.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.target.a()), "target");
        }

        if (value.app.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.app.a()), "app");
        }

        return objectNode;
    }
}
