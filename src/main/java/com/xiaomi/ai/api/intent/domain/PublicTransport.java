/*
 * Maps a public-transport intent between a Jackson tree and this object: a required entity type
 * plus optional bus_name, origin and destination string slots. read gets the entity type through
 * IntentUtils.readEntityType, passing "PublicTransport" and the intent name, then copies each slot
 * whose key is present. write takes the ObjectNode that writeEntityType makes for the entity type
 * and adds each slot that is set under its own key. route, realtime and nearBy are EntityType
 * variants with no fields.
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

public class PublicTransport<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both constructors set the slot fields to EMPTY, never null, so write and callers test
     * isPresent, and an unset slot produces no key.
     */
    private Optional<Slot<String>> bus_name ;
    private Optional<Slot<String>> origin ;
    private Optional<Slot<String>> destination ;
    /**
     * Required. read always fills it, but the no-arg constructor leaves it null until
     * setEntityType.
     */
    @Required
    private T entity_type;

    public PublicTransport() {
        this.bus_name = (Optional<Slot<String>>) Optional.EMPTY;
        this.origin = (Optional<Slot<String>>) Optional.EMPTY;
        this.destination = (Optional<Slot<String>>) Optional.EMPTY;
    }

    /**
     * Same EMPTY slot defaults as the no-arg constructor, with the entity type set as well.
     */
    public PublicTransport(T entity_type) {
        this.bus_name = (Optional<Slot<String>>) Optional.EMPTY;
        this.origin = (Optional<Slot<String>>) Optional.EMPTY;
        this.destination = (Optional<Slot<String>>) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    public static PublicTransport read(JsonNode intent, Optional<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The entity type is read before the slots and from the same node; if readEntityType
        // throws, no slot is examined.
        PublicTransport t = new PublicTransport<>(IntentUtils.readEntityType(intent, "PublicTransport",intentName));
        // Each slot is set only when intent.has returns true for its key. Otherwise it stays EMPTY.
        if(intent.has("bus_name")) {
            // Each slot's child node goes to readSlot as String, and the three blocks differ only
            // in key and setter.
            Slot<String> bus_name_slot = IntentUtils.readSlot(intent.get("bus_name"),
                    String.class);
            t.setBusName(bus_name_slot);
        }
        if(intent.has("origin")) {
            Slot<String> origin_slot = IntentUtils.readSlot(intent.get("origin"),
                    String.class);
            t.setOrigin(origin_slot);
        }
        if(intent.has("destination")) {
            Slot<String> destination_slot = IntentUtils.readSlot(intent.get("destination"),
                    String.class);
            t.setDestination(destination_slot);
        }
        return t;
    }

    public static JsonNode write(PublicTransport value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        // Slots are added onto the node written for the entity type, so it must be an ObjectNode or the
        // cast throws ClassCastException.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        // ObjectNode.set replaces a field of the same name, so a set slot overrides any
        // entity-type field called bus_name, origin or destination. Keys are added in the order
        // bus_name, origin, destination.
        if(value.bus_name.isPresent()) {
            node.set("bus_name", IntentUtils.writeSlot((Slot)value.bus_name.get()));
        }
        if(value.origin.isPresent()) {
            node.set("origin", IntentUtils.writeSlot((Slot)value.origin.get()));
        }
        if(value.destination.isPresent()) {
            node.set("destination", IntentUtils.writeSlot((Slot)value.destination.get()));
        }
        // Returns the entity-type node itself, now carrying the slots; a transport with no slots
        // set writes only what writeEntityType produced.
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored entity type, or null if it was never set, unlike PrivacyProtection,
        // which builds a new general on each call.
        return this.entity_type ;
    }

    public Optional<Slot<String>> getBusName() {
        return bus_name;
    }

    /**
     * Each setter wraps its argument with Optional.of and returns this. Optional.of maps null
     * to EMPTY, so passing null clears the slot.
     */
    public PublicTransport setBusName(Slot<String> bus_name) {
        this.bus_name = Optional.of(bus_name);
        return this;
    }
    public Optional<Slot<String>> getOrigin() {
        return origin;
    }

    public PublicTransport setOrigin(Slot<String> origin) {
        this.origin = Optional.of(origin);
        return this;
    }
    public Optional<Slot<String>> getDestination() {
        return destination;
    }

    public PublicTransport setDestination(Slot<String> destination) {
        this.destination = Optional.of(destination);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Replaces the entity type that write serializes, with no null check.
     */
    @Required
    public PublicTransport setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

                /**
                 * route, realtime and nearBy carry no fields. read ignores its input, and write
                 * returns the node from objectMapper.createObjectNode() unchanged.
                 */
                public static class route implements EntityType {
                    public static route read(JsonNode intent) {
                        route slot = new route() ;
                        return slot;
                    }

                    public static ObjectNode write(route slot) {
                        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                        return node;
                    }
                }

                public static class realtime implements EntityType {
                    public static realtime read(JsonNode intent) {
                        realtime slot = new realtime() ;
                        return slot;
                    }

                    public static ObjectNode write(realtime slot) {
                        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                        return node;
                    }
                }

                public static class nearBy implements EntityType {
                    public static nearBy read(JsonNode intent) {
                        nearBy slot = new nearBy() ;
                        return slot;
                    }

                    public static ObjectNode write(nearBy slot) {
                        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                        return node;
                    }
                }

}
