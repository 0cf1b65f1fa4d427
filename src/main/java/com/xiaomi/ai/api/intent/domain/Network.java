/*
 * Models the Network intent entity: a required entity type plus two optional slots, a NetworkType
 * and a Miai.Duration delay. read builds an instance from a JsonNode by resolving the entity type
 * through IntentUtils.readEntityType and then filling each slot whose key is present. write
 * reverses this, starting from the writeEntityType result and adding only the present slots. The
 * nested marker classes hold no fields and, since they implement EntityType, can serve as T;
 * NetworkType maps slot strings to enum constants by exact name.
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

public class Network<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both slots start at Optional.EMPTY and change only through their setters. write emits a key only when
     * the stored value's isPresent() holds.
     */
    private Optional<Slot<NetworkType>> type = (Optional) Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> delay = (Optional) Optional.EMPTY;

    /**
     * Filled by the read constructor or by setEntityType; getEntityType and entityValue both
     * return this same field, and the no-arg constructor leaves it null until it is set.
     */
    @Required
    private T entity_type;

    /**
     * Carries no slots: read ignores its input and write returns a fresh objectMapper.createObjectNode() result,
     * so only the entity type tells it apart. The marker types below follow the same pattern.
     */
    public static class dual4G implements EntityType {
        public static dual4G read(JsonNode value) {
            return new dual4G();
        }

        public static ObjectNode write(dual4G value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public dual4G() {
        }
    }

    public static class dualWifiSpeedUp implements EntityType {
        public static dualWifiSpeedUp read(JsonNode value) {
            return new dualWifiSpeedUp();
        }

        public static ObjectNode write(dualWifiSpeedUp value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public dualWifiSpeedUp() {
        }
    }

    public static class internetSpeed implements EntityType {
        public static internetSpeed read(JsonNode value) {
            return new internetSpeed();
        }

        public static ObjectNode write(internetSpeed value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public internetSpeed() {
        }
    }

    public static class settings implements EntityType {
        public static settings read(JsonNode value) {
            return new settings();
        }

        public static ObjectNode write(settings value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public settings() {
        }
    }

    public static class status implements EntityType {
        public static status read(JsonNode value) {
            return new status();
        }

        public static ObjectNode write(status value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public status() {
        }
    }

    public static class additionalSetting implements EntityType {
        public static additionalSetting read(JsonNode value) {
            return new additionalSetting();
        }

        public static ObjectNode write(additionalSetting value) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public additionalSetting() {
        }
    }

    public enum NetworkType {
        @JsonEnumDefaultValue
        Wifi(1, "Wifi"),
        PersonalHotspot(2, "PersonalHotspot"),
        Cellular(3, "Cellular"),
        Network5G(4, "Network5G");
        
        /**
         * id is exposed through getId but plays no part in find, read or write.
         */
        private int id;
        private String name;

        private NetworkType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Scans the constants in declaration order and compares name with equals, so matching is
         * case sensitive. Any miss falls back to the first constant: find("wifi") and find(null)
         * both return Wifi, since value.name.equals(null) is false.
         */
        public static NetworkType find(String name) {
            for (NetworkType value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Delegates to find, so an unknown name yields Wifi instead of an exception.
         */
        public static NetworkType read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name; a null value throws NullPointerException.
         */
        public static String write(NetworkType value) {
            return value.getName();
        }
    }

    /**
     * The entity type is resolved first and passed to the constructor because entity_type is
     * required. Each slot is set only when value.has accepts its key.
     */
    public static Network read(JsonNode value, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType receives the label "Network" along with the caller's entityType hint, and
        // its result becomes the required entity type before any slot is read.
        Network result = new Network(IntentUtils.readEntityType(value, "Network", entityType));
        if (value.has("type")) {
            result.setType(IntentUtils.readSlot(value.get("type"), NetworkType.class));
        }
        if (value.has("delay")) {
            result.setDelay(IntentUtils.readSlot(value.get("delay"), Miai.Duration.class));
        }
        return result;
    }

    /**
     * Slots are added onto the writeEntityType result, so that result must be an ObjectNode or the cast
     * throws ClassCastException. Key names must match those in read for a round trip.
     */
    public static JsonNode write(Network value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.type.isPresent()) {
            // The parameter is a raw Network, so the field's generic type is erased and get()
            // returns Object; the (Slot) cast restores the type that writeSlot takes.
            result.set("type", IntentUtils.writeSlot((Slot) value.type.get()));
        }
        if (value.delay.isPresent()) {
            result.set("delay", IntentUtils.writeSlot((Slot) value.delay.get()));
        }
        return result;
    }

    /**
     * Getters return the Optional holder itself, so callers test isPresent before calling get.
     */
    public Optional<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<NetworkType>> getType() {
        return this.type;
    }

    @Required
    public Network setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Each slot setter wraps its argument with Optional.of and returns this for chaining; no
     * setter puts a slot back to EMPTY.
     */
    public Network setType(Slot<NetworkType> value) {
        this.type = Optional.of(value);
        return this;
    }

    public Network setDelay(Slot<Miai.Duration> value) {
        this.delay = Optional.of(value);
        return this;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Network() {
    }

    /**
     * Used by read, so the required entity type is set at construction.
     */
    public Network(T _entityType) {
        this.entity_type = _entityType;
    }
}
