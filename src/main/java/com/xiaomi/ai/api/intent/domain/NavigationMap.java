/*
 * Converts between Jackson JSON trees and a navigation entity made of a required entity type plus
 * three optional string slots (mode, attribute_value and app). It also defines twelve nested
 * EntityType classes, eleven of which carry one to four optional slots of their own. Every static
 * read builds an empty object and fills only the slots whose keys appear in the node. Every static
 * write builds an ObjectNode and adds only the slots that are present. The outer pair works on a
 * node that also carries the entity type, going through IntentUtils.readEntityType and
 * writeEntityType, while the nested classes always start from a fresh node. All slot state lives
 * in Optional fields that setters replace and getters return as they are.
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

public class NavigationMap<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field starts as Optional.EMPTY, and only its setter replaces it. read calls a setter only
     * for keys present in the node. write emits a key only when isPresent() is true for that field.
     */
    private Optional<Slot<String>> mode = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> attribute_value = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> app = (Optional<Slot<String>>) Optional.EMPTY;

    // entity_type
    private @Required T entity_type;

    /**
     * Leaves entity_type null and every slot at Optional.EMPTY. Nothing here checks entity_type
     * for null before write passes it to IntentUtils.writeEntityType, so supply it through
     * setEntityType first.
     */
    public NavigationMap() {
    }

    /**
     * Used by read, which supplies the value returned from IntentUtils.readEntityType; the slots
     * stay at Optional.EMPTY until their setters run.
     */
    public NavigationMap(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is read first because the constructor takes it; the slots are then applied
     * through setters. The name given to readEntityType must stay "NavigationMap". A key missing
     * from the node leaves its field at Optional.EMPTY, so an absent key and a never-set slot end up alike.
     * The return type is raw, so T is not checked for callers.
     */
    public static NavigationMap read(JsonNode node, Optional<String> id)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The optional id is only passed through to readEntityType and is not stored on the
        // entity. Because the constructor is called raw, whatever EntityType readEntityType
        // returns is accepted without a compile-time check against T.
        NavigationMap entityValue = new NavigationMap(IntentUtils.readEntityType(node, "NavigationMap", id));
        // Jackson's has reports true for a key whose value is an explicit JSON null, so such a key
        // still reaches readSlot with a NullNode. Only a key that is absent altogether, or a node
        // that is not an object, skips the setter.
        if (node.has("mode")) {
            // Reads the value under "mode" as a Slot of String. The checked exceptions of readSlot
            // are declared on read and propagate unchanged, so one bad slot aborts the whole read.
            entityValue.setMode(IntentUtils.readSlot(node.get("mode"), String.class));
        }
        if (node.has("attribute_value")) {
            entityValue.setAttributeValue(IntentUtils.readSlot(node.get("attribute_value"), String.class));
        }
        if (node.has("app")) {
            entityValue.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        return entityValue;
    }

    /**
     * Writes entity_type first, then adds mode, attribute_value and app in that order, each only
     * when isPresent() is true for it.
     */
    public static JsonNode write(NavigationMap slotValue)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an ObjectNode.
        // The slot keys are then added to the same node that carries the entity type.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(slotValue.entity_type);
        if (slotValue.mode.isPresent()) {
            // slotValue is a raw NavigationMap, so its fields lose their generic types and get()
            // yields Object. The (Slot) cast is needed before writeSlot. The nested classes are
            // not generic and need no such cast.
            node.set("mode", IntentUtils.writeSlot((Slot) slotValue.mode.get()));
        }
        if (slotValue.attribute_value.isPresent()) {
            node.set("attribute_value", IntentUtils.writeSlot((Slot) slotValue.attribute_value.get()));
        }
        if (slotValue.app.isPresent()) {
            node.set("app", IntentUtils.writeSlot((Slot) slotValue.app.get()));
        }
        // The node returned is the same ObjectNode that writeEntityType produced, now with the
        // slot keys added. Keys from an earlier input node other than the three slots and the
        // entity type are not carried here, since read never stores them.
        return node;
    }

    /**
     * Returns the same field as getEntityType. As the override of IntentionEntity, it lets code
     * holding only the base type reach the entity type.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Returns the stored Optional itself. It is Optional.EMPTY when the slot was never set or its
     * key was absent on read, which write tests with isPresent() in the same way.
     */
    public Optional<Slot<String>> getApp() {
        return app;
    }

    public Optional<Slot<String>> getAttributeValue() {
        return attribute_value;
    }

    public @Required T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getMode() {
        return mode;
    }

    /**
     * Wraps the argument in Optional.of and overwrites any earlier value, so a second call
     * replaces the first. No method here sets a slot back to Optional.EMPTY. It returns this,
     * typed as raw NavigationMap, so calls can be chained.
     */
    public NavigationMap setApp(Slot<String> app) {
        this.app = Optional.of(app);
        return this;
    }

    public NavigationMap setAttributeValue(Slot<String> attribute_value) {
        this.attribute_value = Optional.of(attribute_value);
        return this;
    }

    /**
     * entity_type is held directly, not in an Optional, so write has no present-or-absent test for
     * it. This replaces whatever the constructor or read supplied.
     */
    public @Required NavigationMap setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Same pattern as setApp. The slot it fills is the one write emits first, ahead of
     * attribute_value and app.
     */
    public NavigationMap setMode(Slot<String> mode) {
        this.mode = Optional.of(mode);
        return this;
    }

    /**
     * Entity type with a single string slot stored under the JSON key "value". Its read and write
     * handle only that key, so read ignores any other key and write never produces one.
     */
    public static class mode implements EntityType {
        private Optional<Slot<String>> value = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * Uses the implicit no-argument constructor and sets value only when the node has a
         * "value" key, so an empty node gives a mode with value at Optional.EMPTY.
         */
        public static mode read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entityValue = new mode();
            if (node.has("value")) {
                entityValue.setValue(IntentUtils.readSlot(node.get("value"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(mode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from the node given by IntentUtils.objectMapper.createObjectNode(). If isPresent() is false for
            // value, this method adds no key to it.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(slotValue.value.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getValue() {
            return value;
        }

        public mode setValue(Slot<String> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Entity type with one string slot under the key "mode". It has the same read and write shape
     * as the mode class above, but keyed differently.
     */
    public static class view implements EntityType {
        private Optional<Slot<String>> mode = (Optional<Slot<String>>) Optional.EMPTY;

        public static view read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            view entityValue = new view();
            if (node.has("mode")) {
                entityValue.setMode(IntentUtils.readSlot(node.get("mode"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(view slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // A fresh node is created on each call, so the result holds at most the "mode" key.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.mode.isPresent()) {
                node.set("mode", IntentUtils.writeSlot(slotValue.mode.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getMode() {
            return mode;
        }

        public view setMode(Slot<String> mode) {
            this.mode = Optional.of(mode);
            return this;
        }
    }

    /**
     * Holds one slot whose element type is SignLocation. read passes SignLocation.class to
     * readSlot, so the slot is read into that type rather than as a String.
     */
    public static class offlineMap implements EntityType {
        private Optional<Slot<SignLocation>> sign_location = (Optional<Slot<SignLocation>>) Optional.EMPTY;

        public static offlineMap read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            offlineMap entityValue = new offlineMap();
            if (node.has("sign_location")) {
                entityValue.setSignLocation(IntentUtils.readSlot(node.get("sign_location"), SignLocation.class));
            }
            return entityValue;
        }

        public static ObjectNode write(offlineMap slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.sign_location.isPresent()) {
                node.set("sign_location", IntentUtils.writeSlot(slotValue.sign_location.get()));
            }
            return node;
        }

        public Optional<Slot<SignLocation>> getSignLocation() {
            return sign_location;
        }

        public offlineMap setSignLocation(Slot<SignLocation> sign_location) {
            this.sign_location = Optional.of(sign_location);
            return this;
        }
    }

    /**
     * workTime and closingTime have the same single "datetime" slot of type Miai.Datetime and
     * produce JSON of the same shape. A node's keys alone do not tell the two apart, and nothing
     * in this file chooses between them.
     */
    public static class workTime implements EntityType {
        private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

        public static workTime read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            workTime entityValue = new workTime();
            if (node.has("datetime")) {
                // A node without a "datetime" key gives a workTime whose datetime stays
                // Optional.EMPTY.
                entityValue.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            }
            return entityValue;
        }

        public static ObjectNode write(workTime slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.datetime.isPresent()) {
                node.set("datetime", IntentUtils.writeSlot(slotValue.datetime.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public workTime setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }
    }

    /**
     * Same structure and key as workTime; only the Java type differs.
     */
    public static class closingTime implements EntityType {
        private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

        public static closingTime read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            closingTime entityValue = new closingTime();
            if (node.has("datetime")) {
                entityValue.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            }
            return entityValue;
        }

        public static ObjectNode write(closingTime slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.datetime.isPresent()) {
                node.set("datetime", IntentUtils.writeSlot(slotValue.datetime.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public closingTime setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }
    }

    /**
     * companyAddress and homeAddress are built alike, each with one string slot under the key
     * "name".
     */
    public static class companyAddress implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static companyAddress read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            companyAddress entityValue = new companyAddress();
            if (node.has("name")) {
                entityValue.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(companyAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(slotValue.name.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public companyAddress setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Mirrors companyAddress field for field, so the JSON is identical and only the chosen class
     * marks the address kind.
     */
    public static class homeAddress implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static homeAddress read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            homeAddress entityValue = new homeAddress();
            if (node.has("name")) {
                entityValue.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(homeAddress slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(slotValue.name.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public homeAddress setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Holds four independent string slots. Any subset may be present, including none, in which
     * case write returns an empty object node.
     */
    public static class mapAddress implements EntityType {
        private Optional<Slot<String>> address_type = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> relative_loc = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * An explicit no-argument constructor used by read; the other nested classes rely on the
         * implicit one.
         */
        public mapAddress() {
        }

        /**
         * Each key is checked on its own, so a node with only some of the four keys still yields
         * an entity with the rest left at Optional.EMPTY.
         */
        public static mapAddress read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mapAddress entityValue = new mapAddress();
            if (node.has("address_type")) {
                entityValue.setAddressType(IntentUtils.readSlot(node.get("address_type"), String.class));
            }
            if (node.has("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.get("destination"), String.class));
            }
            if (node.has("relative_loc")) {
                entityValue.setRelativeLoc(IntentUtils.readSlot(node.get("relative_loc"), String.class));
            }
            if (node.has("tag")) {
                entityValue.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            return entityValue;
        }

        /**
         * Emits present slots in the fixed order address_type, destination, relative_loc, tag. For
         * example, with only destination and tag set, the node holds just those two keys, in that
         * order.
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
            if (slotValue.relative_loc.isPresent()) {
                node.set("relative_loc", IntentUtils.writeSlot(slotValue.relative_loc.get()));
            }
            if (slotValue.tag.isPresent()) {
                node.set("tag", IntentUtils.writeSlot(slotValue.tag.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getAddressType() {
            return address_type;
        }

        public Optional<Slot<String>> getDestination() {
            return destination;
        }

        public Optional<Slot<String>> getRelativeLoc() {
            return relative_loc;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public mapAddress setAddressType(Slot<String> address_type) {
            this.address_type = Optional.of(address_type);
            return this;
        }

        public mapAddress setDestination(Slot<String> destination) {
            this.destination = Optional.of(destination);
            return this;
        }

        public mapAddress setRelativeLoc(Slot<String> relative_loc) {
            this.relative_loc = Optional.of(relative_loc);
            return this;
        }

        public mapAddress setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    /**
     * One string slot under "name", read and written exactly like companyAddress.
     */
    public static class drivingMode implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static drivingMode read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            drivingMode entityValue = new drivingMode();
            if (node.has("name")) {
                entityValue.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(drivingMode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(slotValue.name.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public drivingMode setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * One string slot under "mode", with the same key and shape as view.
     */
    public static class broadcastMode implements EntityType {
        private Optional<Slot<String>> mode = (Optional<Slot<String>>) Optional.EMPTY;

        public static broadcastMode read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            broadcastMode entityValue = new broadcastMode();
            if (node.has("mode")) {
                entityValue.setMode(IntentUtils.readSlot(node.get("mode"), String.class));
            }
            return entityValue;
        }

        public static ObjectNode write(broadcastMode slotValue)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (slotValue.mode.isPresent()) {
                node.set("mode", IntentUtils.writeSlot(slotValue.mode.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getMode() {
            return mode;
        }

        public broadcastMode setMode(Slot<String> mode) {
            this.mode = Optional.of(mode);
            return this;
        }
    }

    /**
     * Carries no slots. read ignores the node, and write always returns the node from
     * objectMapper.createObjectNode() with nothing added. Unlike the other read methods, neither method declares
     * checked exceptions.
     */
    public static class backToNavi implements EntityType {
        /**
         * Returns a new instance on every call. The node argument is never dereferenced, so even a
         * null node is accepted.
         */
        public static backToNavi read(JsonNode node) {
            return new backToNavi();
        }

        /**
         * slotValue is not read either, so the result is the same empty node for any argument,
         * including null.
         */
        public static ObjectNode write(backToNavi slotValue) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * One string slot under "destination". NavigationMapV2 has a class with the same simple name
     * whose destination is a PoiLocation, so the two read the same key into different types.
     */
    public static class collectLocation implements EntityType {
        private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;

        public static collectLocation read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            collectLocation entityValue = new collectLocation();
            if (node.has("destination")) {
                entityValue.setDestination(IntentUtils.readSlot(node.get("destination"), String.class));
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

        public Optional<Slot<String>> getDestination() {
            return destination;
        }

        /**
         * Like every setter here, it replaces the slot wholesale and returns this.
         */
        public collectLocation setDestination(Slot<String> destination) {
            this.destination = Optional.of(destination);
            return this;
        }
    }
}
