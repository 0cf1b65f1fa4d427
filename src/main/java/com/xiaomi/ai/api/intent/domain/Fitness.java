/*
 * Holds a fitness intent's slots, a required mode plus optional reminder type, goal and unit, and
 * converts them to and from Jackson JSON trees. read fills an instance from the keys "mode",
 * "reminder_type", "goal" and "unit" through IntentUtils.readSlot. write emits the same keys
 * through IntentUtils.writeSlot, so the two mirror each other. Optional slots are kept as Optional
 * values so that write can skip any that were never set. entityValue yields a new general instead
 * of a stored entity type, and three nested enums list the accepted values with a lookup that
 * falls back to the first constant.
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

public class Fitness<T extends EntityType> extends IntentionEntity<T, general>{

    /**
     * The no-argument constructor leaves this null until setMode is called, and write emits it
     * with no presence check.
     */
    @Required
    private Slot<FitnessMode> mode;

    /**
     * Optional slots start at Optional.EMPTY. Each setter replaces the field with Optional.of(arg), so a field
     * never set keeps this initial value.
     */
    private Optional<Slot<ReminderType>> reminder_type = Optional.EMPTY;

    private Optional<Slot<Double>> goal = Optional.EMPTY;

    private Optional<Slot<UnitType>> unit = Optional.EMPTY;

    public Fitness() {
    }

    /**
     * Builds through the no-argument constructor so all optional fields start EMPTY. Each optional
     * key is read only when has() reports it, so a missing key leaves its getter empty. Jackson's
     * get returns null for an absent key, and for mode that null is what reaches readSlot.
     */
    public static Fitness read(JsonNode jsonNode, Optional<String> prefix) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Fitness fitness = new Fitness();
        // Mode is read with no has() guard, unlike the three optional keys, matching its @Required
        // marking.
        fitness.setMode(IntentUtils.readSlot(jsonNode.get("mode"), FitnessMode.class));
        if (jsonNode.has("reminder_type")) fitness.setReminderType(IntentUtils.readSlot(jsonNode.get("reminder_type"), ReminderType.class));
        if (jsonNode.has("goal")) fitness.setGoal(IntentUtils.readSlot(jsonNode.get("goal"), Double.class));
        if (jsonNode.has("unit")) fitness.setUnit(IntentUtils.readSlot(jsonNode.get("unit"), UnitType.class));
        return fitness;
    }

    /**
     * Creates a new object node on each call. Mode is set unconditionally, and each optional slot
     * is added only when present. An instance whose optional slots were never set therefore writes
     * just "mode", and reading that node back gives the same empty optionals.
     */
    public static JsonNode write(Fitness value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        objectNode.set("mode", IntentUtils.writeSlot(value.mode));
        if (value.reminder_type.isPresent()) objectNode.set("reminder_type", IntentUtils.writeSlot((Slot) value.reminder_type.get()));
        if (value.goal.isPresent()) objectNode.set("goal", IntentUtils.writeSlot((Slot) value.goal.get()));
        if (value.unit.isPresent()) objectNode.set("unit", IntentUtils.writeSlot((Slot) value.unit.get()));
        return objectNode;
    }

    @Required
    public Slot<FitnessMode> getMode() {
        return mode;
    }

    @Required
    public Fitness setMode(Slot<FitnessMode> mode) {
        this.mode = mode;
        return this;
    }

    public Optional<Slot<ReminderType>> getReminderType() {
        return reminder_type;
    }

    /**
     * After this call getReminderType is present. A second call replaces the earlier slot, and no
     * method here puts the field back to EMPTY.
     */
    public Fitness setReminderType(Slot<ReminderType> arg) {
        this.reminder_type = Optional.of(arg);
        return this;
    }

    public Optional<Slot<Double>> getGoal() {
        return goal;
    }

    public Fitness setGoal(Slot<Double> arg) {
        this.goal = Optional.of(arg);
        return this;
    }

    public Optional<Slot<UnitType>> getUnit() {
        return unit;
    }

    public Fitness setUnit(Slot<UnitType> arg) {
        this.unit = Optional.of(arg);
        return this;
    }

    /**
     * Builds a new general on every call and casts it to T. The cast is unchecked under erasure,
     * so a mismatch between T and general would surface only where the caller uses the result.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    /**
     * Sets only mode; the three optional slots keep their initial Optional.EMPTY.
     */
    public Fitness(Slot<FitnessMode> mode) {
        this.mode = mode;
    }

    public enum FitnessMode {
        @JsonEnumDefaultValue
        RUNNING_INDOOR(0,"RUNNING_INDOOR"),
        RUNNING_OUTDOOR(1,"RUNNING_OUTDOOR"),
        WAKING_OUTDOOR(2,"WAKING_OUTDOOR"),
        SWIMMING_INDOOR(3,"SWIMMING_INDOOR"),
        SWIMMING_OUTDOOR(4,"SWIMMING_OUTDOOR"),
        BIKING_INDOOR(5,"BIKING_INDOOR"),
        BIKING_OUTDOOR(6,"BIKING_OUTDOOR"),
        CROSS_COUNTRY(7,"CROSS_COUNTRY"),
        ACTIVITY(8,"ACTIVITY"),
        ELLIPTICAL_TRAINER(9,"ELLIPTICAL_TRAINER"),
        SKIING(10,"SKIING"),
        TENNIS(11,"TENNIS"),
        FOOTBALL(12,"FOOTBALL"),
        JUMPING(13,"JUMPING"),
        CLIMBING(14,"CLIMBING"),
        BREATH_EXERCISE(15,"BREATH_EXERCISE"),
        ZUMBA(16,"ZUMBA"),
        FREE_BOXING(17,"FREE_BOXING"),
        DIRT_SKI(18,"DIRT_SKI"),
        BADMINTON(19,"BADMINTON"),
        YOGA(20,"YOGA"),
        BICYCLE_MOTOCROSS(21,"BICYCLE_MOTOCROSS"),
        DANCE(22,"DANCE"),
        KONGFU(23,"KONGFU"),
        GYMNASTICS(24,"GYMNASTICS"),
        THAI_BOXING(25,"THAI_BOXING"),
        TAI_CHI(26,"TAI_CHI"),
        TEAKWONDO(27,"TEAKWONDO"),
        STEP_TRAINING(28,"STEP_TRAINING"),
        STEPPER(29,"STEPPER"),
        SKIING_DOUBLE(30,"SKIING_DOUBLE"),
        WRESTLING(31,"WRESTLING"),
        HANDBALL(32,"HANDBALL"),
        INDOOR_FITNESS(33,"INDOOR_FITNESS"),
        INDOOR_SKATING(34,"INDOOR_SKATING"),
        ARCHERY(35,"ARCHERY"),
        MOUNTAIN_RIDE(36,"MOUNTAIN_RIDE"),
        SOFT_TRAINING(37,"SOFT_TRAINING"),
        JUDO(38,"JUDO"),
        BOXING(39,"BOXING"),
        PILATES(40,"PILATES"),
        TABLE_TENNIS(41,"TABLE_TENNIS"),
        TREADMILL(42,"TREADMILL"),
        CLIMBING_ROCK(43,"CLIMBING_ROCK"),
        VOLLEYBAL(44,"VOLLEYBAL"),
        CLIMBE(45,"CLIMBE"),
        GATEBALL(46,"GATEBALL"),
        HORSEMANSHIP(47,"HORSEMANSHIP"),
        ROLLER_SKATING(48,"ROLLER_SKATING"),
        WEIGHT_TRAINING(49,"WEIGHT_TRAINING"),
        SOFTBALL(50,"SOFTBALL"),
        BASKETBALL(51,"BASKETBALL"),
        STRETCHING(52,"STRETCHING"),
        KARATE(53,"KARATE"),
        HIPHOP(54,"HIPHOP"),
        SOCIAL_DANCING(55,"SOCIAL_DANCING"),
        SURFING(56,"SURFING"),
        FENCING(57,"FENCING"),
        MIXED_AEROBIC(58,"MIXED_AEROBIC"),
        ROWING_MACHINE(59,"ROWING_MACHINE"),
        OUTDOOR_SKATING(60,"OUTDOOR_SKATING"),
        CORE_TRAINING(61,"CORE_TRAINING"),
        SQUARE_DANCING(62,"SQUARE_DANCING"),
        MOUNTAIN_SKI(63,"MOUNTAIN_SKI"),
        HIIT(64,"HIIT"),
        YACHTING(65,"YACHTING"),
        BELLY_DANCE(66,"BELLY_DANCE"),
        FISHING(67,"FISHING"),
        SNOWBOARD_SKI(68,"SNOWBOARD_SKI"),
        HUNT(69,"HUNT"),
        CURLING(70,"CURLING"),
        SQUASH_RACKETS(71,"SQUASH_RACKETS"),
        BOWLING(72,"BOWLING"),
        BASEBALL(73,"BASEBALL"),
        CRICKET(74,"CRICKET"),
        BALLET(75,"BALLET"),
        Unknown(76,"Unknown"),
        ;
        private int id;
        private String name;
        FitnessMode(int id, String name){
            this.id = id;
            this.name = name;
        }
        /**
         * Linear scan comparing the stored name exactly, case included. With no match it returns
         * the first constant, so find("running_indoor") and find(null) both give RUNNING_INDOOR,
         * because no stored name is null.
         */
        public static FitnessMode find(String name) {
            for (FitnessMode one : values()) {
                if (one.name.equals(name)) {
                    return one;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        /**
         * Gives the same result as find, so an unrecognized string maps to RUNNING_INDOOR rather
         * than failing.
         */
        public static FitnessMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, which find maps back to the same constant. A null value throws
         * NullPointerException.
         */
        public static String write(FitnessMode value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Ids run 0 through 10 in declaration order. find and read fall back to METER, which is also
     * the constant marked as Jackson's default for unknown values.
     */
    public enum UnitType {
        @JsonEnumDefaultValue
        METER(0,"METER"),
        KILOMETER(1,"KILOMETER"),
        HOUR(2,"HOUR"),
        MINUTE(3,"MINUTE"),
        SECOND(4,"SECOND"),
        KILOJOULE(5,"KILOJOULE"),
        KILOCALORIES(6,"KILOCALORIES"),
        FREQUENCY(7,"FREQUENCY"),
        PERCENT(8,"PERCENT"),
        CALORIES(9,"CALORIES"),
        QUATER(10,"QUATER"),
        ;
        private int id;
        private String name;
        UnitType(int id, String name){
            this.id = id;
            this.name = name;
        }
        public static UnitType find(String name) {
            for (UnitType one : values()) {
                if (one.name.equals(name)) {
                    return one;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        public static UnitType read(String name) {
            return find(name);
        }

        public static String write(UnitType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Unlike the other two enums, ids start at 1, so getId is one more than ordinal(): CounterDown
     * has ordinal 0 and id 1. Unmatched names map to CounterDown.
     */
    public enum ReminderType {
        @JsonEnumDefaultValue
        CounterDown(1,"CounterDown"),
        Speed(2,"Speed"),
        ;
        private int id;
        private String name;
        ReminderType(int id, String name){
            this.id = id;
            this.name = name;
        }
        public static ReminderType find(String name) {
            for (ReminderType one : values()) {
                if (one.name.equals(name)) {
                    return one;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        public static ReminderType read(String name) {
            return find(name);
        }

        public static String write(ReminderType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
