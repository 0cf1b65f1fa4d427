/*
 * Converts a skill-training intent to and from Jackson JSON nodes. The outer class holds a
 * required entity type T and five optional slots: intent_type (IntentType), skill_id and
 * skill_name (String), location_type (LocationType) and location_name (String). Static read fills
 * the slots from a node, and static write puts them back under the same keys, adding each only
 * when present. The four nested entity types carry no data of their own. The two enums map slot
 * strings to constants and fall back to their first constant when a string matches none.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Setters return this so calls can be chained, and a slot stays present once set.
 */
public class TrainingSkill<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The no-argument constructor leaves this null until setEntityType runs, while read supplies
     * it through the one-argument constructor.
     */
    @Required
    private T entity_type;

    /**
     * Each optional field starts at the shared Optional.EMPTY and is replaced only by its setter,
     * which read calls when the matching key is present.
     */
    private Optional<Slot<IntentType>> intent_type = (Optional<Slot<IntentType>>) Optional.EMPTY;

    /**
     * skill_id and skill_name are decoded with String.class, so their slots hold plain strings
     * rather than an enum constant.
     */
    private Optional<Slot<String>> skill_id = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> skill_name = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * location_type falls back to Default for unknown names, while location_name is a separate
     * free-text String slot.
     */
    private Optional<Slot<LocationType>> location_type = (Optional<Slot<LocationType>>) Optional.EMPTY;

    private Optional<Slot<String>> location_name = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The entity type is read first, under the name "TrainingSkill" and the given alias, because
     * the constructor needs it. Each of the five slots is read only when its key is present;
     * otherwise its field stays at Optional.EMPTY.
     */
    public static TrainingSkill read(JsonNode trainingSkillNode, Optional<String> aliasName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TrainingSkill trainingSkill = new TrainingSkill(IntentUtils.readEntityType(trainingSkillNode, "TrainingSkill", aliasName));
        if (trainingSkillNode.has("intent_type")) {
            trainingSkill.setIntentType(IntentUtils.readSlot(trainingSkillNode.get("intent_type"),IntentType.class));
        }
        if (trainingSkillNode.has("skill_id")) {
            trainingSkill.setSkillId(IntentUtils.readSlot(trainingSkillNode.get("skill_id"),String.class));
        }
        if (trainingSkillNode.has("skill_name")) {
            trainingSkill.setSkillName(IntentUtils.readSlot(trainingSkillNode.get("skill_name"),String.class));
        }
        if (trainingSkillNode.has("location_type")) {
            trainingSkill.setLocationType(IntentUtils.readSlot(trainingSkillNode.get("location_type"),LocationType.class));
        }
        if (trainingSkillNode.has("location_name")) {
            trainingSkill.setLocationName(IntentUtils.readSlot(trainingSkillNode.get("location_name"),String.class));
        }
        return trainingSkill;
    }

    public static JsonNode write(TrainingSkill trainingSkill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots go into the node produced for the entity type, and the cast assumes that node is
        // an ObjectNode.
        ObjectNode trainingSkillNode = (ObjectNode) IntentUtils.writeEntityType(trainingSkill.entity_type);
        if (trainingSkill.intent_type.isPresent()) {
            trainingSkillNode.set("intent_type", IntentUtils.writeSlot((Slot) trainingSkill.intent_type.get()));
        }
        if (trainingSkill.skill_id.isPresent()) {
            trainingSkillNode.set("skill_id", IntentUtils.writeSlot((Slot) trainingSkill.skill_id.get()));
        }
        if (trainingSkill.skill_name.isPresent()) {
            trainingSkillNode.set("skill_name", IntentUtils.writeSlot((Slot) trainingSkill.skill_name.get()));
        }
        if (trainingSkill.location_type.isPresent()) {
            trainingSkillNode.set("location_type", IntentUtils.writeSlot((Slot) trainingSkill.location_type.get()));
        }
        if (trainingSkill.location_name.isPresent()) {
            trainingSkillNode.set("location_name", IntentUtils.writeSlot((Slot) trainingSkill.location_name.get()));
        }
        // Returns the entity type's node with up to five slot keys added, the same keys read
        // checks for.
        return trainingSkillNode;
    }

    /**
     * scene, __public, personal and automation carry no slots. read ignores its node, and write
     * returns objectMapper.createObjectNode() with nothing added.
     */
    public static class scene implements EntityType {

        public static scene read(JsonNode sceneNode){
            return new scene();
        }

        public static ObjectNode write(scene scene){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public scene() {
        }

    }

    /**
     * public is a reserved word in Java and cannot name a class, so this type is spelled __public,
     * while its read parameter is called publicNode.
     */
    public static class __public implements EntityType {

        public static __public read(JsonNode publicNode){
            return new __public();
        }

        public static ObjectNode write(__public __public){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public __public() {
        }

    }

    public static class personal implements EntityType {

        public static personal read(JsonNode personalNode){
            return new personal();
        }

        public static ObjectNode write(personal personal){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public personal() {
        }

    }

    public static class automation implements EntityType {

        public static automation read(JsonNode automationNode){
            return new automation();
        }

        public static ObjectNode write(automation automation){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public automation() {
        }

    }

    /**
     * Leaves entity_type null and every slot at Optional.EMPTY.
     */
    public TrainingSkill() {
    }

    /**
     * read uses this constructor before it fills any slot.
     */
    public TrainingSkill(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the stored entity type, the same value as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public TrainingSkill setEntityType(T entity_type) {
        // Replaces only the entity type and leaves the slot fields untouched.
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<IntentType>> getIntentType() {
        return intent_type;
    }

    public TrainingSkill setIntentType(Slot<IntentType> intent_type) {
        // Wraps the slot with Optional.of; a later call replaces it, and no setter resets it to
        // Optional.EMPTY.
        this.intent_type = Optional.of(intent_type);
        return this;
    }

    public Optional<Slot<String>> getSkillId() {
        return skill_id;
    }

    public TrainingSkill setSkillId(Slot<String> skill_id) {
        this.skill_id = Optional.of(skill_id);
        return this;
    }

    public Optional<Slot<String>> getSkillName() {
        return skill_name;
    }

    public TrainingSkill setSkillName(Slot<String> skill_name) {
        this.skill_name = Optional.of(skill_name);
        return this;
    }

    public Optional<Slot<LocationType>> getLocationType() {
        return location_type;
    }

    public TrainingSkill setLocationType(Slot<LocationType> location_type) {
        this.location_type = Optional.of(location_type);
        return this;
    }

    public Optional<Slot<String>> getLocationName() {
        return location_name;
    }

    public TrainingSkill setLocationName(Slot<String> location_name) {
        this.location_name = Optional.of(location_name);
        return this;
    }

    /**
     * Ids here start at 1, whereas LocationType and TrafficConditionV2.ModeType start at 0; read
     * and write use only the name and never the id.
     */
    public static enum IntentType {
        @JsonEnumDefaultValue
        Open(1, "Open"),

        Inform(2, "Inform"),

        Close(3, "Close");

        private IntentType(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Uses a case-sensitive match on name. With no match, including a null value, it returns
         * the first constant, Open. Example: find("Close") gives Close, but find("close") gives
         * Open.
         */
        public static IntentType find(String value) {
            for (IntentType e : values()) {
                if (e.name.equals(value)) {
                    return e;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Unknown strings map to Open and raise no error.
         */
        public static IntentType read(String value) {
            return find(value);
        }

        /**
         * Inverse of read for each constant; a null value throws NullPointerException.
         */
        public static String write(IntentType value) {
            return value.getName();
        }
    };

    public static enum LocationType {
        @JsonEnumDefaultValue
        Default(0, "Default"),

        Home(1, "Home"),

        Car(2, "Car");

        private LocationType(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Example: find("Car") returns Car, while find("Office") matches nothing and returns
         * Default.
         */
        public static LocationType find(String value) {
            for (LocationType e : values()) {
                if (e.name.equals(value)) {
                    return e;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static LocationType read(String value) {
            return find(value);
        }

        /**
         * Returns the name that read matches on, so read(write(Home)) is Home.
         */
        public static String write(LocationType value) {
            return value.getName();
        }
    };

}
