package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Same shape as NavigationMap, but with a single app slot whose value is a NavigationV2.MapAppType
 * rather than a String.
 */
public class NavigationMapV2<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<NavigationV2.MapAppType>> app = (a_2<Slot<NavigationV2.MapAppType>>) a_2.b;

    // entity_type
    private @Required T entity_type;

    public NavigationMapV2() {
    }

    public NavigationMapV2(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The name given to readEntityType must stay "NavigationMapV2". If the node has no "app" key,
     * app stays at a_2.b, and write then omits it.
     */
    public static NavigationMapV2 read(k_2 node, a_2<String> id)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NavigationMapV2 entityValue = new NavigationMapV2(IntentUtils.readEntityType(node, "NavigationMapV2", id));
        if (node.w("app")) {
            entityValue.setApp(IntentUtils.readSlot(node.u("app"), NavigationV2.MapAppType.class));
        }
        return entityValue;
    }

    public static k_2 write(NavigationMapV2 slotValue)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an r_2.
        r_2 node = (r_2) IntentUtils.writeEntityType(slotValue.entity_type);
        if (slotValue.app.b()) {
            // slotValue is raw, so a() yields Object and the (Slot) cast is needed for writeSlot.
            node.J(IntentUtils.writeSlot((Slot) slotValue.app.a()), "app");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public a_2<Slot<NavigationV2.MapAppType>> getApp() {
        return app;
    }

    public @Required T getEntityType() {
        return entity_type;
    }

    public NavigationMapV2 setApp(Slot<NavigationV2.MapAppType> app) {
        this.app = a_2.c(app);
        return this;
    }

    public @Required NavigationMapV2 setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * destination is read as PoiLocation here, not as the String used by
     * NavigationMap.collectLocation under the same key.
     */
    public static class collectLocation implements EntityType {
        private a_2<Slot<PoiLocation>> destination = (a_2<Slot<PoiLocation>>) a_2.b;

        public static collectLocation read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            collectLocation entityValue = new collectLocation();
            if (node.w("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.u("destination"), PoiLocation.class));
            }
            return entityValue;
        }

        public static r_2 write(collectLocation slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.destination.b()) {
                node.J(IntentUtils.writeSlot(slotValue.destination.a()), "destination");
            }
            return node;
        }

        public a_2<Slot<PoiLocation>> getDestination() {
            return destination;
        }

        public collectLocation setDestination(Slot<PoiLocation> destination) {
            this.destination = a_2.c(destination);
            return this;
        }
    }

    /**
     * Only address_type and destination are read or written here, as NavigationV2.AddressType and
     * PoiLocation. Any relative_loc or tag keys in the node are left unread.
     */
    public static class mapAddress implements EntityType {
        private a_2<Slot<NavigationV2.AddressType>> address_type = (a_2<Slot<NavigationV2.AddressType>>) a_2.b;
        private a_2<Slot<PoiLocation>> destination = (a_2<Slot<PoiLocation>>) a_2.b;

        public static mapAddress read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mapAddress entityValue = new mapAddress();
            if (node.w("address_type")) {
                entityValue.setAddressType(IntentUtils.readSlot(node.u("address_type"), NavigationV2.AddressType.class));
            }
            if (node.w("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.u("destination"), PoiLocation.class));
            }
            return entityValue;
        }

        public static r_2 write(mapAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.address_type.b()) {
                node.J(IntentUtils.writeSlot(slotValue.address_type.a()), "address_type");
            }
            if (slotValue.destination.b()) {
                node.J(IntentUtils.writeSlot(slotValue.destination.a()), "destination");
            }
            return node;
        }

        public a_2<Slot<NavigationV2.AddressType>> getAddressType() {
            return address_type;
        }

        public a_2<Slot<PoiLocation>> getDestination() {
            return destination;
        }

        public mapAddress setAddressType(Slot<NavigationV2.AddressType> address_type) {
            this.address_type = a_2.c(address_type);
            return this;
        }

        public mapAddress setDestination(Slot<PoiLocation> destination) {
            this.destination = a_2.c(destination);
            return this;
        }
    }
}
