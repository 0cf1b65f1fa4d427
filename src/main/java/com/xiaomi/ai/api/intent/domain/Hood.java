/*
 * Converts JSON to and from a Hood entity that holds an entity type plus seven optional slots:
 * device, room, is_all_to_operate, sub_category, service_entity, description and timing. read
 * first builds the entity from IntentUtils.readEntityType under the name "Hood", then fills each
 * slot only when its key is present. write starts from the node made by
 * IntentUtils.writeEntityType and appends each present slot under the same key. The nested
 * fanLevel type carries a number slot and a HoodFanLevel slot, while childLock and __switch carry
 * nothing. HoodFanLevel maps names to constants with a first-constant fallback.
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

public class Hood<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every slot starts as the shared empty Optional; a slot left empty is neither set by read nor
     * written by write.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Unlike the slots, entity_type is not Optional, and the no-argument constructor leaves it
     * null until setEntityType runs.
     */
    @Required
    private T entity_type;

    public Hood() {
    }

    public static Hood read(JsonNode src, Optional<String> key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Each key is checked on its own, so any subset of the seven may appear. For example, a
        // node with only room and timing yields an entity whose other five slots stay empty.
        Hood<EntityType> target = new Hood<>(IntentUtils.readEntityType(src, "Hood", key));
        if (src.has("device")) {
            target.setDevice(IntentUtils.<String>readSlot(src.get("device"), String.class));
        }
        if (src.has("room")) {
            target.setRoom(IntentUtils.<String>readSlot(src.get("room"), String.class));
        }
        if (src.has("is_all_to_operate")) {
            // The JSON key is is_all_to_operate while the setter is setIsAllToOperate; the same
            // snake-to-camel pairing holds for sub_category and service_entity.
            target.setIsAllToOperate(IntentUtils.<Boolean>readSlot(src.get("is_all_to_operate"), Boolean.class));
        }
        if (src.has("sub_category")) {
            target.setSubCategory(IntentUtils.<String>readSlot(src.get("sub_category"), String.class));
        }
        if (src.has("service_entity")) {
            target.setServiceEntity(IntentUtils.<String>readSlot(src.get("service_entity"), String.class));
        }
        if (src.has("description")) {
            target.setDescription(IntentUtils.<String>readSlot(src.get("description"), String.class));
        }
        if (src.has("timing")) {
            // timing is read with Miai.Datetime as its value type, the only slot here whose value
            // is neither String nor Boolean.
            target.setTiming(IntentUtils.<com.xiaomi.ai.api.intent.slots.Miai.Datetime>readSlot(src.get("timing"), com.xiaomi.ai.api.intent.slots.Miai.Datetime.class));
        }
        return target;
    }

    public static JsonNode write(Hood src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type's node is the base, so its keys come first. ObjectNode keeps insertion
        // order, so the slots follow in field order from device to timing.
        ObjectNode target = (ObjectNode) IntentUtils.writeEntityType(src.entity_type);
        if (src.device.isPresent()) {
            // src is the raw Hood type, so get() yields Object and the cast to Slot is needed for
            // writeSlot. set is called with the field name first and the node second, as
            // everywhere in these files.
            target.set("device", IntentUtils.writeSlot((Slot) src.device.get()));
        }
        if (src.room.isPresent()) {
            target.set("room", IntentUtils.writeSlot((Slot) src.room.get()));
        }
        if (src.is_all_to_operate.isPresent()) {
            target.set("is_all_to_operate", IntentUtils.writeSlot((Slot) src.is_all_to_operate.get()));
        }
        if (src.sub_category.isPresent()) {
            target.set("sub_category", IntentUtils.writeSlot((Slot) src.sub_category.get()));
        }
        if (src.service_entity.isPresent()) {
            target.set("service_entity", IntentUtils.writeSlot((Slot) src.service_entity.get()));
        }
        if (src.description.isPresent()) {
            target.set("description", IntentUtils.writeSlot((Slot) src.description.get()));
        }
        if (src.timing.isPresent()) {
            target.set("timing", IntentUtils.writeSlot((Slot) src.timing.get()));
        }
        return target;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each setter wraps its slot with Optional.of and returns this as a raw Hood, so calls chain,
     * for example new Hood<>(t).setRoom(r).setDevice(d), but the type argument is lost after the
     * first call.
     */
    public Hood setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Hood setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Hood setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Hood setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Hood setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Hood setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Hood setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Hood setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * read uses this constructor, so entity_type is set before any slot.
     */
    public Hood(T entity_type) {
        this.entity_type = entity_type;
    }

    public enum HoodFanLevel {
        /**
         * Auto's name carries a suffix, so find("Auto") matches no name. It still returns Auto,
         * because Auto is the first constant and therefore the fallback.
         */
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo"),
        Stirfry(6, "Stirfry");

        private int id;
        private String name;

        HoodFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public static HoodFanLevel read(String src) {
            return find(src);
        }

        /**
         * Matches name exactly and case-sensitively in declaration order, otherwise returns the
         * first constant. find("Turbo") gives Turbo, while find("turbo") or find(null) gives Auto.
         * With seven constants, the null return is never reached.
         */
        public static HoodFanLevel find(String key) {
            for (HoodFanLevel item : HoodFanLevel.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            if (HoodFanLevel.values().length > 0) {
                return HoodFanLevel.values()[0];
            }
            return null;
        }

        /**
         * Returns the name, so Auto is written with its suffixed name, which find maps back to
         * Auto.
         */
        public static String write(HoodFanLevel src) {
            return src.getName();
        }


    }

    public static class fanLevel implements EntityType {


        /**
         * The two slots are independent: both, one or neither may be set, and nothing here chooses
         * between a number and a named level.
         */
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        private Optional<Slot<HoodFanLevel>> name = (Optional<Slot<HoodFanLevel>>) Optional.EMPTY;

        public fanLevel() {
        }

        public static com.xiaomi.ai.api.intent.domain.Hood.fanLevel read(JsonNode src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel target = new fanLevel();
            // A missing key leaves that slot empty, and write then omits it.
            if (src.has("number")) {
                target.setNumber(IntentUtils.<Miai.Number>readSlot(src.get("number"), Miai.Number.class));
            }
            if (src.has("name")) {
                target.setName(IntentUtils.<HoodFanLevel>readSlot(src.get("name"), HoodFanLevel.class));
            }
            return target;
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.Hood.fanLevel src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            // No raw-type cast is needed because fanLevel is not generic.
            if (src.number.isPresent()) {
                target.set("number", IntentUtils.writeSlot(src.number.get()));
            }
            if (src.name.isPresent()) {
                target.set("name", IntentUtils.writeSlot(src.name.get()));
            }
            return target;
        }

        public Optional<Slot<HoodFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<HoodFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }


    }

    public static class childLock implements EntityType {


        /**
         * childLock and __switch hold no data: read ignores src and write returns an empty object
         * node, so only which class is chosen matters.
         */
        public static com.xiaomi.ai.api.intent.domain.Hood.childLock read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.Hood.childLock();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.Hood.childLock src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }

    public static class __switch implements EntityType {


        public static com.xiaomi.ai.api.intent.domain.Hood.__switch read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.Hood.__switch();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.Hood.__switch src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }
}
