/*
 * Models a washer intent entity as a required entity type of some EntityType subtype T plus seven
 * optional slots, and converts it to and from Jackson JSON trees. read first builds the entity
 * type from the JSON through IntentUtils, then copies only the slot keys that are present. write
 * reverses this: it starts from the entity type's own JSON object and adds only the slots that
 * hold a value, so keys missing on input stay missing on output. The nested classes implement
 * EntityType, so they can serve as T, and each has its own static read and write. Some carry a
 * slot naming one of the three nested enums, some carry numeric slots, and the rest carry nothing.
 * The enums' name lookups fall back to their first constant instead of failing.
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

/**
 * Generic over the entity type T, with general passed to IntentionEntity as the second type
 * argument. The static read and write and every setter use the raw Washer type, so T is not
 * checked there.
 */
public class Washer<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Marked required, but the no-arg constructor leaves it null. A Washer built that way holds no
     * entity type until setEntityType is called, and both write and entityValue read this field
     * directly.
     */
    @Required
    private T entity_type;
    /**
     * Every slot field starts as Optional.EMPTY rather than null, so read can leave a field
     * untouched when its key is missing, and write can test isPresent without a null check.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;   //设备
    private Optional<Slot<String>> room = Optional.EMPTY;   //实体的所在房间
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;   //是否对所有的操作
    private Optional<Slot<String>> sub_category = Optional.EMPTY;   //子分类
    private Optional<Slot<String>> service_entity = Optional.EMPTY;   //服务实体
    private Optional<Slot<String>> description = Optional.EMPTY;   //描述
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;   //设备定时器


    /**
     * The declared reflection exceptions come from the IntentUtils calls and are passed on
     * unchanged. validationStrategy is forwarded only to readEntityType, together with the literal
     * "Washer"; the slot reads receive only the node and the slot value class.
     */
    public static Washer read(JsonNode data, Optional<String> validationStrategy) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read before any slot because the constructor needs it. Every slot
        // setter then works on this one context object.
        Washer context = new Washer(IntentUtils.readEntityType(data, "Washer", validationStrategy));
        // Each slot is guarded by has, which checks only that the key exists. A key whose value is
        // an explicit JSON null still passes the check and is handed to readSlot. For example,
        // input holding only "room" sets room, and the other six fields stay EMPTY.
        if (data.has("device")) {
            context.setDevice(IntentUtils.readSlot(data.get("device"), String.class));
        }
        if (data.has("room")) {
            context.setRoom(IntentUtils.readSlot(data.get("room"), String.class));
        }
        if (data.has("is_all_to_operate")) {
            // This is the only Boolean slot. It is read with Boolean.class so the slot's value
            // type matches the field's Slot<Boolean>.
            context.setIsAllToOperate(IntentUtils.readSlot(data.get("is_all_to_operate"), Boolean.class));
        }
        if (data.has("sub_category")) {
            context.setSubCategory(IntentUtils.readSlot(data.get("sub_category"), String.class));
        }
        if (data.has("service_entity")) {
            context.setServiceEntity(IntentUtils.readSlot(data.get("service_entity"), String.class));
        }
        if (data.has("description")) {
            context.setDescription(IntentUtils.readSlot(data.get("description"), String.class));
        }
        if (data.has("timing")) {
            // timing uses Miai.Datetime as its value class, unlike the String slots above it.
            context.setTiming(IntentUtils.readSlot(data.get("timing"), Miai.Datetime.class));
        }
        // Keys in data that are not among the seven slot names, and not consumed by
        // readEntityType, are ignored.
        return context;
    }

    /**
     * A null value throws NullPointerException at the first field access. Slots are written in a
     * fixed order: device, room, is_all_to_operate, sub_category, service_entity, description,
     * timing.
     */
    public static JsonNode write(Washer value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an object node; any other JsonNode kind
        // throws ClassCastException here. The slot keys are then added as siblings of the entity
        // type's own keys in that same object.
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // Because value is a raw Washer, device.get() yields Object, so the (Slot) cast is
            // needed before calling writeSlot. The same holds for every slot below.
            data.set("device", IntentUtils.writeSlot((Slot) value.device.get()));
        }
        if (value.room.isPresent()) {
            data.set("room", IntentUtils.writeSlot((Slot) value.room.get()));
        }
        if (value.is_all_to_operate.isPresent()) {
            data.set("is_all_to_operate", IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()));
        }
        if (value.sub_category.isPresent()) {
            data.set("sub_category", IntentUtils.writeSlot((Slot) value.sub_category.get()));
        }
        if (value.service_entity.isPresent()) {
            data.set("service_entity", IntentUtils.writeSlot((Slot) value.service_entity.get()));
        }
        if (value.description.isPresent()) {
            data.set("description", IntentUtils.writeSlot((Slot) value.description.get()));
        }
        if (value.timing.isPresent()) {
            data.set("timing", IntentUtils.writeSlot((Slot) value.timing.get()));
        }
        // An ObjectNode keeps keys in insertion order, so the entity type's keys come first,
        // followed by the present slots in the order above.
        return data;
    }

    /**
     * Leaves entity_type null and all slots EMPTY; see the note on entity_type.
     */
    public Washer() {
    }

    /**
     * Used by read. All slots start EMPTY, so only the entity type is set here.
     */
    public Washer(T entityType) {

        this.entity_type = entityType;
    }

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * @param value 实体类型
     */
    @Required
    public Washer setEntityType(T value) {
        // Replaces the entity type in place and returns this, so it can be chained with the slot
        // setters.
        this.entity_type = value;
        return this;
    }

    /**
     * @return 描述
     */
    public Optional<Slot<String>> getDescription() {
        return description;
    }

    /**
     * @param value 描述
     */
    public Washer setDescription(Slot<String> value) {
        // Setters wrap the slot with Optional.of, which maps null to EMPTY, so passing null
        // clears a field. Each returns this so calls can be chained.
        this.description = Optional.of(value);
        return this;
    }

    /**
     * @return 设备
     */
    public Optional<Slot<String>> getDevice() {
        return device;
    }

    /**
     * @param value 设备
     */
    public Washer setDevice(Slot<String> value) {
        // Chaining works as in setDescription; each setter overwrites whatever slot was there
        // before.
        this.device = Optional.of(value);
        return this;
    }

    /**
     * @return 是否对所有的操作
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * @param value 是否对所有的操作
     */
    public Washer setIsAllToOperate(Slot<Boolean> value) {
        // Holds a Boolean slot; write emits it under the snake_case key is_all_to_operate, not the
        // camelCase method name.
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    /**
     * @return 实体的所在房间
     */
    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * @param value 实体的所在房间
     */
    public Washer setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    /**
     * @return 服务实体
     */
    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * @param value 服务实体
     */
    public Washer setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    /**
     * @return 子分类
     */
    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * @param value 子分类
     */
    public Washer setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    /**
     * @return 设备定时器
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * @param value 设备定时器
     */
    public Washer setTiming(Slot<Miai.Datetime> value) {
        // The timing slot holds a Miai.Datetime value, matching the class read passes to readSlot
        // for this key.
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * Returns the same field as getEntityType, so both views stay in step after setEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Each constant stores an id and a name string. The name equals the constant's own identifier,
     * and ids run 0 to 2 in declaration order. Default is both the first constant and the one
     * marked with JsonEnumDefaultValue, so Jackson's unknown-value default, when that feature is
     * enabled, matches the fallback in find.
     */
    public static enum WashDirtyLevel {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Dirty(1, "Dirty"),
        NotDirty(2, "NotDirty");

        private int id;
        private String name;
        WashDirtyLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }
        /**
         * A case-sensitive linear scan over the constants, comparing the stored name with equals.
         * find("Dirty") returns Dirty. find("dirty") finds no match and returns Default.
         * find(null) also returns Default, because name.equals(null) is false for every constant.
         */
        public static WashDirtyLevel find(String name) {
            for (WashDirtyLevel enumValue : WashDirtyLevel.values()) {
                if (enumValue.name.equals(name))
                    return enumValue;
            }
            // Any unmatched input lands here and returns the first declared constant, Default.
            if (WashDirtyLevel.values().length > 0) {
                return WashDirtyLevel.values()[0];
            }
            return null;
        }
        /**
         * Throws NullPointerException for a null value. Names are unique, so read(write(x))
         * returns x for every constant.
         */
        public static String write(WashDirtyLevel value) {
            return value.getName();
        }
        /**
         * Delegates to find, so unknown text is turned into Default rather than raising an error.
         */
        public static WashDirtyLevel read(String value) {
            return find(value);
        }
        /**
         * The id is not used by find, read or write; only the name string takes part in lookups.
         */
        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }
    /**
     * The ids run 1 to 35 in declaration order, with no zero, unlike the other two enums.
     * DailyWash is both first and marked as the Jackson default, so it is the result of every
     * failed lookup.
     */
    public static enum WashMode {
        @JsonEnumDefaultValue
        DailyWash(1, "DailyWash"),
        QuickWash(2, "QuickWash"),
        DelicateWash(3, "DelicateWash"),
        DownCoat(4, "DownCoat"),
        HeavyWash(5, "HeavyWash"),
        UserDefine(6, "UserDefine"),
        Rinse(7, "Rinse"),
        Spin(8, "Spin"),
        Cotton(9, "Cotton"),
        Synthetic(10, "Synthetic"),
        Shirt(11, "Shirt"),
        Boiling(12, "Boiling"),
        Wool(13, "Wool"),
        DrumClean(14, "DrumClean"),
        BabyCare(15, "BabyCare"),
        Intensive(16, "Intensive"),
        Jacket(17, "Jacket"),
        WashDry(18, "WashDry"),
        Underwear(19, "Underwear"),
        Dry(20, "Dry"),
        DryAirWash(21, "DryAirWash"),
        DryTiming(22, "DryTiming"),
        QuickWashDry(23, "QuickWashDry"),
        Silk(24, "Silk"),
        Soak(25, "Soak"),
        Sportswear(26, "Sportswear"),
        Mix(27, "Mix"),
        Sterilization(28, "Sterilization"),
        RinseSpin(29, "RinseSpin"),
        Smart(30, "Smart"),
        MiteRemoval(31, "MiteRemoval"),
        NewClothesWash(32, "NewClothesWash"),
        AromatherapyWash(33, "AromatherapyWash"),
        PleasedWashDry(34, "PleasedWashDry"),
        SteamIroning(35, "SteamIroning");

        private int id;
        private String name;
        WashMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        /**
         * The same exact-match scan as in WashDirtyLevel, over 35 constants. find("Dry") returns
         * Dry. find("DRY") and find("dry") both fall back to DailyWash because the match is
         * case-sensitive.
         */
        public static WashMode find(String name) {
            for (WashMode enumValue : WashMode.values()) {
                if (enumValue.name.equals(name))
                    return enumValue;
            }
            // Returns DailyWash, the first constant, whenever no name matched.
            if (WashMode.values().length > 0) {
                return WashMode.values()[0];
            }
            return null;
        }
        /**
         * Returns the stored name, which for each constant equals its identifier, e.g.
         * SteamIroning gives "SteamIroning". A null argument throws NullPointerException.
         */
        public static String write(WashMode value) {
            return value.getName();
        }
        /**
         * Delegates to find, so any string, including null, yields a constant.
         */
        public static WashMode read(String value) {
            return find(value);
        }
        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }
    /**
     * Three constants with ids 0 to 2. UnKnown is first and marked as the Jackson default, so
     * unmatched names map to it.
     */
    public static enum WashStainsType {
        @JsonEnumDefaultValue
        UnKnown(0, "UnKnown"),
        Protein(1, "Protein"),
        NonProtein(2, "NonProtein");

        private int id;
        private String name;
        WashStainsType(int id, String name) {
            this.id = id;
            this.name = name;
        }
        /**
         * An exact, case-sensitive name match. find("Protein") returns Protein, and
         * find("protein") returns UnKnown.
         */
        public static WashStainsType find(String name) {
            for (WashStainsType enumValue : WashStainsType.values()) {
                if (enumValue.name.equals(name))
                    return enumValue;
            }
            // Returns UnKnown, the first constant, whenever no name matched.
            if (WashStainsType.values().length > 0) {
                return WashStainsType.values()[0];
            }
            return null;
        }
        public static String write(WashStainsType value) {
            return value.getName();
        }
        /**
         * Delegates to find, so text that names no constant, including null, maps to UnKnown.
         */
        public static WashStainsType read(String value) {
            return find(value);
        }
        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

    /**
     * An entity type whose JSON holds at most one key, "name", carrying a slot of WashDirtyLevel
     * values.
     */
    public static class dirtyLevel implements EntityType  {
        private Optional<Slot<WashDirtyLevel>> name = Optional.EMPTY;   //污损程度

        /**
         * Reads the slot with WashDirtyLevel.class as its value class. Without a "name" key the
         * result has an EMPTY name and writes back as an empty object.
         */
        public static dirtyLevel read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            dirtyLevel context = new dirtyLevel();
            if (data.has("name")) {
                context.setName(IntentUtils.readSlot(data.get("name"), WashDirtyLevel.class));
            }
            return context;
        }

        /**
         * Starts from a fresh node from the shared IntentUtils.objectMapper. The field is typed,
         * so no Slot cast is needed here, unlike in the outer write.
         */
        public static ObjectNode write(dirtyLevel value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                data.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return data;
        }

        /**
         * @return 污损程度
         */
        public Optional<Slot<WashDirtyLevel>> getName() {
            return name;
        }

        /**
         * @param value 污损程度
         */
        public dirtyLevel setName(Slot<WashDirtyLevel> value) {
            this.name = Optional.of(value);
            return this;
        }


    }

    /**
     * An entity type with no fields. read ignores its input entirely and write always yields an
     * empty object, so any keys in the input are dropped on a round trip.
     */
    public static class selfDelivery implements EntityType  {


        public static selfDelivery read(JsonNode data) {
            selfDelivery context = new selfDelivery();
            return context;
        }

        public static ObjectNode write(selfDelivery value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Same layout as dirtyLevel, but the "name" slot carries WashMode values.
     */
    public static class mode implements EntityType  {
        private Optional<Slot<WashMode>> name = Optional.EMPTY;   //洗涤模式

        /**
         * Passes WashMode.class as the slot value class. How a text value becomes a constant
         * depends on readSlot, which is not shown here.
         */
        public static mode read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode context = new mode();
            if (data.has("name")) {
                context.setName(IntentUtils.readSlot(data.get("name"), WashMode.class));
            }
            return context;
        }

        /**
         * Emits {"name": ...} only when the slot is present; otherwise it returns an empty object.
         */
        public static ObjectNode write(mode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                data.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return data;
        }

        /**
         * @return 洗涤模式
         */
        public Optional<Slot<WashMode>> getName() {
            return name;
        }

        /**
         * @param value 洗涤模式
         */
        public mode setName(Slot<WashMode> value) {
            this.name = Optional.of(value);
            return this;
        }


    }

    /**
     * Carries no data: read returns a new empty instance without looking at data, and write always
     * returns an empty object.
     */
    public static class soakTime implements EntityType  {


        public static soakTime read(JsonNode data) {
            soakTime context = new soakTime();
            return context;
        }

        public static ObjectNode write(soakTime value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Holds two independent optional number slots under the keys "number" and "level". Either,
     * both or neither may be present.
     */
    public static class dryingTime implements EntityType  {
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;   //干衣程度描述
        private Optional<Slot<Miai.Number>> level = Optional.EMPTY;   //干衣等级描述

        /**
         * Each key is checked separately, so input with only "level" sets level and leaves number
         * EMPTY.
         */
        public static dryingTime read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            dryingTime context = new dryingTime();
            if (data.has("number")) {
                context.setNumber(IntentUtils.readSlot(data.get("number"), Miai.Number.class));
            }
            if (data.has("level")) {
                context.setLevel(IntentUtils.readSlot(data.get("level"), Miai.Number.class));
            }
            return context;
        }

        /**
         * Writes "number" before "level", and only those that are present.
         */
        public static ObjectNode write(dryingTime value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.number.isPresent()) {
                data.set("number", IntentUtils.writeSlot(value.number.get()));
            }
            if (value.level.isPresent()) {
                data.set("level", IntentUtils.writeSlot(value.level.get()));
            }
            return data;
        }

        /**
         * @return 干衣等级描述
         */
        public Optional<Slot<Miai.Number>> getLevel() {
            return level;
        }

        /**
         * @param value 干衣等级描述
         */
        public dryingTime setLevel(Slot<Miai.Number> value) {
            this.level = Optional.of(value);
            return this;
        }

        /**
         * @return 干衣程度描述
         */
        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * @param value 干衣程度描述
         */
        public dryingTime setNumber(Slot<Miai.Number> value) {
            this.number = Optional.of(value);
            return this;
        }


    }

    /**
     * The same two-slot layout as dryingTime, with the keys "number" and "level".
     */
    public static class temperature implements EntityType  {
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;   //温度数值
        private Optional<Slot<Miai.Number>> level = Optional.EMPTY;   //温度档位

        /**
         * Reads both slots with Miai.Number.class; a missing key leaves that slot EMPTY.
         */
        public static temperature read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature context = new temperature();
            if (data.has("number")) {
                context.setNumber(IntentUtils.readSlot(data.get("number"), Miai.Number.class));
            }
            if (data.has("level")) {
                context.setLevel(IntentUtils.readSlot(data.get("level"), Miai.Number.class));
            }
            return context;
        }

        /**
         * Returns an empty object when neither slot is set.
         */
        public static ObjectNode write(temperature value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.number.isPresent()) {
                data.set("number", IntentUtils.writeSlot(value.number.get()));
            }
            if (value.level.isPresent()) {
                data.set("level", IntentUtils.writeSlot(value.level.get()));
            }
            return data;
        }

        /**
         * @return 温度档位
         */
        public Optional<Slot<Miai.Number>> getLevel() {
            return level;
        }

        /**
         * @param value 温度档位
         */
        public temperature setLevel(Slot<Miai.Number> value) {
            this.level = Optional.of(value);
            return this;
        }

        /**
         * @return 温度数值
         */
        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * @param value 温度数值
         */
        public temperature setNumber(Slot<Miai.Number> value) {
            this.number = Optional.of(value);
            return this;
        }


    }

    /**
     * Uses "lever" as its second key, not "level". read and write both use "lever", so round trips
     * match, but a "level" key in the input is ignored by read.
     */
    public static class spinSpeed implements EntityType  {
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;   //甩干程度描述
        private Optional<Slot<Miai.Number>> lever = Optional.EMPTY;   //甩干档位

        /**
         * Reads "number" and "lever" independently. Both hold Miai.Number slots.
         */
        public static spinSpeed read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            spinSpeed context = new spinSpeed();
            if (data.has("number")) {
                context.setNumber(IntentUtils.readSlot(data.get("number"), Miai.Number.class));
            }
            if (data.has("lever")) {
                context.setLever(IntentUtils.readSlot(data.get("lever"), Miai.Number.class));
            }
            return context;
        }

        /**
         * Writes "lever", matching the key read looks for, so the output can be read back into the
         * same fields.
         */
        public static ObjectNode write(spinSpeed value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.number.isPresent()) {
                data.set("number", IntentUtils.writeSlot(value.number.get()));
            }
            if (value.lever.isPresent()) {
                data.set("lever", IntentUtils.writeSlot(value.lever.get()));
            }
            return data;
        }

        /**
         * @return 甩干档位
         */
        public Optional<Slot<Miai.Number>> getLever() {
            return lever;
        }

        /**
         * @param value 甩干档位
         */
        public spinSpeed setLever(Slot<Miai.Number> value) {
            this.lever = Optional.of(value);
            return this;
        }

        /**
         * @return 甩干程度描述
         */
        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * @param value 甩干程度描述
         */
        public spinSpeed setNumber(Slot<Miai.Number> value) {
            this.number = Optional.of(value);
            return this;
        }


    }

    /**
     * An entity type with no fields. read discards data and write returns an empty object.
     */
    public static class childLock implements EntityType  {


        public static childLock read(JsonNode data) {
            childLock context = new childLock();
            return context;
        }

        public static ObjectNode write(childLock value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Carries no data; read and write behave like the other empty entity types.
     */
    public static class runStatus implements EntityType  {


        public static runStatus read(JsonNode data) {
            runStatus context = new runStatus();
            return context;
        }

        public static ObjectNode write(runStatus value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Same layout as spinSpeed: "number" and "lever" keys, both Miai.Number slots.
     */
    public static class rinshTimes implements EntityType  {
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;   //漂洗次数描述
        private Optional<Slot<Miai.Number>> lever = Optional.EMPTY;   //漂洗档位

        /**
         * Input holding "level" instead of "lever" leaves lever EMPTY, because only the exact key
         * "lever" is checked.
         */
        public static rinshTimes read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            rinshTimes context = new rinshTimes();
            if (data.has("number")) {
                context.setNumber(IntentUtils.readSlot(data.get("number"), Miai.Number.class));
            }
            if (data.has("lever")) {
                context.setLever(IntentUtils.readSlot(data.get("lever"), Miai.Number.class));
            }
            return context;
        }

        /**
         * Writes only the slots that are present, under the same two keys read uses.
         */
        public static ObjectNode write(rinshTimes value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.number.isPresent()) {
                data.set("number", IntentUtils.writeSlot(value.number.get()));
            }
            if (value.lever.isPresent()) {
                data.set("lever", IntentUtils.writeSlot(value.lever.get()));
            }
            return data;
        }

        /**
         * @return 漂洗档位
         */
        public Optional<Slot<Miai.Number>> getLever() {
            return lever;
        }

        /**
         * @param value 漂洗档位
         */
        public rinshTimes setLever(Slot<Miai.Number> value) {
            this.lever = Optional.of(value);
            return this;
        }

        /**
         * @return 漂洗次数描述
         */
        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * @param value 漂洗次数描述
         */
        public rinshTimes setNumber(Slot<Miai.Number> value) {
            this.number = Optional.of(value);
            return this;
        }


    }

    /**
     * Has no fields; its JSON form is always an empty object.
     */
    public static class leftTime implements EntityType  {


        public static leftTime read(JsonNode data) {
            leftTime context = new leftTime();
            return context;
        }

        public static ObjectNode write(leftTime value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Has no fields; read ignores data and write returns an empty object.
     */
    public static class detergentLeftLevel implements EntityType  {


        public static detergentLeftLevel read(JsonNode data) {
            detergentLeftLevel context = new detergentLeftLevel();
            return context;
        }

        public static ObjectNode write(detergentLeftLevel value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * An entity type with no fields and an always-empty JSON form.
     */
    public static class alarm implements EntityType  {


        public static alarm read(JsonNode data) {
            alarm context = new alarm();
            return context;
        }

        public static ObjectNode write(alarm value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Carries no data; write yields an empty object whatever the instance.
     */
    public static class door implements EntityType  {


        public static door read(JsonNode data) {
            door context = new door();
            return context;
        }

        public static ObjectNode write(door value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }

    /**
     * Same layout as dirtyLevel, but the "name" slot carries WashStainsType values.
     */
    public static class stainsType implements EntityType  {
        private Optional<Slot<WashStainsType>> name = Optional.EMPTY;   //污渍类型

        /**
         * Passes WashStainsType.class as the slot value class; a missing "name" key leaves the
         * slot EMPTY.
         */
        public static stainsType read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            stainsType context = new stainsType();
            if (data.has("name")) {
                context.setName(IntentUtils.readSlot(data.get("name"), WashStainsType.class));
            }
            return context;
        }

        /**
         * Writes the "name" slot only when it is present; otherwise it returns an empty object.
         */
        public static ObjectNode write(stainsType value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                data.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return data;
        }

        /**
         * @return 污渍类型
         */
        public Optional<Slot<WashStainsType>> getName() {
            return name;
        }

        /**
         * @param value 污渍类型
         */
        public stainsType setName(Slot<WashStainsType> value) {
            this.name = Optional.of(value);
            return this;
        }


    }

    /**
     * Has no fields. read returns a new instance without reading data, and write always returns an
     * empty object.
     */
    public static class fabricSoftenerLeftLevel implements EntityType  {


        public static fabricSoftenerLeftLevel read(JsonNode data) {
            fabricSoftenerLeftLevel context = new fabricSoftenerLeftLevel();
            return context;
        }

        public static ObjectNode write(fabricSoftenerLeftLevel value) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }


    }
}
