/*
 * Maps a body-health intent between Jackson JSON trees and a typed entity. read builds the entity
 * from its entity type, then fills the required category slot and the optional datetime and mode
 * slots; write reverses this by adding those slots to the entity-type node. The nested left and
 * sleep classes are entity-type payloads with their own read/write pair, and HealthCategory
 * converts category names to constants and back. Every constructor sets the optional slots to
 * EMPTY, so write can test isPresent without null checks.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

public class BodyHealth<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * entityTypeName goes straight to IntentUtils.readEntityType together with the fixed label
     * "BodyHealth". The resulting type is fixed through the constructor before any slot is set.
     */
    public static BodyHealth read(JsonNode node, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        BodyHealth entity = new BodyHealth(IntentUtils.readEntityType(node, "BodyHealth", entityTypeName));
        // category is read with no has check, unlike datetime and mode, so the input is expected
        // to always carry it. If the key is absent, Jackson's get returns null and that null is
        // what reaches readSlot.
        entity.setCategory(IntentUtils.readSlot(node.get("category"), BodyHealth.HealthCategory.class));
        if (node.has("datetime")) {
            entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
        }

        if (node.has("mode")) {
            // The mode slot reuses the FitnessMode type declared on Fitness rather than a type of
            // its own.
            entity.setMode(IntentUtils.readSlot(node.get("mode"), Fitness.FitnessMode.class));
        }

        return entity;
    }

    public static JsonNode write(BodyHealth entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slots are added to the same object that holds the entity-type fields. This cast
        // therefore needs writeEntityType to return an ObjectNode; any other node type throws
        // ClassCastException here.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        // category is written unconditionally, mirroring read. Absent optional slots are left out
        // of the node entirely rather than written as null.
        node.set("category", IntentUtils.writeSlot((Slot)entity.category));
        if (entity.datetime.isPresent()) {
            node.set("datetime", IntentUtils.writeSlot((Slot)entity.datetime.get()));
        }

        if (entity.mode.isPresent()) {
            node.set("mode", IntentUtils.writeSlot((Slot)entity.mode.get()));
        }

        return node;
    }

    @Required
    private Slot<BodyHealth.HealthCategory> category;
    /**
     * Every constructor sets this and mode to EMPTY rather than null, and both write and the
     * getters rely on that.
     */
    private Optional<Slot<Miai.Datetime>> datetime;
    private Optional<Slot<Fitness.FitnessMode>> mode;
    @Required
    private T entity_type;

    public BodyHealth() {
        this.datetime = Optional.EMPTY;
        this.mode = Optional.EMPTY;
    }

    public BodyHealth(T entityType) {
        this.datetime = Optional.EMPTY;
        this.mode = Optional.EMPTY;
        this.entity_type = entityType;
    }

    public BodyHealth(T entityType, Slot<BodyHealth.HealthCategory> category) {
        this.datetime = Optional.EMPTY;
        this.mode = Optional.EMPTY;
        this.entity_type = entityType;
        this.category = category;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType.
        return this.entity_type;
    }

    @Required
    public Slot<BodyHealth.HealthCategory> getCategory() {
        return this.category;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Fitness.FitnessMode>> getMode() {
        return this.mode;
    }

    @Required
    public BodyHealth setCategory(Slot<BodyHealth.HealthCategory> category) {
        this.category = category;
        return this;
    }

    public BodyHealth setDatetime(Slot<Miai.Datetime> datetime) {
        // Wraps the slot with Optional.of, which maps null to EMPTY, so passing null clears it.
        this.datetime = Optional.of(datetime);
        return this;
    }

    @Required
    public BodyHealth setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * Wraps with Optional.of exactly like setDatetime, so it clears in the same way.
     */
    public BodyHealth setMode(Slot<Fitness.FitnessMode> mode) {
        this.mode = Optional.of(mode);
        return this;
    }

    /**
     * Entity type with no fields: read ignores its node, and write always produces an empty
     * object.
     */
    public static class left implements EntityType {
        public static BodyHealth.left read(JsonNode node) {
            return new BodyHealth.left();
        }

        public static ObjectNode write(BodyHealth.left left) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class sleep implements EntityType {
        /**
         * time and score are each read only when their key is present; a missing key leaves the
         * field EMPTY. Both slots carry Boolean values.
         */
        public static BodyHealth.sleep read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            BodyHealth.sleep entity = new BodyHealth.sleep();
            if (node.has("time")) {
                entity.setTime(IntentUtils.readSlot(node.get("time"), Boolean.class));
            }

            if (node.has("score")) {
                entity.setScore(IntentUtils.readSlot(node.get("score"), Boolean.class));
            }

            return entity;
        }

        /**
         * Writes only present slots, so a freshly constructed sleep writes out as {}.
         */
        public static ObjectNode write(BodyHealth.sleep entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.time.isPresent()) {
                node.set("time", IntentUtils.writeSlot((Slot)entity.time.get()));
            }

            if (entity.score.isPresent()) {
                node.set("score", IntentUtils.writeSlot((Slot)entity.score.get()));
            }

            return node;
        }

        private Optional<Slot<Boolean>> time;
        private Optional<Slot<Boolean>> score;

        public sleep() {
            this.time = Optional.EMPTY;
            this.score = Optional.EMPTY;
        }

        public Optional<Slot<Boolean>> getScore() {
            return this.score;
        }

        public Optional<Slot<Boolean>> getTime() {
            return this.time;
        }

        public BodyHealth.sleep setScore(Slot<Boolean> score) {
            this.score = Optional.of(score);
            return this;
        }

        public BodyHealth.sleep setTime(Slot<Boolean> time) {
            this.time = Optional.of(time);
            return this;
        }
    }

    /**
     * Each constant carries an id equal to its ordinal, 0 through 29, and a name identical to the
     * constant's own name. find matches on that name, never on the id.
     */
    public static enum HealthCategory {
        @JsonEnumDefaultValue
        Unknown(0, "Unknown"),
        HeartRate(1, "HeartRate"),
        Energy(2, "Energy"),
        Pressure(3, "Pressure"),
        Sleep(4, "Sleep"),
        Standing(5, "Standing"),
        Steps(6, "Steps"),
        OxygenUptake(7, "OxygenUptake"),
        Calories(8, "Calories"),
        Oxygen(9, "Oxygen"),
        Distance(10, "Distance"),
        Time(11, "Time"),
        Freq(12, "Freq"),
        SleepTime(13, "SleepTime"),
        SleepScore(14, "SleepScore"),
        SleepGeneral(15, "SleepGeneral"),
        GasPressure(16, "GasPressure"),
        Height(17, "Height"),
        SportRecord(18, "SportRecord"),
        BloodOxygen(19, "BloodOxygen"),
        TrainingExercise(20, "TrainingExercise"),
        WomenHealth(21, "WomenHealth"),
        ActivityGoal(22, "ActivityGoal"),
        ActivityRecord(23, "ActivityRecord"),
        SportMode(24, "SportMode"),
        DeepSleepTime(25, "DeepSleepTime"),
        ShallowSleepTime(26, "ShallowSleepTime"),
        EyeMoveTime(27, "EyeMoveTime"),
        FallSleepTime(28, "FallSleepTime"),
        WakeTime(29, "WakeTime");

        private int id;
        private String name;

        private HealthCategory(int id, String name) {
            this.id = id;
            this.name = name;
        }

        // Falls back to the first constant when no name matches.
        public static BodyHealth.HealthCategory find(String name) {
            // Linear, case-sensitive scan over all 30 constants. For example, find("Steps")
            // returns Steps (id 6), while find("steps") or a null name matches nothing and yields
            // Unknown, which is also the @JsonEnumDefaultValue.
            BodyHealth.HealthCategory[] categories = values();
            int count = categories.length;

            for(int i = 0; i < count; ++i) {
                BodyHealth.HealthCategory e = categories[i];
                if (e.name.equals(name)) {
                    return e;
                }
            }

            if (values().length > 0) {
                return values()[0];
            } else {
                return null;
            }
        }

        /**
         * read and write are inverses for every constant, because write returns exactly the name
         * that find compares against. write throws NullPointerException when given a null value.
         */
        public static BodyHealth.HealthCategory read(String name) {
            return find(name);
        }

        public static String write(BodyHealth.HealthCategory value) {
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
