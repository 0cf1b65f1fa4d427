/*
 * Converts an intent entity between JSON and objects; the entity holds a required entity type plus
 * optional datetime and duration slots. read first resolves the entity type from the node under
 * the name "SystemPower" with the given schema, then fills each slot only when its key is present.
 * write serialises the entity type through writeEntityType and adds the present slots to that same
 * node. The nested classes are the entity-type variants: most carry nothing and map to an empty
 * object, sleep and shutdown carry an optional duration, and reboot carries a required datetime.
 * entityValue returns the stored entity type.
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

public class SystemPower<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as EMPTY, so an instance read from a node without a "datetime" key writes no such
     * key; the cast only retypes the shared EMPTY constant.
     */
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Same default as datetime: a key absent from the input is also absent from the output.
     */
    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    /**
     * Held without an Optional wrapper, so it is null after the no-argument constructor until
     * setEntityType is called; read always sets it through the one-argument constructor.
     */
    @Required
    private T entity_type;

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }
    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }
    @Required
    public T getEntityType() {
        return entity_type;
    }
    /**
     * The slot is wrapped with Optional.of, which maps null to EMPTY, so passing null clears it.
     */
    public SystemPower setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }
    /**
     * Setters return this so calls can be chained, e.g. new
     * SystemPower(type).setDatetime(d).setDuration(u).
     */
    public SystemPower setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }
    @Required
    public SystemPower setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    /**
     * Leaves entity_type null; it must be set before write, which passes it straight to
     * writeEntityType.
     */
    public SystemPower() {

    }
    public SystemPower(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The schema is used only to resolve the entity type; the slots are read purely by key
     * presence. For a node holding "datetime" but not "duration", duration stays EMPTY and a later
     * write emits no "duration" key.
     */
    public static SystemPower read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SystemPower ins = new SystemPower(IntentUtils.readEntityType(jsonNode, "SystemPower", schema));
        if (jsonNode.has("datetime")) {
            ins.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), Miai.Datetime.class));
        }
        if (jsonNode.has("duration")) {
            ins.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
        }
        return ins;
    }

    public static JsonNode write(SystemPower ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slots are added to the node returned by writeEntityType, which is cast to
        // ObjectNode. That node must therefore be an object node.
        ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(ins.entity_type);
        // Only present slots are written, so an EMPTY slot leaves no key rather than a null value.
        if (ins.datetime.isPresent()) {
            // The slot goes into the node produced for the entity type, so slot data and
            // entity-type data share one JSON object.
            jsonNode.set("datetime", IntentUtils.writeSlot((Slot<Miai.Datetime>) ins.datetime.get()));
        }
        if (ins.duration.isPresent()) {
            jsonNode.set("duration", IntentUtils.writeSlot((Slot<Miai.Duration>) ins.duration.get()));
        }
        return jsonNode;
    }

    /**
     * Returns the stored entity type itself, which is null if none was ever set.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Field-less variant: read ignores its input and write produces a new empty object node.
     */
    public static class boot implements EntityType {

        public static boot read(JsonNode jsonNode) {
            boot ins = new boot();
            return ins;
        }

        public static ObjectNode write(boot ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Same field-less pattern as boot.
     */
    public static class ultraBatterySaver implements EntityType {

        public static ultraBatterySaver read(JsonNode jsonNode) {
            ultraBatterySaver ins = new ultraBatterySaver();
            return ins;
        }

        public static ObjectNode write(ultraBatterySaver ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Variant with its own optional duration, separate from the outer SystemPower duration; it
     * defaults to EMPTY and is read and written only when present.
     */
    public static class sleep implements EntityType {

        private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }
        public sleep setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        /**
         * A node without "duration" yields a sleep whose duration stays EMPTY.
         */
        public static sleep read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sleep ins = new sleep();
            if (jsonNode.has("duration")) {
                ins.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
            }
            return ins;
        }

        /**
         * With duration EMPTY the result is {}; with it present the result is {"duration": <slot
         * JSON>}.
         */
        public static ObjectNode write(sleep ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (ins.duration.isPresent()) {
                objectNode.set("duration", IntentUtils.writeSlot(ins.duration.get()));
            }
            return objectNode;
        }
    }
    /**
     * Field-less, like boot.
     */
    public static class left implements EntityType {

        public static left read(JsonNode jsonNode) {
            left ins = new left();
            return ins;
        }

        public static ObjectNode write(left ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Field-less, like boot.
     */
    public static class shutdownNow implements EntityType {

        public static shutdownNow read(JsonNode jsonNode) {
            shutdownNow ins = new shutdownNow();
            return ins;
        }

        public static ObjectNode write(shutdownNow ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Same shape as sleep: one optional duration that defaults to EMPTY.
     */
    public static class shutdown implements EntityType {

        private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }
        public shutdown setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public static shutdown read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            shutdown ins = new shutdown();
            if (jsonNode.has("duration")) {
                ins.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
            }
            return ins;
        }

        public static ObjectNode write(shutdown ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (ins.duration.isPresent()) {
                objectNode.set("duration", IntentUtils.writeSlot(ins.duration.get()));
            }
            return objectNode;
        }
    }
    /**
     * Field-less, like boot.
     */
    public static class rebootNow implements EntityType {

        public static rebootNow read(JsonNode jsonNode) {
            rebootNow ins = new rebootNow();
            return ins;
        }

        public static ObjectNode write(rebootNow ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Variant whose datetime is required and kept unwrapped, so it is null until the constructor,
     * the setter or read sets it.
     */
    public static class reboot implements EntityType {

        @Required
        private Slot<Miai.Datetime> datetime;

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return datetime;
        }
        @Required
        public reboot setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        public reboot() {

        }
        public reboot(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        public static reboot read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            reboot ins = new reboot();
            // Unlike the optional slots there is no has check: for a node without "datetime",
            // jsonNode.get returns null, and readSlot receives that null.
            ins.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), Miai.Datetime.class));
            return ins;
        }

        public static ObjectNode write(reboot ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // The key is written unconditionally with whatever writeSlot returns for the current
            // datetime, even one that was never set.
            objectNode.set("datetime", IntentUtils.writeSlot(ins.datetime));
            return objectNode;
        }
    }
    /**
     * Field-less, like boot.
     */
    public static class batterySaver implements EntityType {

        public static batterySaver read(JsonNode jsonNode) {
            batterySaver ins = new batterySaver();
            return ins;
        }

        public static ObjectNode write(batterySaver ins) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
}
