package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

public class TrainingSkill<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    private a_2<Slot<IntentType>> intent_type = (a_2<Slot<IntentType>>) a_2.b;

    private a_2<Slot<String>> skill_id = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> skill_name = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<LocationType>> location_type = (a_2<Slot<LocationType>>) a_2.b;

    private a_2<Slot<String>> location_name = (a_2<Slot<String>>) a_2.b;

    /**
     * The entity type is read first, under the name "TrainingSkill" and the given alias, because
     * the constructor needs it. Each of the five slots is read only when its key is present;
     * otherwise its field stays at a_2.b.
     */
    public static TrainingSkill read(k_2 trainingSkillNode, a_2<String> aliasName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TrainingSkill trainingSkill = new TrainingSkill(IntentUtils.readEntityType(trainingSkillNode, "TrainingSkill", aliasName));
        if (trainingSkillNode.w("intent_type")) {
            trainingSkill.setIntentType(IntentUtils.readSlot(trainingSkillNode.u("intent_type"),IntentType.class));
        }
        if (trainingSkillNode.w("skill_id")) {
            trainingSkill.setSkillId(IntentUtils.readSlot(trainingSkillNode.u("skill_id"),String.class));
        }
        if (trainingSkillNode.w("skill_name")) {
            trainingSkill.setSkillName(IntentUtils.readSlot(trainingSkillNode.u("skill_name"),String.class));
        }
        if (trainingSkillNode.w("location_type")) {
            trainingSkill.setLocationType(IntentUtils.readSlot(trainingSkillNode.u("location_type"),LocationType.class));
        }
        if (trainingSkillNode.w("location_name")) {
            trainingSkill.setLocationName(IntentUtils.readSlot(trainingSkillNode.u("location_name"),String.class));
        }
        return trainingSkill;
    }

    /**
     * Keys written here must match the ones read uses, so that write followed by read keeps every
     * slot.
     */
    public static k_2 write(TrainingSkill trainingSkill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots go into the node produced for the entity type, and the cast assumes that node is
        // an r_2.
        r_2 trainingSkillNode = (r_2) IntentUtils.writeEntityType(trainingSkill.entity_type);
        // The raw Slot casts are needed because the parameter is a raw TrainingSkill, whose field
        // types are erased.
        if (trainingSkill.intent_type.b()) {
            trainingSkillNode.J(IntentUtils.writeSlot((Slot) trainingSkill.intent_type.a()), "intent_type");
        }
        if (trainingSkill.skill_id.b()) {
            trainingSkillNode.J(IntentUtils.writeSlot((Slot) trainingSkill.skill_id.a()), "skill_id");
        }
        if (trainingSkill.skill_name.b()) {
            trainingSkillNode.J(IntentUtils.writeSlot((Slot) trainingSkill.skill_name.a()), "skill_name");
        }
        if (trainingSkill.location_type.b()) {
            trainingSkillNode.J(IntentUtils.writeSlot((Slot) trainingSkill.location_type.a()), "location_type");
        }
        if (trainingSkill.location_name.b()) {
            trainingSkillNode.J(IntentUtils.writeSlot((Slot) trainingSkill.location_name.a()), "location_name");
        }
        return trainingSkillNode;
    }

    /**
     * scene, __public, personal and automation carry no slots. read ignores its node, and write
     * returns objectMapper.k() with nothing added.
     */
    public static class scene implements EntityType {

        public static scene read(k_2 sceneNode){
            return new scene();
        }

        public static r_2 write(scene scene){
            return IntentUtils.objectMapper.k();
        }
        public scene() {
        }

    }

    /**
     * Named __public because public is a reserved word in Java.
     */
    public static class __public implements EntityType {

        public static __public read(k_2 publicNode){
            return new __public();
        }

        public static r_2 write(__public __public){
            return IntentUtils.objectMapper.k();
        }
        public __public() {
        }

    }

    public static class personal implements EntityType {

        public static personal read(k_2 personalNode){
            return new personal();
        }

        public static r_2 write(personal personal){
            return IntentUtils.objectMapper.k();
        }
        public personal() {
        }

    }

    public static class automation implements EntityType {

        public static automation read(k_2 automationNode){
            return new automation();
        }

        public static r_2 write(automation automation){
            return IntentUtils.objectMapper.k();
        }
        public automation() {
        }

    }

    public TrainingSkill() {
    }

    public TrainingSkill(T entity_type) {
        this.entity_type = entity_type;
    }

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
        this.entity_type = entity_type;
        return this;
    }

    public a_2<Slot<IntentType>> getIntentType() {
        return intent_type;
    }

    public TrainingSkill setIntentType(Slot<IntentType> intent_type) {
        this.intent_type = a_2.c(intent_type);
        return this;
    }

    public a_2<Slot<String>> getSkillId() {
        return skill_id;
    }

    public TrainingSkill setSkillId(Slot<String> skill_id) {
        this.skill_id = a_2.c(skill_id);
        return this;
    }

    public a_2<Slot<String>> getSkillName() {
        return skill_name;
    }

    public TrainingSkill setSkillName(Slot<String> skill_name) {
        this.skill_name = a_2.c(skill_name);
        return this;
    }

    public a_2<Slot<LocationType>> getLocationType() {
        return location_type;
    }

    public TrainingSkill setLocationType(Slot<LocationType> location_type) {
        this.location_type = a_2.c(location_type);
        return this;
    }

    public a_2<Slot<String>> getLocationName() {
        return location_name;
    }

    public TrainingSkill setLocationName(Slot<String> location_name) {
        this.location_name = a_2.c(location_name);
        return this;
    }

    public static enum IntentType {
        @i_2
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
         * The name match is case-sensitive and ignores id. An unknown or null value falls back to
         * the first constant, so find("Opened") returns Open.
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

        public static IntentType read(String value) {
            return find(value);
        }

        /**
         * value must be non-null, because getName is called on it directly.
         */
        public static String write(IntentType value) {
            return value.getName();
        }
    };

    public static enum LocationType {
        @i_2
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
         * Same fallback as IntentType.find: find("Office") returns Default, the first constant,
         * whose id is 0.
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
         * value must be non-null, because getName is called on it directly.
         */
        public static String write(LocationType value) {
            return value.getName();
        }
    };

}
