/*
 * Converts a sofa intent between Jackson JSON nodes and a typed entity. read gets the entity type
 * from IntentUtils.readEntityType under the name "Sofa", then fills each of seven optional slots
 * whose key the node has. write starts from the node IntentUtils.writeEntityType makes for that
 * type and adds each present slot. The nested mode entity type carries one optional name slot
 * typed by the SofaMode enum. SofaMode maps text to a constant and falls back to its first
 * constant for any text it does not match exactly.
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

public class Sofa<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;

    /**
     * Returned by entityValue and getEntityType. It is null after the no-argument constructor
     * until setEntityType runs.
     */
    @Required
    private T entity_type;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Entity type holding one optional mode name. It starts as Optional.EMPTY, so a node without
     * "name" reads back with the name unset.
     */
    public static class mode implements EntityType {
        private Optional<Slot<SofaMode>> name;

        /**
         * Looks only at the name key and ignores anything else in the node. The SofaMode value is
         * decoded by IntentUtils.readSlot with SofaMode.class.
         */
        public static mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode modeEntity = new mode();
            if (jsonNode.has("name")) {
                modeEntity.setName(IntentUtils.readSlot(jsonNode.get("name"), SofaMode.class));
            }
            return modeEntity;
        }

        /**
         * A mode with no name writes as an empty object. modeEntity has the non-generic mode type,
         * so name.get() needs no raw Slot cast here.
         */
        public static ObjectNode write(mode modeEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (modeEntity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(modeEntity.name.get()));
            }
            return node;
        }

        public Optional<Slot<SofaMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<SofaMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public mode() {
            this.name = Optional.EMPTY;
        }
    }

    /**
     * Each constant pairs a numeric id with the exact text that find matches and write emits.
     * Leisure is marked as Jackson's default enum value, the same constant that find falls back
     * to.
     */
    public enum SofaMode {
        @JsonEnumDefaultValue Leisure(1, "Leisure"),
        Daily(2, "Daily"),
        Tv(3, "Tv");
        
        private int id;
        private String name;

        SofaMode(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Compares str with each constant's name using case-sensitive equals, in declaration
         * order. Example: find("Daily") returns Daily. find("daily"), find("Sofa") and find(null)
         * all match nothing and return values()[0], which is Leisure. The null return is reached
         * only for an enum with no constants, which is impossible with three declared.
         */
        public static SofaMode find(String str) {
            for (SofaMode sofaMode : values()) {
                if (sofaMode.name.equals(str)) {
                    return sofaMode;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Delegates to find, so text it does not recognise reads as Leisure instead of failing.
         */
        public static SofaMode read(String str) {
            return find(str);
        }

        /**
         * Emits the constant's name text. write(read(s)) returns s only when s exactly matches one
         * of the three names; any other s comes back as "Leisure". A null argument throws
         * NullPointerException at the getName call.
         */
        public static String write(SofaMode sofaMode) {
            return sofaMode.getName();
        }

        /**
         * No method shown here uses id: find, read and write all work on name.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * optionalValue goes only to readEntityType, together with the literal "Sofa". Example: a node
     * whose only slot key is room sets room and leaves the other six slots at Optional.EMPTY.
     */
    public static Sofa read(JsonNode jsonNode, Optional<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Sofa sofa = new Sofa(IntentUtils.readEntityType(jsonNode, "Sofa", optionalValue));
        if (jsonNode.has("device")) {
            sofa.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }
        if (jsonNode.has("room")) {
            sofa.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }
        if (jsonNode.has("is_all_to_operate")) {
            sofa.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.has("sub_category")) {
            sofa.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }
        if (jsonNode.has("service_entity")) {
            sofa.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }
        if (jsonNode.has("description")) {
            sofa.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }
        if (jsonNode.has("timing")) {
            sofa.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }
        return sofa;
    }

    public static JsonNode write(Sofa sofa) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type's keys and the slot keys share this one object, and ObjectNode.set
        // replaces an existing key, so a slot overwrites any same-named entity-type key. The cast
        // throws ClassCastException if writeEntityType returns a node that is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(sofa.entity_type);
        if (sofa.device.isPresent()) {
            // sofa has the raw type, so its fields lose their generic Slot typing. The Slot cast
            // lets writeSlot accept what get() returns.
            node.set("device", IntentUtils.writeSlot((Slot) sofa.device.get()));
        }
        if (sofa.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) sofa.room.get()));
        }
        if (sofa.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) sofa.is_all_to_operate.get()));
        }
        if (sofa.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) sofa.sub_category.get()));
        }
        if (sofa.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) sofa.service_entity.get()));
        }
        if (sofa.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) sofa.description.get()));
        }
        if (sofa.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) sofa.timing.get()));
        }
        return node;
    }

    /**
     * Returns the stored entity type reference, or null if none has been assigned.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Each slot setter overwrites the previous value. No method here empties a slot once it is
     * set.
     */
    public Sofa setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Sofa setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public Sofa setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Sofa setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Sofa setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Sofa setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Sofa setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Sofa setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * read uses this constructor. All optional slots start empty, then the entity type is stored.
     */
    public Sofa(T t) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = t;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public Sofa() {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }
}
