package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * A required entity type plus three optional String slots: bus_name, origin and destination. read
 * and write use the same keys in the same order.
 */
public class PublicTransport<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> bus_name ;
    private OptionalValue<Slot<String>> origin ;
    private OptionalValue<Slot<String>> destination ;
    @Required
    private T entity_type;

    public PublicTransport() {
        // Each optional field must start as EMPTY, not null, because write calls isPresent on each
        // one without a null check. Both constructors must set the same defaults.
        this.bus_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.origin = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.destination = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    }

    public PublicTransport(T entity_type) {
        this.bus_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.origin = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.destination = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.entity_type = entity_type;
    }

    public static PublicTransport read(k_2 intent, OptionalValue<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The entity type is read first, under the name "PublicTransport", before any slot. If it
        // throws, no slot is read.
        PublicTransport t = new PublicTransport<>(IntentUtils.readEntityType(intent, "PublicTransport",intentName));
        // Each slot is set only when intent.w returns true for its key. Otherwise it stays EMPTY.
        if(intent.w("bus_name")) {
            Slot<String> bus_name_slot = IntentUtils.readSlot(intent.u("bus_name"),
                    String.class);
            t.setBusName(bus_name_slot);
        }
        if(intent.w("origin")) {
            Slot<String> origin_slot = IntentUtils.readSlot(intent.u("origin"),
                    String.class);
            t.setOrigin(origin_slot);
        }
        if(intent.w("destination")) {
            Slot<String> destination_slot = IntentUtils.readSlot(intent.u("destination"),
                    String.class);
            t.setDestination(destination_slot);
        }
        return t;
    }

    public static k_2 write(PublicTransport value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        // Slots are added onto the node written for the entity type, so it must be an r_2 or the
        // cast throws ClassCastException.
        r_2 node = (r_2)IntentUtils.writeEntityType(value.entity_type);
        // Only present slots are written. An EMPTY field adds no key.
        if(value.bus_name.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.bus_name.get()), "bus_name");
        }
        if(value.origin.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.origin.get()), "origin");
        }
        if(value.destination.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.destination.get()), "destination");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type ;
    }

    public OptionalValue<Slot<String>> getBusName() {
        return bus_name;
    }

    /**
     * Each setter wraps its argument with OptionalValue.of and returns this. A set slot cannot be
     * cleared back to EMPTY.
     */
    public PublicTransport setBusName(Slot<String> bus_name) {
        this.bus_name = OptionalValue.of(bus_name);
        return this;
    }
    public OptionalValue<Slot<String>> getOrigin() {
        return origin;
    }

    public PublicTransport setOrigin(Slot<String> origin) {
        this.origin = OptionalValue.of(origin);
        return this;
    }
    public OptionalValue<Slot<String>> getDestination() {
        return destination;
    }

    public PublicTransport setDestination(Slot<String> destination) {
        this.destination = OptionalValue.of(destination);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public PublicTransport setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

                /**
                 * route, realtime and nearBy carry no fields. read ignores its input, and write
                 * returns the node from objectMapper.k() unchanged.
                 */
                public static class route implements EntityType {
                    public static route read(k_2 intent) {
                        route slot = new route() ;
                        return slot;
                    }

                    public static r_2 write(route slot) {
                        r_2 node = IntentUtils.objectMapper.k();
                        return node;
                    }
                }

                public static class realtime implements EntityType {
                    public static realtime read(k_2 intent) {
                        realtime slot = new realtime() ;
                        return slot;
                    }

                    public static r_2 write(realtime slot) {
                        r_2 node = IntentUtils.objectMapper.k();
                        return node;
                    }
                }

                public static class nearBy implements EntityType {
                    public static nearBy read(k_2 intent) {
                        nearBy slot = new nearBy() ;
                        return slot;
                    }

                    public static r_2 write(nearBy slot) {
                        r_2 node = IntentUtils.objectMapper.k();
                        return node;
                    }
                }

}
