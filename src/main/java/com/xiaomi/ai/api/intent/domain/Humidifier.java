/*
 * Converts a humidifier intent entity between Jackson JSON and Java objects. read wraps the entity
 * type that IntentUtils.readEntityType returns and then fills up to seven optional slots from
 * their JSON keys. write works the other way: it starts from the node that
 * IntentUtils.writeEntityType builds for entity_type and adds a key for each present slot. Some
 * nested EntityType classes are empty markers, while mode, relativeHumidity and fanLevel carry
 * their own slots and use the same has and isPresent checks. Two enums hold the fixed value sets
 * for mode and fan-level names, and their find methods map any unmatched string to the first
 * constant.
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
 * T is the type stored in entity_type, which write passes to writeEntityType and which entityValue
 * and getEntityType both return. The constructors and setEntityType are the only places that
 * assign it.
 */
public class Humidifier<T extends EntityType> extends IntentionEntity<T,general> {

    /**
     * Exceptions from readEntityType or readSlot propagate out of this method, so a single slot
     * that fails to read means no instance is returned at all.
     */
    public static Humidifier read(JsonNode json, Optional<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the fixed name "Humidifier". Each slot is then
        // applied only when json.has holds for its key, so an absent key leaves that field at Optional.EMPTY.
        Humidifier o = new Humidifier(IntentUtils.<EntityType>readEntityType(json, "Humidifier", entity_type_name));
        if (json.has("device")) {
            o.setDevice(IntentUtils.readSlot(json.get("device"), String.class));
        }
        if (json.has("room")) {
            o.setRoom(IntentUtils.readSlot(json.get("room"), String.class));
        }
        // JSON keys are snake_case while setters use camelCase, so "is_all_to_operate" goes to
        // setIsAllToOperate. Renaming either side breaks the mapping without any compile error.
        if (json.has("is_all_to_operate")) {
            // This is the only Boolean slot. device, room, sub_category, service_entity and
            // description are read as String, and timing as Miai.Datetime.
            o.setIsAllToOperate(IntentUtils.readSlot(json.get("is_all_to_operate"), Boolean.class));
        }
        if (json.has("sub_category")) {
            o.setSubCategory(IntentUtils.readSlot(json.get("sub_category"), String.class));
        }
        if (json.has("service_entity")) {
            o.setServiceEntity(IntentUtils.readSlot(json.get("service_entity"), String.class));
        }
        if (json.has("description")) {
            o.setDescription(IntentUtils.readSlot(json.get("description"), String.class));
        }
        if (json.has("timing")) {
            o.setTiming(IntentUtils.readSlot(json.get("timing"), Miai.Datetime.class));
        }
        return o;
    }

    /**
     * ObjectNode keeps insertion order, so slot keys follow the entity-type keys in the fixed
     * order device through timing, whatever order the input JSON used.
     */
    public static JsonNode write(Humidifier entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added to the node built for entity_type. The cast throws ClassCastException if
        // that node is not an ObjectNode.
        ObjectNode objectNode = (ObjectNode) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        // entity is raw here, so get() returns Object and needs the (Slot) cast. Key spellings must
        // match those in read for a round trip to keep the slot.
        if (entity.device.isPresent()) {
            objectNode.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            objectNode.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            objectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            objectNode.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            objectNode.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            objectNode.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            objectNode.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        // The returned node is the same object writeEntityType produced. Because set replaces an
        // existing value, a slot key that matched an entity-type key would overwrite it.
        return objectNode;
    }

    /**
     * Each slot starts as Optional.EMPTY, and its setter replaces it with Optional.of(value). write checks isPresent() on
     * the same field before calling get().
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * Each getter returns the stored Optional itself. Callers test isPresent() before get(), as
     * write does.
     */
    public Optional<Slot<String>> getDevice() { return this.device; }
    public Humidifier setDevice(Slot<String> device) {
        this.device = Optional.<Slot<String>>of(device);
        return this;
    }

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getRoom() { return this.room; }
    public Humidifier setRoom(Slot<String> room) {
        this.room = Optional.<Slot<String>>of(room);
        return this;
    }

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    public Optional<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }
    public Humidifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.<Slot<Boolean>>of(is_all_to_operate);
        return this;
    }

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getSubCategory() { return this.sub_category; }
    public Humidifier setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.<Slot<String>>of(sub_category);
        return this;
    }

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getServiceEntity() { return this.service_entity; }
    public Humidifier setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.<Slot<String>>of(service_entity);
        return this;
    }

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getDescription() { return this.description; }
    public Humidifier setDescription(Slot<String> description) {
        this.description = Optional.<Slot<String>>of(description);
        return this;
    }

    /**
     * timing is the only slot of type Miai.Datetime, and both read and write handle it like the
     * other slots.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    public Optional<Slot<Miai.Datetime>> getTiming() { return this.timing; }
    public Humidifier setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.<Slot<Miai.Datetime>>of(timing);
        return this;
    }

    /**
     * entity_type stays null after the no-arg constructor until setEntityType is called.
     */
    @Required
    private T entity_type;

    /**
     * Returns the same field as getEntityType and satisfies the IntentionEntity contract.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public Humidifier setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * All seven slots stay at Optional.EMPTY until set.
     */
    public Humidifier(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null and all slots EMPTY. Call setEntityType before write, so that write
     * passes a set type rather than null to writeEntityType.
     */
    public Humidifier() {}

    //*************** Entity types ***************
    public static class alarm implements EntityType {
        /**
         * Marker type: json is ignored, and write yields a new, key-free node from
         * IntentUtils.objectMapper.createObjectNode(). childLock and __switch behave the same way.
         */
        public static alarm read(JsonNode json) {
            alarm o = new alarm();
            return o;
        }

        public static ObjectNode write(alarm entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class mode implements EntityType {
        /**
         * name is read as a HumidifierMode slot only when json.has("name") holds. Otherwise it stays
         * Optional.EMPTY and write emits no "name" key.
         */
        public static mode read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode o = new mode();
            if (json.has("name")) {
                o.setName(IntentUtils.readSlot(json.get("name"), HumidifierMode.class));
            }
            return o;
        }

        public static ObjectNode write(mode entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                // entity is a typed mode here, so get() is already a Slot<HumidifierMode> and,
                // unlike the raw outer write, needs no cast.
                json.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return json;
        }

        private Optional<Slot<HumidifierMode>> name = (Optional<Slot<HumidifierMode>>) Optional.EMPTY;
        public Optional<Slot<HumidifierMode>> getName() { return this.name; }
        public mode setName(Slot<HumidifierMode> name) {
            this.name = Optional.<Slot<HumidifierMode>>of(name);
            return this;
        }

    }

    public static class childLock implements EntityType {
        public static childLock read(JsonNode json) {
            childLock o = new childLock();
            return o;
        }

        public static ObjectNode write(childLock entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    /**
     * Holds a single numeric slot under "value". If that key is absent, write returns an empty
     * node, just as the marker types do.
     */
    public static class relativeHumidity implements EntityType {
        public static relativeHumidity read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            relativeHumidity o = new relativeHumidity();
            if (json.has("value")) {
                o.setValue(IntentUtils.readSlot(json.get("value"), Miai.Number.class));
            }
            return o;
        }

        public static ObjectNode write(relativeHumidity entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                json.set("value", IntentUtils.writeSlot(entity.value.get()));
            }
            return json;
        }

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        public Optional<Slot<Miai.Number>> getValue() { return this.value; }
        public relativeHumidity setValue(Slot<Miai.Number> value) {
            this.value = Optional.<Slot<Miai.Number>>of(value);
            return this;
        }

    }

    public static class __switch implements EntityType {
        public static __switch read(JsonNode json) {
            __switch o = new __switch();
            return o;
        }

        public static ObjectNode write(__switch entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    /**
     * number and name are independent slots, so either, both or neither may be present. For
     * example, input with only "number" leaves name EMPTY and writes back only a "number" key.
     */
    public static class fanLevel implements EntityType {
        public static fanLevel read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel o = new fanLevel();
            if (json.has("number")) {
                o.setNumber(IntentUtils.readSlot(json.get("number"), Miai.Number.class));
            }
            if (json.has("name")) {
                o.setName(IntentUtils.readSlot(json.get("name"), HumidifierFanLevel.class));
            }
            return o;
        }

        public static ObjectNode write(fanLevel entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.number.isPresent()) {
                json.set("number", IntentUtils.writeSlot(entity.number.get()));
            }
            if (entity.name.isPresent()) {
                json.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return json;
        }

        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        public Optional<Slot<Miai.Number>> getNumber() { return this.number; }
        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.<Slot<Miai.Number>>of(number);
            return this;
        }

        private Optional<Slot<HumidifierFanLevel>> name = (Optional<Slot<HumidifierFanLevel>>) Optional.EMPTY;
        public Optional<Slot<HumidifierFanLevel>> getName() { return this.name; }
        public fanLevel setName(Slot<HumidifierFanLevel> name) {
            this.name = Optional.<Slot<HumidifierFanLevel>>of(name);
            return this;
        }

    }

    /**
     * ids run 0 to 2 in declaration order, and each stored name equals its constant's name.
     */
    public static enum HumidifierMode {
        /**
         * Jackson uses this constant for unrecognized values only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled. find applies its own
         * fallback independently of that feature.
         */
        @JsonEnumDefaultValue
        ConstHumidity(0, "ConstHumidity"), 
        Strong(1, "Strong"), 
        Sleep(2, "Sleep"), 
        ;

        private int id;
        private String name;

        private HumidifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants linearly with a case-sensitive equals on the stored name.
         * find("Sleep") returns Sleep, while find("sleep") or find(null) matches nothing and falls
         * through to ConstHumidity.
         */
        public static HumidifierMode find(String name) {
            for (HumidifierMode t: HumidifierMode.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            // The enum declares three constants, so this branch returns the first constant,
            // ConstHumidity.
            if (values().length > 0) {
                return HumidifierMode.values()[0];
            }
            return null;
        }

        public static HumidifierMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, which read turns back into the same constant. Passing a null t
         * throws NullPointerException.
         */
        public static String write(HumidifierMode t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

    /**
     * ids run 0 to 5 in declaration order.
     */
    public static enum HumidifierFanLevel {
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"), 
        Low(1, "Low"), 
        Medium(2, "Medium"), 
        High(3, "High"), 
        Quiet(4, "Quiet"), 
        Turbo(5, "Turbo"), 
        ;

        private int id;
        private String name;

        private HumidifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matching works as in HumidifierMode.find, so an unmatched string such as "Max" returns
         * Auto.
         */
        public static HumidifierFanLevel find(String name) {
            for (HumidifierFanLevel t: HumidifierFanLevel.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            if (values().length > 0) {
                return HumidifierFanLevel.values()[0];
            }
            return null;
        }

        public static HumidifierFanLevel read(String name) {
            return find(name);
        }

        /**
         * Emits the stored name rather than name(), so Auto writes its longer form and the other
         * constants write their plain names.
         */
        public static String write(HumidifierFanLevel t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

}
