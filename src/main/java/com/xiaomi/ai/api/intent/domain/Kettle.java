/*
 * Models the Kettle intent and converts it to and from Jackson JSON trees, using the same seven
 * optional slots and keys as Juicer. read gets entity_type from IntentUtils.readEntityType under
 * the domain name "Kettle", then sets each slot whose key the node contains. write starts from
 * IntentUtils.writeEntityType and adds back only the present slots. Of the nested entity types,
 * temperature holds one optional Miai.Number slot under "value", while tdsOut and __switch hold no
 * fields and write as an empty object.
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

/**
 * The type parameter lets a caller hold, for example, a Kettle<temperature> and get a typed value
 * from getEntityType. read itself builds a Kettle<EntityType>.
 */
public class Kettle<T extends EntityType> extends IntentionEntity<T, general>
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
     * Miai.Datetime.class.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * Must be set before write, which passes it straight to IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and every slot empty. setEntityType must be called before write.
     */
    public Kettle() {
    }

    /**
     * The domain name "Kettle" and keyEntityType go to IntentUtils.readEntityType, and the result
     * becomes entity_type before any slot is read. A key missing from the node leaves its slot
     * Optional.EMPTY. So a node with only "device" yields one present slot and six empty ones.
     */
    public static Kettle read(final JsonNode intentionNode, final Optional<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Kettle<EntityType> intent = new Kettle<>(IntentUtils.readEntityType(intentionNode, "Kettle", keyEntityType));
        if (intentionNode.has("device")) {
            intent.setDevice(IntentUtils.readSlot(intentionNode.get("device"), String.class));
        }
        if (intentionNode.has("room")) {
            intent.setRoom(IntentUtils.readSlot(intentionNode.get("room"), String.class));
        }
        // The JSON key is snake_case while the setter is camelCase. write uses the same key, so
        // the value survives a round trip.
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
     * The value from writeEntityType must be an ObjectNode, or the cast throws ClassCastException. Slots
     * are added only when present, so an unset slot never appears in the output.
     */
    public static JsonNode write(final Kettle intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode intentNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);
        if (intent.device.isPresent()) {
            // intent is a raw Kettle, so get returns Object, and the cast to Slot is needed to
            // call writeSlot. The same holds for each block below.
            intentNode.set("device", IntentUtils.writeSlot((Slot)intent.device.get()));
        }
        if (intent.room.isPresent()) {
            intentNode.set("room", IntentUtils.writeSlot((Slot)intent.room.get()));
        }
        // Presence only means the slot was set. A slot holding false is still written.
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
    public Kettle setDescription(final Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Kettle setDevice(final Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    /**
     * Replaces only the entity type and leaves every slot as it is.
     */
    @Required
    public Kettle setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Kettle setIsAllToOperate(final Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Kettle setRoom(final Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Kettle setServiceEntity(final Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Kettle setSubCategory(final Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Kettle setTiming(final Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * read uses this constructor. It sets only entity_type and leaves every slot to the setters.
     */
    public Kettle(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type with one optional Miai.Number slot under the key "value". read and write mirror
     * each other, so a node without "value" reads as an empty temperature and writes back as {}.
     */
    public static class temperature implements EntityType
    {
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static temperature read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final temperature result = new temperature();
            if (node.has("value")) {
                result.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return result;
        }

        /**
         * The parameter shares the name value with the field, so value.value is the field of the
         * instance being written. No raw cast is needed, because the parameter is typed.
         */
        public static ObjectNode write(temperature value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                objectNode.set("value", IntentUtils.writeSlot(value.value.get()));
            }
            return objectNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(final Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Entity type with no fields: read ignores the node, and write returns a new empty ObjectNode.
     */
    public static class tdsOut implements EntityType
    {
        public static tdsOut read(final JsonNode node) {
            final tdsOut result = new tdsOut();
            return result;
        }

        public static ObjectNode write(tdsOut value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Same empty shape as tdsOut.
     */
    public static class __switch implements EntityType
    {
        public static __switch read(final JsonNode node) {
            final __switch result = new __switch();
            return result;
        }

        public static ObjectNode write(__switch value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
}
