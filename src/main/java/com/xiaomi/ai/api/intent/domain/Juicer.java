/*
 * Models the Juicer intent and converts it to and from Jackson JSON trees. read asks
 * IntentUtils.readEntityType for the entity type under the domain name "Juicer", then fills each
 * of seven optional slots whose key appears on the node. write reverses this: it starts from
 * IntentUtils.writeEntityType and adds back only the present slots. The nested mode and cooking
 * types each hold one optional JuicerMode slot, under the keys name and mode respectively, while
 * leftTime holds none. JuicerMode maps names to constants and falls back to RicePaste for an
 * unknown name.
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
 * Juicer intent. device, room, is_all_to_operate, sub_category, service_entity, description and
 * timing are optional slots that default to Optional.EMPTY. entity_type, such as mode,
 * leftTime or cooking, selects the kind of request.
 */
public class Juicer<T extends EntityType> extends IntentionEntity<T, general>
{
    /**
     * Only the setters change these fields, each replacing the field with Optional.of. The getters
     * return the field itself, so callers check isPresent before get.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    /**
     * timing is the one slot with a structured value type, so read hands readSlot
     * Miai.Datetime.class instead of String or Boolean.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * The no-argument constructor leaves this null, and write passes it to
     * IntentUtils.writeEntityType, so set it before writing.
     */
    @Required
    private T entity_type;

    public Juicer() {
    }

    /**
     * entity_type comes from IntentUtils.readEntityType before any slot is read. The slot blocks
     * do not depend on each other, so their order does not matter. For a node with only "room" and
     * "timing", the result has those two slots present and the other five Optional.EMPTY.
     */
    public static Juicer read(final JsonNode intentionNode, final Optional<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Juicer<EntityType> intent = new Juicer<>(IntentUtils.readEntityType(intentionNode, "Juicer", keyEntityType));
        if (intentionNode.has("device")) {
            intent.setDevice(IntentUtils.readSlot(intentionNode.get("device"), String.class));
        }
        if (intentionNode.has("room")) {
            intent.setRoom(IntentUtils.readSlot(intentionNode.get("room"), String.class));
        }
        // The JSON key stays snake_case even though the setter is camelCase. write uses the same
        // key, so the value survives a round trip.
        if (intentionNode.has("is_all_to_operate")) {
            intent.setIsAllToOperate(IntentUtils.readSlot(intentionNode.get("is_all_to_operate"), Boolean.class));
        }
        if (intentionNode.has("sub_category")) {
            intent.setSubCategory(IntentUtils.readSlot(intentionNode.get("sub_category"), String.class));
        }
        if (intentionNode.has("service_entity")) {
            intent.setServiceEntity(IntentUtils.readSlot(intentionNode.get("service_entity"), String.class));
        }
        if (intentionNode.has("description")) {
            intent.setDescription(IntentUtils.readSlot(intentionNode.get("description"), String.class));
        }
        if (intentionNode.has("timing")) {
            intent.setTiming(IntentUtils.readSlot(intentionNode.get("timing"), Miai.Datetime.class));
        }
        return intent;
    }

    /**
     * Writes the entity type node first, then adds only the slots that are present. The value from
     * writeEntityType must be an ObjectNode, or the cast throws ClassCastException. Keys must match the
     * ones read accepts, or a round trip loses that slot.
     */
    public static JsonNode write(final Juicer intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode intentNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);
        if (intent.device.isPresent()) {
            intentNode.set("device", IntentUtils.writeSlot((Slot)intent.device.get()));
        }
        if (intent.room.isPresent()) {
            intentNode.set("room", IntentUtils.writeSlot((Slot)intent.room.get()));
        }
        // Presence here only means the slot was set. A slot holding false is still written.
        if (intent.is_all_to_operate.isPresent()) {
            intentNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot)intent.is_all_to_operate.get()));
        }
        if (intent.sub_category.isPresent()) {
            intentNode.set("sub_category", IntentUtils.writeSlot((Slot)intent.sub_category.get()));
        }
        if (intent.service_entity.isPresent()) {
            intentNode.set("service_entity", IntentUtils.writeSlot((Slot)intent.service_entity.get()));
        }
        if (intent.description.isPresent()) {
            intentNode.set("description", IntentUtils.writeSlot((Slot)intent.description.get()));
        }
        if (intent.timing.isPresent()) {
            // As in every block above, the raw Slot cast is needed because intent is a raw Juicer,
            // whose get returns Object.
            intentNode.set("timing", IntentUtils.writeSlot((Slot)intent.timing.get()));
        }
        return intentNode;
    }

    /**
     * Returns the same object as getEntityType, as the accessor the IntentionEntity base type
     * declares.
     */
    @Override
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
     * Setters return this so calls can be chained. Wrapping the slot with Optional.of marks
     * it present, so write will emit it.
     */
    public Juicer setDescription(final Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Juicer setDevice(final Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    /**
     * Replaces only the entity type and leaves every slot as it is. This lets an instance from the
     * no-argument constructor be completed before write.
     */
    @Required
    public Juicer setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Juicer setIsAllToOperate(final Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Juicer setRoom(final Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Juicer setServiceEntity(final Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Juicer setSubCategory(final Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Juicer setTiming(final Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * read uses this constructor. It sets only entity_type and leaves every slot to the setters.
     */
    public Juicer(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type with one optional JuicerMode slot under the key "name". read and write mirror
     * each other, so a node without "name" reads as an empty mode and writes back as {}.
     */
    public static class mode implements EntityType
    {
        private Optional<Slot<JuicerMode>> name = Optional.EMPTY;

        public static mode read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final mode result = new mode();
            if (node.has("name")) {
                result.setName(IntentUtils.readSlot(node.get("name"), JuicerMode.class));
            }
            return result;
        }

        public static ObjectNode write(mode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                // No raw cast is needed here, unlike the intent-level write, because value is a
                // typed mode and get returns Slot<JuicerMode>.
                objectNode.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return objectNode;
        }

        public Optional<Slot<JuicerMode>> getName() {
            return this.name;
        }

        public mode setName(final Slot<JuicerMode> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * Entity type with no fields: read ignores the node, and write returns a new empty ObjectNode.
     */
    public static class leftTime implements EntityType
    {
        public static leftTime read(final JsonNode node) {
            final leftTime result = new leftTime();
            return result;
        }

        public static ObjectNode write(leftTime value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Same layout as mode, but the JuicerMode slot sits under the key "mode" instead of "name". So
     * cooking.read on a node holding only "name" yields an empty cooking.
     */
    public static class cooking implements EntityType
    {
        private Optional<Slot<JuicerMode>> mode = Optional.EMPTY;

        public static cooking read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final cooking result = new cooking();
            if (node.has("mode")) {
                result.setMode(IntentUtils.readSlot(node.get("mode"), JuicerMode.class));
            }
            return result;
        }

        public static ObjectNode write(cooking value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (value.mode.isPresent()) {
                objectNode.set("mode", IntentUtils.writeSlot(value.mode.get()));
            }
            return objectNode;
        }

        public Optional<Slot<JuicerMode>> getMode() {
            return this.mode;
        }

        public cooking setMode(final Slot<JuicerMode> value) {
            this.mode = Optional.of(value);
            return this;
        }
    }

    /**
     * Each constant carries a name, which is its JSON form for read and write, and an id that
     * neither of them uses.
     */
    public enum JuicerMode
    {
        @JsonEnumDefaultValue
        RicePaste("RicePaste", 1), 
        SoyMilk("SoyMilk", 2);

        private int id;
        private String name;

        private JuicerMode(final String name, final int id) {
            this.name = name;
            this.id = id;
        }
        
        /**
         * Scans the constants and compares names exactly and case-sensitively, returning the first
         * constant when none matches. For example, find("SoyMilk") returns SoyMilk, while
         * find("Soymilk") or find(null) returns RicePaste.
         */
        public static JuicerMode find(final String name) {
            for (final JuicerMode t : JuicerMode.values()) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            if (JuicerMode.values().length > 0) {
                return JuicerMode.values()[0];
            }
            return null;
        }
        
        public static JuicerMode read(final String name) {
            return find(name);
        }
        
        /**
         * Returns the name, which find maps back to the same constant. A null type throws
         * NullPointerException.
         */
        public static String write(final JuicerMode type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }
}
