/*
 * Models an air-purifier request as one entity-type value plus seven optional slots, and converts
 * it to and from Jackson JSON trees. read first resolves the entity type through IntentUtils and
 * then fills each slot whose key appears in the node. write does the reverse: it starts from the
 * node IntentUtils builds for the entity type and adds a key for each present slot. The nested
 * classes are entity types, with mode and fanLevel carrying their own optional slots, and the two
 * enums map between constants and the strings stored in those slots.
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
 * Air purifier intent entity. T is its entity type, such as one of the nested EntityType classes
 * below. Every other field is a slot that starts as Optional.EMPTY and is replaced only through its
 * setter's Optional.of call.
 */
public class AirPurifier<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Set by the one-argument constructor or by setEntityType; after the no-argument constructor
     * it stays null until setEntityType runs, and entityValue, getEntityType and write all see
     * that null.
     */
    @Required
    private T entity_type;

    /**
     * The cast only adapts the shared Optional.EMPTY to this field's generic type, so isPresent()
     * is false here until setDevice runs.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The only Boolean-valued slot, which is why read passes Boolean.class for it instead of
     * String.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Holds a Miai.Datetime rather than a String, so read must pass Miai.Datetime.class when
     * parsing it.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Reads the entity type first, passing the domain name "AirPurifier" with entityTypeString.
     * Each slot is then copied only when node.has reports its key, and absent keys leave the field
     * at Optional.EMPTY. These key strings must match the ones in write, or a written entity will not read
     * back the same.
     */
    public static AirPurifier read(final JsonNode node, final Optional<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // The entity type goes straight into the constructor, so entity_type is set before any
        // slot is read.
        final AirPurifier airPurifier = new AirPurifier(
                IntentUtils.<EntityType>readEntityType(node, "AirPurifier",entityTypeString));
        // has is checked before get so a missing key never reaches readSlot; for example, a node
        // holding only "room" gives an entity whose room is present and whose other six slots stay
        // empty.
        if (node.has("device")) {
            airPurifier.setDevice(IntentUtils.<String>readSlot(node.get("device"),
                String.class));
        }
        if (node.has("room")) {
            airPurifier.setRoom(IntentUtils.<String>readSlot(node.get("room"),
                String.class));
        }
        if (node.has("is_all_to_operate")) {
            airPurifier.setIsAllToOperate(IntentUtils.<Boolean>readSlot(node.get("is_all_to_operate"),
                Boolean.class));
        }
        if (node.has("sub_category")) {
            airPurifier.setSubCategory(IntentUtils.<String>readSlot(node.get("sub_category"),
                String.class));
        }
        if (node.has("service_entity")) {
            airPurifier.setServiceEntity(IntentUtils.<String>readSlot(node.get("service_entity"),
                String.class));
        }
        if (node.has("description")) {
            airPurifier.setDescription(IntentUtils.<String>readSlot(node.get("description"),
                String.class));
        }
        if (node.has("timing")) {
            airPurifier.setTiming(IntentUtils.<Miai.Datetime>readSlot(node.get("timing"),
                Miai.Datetime.class));
        }
        return airPurifier;
    }

    /**
     * Starts from the node built for entity_type, which the cast requires to be an ObjectNode. It adds
     * one key per slot whose isPresent() is true, so unset slots are left out of the output entirely.
     */
    public static JsonNode write(AirPurifier entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // If writeEntityType returns something other than an ObjectNode, this cast throws
        // ClassCastException before any slot is written.
        final ObjectNode ret = (ObjectNode) (IntentUtils.<EntityType>writeEntityType(entity.entity_type));
        // ObjectNode.set replaces an existing key of the same name, so a slot key already in the
        // entity-type node would be overwritten by the slot value.
        if (entity.device.isPresent()) {
            ret.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            ret.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            ret.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            ret.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            ret.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            ret.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            ret.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        return ret;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 空气净化器子品类的描述
     */
    public Optional<Slot<String>> getDescription() {
        // Returns the field itself; a later setter assigns a new Optional to the field, so an
        // Optional obtained earlier still holds the old slot.
        return description;
    }

    /**
     * 设备名，清新器
     */
    public Optional<Slot<String>> getDevice() {
        return device;
    }

    /**
     * 实体类型
     */
    public @Required
    T getEntityType() {
        return entity_type;
    }

    /**
     * 所有空气净化器:true，单个空气净化器false
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 卧室，空出
     */
    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * 服务的entity名
     */
    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * 子品类的名，如净化器、除雾机、加湿器、空气净化器等
     */
    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * "晚上六点",""
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 空气净化器子品类的描述
     */
    public AirPurifier setDescription(Slot<String> description) {
        // Returns this so setters chain, as in new AirPurifier(t).setRoom(r).setDevice(d); calling
        // it again replaces the earlier slot.
        this.description = Optional.of(description);
        return this;
    }

    /**
     * 设备名，清新器
     */
    public AirPurifier setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * 实体类型
     */
    public @Required
    AirPurifier setEntityType(T entity_type) {
        // Stores the value directly rather than wrapping it in Optional, so passing null returns
        // the entity to its no-argument state.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 所有空气净化器:true，单个空气净化器false
     */
    public AirPurifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * 卧室，空出
     */
    public AirPurifier setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    /**
     * 服务的entity名
     */
    public AirPurifier setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    /**
     * 子品类的名，如净化器、除雾机、加湿器、空气净化器等
     */
    public AirPurifier setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    /**
     * "晚上六点",""
     */
    public AirPurifier setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * read uses this with the type it resolved; slots are filled afterwards through the setters.
     */
    public AirPurifier(T entityType) {
        this.entity_type = entityType;
    }

    public AirPurifier() {
    }

    /**
     * Entity type with one optional name slot holding an AirPurifierMode; read sets it only when
     * "name" is present.
     */
    public static class mode implements EntityType {
        private Optional<Slot<AirPurifierMode>> name = (Optional<Slot<AirPurifierMode>>) Optional.EMPTY;

        public static mode read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final mode mode = new mode();
            if (node.has("name")) {
                mode.setName(IntentUtils.<AirPurifierMode>readSlot(node.get("name"),
                    AirPurifierMode.class));
            }
            return mode;
        }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            // Starts from a fresh empty node, so the output is either {} or an object with just
            // the name key.
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return ret;
        }

        public Optional<Slot<AirPurifierMode>> getName() {
            return name;
        }

        public mode setName(Slot<AirPurifierMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * 空气净化器模式
     */
    public enum AirPurifierMode {
        /**
         * 智能
         */
        @JsonEnumDefaultValue
        Smart(1, "Smart"),

        /**
         * 静音
         */
        Silent(2, "Silent"),

        /**
         * 强劲
         */
        Strong(3, "Strong"),

        /**
         * 默认
         */
        None(4, "None"),

        /**
         * 睡眠
         */
        Sleep(5, "Sleep"),

        /**
         * 收藏
         */
        Favorite(6, "Favorite"),

        /**
         * 自动
         */
        Auto(7, "Auto"),

        /**
         * 风扇
         */
        Fan(8, "Fan"),

        /**
         * 净化
         */
        Purification(9, "Purification"), ;

        private int id;

        private String name;

        /**
         * id is stored next to name, but find never looks at it; here the ids run 1 to 9 in
         * declaration order.
         */
        AirPurifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan of the stored names; find("Sleep") returns Sleep, while
         * find("sleep") or find(null) match nothing and fall back to Smart.
         */
        public static AirPurifierMode find(String name) {
            for (AirPurifierMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            // With nine constants the null branch is not taken. values()[0] is also the constant
            // marked @JsonEnumDefaultValue, so Jackson's unknown-value default and this fallback
            // agree as long as Smart stays first.
            return values().length > 0 ? values()[0] : null;
        }

        public static AirPurifierMode read(String content) {
            return find(content);
        }

        /**
         * Returns the stored name, so read(write(x)) gives back x for each constant because no two
         * names are equal; entity must be non-null.
         */
        public static String write(AirPurifierMode entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Stateless entity type: read ignores node and write always returns a new empty object, so any
     * keys under it are lost on a round trip. __switch, filterLife, childLock and alarm below
     * follow the same pattern.
     */
    public static class horizontalSwing implements EntityType {
        public static horizontalSwing read(final JsonNode node) {
            return new horizontalSwing();
        }

        ;

        public static ObjectNode write(horizontalSwing entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        ;
    }

    public static class __switch implements EntityType {
        public static __switch read(final JsonNode node) {
            return new __switch();
        }

        ;

        public static ObjectNode write(__switch entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        ;
    }

    public static class filterLife implements EntityType {
        public static filterLife read(final JsonNode node) {
            return new filterLife();
        }

        ;

        public static ObjectNode write(filterLife entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        ;
    }

    public static class childLock implements EntityType {
        public static childLock read(final JsonNode node) {
            return new childLock();
        }

        ;

        public static ObjectNode write(childLock entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        ;
    }

    public static class alarm implements EntityType {
        public static alarm read(final JsonNode node) {
            return new alarm();
        }

        ;

        public static ObjectNode write(alarm entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        ;
    }

    public static class fanLevel implements EntityType {
        /**
         * number and name are independent slots: read and write handle number first, then name,
         * and either, both or neither may be present.
         */
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        private Optional<Slot<AirPurifierFanLevel>> name = (Optional<Slot<AirPurifierFanLevel>>) Optional.EMPTY;

        public static fanLevel read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final fanLevel fanLevel = new fanLevel();
            if (node.has("number")) {
                fanLevel.setNumber(IntentUtils.<Miai.Number>readSlot(node.get("number"),
                    Miai.Number.class));
            }
            if (node.has("name")) {
                fanLevel.setName(IntentUtils.<AirPurifierFanLevel>readSlot(node.get("name"),
                    AirPurifierFanLevel.class));
            }
            return fanLevel;
        }

        public static ObjectNode write(fanLevel entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (entity.number.isPresent()) {
                ret.set("number", IntentUtils.writeSlot(entity.number.get()));
            }
            if (entity.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return ret;
        }

        public Optional<Slot<AirPurifierFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<AirPurifierFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    /**
     * 风扇等级
     */
    public enum AirPurifierFanLevel {
        /**
         * 智能（value=0）
         */
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),

        /**
         * 小风
         */
        Low(1, "Low"),

        /**
         * 中等
         */
        Medium(2, "Medium"),

        /**
         * 大风
         */
        High(3, "High"),

        /**
         * 静音
         */
        Quiet(4, "Quiet"),

        /**
         * 强劲
         */
        Turbo(5, "Turbo"), ;

        private int id;

        /**
         * For Auto the stored name is "Auto（value=0）", not "Auto", so write(Auto) produces that
         * longer string.
         */
        private String name;

        AirPurifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * find("Auto（value=0）") matches Auto directly. find("Auto") matches no name and still
         * returns Auto, but only because Auto is the first constant and so the fallback.
         */
        public static AirPurifierFanLevel find(String name) {
            for (AirPurifierFanLevel item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static AirPurifierFanLevel read(String content) {
            return find(content);
        }

        public static String write(AirPurifierFanLevel entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
