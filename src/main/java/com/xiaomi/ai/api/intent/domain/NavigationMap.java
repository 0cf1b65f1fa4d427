package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Intent entity for the navigation and map domain: three optional string slots plus the required
 * entity_type. Any EntityType can fill entity_type, including the nested classes below.
 */
public class NavigationMap<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field starts as a_2.b, and only its setter replaces it. read calls a setter only
     * for keys present in the node. write emits a key only when b() is true for that field.
     */
    private a_2<Slot<String>> mode = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> attribute_value = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> app = (a_2<Slot<String>>) a_2.b;

    // entity_type
    private @Required T entity_type;

    public NavigationMap() {
    }

    public NavigationMap(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is read first because the constructor takes it; the slots are then applied
     * through setters. The name given to readEntityType must stay "NavigationMap". A key missing
     * from the node leaves its field at a_2.b, so an absent key and a never-set slot end up alike.
     * The return type is raw, so T is not checked for callers.
     */
    public static NavigationMap read(k_2 node, a_2<String> id)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NavigationMap entityValue = new NavigationMap(IntentUtils.readEntityType(node, "NavigationMap", id));
        // These key strings must match the ones used in write, or a slot that is written out will
        // not be read back.
        if (node.w("mode")) {
            entityValue.setMode(IntentUtils.readSlot(node.u("mode"), String.class));
        }
        if (node.w("attribute_value")) {
            entityValue.setAttributeValue(IntentUtils.readSlot(node.u("attribute_value"), String.class));
        }
        if (node.w("app")) {
            entityValue.setApp(IntentUtils.readSlot(node.u("app"), String.class));
        }
        return entityValue;
    }

    /**
     * Writes entity_type first, then adds mode, attribute_value and app in that order, each only
     * when b() is true for it.
     */
    public static k_2 write(NavigationMap slotValue)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an r_2.
        // The slot keys are then added to the same node that carries the entity type.
        r_2 node = (r_2) IntentUtils.writeEntityType(slotValue.entity_type);
        if (slotValue.mode.b()) {
            // slotValue is a raw NavigationMap, so its fields lose their generic types and a()
            // yields Object. The (Slot) cast is needed before writeSlot. The nested classes are
            // not generic and need no such cast.
            node.J(IntentUtils.writeSlot((Slot) slotValue.mode.a()), "mode");
        }
        if (slotValue.attribute_value.b()) {
            node.J(IntentUtils.writeSlot((Slot) slotValue.attribute_value.a()), "attribute_value");
        }
        if (slotValue.app.b()) {
            node.J(IntentUtils.writeSlot((Slot) slotValue.app.a()), "app");
        }
        return node;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public a_2<Slot<String>> getApp() {
        return app;
    }

    public a_2<Slot<String>> getAttributeValue() {
        return attribute_value;
    }

    public @Required T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<String>> getMode() {
        return mode;
    }

    /**
     * Returns this so that setter calls can be chained.
     */
    public NavigationMap setApp(Slot<String> app) {
        this.app = a_2.c(app);
        return this;
    }

    public NavigationMap setAttributeValue(Slot<String> attribute_value) {
        this.attribute_value = a_2.c(attribute_value);
        return this;
    }

    public @Required NavigationMap setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public NavigationMap setMode(Slot<String> mode) {
        this.mode = a_2.c(mode);
        return this;
    }

    /**
     * This class shares its name with the outer field mode. Java resolves a name that could be a
     * variable or a type as the variable, so slotValue.mode in the outer methods is always the
     * field. The class holds a single optional string slot under the key "value".
     */
    public static class mode implements EntityType {
        private a_2<Slot<String>> value = (a_2<Slot<String>>) a_2.b;

        public static mode read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entityValue = new mode();
            if (node.w("value")) {
                entityValue.setValue(IntentUtils.readSlot(node.u("value"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(mode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from the node given by IntentUtils.objectMapper.k(). If b() is false for
            // value, this method adds no key to it.
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.value.b()) {
                node.J(IntentUtils.writeSlot(slotValue.value.a()), "value");
            }
            return node;
        }

        public a_2<Slot<String>> getValue() {
            return value;
        }

        public mode setValue(Slot<String> value) {
            this.value = a_2.c(value);
            return this;
        }
    }

    /**
     * One optional string slot under the key "mode", the same key the outer entity uses for its
     * own mode slot.
     */
    public static class view implements EntityType {
        private a_2<Slot<String>> mode = (a_2<Slot<String>>) a_2.b;

        public static view read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            view entityValue = new view();
            if (node.w("mode")) {
                entityValue.setMode(IntentUtils.readSlot(node.u("mode"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(view slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.mode.b()) {
                node.J(IntentUtils.writeSlot(slotValue.mode.a()), "mode");
            }
            return node;
        }

        public a_2<Slot<String>> getMode() {
            return mode;
        }

        public view setMode(Slot<String> mode) {
            this.mode = a_2.c(mode);
            return this;
        }
    }

    /**
     * The slot value is read as SignLocation, not String. The class passed to readSlot must stay
     * in step with what write emits.
     */
    public static class offlineMap implements EntityType {
        private a_2<Slot<SignLocation>> sign_location = (a_2<Slot<SignLocation>>) a_2.b;

        public static offlineMap read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            offlineMap entityValue = new offlineMap();
            if (node.w("sign_location")) {
                entityValue.setSignLocation(IntentUtils.readSlot(node.u("sign_location"), SignLocation.class));
            }
            return entityValue;
        }

        public static r_2 write(offlineMap slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.sign_location.b()) {
                node.J(IntentUtils.writeSlot(slotValue.sign_location.a()), "sign_location");
            }
            return node;
        }

        public a_2<Slot<SignLocation>> getSignLocation() {
            return sign_location;
        }

        public offlineMap setSignLocation(Slot<SignLocation> sign_location) {
            this.sign_location = a_2.c(sign_location);
            return this;
        }
    }

    /**
     * One Miai.Datetime slot under the key "datetime".
     */
    public static class workTime implements EntityType {
        private a_2<Slot<Miai.Datetime>> datetime = (a_2<Slot<Miai.Datetime>>) a_2.b;

        public static workTime read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            workTime entityValue = new workTime();
            if (node.w("datetime")) {
                entityValue.setDatetime(IntentUtils.readSlot(node.u("datetime"), Miai.Datetime.class));
            }
            return entityValue;
        }

        public static r_2 write(workTime slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.datetime.b()) {
                node.J(IntentUtils.writeSlot(slotValue.datetime.a()), "datetime");
            }
            return node;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public workTime setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }
    }

    /**
     * Same layout and key as workTime; the two differ only by type name.
     */
    public static class closingTime implements EntityType {
        private a_2<Slot<Miai.Datetime>> datetime = (a_2<Slot<Miai.Datetime>>) a_2.b;

        public static closingTime read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            closingTime entityValue = new closingTime();
            if (node.w("datetime")) {
                entityValue.setDatetime(IntentUtils.readSlot(node.u("datetime"), Miai.Datetime.class));
            }
            return entityValue;
        }

        public static r_2 write(closingTime slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.datetime.b()) {
                node.J(IntentUtils.writeSlot(slotValue.datetime.a()), "datetime");
            }
            return node;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public closingTime setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }
    }

    /**
     * One optional string slot under the key "name", the same layout as homeAddress and
     * drivingMode.
     */
    public static class companyAddress implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public static companyAddress read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            companyAddress entityValue = new companyAddress();
            if (node.w("name")) {
                entityValue.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(companyAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.name.b()) {
                node.J(IntentUtils.writeSlot(slotValue.name.a()), "name");
            }
            return node;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public companyAddress setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    public static class homeAddress implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public static homeAddress read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            homeAddress entityValue = new homeAddress();
            if (node.w("name")) {
                entityValue.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(homeAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.name.b()) {
                node.J(IntentUtils.writeSlot(slotValue.name.a()), "name");
            }
            return node;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public homeAddress setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    /**
     * Four independent optional string slots; any subset may be present. write emits the present
     * ones in the order address_type, destination, relative_loc, tag.
     */
    public static class mapAddress implements EntityType {
        private a_2<Slot<String>> address_type = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> destination = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> relative_loc = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> tag = (a_2<Slot<String>>) a_2.b;

        public mapAddress() {
        }

        /**
         * Each key is checked on its own, so a node with only some of the four keys still yields
         * an entity with the rest left at a_2.b.
         */
        public static mapAddress read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mapAddress entityValue = new mapAddress();
            if (node.w("address_type")) {
                entityValue.setAddressType(IntentUtils.readSlot(node.u("address_type"), String.class));
            }
            if (node.w("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.u("destination"), String.class));
            }
            if (node.w("relative_loc")) {
                entityValue.setRelativeLoc(IntentUtils.readSlot(node.u("relative_loc"), String.class));
            }
            if (node.w("tag")) {
                entityValue.setTag(IntentUtils.readSlot(node.u("tag"), String.class));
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
            if (slotValue.relative_loc.b()) {
                node.J(IntentUtils.writeSlot(slotValue.relative_loc.a()), "relative_loc");
            }
            if (slotValue.tag.b()) {
                node.J(IntentUtils.writeSlot(slotValue.tag.a()), "tag");
            }
            return node;
        }

        public a_2<Slot<String>> getAddressType() {
            return address_type;
        }

        public a_2<Slot<String>> getDestination() {
            return destination;
        }

        public a_2<Slot<String>> getRelativeLoc() {
            return relative_loc;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public mapAddress setAddressType(Slot<String> address_type) {
            this.address_type = a_2.c(address_type);
            return this;
        }

        public mapAddress setDestination(Slot<String> destination) {
            this.destination = a_2.c(destination);
            return this;
        }

        public mapAddress setRelativeLoc(Slot<String> relative_loc) {
            this.relative_loc = a_2.c(relative_loc);
            return this;
        }

        public mapAddress setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }
    }

    public static class drivingMode implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public static drivingMode read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            drivingMode entityValue = new drivingMode();
            if (node.w("name")) {
                entityValue.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(drivingMode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.name.b()) {
                node.J(IntentUtils.writeSlot(slotValue.name.a()), "name");
            }
            return node;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public drivingMode setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    /**
     * One optional string slot under the key "mode".
     */
    public static class broadcastMode implements EntityType {
        private a_2<Slot<String>> mode = (a_2<Slot<String>>) a_2.b;

        public static broadcastMode read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            broadcastMode entityValue = new broadcastMode();
            if (node.w("mode")) {
                entityValue.setMode(IntentUtils.readSlot(node.u("mode"), String.class));
            }
            return entityValue;
        }

        public static r_2 write(broadcastMode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (slotValue.mode.b()) {
                node.J(IntentUtils.writeSlot(slotValue.mode.a()), "mode");
            }
            return node;
        }

        public a_2<Slot<String>> getMode() {
            return mode;
        }

        public broadcastMode setMode(Slot<String> mode) {
            this.mode = a_2.c(mode);
            return this;
        }
    }

    /**
     * Carries no slots. read ignores the node, and write always returns the node from
     * objectMapper.k() with nothing added. Unlike the other read methods, neither method declares
     * checked exceptions.
     */
    public static class backToNavi implements EntityType {
        public static backToNavi read(k_2 node) {
            return new backToNavi();
        }

        public static r_2 write(backToNavi slotValue) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    /**
     * destination here is a plain String, while NavigationMapV2.collectLocation stores a
     * PoiLocation under the same key. The two classes share the key name but not the value type.
     */
    public static class collectLocation implements EntityType {
        private a_2<Slot<String>> destination = (a_2<Slot<String>>) a_2.b;

        public static collectLocation read(k_2 node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            collectLocation entityValue = new collectLocation();
            if (node.w("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.u("destination"), String.class));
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

        public a_2<Slot<String>> getDestination() {
            return destination;
        }

        public collectLocation setDestination(Slot<String> destination) {
            this.destination = a_2.c(destination);
            return this;
        }
    }
}
