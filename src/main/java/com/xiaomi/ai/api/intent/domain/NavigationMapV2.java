/*
 * Converts between Jackson JSON trees and a navigation entity that carries a required entity type
 * and one optional app slot typed as NavigationV2.MapAppType. It also defines two nested
 * EntityType classes whose slots use PoiLocation and NavigationV2.AddressType instead of plain
 * strings. read takes the entity type from IntentUtils.readEntityType and then sets app only if
 * the node has that key. write starts from the node returned by writeEntityType and adds app only
 * when it is present. The nested classes follow the same read-if-key, write-if-present pattern on
 * fresh object nodes.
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

public class NavigationMapV2<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.EMPTY and changes only through setApp. Its element type,
     * NavigationV2.MapAppType, is the class read passes to readSlot.
     */
    private Optional<Slot<NavigationV2.MapAppType>> app = (Optional<Slot<NavigationV2.MapAppType>>) Optional.EMPTY;

    // entity_type
    private @Required T entity_type;

    /**
     * Leaves entity_type null. write passes entity_type to writeEntityType with no null check in
     * this class.
     */
    public NavigationMapV2() {
    }

    public NavigationMapV2(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The name given to readEntityType must stay "NavigationMapV2". If the node has no "app" key,
     * app stays at Optional.EMPTY, and write then omits it.
     */
    public static NavigationMapV2 read(JsonNode node, Optional<String> id)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NavigationMapV2 entityValue = new NavigationMapV2(IntentUtils.readEntityType(node, "NavigationMapV2", id));
        // Under Jackson's has, a key holding an explicit JSON null still counts as present and
        // reaches readSlot. Only a missing key leaves app empty.
        if (node.has("app")) {
            entityValue.setApp(IntentUtils.readSlot(node.get("app"), NavigationV2.MapAppType.class));
        }
        return entityValue;
    }

    public static JsonNode write(NavigationMapV2 slotValue)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(slotValue.entity_type);
        if (slotValue.app.isPresent()) {
            // slotValue is raw, so get() yields Object and the (Slot) cast is needed for writeSlot.
            node.set("app", IntentUtils.writeSlot((Slot) slotValue.app.get()));
        }
        return node;
    }

    /**
     * Returns the same value as getEntityType, exposed through the IntentionEntity override.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<NavigationV2.MapAppType>> getApp() {
        return app;
    }

    public @Required T getEntityType() {
        return entity_type;
    }

    /**
     * Overwrites any earlier app and returns this. There is no setter that returns app to
     * Optional.EMPTY.
     */
    public NavigationMapV2 setApp(Slot<NavigationV2.MapAppType> app) {
        this.app = Optional.of(app);
        return this;
    }

    public @Required NavigationMapV2 setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Reads destination as PoiLocation, unlike NavigationMap.collectLocation, which reads the same
     * key as a String.
     */
    public static class collectLocation implements EntityType {
        private Optional<Slot<PoiLocation>> destination = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

        public static collectLocation read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            collectLocation entityValue = new collectLocation();
            if (node.has("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.get("destination"), PoiLocation.class));
            }
            return entityValue;
        }

        public static ObjectNode write(collectLocation slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.destination.isPresent()) {
                node.set("destination", IntentUtils.writeSlot(slotValue.destination.get()));
            }
            return node;
        }

        public Optional<Slot<PoiLocation>> getDestination() {
            return destination;
        }

        public collectLocation setDestination(Slot<PoiLocation> destination) {
            this.destination = Optional.of(destination);
            return this;
        }
    }

    /**
     * Two independent slots: address_type as NavigationV2.AddressType and destination as
     * PoiLocation. Compared with NavigationMap.mapAddress, this class has no relative_loc or tag.
     */
    public static class mapAddress implements EntityType {
        private Optional<Slot<NavigationV2.AddressType>> address_type = (Optional<Slot<NavigationV2.AddressType>>) Optional.EMPTY;
        private Optional<Slot<PoiLocation>> destination = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

        public static mapAddress read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mapAddress entityValue = new mapAddress();
            if (node.has("address_type")) {
                entityValue.setAddressType(IntentUtils.readSlot(node.get("address_type"), NavigationV2.AddressType.class));
            }
            if (node.has("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.get("destination"), PoiLocation.class));
            }
            return entityValue;
        }

        /**
         * Writes address_type before destination, each only if present. With neither set, the
         * result is an empty object node.
         */
        public static ObjectNode write(mapAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.address_type.isPresent()) {
                node.set("address_type", IntentUtils.writeSlot(slotValue.address_type.get()));
            }
            if (slotValue.destination.isPresent()) {
                node.set("destination", IntentUtils.writeSlot(slotValue.destination.get()));
            }
            return node;
        }

        public Optional<Slot<NavigationV2.AddressType>> getAddressType() {
            return address_type;
        }

        public Optional<Slot<PoiLocation>> getDestination() {
            return destination;
        }

        public mapAddress setAddressType(Slot<NavigationV2.AddressType> address_type) {
            this.address_type = Optional.of(address_type);
            return this;
        }

        public mapAddress setDestination(Slot<PoiLocation> destination) {
            this.destination = Optional.of(destination);
            return this;
        }
    }
}
