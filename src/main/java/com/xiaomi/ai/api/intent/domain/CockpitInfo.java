/*
 * Converts an intent, made of a typed entity payload plus an optional status slot, between JSON
 * nodes and Java objects. read asks IntentUtils.readEntityType for the entity-type object using
 * the name "CockpitInfo" and the given id, then attaches status. write runs the other way through
 * writeEntityType and adds status to the same object. The nested entity classes share one pattern:
 * each field is an Optional slot that starts as Optional.EMPTY, a static read fills it only when
 * its JSON key exists, and a static write emits it only when present.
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

/**
 * T is the entity payload type; the second type argument given to IntentionEntity is fixed to
 * general. The static read and write take or return raw CockpitInfo, so T is not checked there.
 */
public class CockpitInfo<T extends EntityType> extends IntentionEntity<T, general>
{

    /**
     * Telltale entity with eight optional slots. Each slot is read only when its key is present in
     * the node, and written only when isPresent() is true on it.
     */
    public static class telltale implements EntityType {

        /**
         * Each slot field holds Optional.EMPTY until its setter runs, and write leaves EMPTY
         * fields out, so an absent JSON key and an unset field are the same state.
         */
        private Optional<Slot<String>> ref;

        private Optional<Slot<Miai.Ordinal>> order;

        private Optional<Slot<String>> position;

        private Optional<Slot<Boolean>> reverse;

        private Optional<Slot<Miai.Color>> color;

        private Optional<Slot<String>> tags;

        private Optional<Slot<String>> signal;

        private Optional<Slot<Boolean>> use_client_signal;

        /**
         * One raw Optional variable is assigned to all eight fields, so a single EMPTY reference
         * serves fields with different Slot type arguments; the suppressions cover that
         * assignment. A field added to the class must be assigned here too, or write throws
         * NullPointerException at its isPresent() call.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public telltale() {
            Optional empty = Optional.EMPTY;
            ref = empty;
            order = empty;
            position = empty;
            reverse = empty;
            color = empty;
            tags = empty;
            signal = empty;
            use_client_signal = empty;
        }

        /**
         * Returns the Optional itself, not the slot; check isPresent(), as write does, before
         * calling get().
         */
        public Optional<Slot<String>> getRef() {
            return ref;
        }

        /**
         * Each setter wraps its argument with Optional.of and returns this, so calls chain: new
         * telltale().setRef(a).setReverse(b) leaves ref and reverse present and the other six
         * EMPTY. No setter puts a field back to EMPTY.
         */
        public telltale setRef(Slot<String> ref) {
            this.ref = Optional.of(ref);
            return this;
        }

        public Optional<Slot<Miai.Ordinal>> getOrder() {
            return order;
        }

        public telltale setOrder(Slot<Miai.Ordinal> order) {
            this.order = Optional.of(order);
            return this;
        }

        public Optional<Slot<String>> getPosition() {
            return position;
        }

        public telltale setPosition(Slot<String> position) {
            this.position = Optional.of(position);
            return this;
        }

        public Optional<Slot<Boolean>> getReverse() {
            return reverse;
        }

        public telltale setReverse(Slot<Boolean> reverse) {
            this.reverse = Optional.of(reverse);
            return this;
        }

        public Optional<Slot<Miai.Color>> getColor() {
            return color;
        }

        public telltale setColor(Slot<Miai.Color> color) {
            this.color = Optional.of(color);
            return this;
        }

        public Optional<Slot<String>> getTags() {
            return tags;
        }

        public telltale setTags(Slot<String> tags) {
            this.tags = Optional.of(tags);
            return this;
        }

        public Optional<Slot<String>> getSignal() {
            return signal;
        }

        public telltale setSignal(Slot<String> signal) {
            this.signal = Optional.of(signal);
            return this;
        }

        public Optional<Slot<Boolean>> getUseClientSignal() {
            return use_client_signal;
        }

        public telltale setUseClientSignal(Slot<Boolean> use_client_signal) {
            this.use_client_signal = Optional.of(use_client_signal);
            return this;
        }

        /**
         * A node holding only "ref" and "color" yields a telltale with just those two set.
         * Jackson's has() is also true for a key whose value is JSON null, so that value still
         * reaches readSlot. If node is not an object, has() is false for every key and an
         * all-empty telltale comes back.
         */
        public static telltale read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            telltale entity = new telltale();
            if (node.has("ref")) {
                // The class argument tells readSlot which value type to build and must agree with
                // the field's Slot type argument, here String.
                entity.setRef(IntentUtils.readSlot(node.get("ref"), String.class));
            }
            if (node.has("order")) {
                entity.setOrder(IntentUtils.readSlot(node.get("order"), Miai.Ordinal.class));
            }
            if (node.has("position")) {
                entity.setPosition(IntentUtils.readSlot(node.get("position"), String.class));
            }
            if (node.has("reverse")) {
                entity.setReverse(IntentUtils.readSlot(node.get("reverse"), Boolean.class));
            }
            if (node.has("color")) {
                entity.setColor(IntentUtils.readSlot(node.get("color"), Miai.Color.class));
            }
            if (node.has("tags")) {
                entity.setTags(IntentUtils.readSlot(node.get("tags"), String.class));
            }
            if (node.has("signal")) {
                entity.setSignal(IntentUtils.readSlot(node.get("signal"), String.class));
            }
            if (node.has("use_client_signal")) {
                // The JSON key keeps the underscore while the setter is camel-cased; only the key
                // string decides what is read.
                entity.setUseClientSignal(IntentUtils.readSlot(node.get("use_client_signal"), Boolean.class));
            }
            return entity;
        }

        /**
         * Keys are added in field order and Jackson's ObjectNode keeps insertion order, so output
         * runs from ref to use_client_signal whatever order the setters ran in. With no present
         * field the result is an empty object, not null.
         */
        public static ObjectNode write(telltale entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ref.isPresent()) {
                node.set("ref", IntentUtils.writeSlot(entity.ref.get()));
            }
            if (entity.order.isPresent()) {
                node.set("order", IntentUtils.writeSlot(entity.order.get()));
            }
            if (entity.position.isPresent()) {
                node.set("position", IntentUtils.writeSlot(entity.position.get()));
            }
            if (entity.reverse.isPresent()) {
                node.set("reverse", IntentUtils.writeSlot(entity.reverse.get()));
            }
            if (entity.color.isPresent()) {
                node.set("color", IntentUtils.writeSlot(entity.color.get()));
            }
            if (entity.tags.isPresent()) {
                node.set("tags", IntentUtils.writeSlot(entity.tags.get()));
            }
            if (entity.signal.isPresent()) {
                node.set("signal", IntentUtils.writeSlot(entity.signal.get()));
            }
            if (entity.use_client_signal.isPresent()) {
                node.set("use_client_signal", IntentUtils.writeSlot(entity.use_client_signal.get()));
            }
            return node;
        }
    }


    /**
     * Entity with a single optional string slot kept under the key "parameters" in both read and
     * write.
     */
    public static class information implements EntityType {

        private Optional<Slot<String>> parameters;

        /**
         * The unchecked cast lets the one raw Optional.EMPTY stand as Optional<Slot<String>>.
         */
        @SuppressWarnings("unchecked")
        public information() {
            parameters = (Optional<Slot<String>>) Optional.EMPTY;
        }

        public Optional<Slot<String>> getParameters() {
            return parameters;
        }

        public information setParameters(Slot<String> parameters) {
            this.parameters = Optional.of(parameters);
            return this;
        }

        /**
         * Without a "parameters" key the result has an EMPTY slot, and write then turns it into an
         * empty object.
         */
        public static information read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            information entity = new information();
            if (node.has("parameters")) {
                entity.setParameters(IntentUtils.readSlot(node.get("parameters"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(information entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.parameters.isPresent()) {
                node.set("parameters", IntentUtils.writeSlot(entity.parameters.get()));
            }
            return node;
        }
    }


    /**
     * Four optional string slots; car_version, control and mention reuse key names found in
     * buttonLocation, but each class reads and writes them on its own.
     */
    public static class buttonManipulate implements EntityType {

        private Optional<Slot<String>> car_version;

        private Optional<Slot<String>> control;

        private Optional<Slot<String>> mention;

        private Optional<Slot<String>> action;

        /**
         * Every one of the four fields must be assigned here before write can call isPresent() on
         * it.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public buttonManipulate() {
            Optional empty = Optional.EMPTY;
            car_version = empty;
            control = empty;
            mention = empty;
            action = empty;
        }

        public Optional<Slot<String>> getCarVersion() {
            return car_version;
        }

        public buttonManipulate setCarVersion(Slot<String> car_version) {
            this.car_version = Optional.of(car_version);
            return this;
        }

        public Optional<Slot<String>> getControl() {
            return control;
        }

        public buttonManipulate setControl(Slot<String> control) {
            this.control = Optional.of(control);
            return this;
        }

        public Optional<Slot<String>> getMention() {
            return mention;
        }

        public buttonManipulate setMention(Slot<String> mention) {
            this.mention = Optional.of(mention);
            return this;
        }

        public Optional<Slot<String>> getAction() {
            return action;
        }

        public buttonManipulate setAction(Slot<String> action) {
            this.action = Optional.of(action);
            return this;
        }

        /**
         * All four slots are read with String.class; keys missing from node leave their field
         * EMPTY.
         */
        public static buttonManipulate read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            buttonManipulate entity = new buttonManipulate();
            if (node.has("car_version")) {
                entity.setCarVersion(IntentUtils.readSlot(node.get("car_version"), String.class));
            }
            if (node.has("control")) {
                entity.setControl(IntentUtils.readSlot(node.get("control"), String.class));
            }
            if (node.has("mention")) {
                entity.setMention(IntentUtils.readSlot(node.get("mention"), String.class));
            }
            if (node.has("action")) {
                entity.setAction(IntentUtils.readSlot(node.get("action"), String.class));
            }
            return entity;
        }

        /**
         * Output key order follows this code, car_version, control, mention, action, with EMPTY
         * fields skipped.
         */
        public static ObjectNode write(buttonManipulate entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.car_version.isPresent()) {
                node.set("car_version", IntentUtils.writeSlot(entity.car_version.get()));
            }
            if (entity.control.isPresent()) {
                node.set("control", IntentUtils.writeSlot(entity.control.get()));
            }
            if (entity.mention.isPresent()) {
                node.set("mention", IntentUtils.writeSlot(entity.mention.get()));
            }
            if (entity.action.isPresent()) {
                node.set("action", IntentUtils.writeSlot(entity.action.get()));
            }
            return node;
        }
    }


    /**
     * Eight optional slots: six strings, one Float score and one Boolean flag.
     */
    public static class buttonLocation implements EntityType {

        private Optional<Slot<String>> car_version;

        private Optional<Slot<String>> control;

        private Optional<Slot<String>> type;

        private Optional<Slot<String>> mention;

        private Optional<Slot<String>> similar_query;

        private Optional<Slot<String>> similar_source;

        /**
         * Read with Float.class, unlike the string fields beside it; changing this field's type
         * means changing that class argument in read as well.
         */
        private Optional<Slot<Float>> similar_score;

        private Optional<Slot<Boolean>> fuzzy;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public buttonLocation() {
            Optional empty = Optional.EMPTY;
            car_version = empty;
            control = empty;
            type = empty;
            mention = empty;
            similar_query = empty;
            similar_source = empty;
            similar_score = empty;
            fuzzy = empty;
        }

        public Optional<Slot<String>> getCarVersion() {
            return car_version;
        }

        public buttonLocation setCarVersion(Slot<String> car_version) {
            this.car_version = Optional.of(car_version);
            return this;
        }

        public Optional<Slot<String>> getControl() {
            return control;
        }

        public buttonLocation setControl(Slot<String> control) {
            this.control = Optional.of(control);
            return this;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public buttonLocation setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public Optional<Slot<String>> getMention() {
            return mention;
        }

        public buttonLocation setMention(Slot<String> mention) {
            this.mention = Optional.of(mention);
            return this;
        }

        public Optional<Slot<String>> getSimilarQuery() {
            return similar_query;
        }

        public buttonLocation setSimilarQuery(Slot<String> similar_query) {
            this.similar_query = Optional.of(similar_query);
            return this;
        }

        public Optional<Slot<String>> getSimilarSource() {
            return similar_source;
        }

        public buttonLocation setSimilarSource(Slot<String> similar_source) {
            this.similar_source = Optional.of(similar_source);
            return this;
        }

        public Optional<Slot<Float>> getSimilarScore() {
            return similar_score;
        }

        public buttonLocation setSimilarScore(Slot<Float> similar_score) {
            this.similar_score = Optional.of(similar_score);
            return this;
        }

        public Optional<Slot<Boolean>> getFuzzy() {
            return fuzzy;
        }

        public buttonLocation setFuzzy(Slot<Boolean> fuzzy) {
            this.fuzzy = Optional.of(fuzzy);
            return this;
        }

        /**
         * One has() test per key, each filling one field. A node with only "similar_score" and
         * "fuzzy" leaves the six string fields EMPTY.
         */
        public static buttonLocation read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            buttonLocation entity = new buttonLocation();
            if (node.has("car_version")) {
                entity.setCarVersion(IntentUtils.readSlot(node.get("car_version"), String.class));
            }
            if (node.has("control")) {
                entity.setControl(IntentUtils.readSlot(node.get("control"), String.class));
            }
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("mention")) {
                entity.setMention(IntentUtils.readSlot(node.get("mention"), String.class));
            }
            if (node.has("similar_query")) {
                entity.setSimilarQuery(IntentUtils.readSlot(node.get("similar_query"), String.class));
            }
            if (node.has("similar_source")) {
                entity.setSimilarSource(IntentUtils.readSlot(node.get("similar_source"), String.class));
            }
            if (node.has("similar_score")) {
                entity.setSimilarScore(IntentUtils.readSlot(node.get("similar_score"), Float.class));
            }
            if (node.has("fuzzy")) {
                entity.setFuzzy(IntentUtils.readSlot(node.get("fuzzy"), Boolean.class));
            }
            return entity;
        }

        /**
         * Writes at most eight keys; an entity built by read writes back the keys it was given, in
         * field order rather than input order.
         */
        public static ObjectNode write(buttonLocation entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.car_version.isPresent()) {
                node.set("car_version", IntentUtils.writeSlot(entity.car_version.get()));
            }
            if (entity.control.isPresent()) {
                node.set("control", IntentUtils.writeSlot(entity.control.get()));
            }
            if (entity.type.isPresent()) {
                node.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.mention.isPresent()) {
                node.set("mention", IntentUtils.writeSlot(entity.mention.get()));
            }
            if (entity.similar_query.isPresent()) {
                node.set("similar_query", IntentUtils.writeSlot(entity.similar_query.get()));
            }
            if (entity.similar_source.isPresent()) {
                node.set("similar_source", IntentUtils.writeSlot(entity.similar_source.get()));
            }
            if (entity.similar_score.isPresent()) {
                node.set("similar_score", IntentUtils.writeSlot(entity.similar_score.get()));
            }
            if (entity.fuzzy.isPresent()) {
                node.set("fuzzy", IntentUtils.writeSlot(entity.fuzzy.get()));
            }
            return node;
        }
    }

    /**
     * Optional status slot kept beside the entity type; read builds it with AutoStatus.class.
     */
    private Optional<Slot<AutoStatus>> status;

    /**
     * The same reference is returned by entityValue and getEntityType, and write hands it to
     * writeEntityType to build the base JSON object.
     */
    @Required
    private T entity_type;

    @SuppressWarnings("unchecked")
    public CockpitInfo() {
        // status must be initialised because write calls isPresent() on it. The no-arg constructor leaves
        // entity_type null.
        status = (Optional<Slot<AutoStatus>>) Optional.EMPTY;
    }

    /**
     * Calls this() first so status is EMPTY before entity_type is assigned; without that call
     * status would be null and write would throw at isPresent().
     */
    public CockpitInfo(T entity_type) {
        this();
        this.entity_type = entity_type;
    }

    /**
     * Returns the stored entity_type itself, the same reference getEntityType gives.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<AutoStatus>> getStatus() {
        return status;
    }

    /**
     * Returns raw CockpitInfo, so calls chained after it lose the T type argument.
     */
    @Required
    public CockpitInfo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Replaces any earlier status; no method here turns it back to EMPTY.
     */
    public CockpitInfo setStatus(Slot<AutoStatus> status) {
        this.status = Optional.of(status);
        return this;
    }

    /**
     * Without a "status" key the result's getStatus() stays EMPTY; with one, status holds the slot
     * readSlot built.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static CockpitInfo read(JsonNode node, Optional<String> id) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The entity type is resolved from node, the name "CockpitInfo" and id before status is
        // looked at.
        CockpitInfo intentionEntity = new CockpitInfo(IntentUtils.readEntityType(node, "CockpitInfo", id));
        if (node.has("status")) {
            intentionEntity.setStatus(IntentUtils.readSlot(node.get("status"), AutoStatus.class));
        }
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static JsonNode write(CockpitInfo data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // status is added to the node built for the entity type. The ObjectNode cast throws
        // ClassCastException if another node type comes back.
        ObjectNode objectNode = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        if (data.status.isPresent()) {
            // The raw parameter erases the field's type argument, so get() returns Object and needs
            // the Slot cast.
            objectNode.set("status", IntentUtils.writeSlot((Slot) data.status.get()));
        }
        // The returned node is the one writeEntityType created, with status added when present.
        return objectNode;
    }

}
