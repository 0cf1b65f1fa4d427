/*
 * Maps a warning-center intent entity, whose only field is the required entity_type, to and from
 * JSON. write returns the node from IntentUtils.writeEntityType with no keys added. read wraps the
 * result of IntentUtils.readEntityType, called with the "WarningCenter" label, in a new instance.
 * The nested setting type holds an optional WarningOpt slot, and the WarningOpt enum maps wire
 * names to constants, with Earthquake as the fallback.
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

public class WarningCenter<T extends EntityType> extends IntentionEntity<T, general> {

    public static class setting implements EntityType {

        /**
         * Starts EMPTY; setting's write emits "opt" only after setOpt has run.
         */
        private Optional<Slot<WarningOpt>> opt = (Optional<Slot<WarningOpt>>) Optional.EMPTY;

        public static ObjectNode write(setting value)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            // setting builds a fresh node, so an unset opt yields an empty object.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.opt.isPresent()) {
                node.set("opt", IntentUtils.writeSlot(value.opt.get()));
            }
            return node;
        }

        public static setting read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            setting entity = new setting();
            // A missing "opt" leaves the field EMPTY; an explicit JSON null still reaches
            // readSlot, because has() is true for it.
            if (node.has("opt")) {
                entity.setOpt(
                        IntentUtils.readSlot(node.get("opt"), WarningOpt.class));
            }
            return entity;
        }

        public Optional<Slot<WarningOpt>> getOpt() {
            return opt;
        }

        public setting setOpt(Slot<WarningOpt> opt) {
            this.opt = Optional.of(opt);
            return this;
        }
    }

    /**
     * Earthquake is declared first, so it is both the Jackson default for unknown values (when
     * that feature is enabled) and the fallback of find.
     */
    public enum WarningOpt {

        @JsonEnumDefaultValue
        Earthquake(1, "earthquake"), SmartFurniturre(2, "smartFurniturre");

        private int id;

        private String name;

        WarningOpt(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches wire names exactly and case-sensitively. find("smartFurniturre") returns
         * SmartFurniturre. find("Earthquake"), with a capital E, matches nothing and falls back to
         * Earthquake, as do null and any other unknown string.
         */
        public static WarningOpt find(String name) {
            for (WarningOpt v : WarningOpt.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            if (WarningOpt.values().length > 0) {
                return WarningOpt.values()[0];
            }
            return null;
        }

        public static WarningOpt read(String value) {

            return WarningOpt.find(value);
        }

        /**
         * Returns the wire name, so read(write(v)) gives back v for both constants. value must not
         * be null, because getName is called on it.
         */
        public static String write(WarningOpt value) {

            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @Required
    private T entity_type;

    public static JsonNode write(WarningCenter value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast requires an ObjectNode from writeEntityType; since this entity has no slots,
        // that node is returned unchanged.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        return node;
    }

    public static WarningCenter read(JsonNode node, Optional<String> json)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // All that read does is pass the node, label and json to readEntityType; no keys of its
        // own are read.
        WarningCenter result = new WarningCenter<>(IntentUtils.readEntityType(node, "WarningCenter", json));
        return result;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public WarningCenter setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Leaves entity_type null, so setEntityType must run before write.
     */
    public WarningCenter() {
    }

    public WarningCenter(T entity_type) {
        this.entity_type = entity_type;
    }
}
