/*
 * Holds an intent entity with a required entity type T and one optional page slot, and converts it
 * to and from Jackson trees. read resolves the entity type through IntentUtils.readEntityType and
 * then reads "page" if present. write starts from the node writeEntityType returns and adds "page"
 * only when it is set. The nested entity-type classes and the two enums supply the types and
 * string mappings the slots use.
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

public class BatteryPerformance<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Not initialized here or by the no-arg constructor, so it is null until setEntityType or the
     * one-argument constructor supplies it.
     */
    @Required
    private T entity_type;
    /**
     * Initialized inline, so both constructors start with page EMPTY without assigning it
     * themselves.
     */
    private Optional<Slot<BatteryIndicatorPage>> page = Optional.EMPTY;

    /**
     * Entity type with no slots: read discards the node's keys and write returns a new empty
     * object node.
     */
    public static class endurance implements EntityType {
        public static endurance read(JsonNode __objectNode) {
            return new endurance();
        }

        public static ObjectNode write(endurance endurance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type with one optional slot, a BatteryIndicator under the key "name"; its field is
     * initialized inline, so a freshly constructed instance writes as an empty object node.
     */
    public static class indicator implements EntityType {
        private Optional<Slot<BatteryIndicator>> name = Optional.EMPTY;

        /**
         * Only the "name" key is read; other keys are ignored, and exceptions from readSlot
         * propagate.
         */
        public static indicator read(JsonNode __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            indicator __object = new indicator();
            if (__objectNode.has("name")) {
                JsonNode __objectNodex = __objectNode.get("name");
                __object.setName(IntentUtils.readSlot(__objectNodex, BatteryIndicator.class));
            }
            return __object;
        }

        public static ObjectNode write(indicator __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __objectNode = IntentUtils.objectMapper.createObjectNode();
            if (__object.name.isPresent()) {
                JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.set("name", __valNode);
            }
            return __objectNode;
        }

        public Optional<Slot<BatteryIndicator>> getName() {
            return this.name;
        }

        public indicator setName(Slot<BatteryIndicator> o) {
            this.name = Optional.of(o);
            return this;
        }
    }

    /**
     * Same no-slot shape as endurance.
     */
    public static class usageStats implements EntityType {
        public static usageStats read(JsonNode __objectNode) {
            return new usageStats();
        }

        public static ObjectNode write(usageStats usagestats) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Only one constant exists, so find returns Percentage for every input, whether matched or not
     * and including null; getId() is 1 while ordinal() is 0.
     */
    public enum BatteryIndicator {
        @JsonEnumDefaultValue
        Percentage(1, "Percentage");
        
        private int id;
        private String name;

        BatteryIndicator(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static BatteryIndicator find(String name) {
            for (BatteryIndicator value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BatteryIndicator read(String jsonValue) {
            return find(jsonValue);
        }

        public static String write(BatteryIndicator enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Names are lower camel case and differ from the constant identifiers. Matching is exact and
     * case-sensitive, so find("powerManagement") returns PowerManagement, but
     * find("PowerManagement") misses and falls back to PowerPerformance; write emits the lower
     * camel form.
     */
    public enum BatteryIndicatorPage {
        @JsonEnumDefaultValue
        PowerPerformance(1, "powerPerformance"),
        PowerManagement(2, "powerManagement"),
        UsageStatistics(3, "usageStatistics");
        
        private int id;
        private String name;

        BatteryIndicatorPage(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static BatteryIndicatorPage find(String name) {
            for (BatteryIndicatorPage value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BatteryIndicatorPage read(String jsonValue) {
            return find(jsonValue);
        }

        public static String write(BatteryIndicatorPage enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Resolves the entity type first with the domain name "BatteryPerformance"; a missing "page"
     * key leaves the slot EMPTY. Raw types leave T unchecked.
     */
    public static BatteryPerformance read(JsonNode __objectNode, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        BatteryPerformance __object = new BatteryPerformance(IntentUtils.readEntityType(__objectNode, "BatteryPerformance", entityName));
        if (__objectNode.has("page")) {
            JsonNode __objectNodex = __objectNode.get("page");
            __object.setPage(IntentUtils.readSlot(__objectNodex, BatteryIndicatorPage.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an ObjectNode, or a ClassCastException is thrown. page
     * is added only when present.
     */
    public static JsonNode write(BatteryPerformance __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode __objectNode = (ObjectNode) IntentUtils.writeEntityType(__object.entity_type);
        // ObjectNode.set replaces a "page" key if the entity type's node already holds one.
        if (__object.page.isPresent()) {
            JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.page.get());
            __objectNode.set("page", __valNode);
        }
        return __objectNode;
    }

    /**
     * Returns entity_type, which is null when the no-arg constructor was used and setEntityType
     * was never called.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    public BatteryPerformance() {
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<BatteryIndicatorPage>> getPage() {
        return this.page;
    }

    /**
     * Stores the argument without a null check; write passes it straight to writeEntityType.
     */
    @Required
    public BatteryPerformance setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    public BatteryPerformance setPage(Slot<BatteryIndicatorPage> o) {
        this.page = Optional.of(o);
        return this;
    }

    /**
     * Used by read; page is already EMPTY from its initializer.
     */
    public BatteryPerformance(T __entity_typex) {
        this.entity_type = __entity_typex;
    }
}
