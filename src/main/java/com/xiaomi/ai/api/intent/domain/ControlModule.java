/*
 * Maps a ControlModule intent entity to and from Jackson JSON trees. read resolves the entity type
 * through IntentUtils.readEntityType and builds the object with the one-argument constructor. It
 * then fills the attribute slot and whichever optional keys the node holds. write starts from the
 * node IntentUtils.writeEntityType returns and adds attribute plus each present optional slot.
 * Every slot value passes through IntentUtils.readSlot or writeSlot, so slot encoding is done
 * there and not in this class. The nested adjustment and status types are entity types with their
 * own read and write, each building a fresh ObjectNode that holds only its own slots.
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
 * Entity whose entity_type is required and whose attribute slot is the only required slot; every
 * other slot is optional and held in an Optional wrapper. read and write cover the same fifteen slot
 * keys, so a new slot needs a field, a getter, a setter, a line in all three constructors and a
 * branch in both read and write.
 */
public class ControlModule<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * entityTypeName goes unchanged to IntentUtils.readEntityType along with the label
     * "ControlModule", and that call decides how the node and the name select the entity type. The
     * checked reflection exceptions declared here come up from the IntentUtils calls; nothing in
     * this method catches them.
     */
    public static ControlModule read(JsonNode node, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The one-argument constructor is used so that every optional field already holds
        // Optional.EMPTY before any key is checked. attribute is still null at this point and is
        // filled on the next line.
        ControlModule controlModuleOut = new ControlModule(IntentUtils.readEntityType(node, "ControlModule", entityTypeName));
        // attribute is read with no has() check, unlike every other key, which matches its @Required
        // mark. What happens for a node that lacks it rests on node.get and IntentUtils.readSlot.
        controlModuleOut.setAttribute(IntentUtils.readSlot(node.get("attribute"), String.class));
        // Optional keys are read only when node.has(key) holds. Otherwise the field keeps the Optional.EMPTY
        // it got in the constructor.
        if (node.has("attribute_type")) {
            controlModuleOut.setAttributeType(IntentUtils.readSlot(node.get("attribute_type"), String.class));
        }
        if (node.has("datetime")) {
            // datetime, duration, date and interval each hand readSlot a different Miai class. A
            // value under one of these keys is parsed with that key's class only.
            controlModuleOut.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
        }
        if (node.has("duration")) {
            controlModuleOut.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
        }
        if (node.has("device")) {
            controlModuleOut.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            controlModuleOut.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("date")) {
            controlModuleOut.setDate(IntentUtils.readSlot(node.get("date"), Miai.Date.class));
        }
        if (node.has("interval")) {
            controlModuleOut.setInterval(IntentUtils.readSlot(node.get("interval"), Miai.TimeInterval.class));
        }
        if (node.has("circle")) {
            // circle and target pass ControlCircle and SoundVolume.SoundVolumeType as their slot
            // classes, so readSlot does the mapping from a JSON value to those types.
            controlModuleOut.setCircle(IntentUtils.readSlot(node.get("circle"), ControlCircle.class));
        }
        if (node.has("target")) {
            controlModuleOut.setTarget(IntentUtils.readSlot(node.get("target"), SoundVolume.SoundVolumeType.class));
        }
        if (node.has("app")) {
            controlModuleOut.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        if (node.has("ordinal")) {
            // ordinal is the only slot read as Integer. Every other key here takes String or a
            // structured slot class.
            controlModuleOut.setOrdinal(IntentUtils.readSlot(node.get("ordinal"), Integer.class));
        }
        if (node.has("target_window")) {
            controlModuleOut.setTargetWindow(IntentUtils.readSlot(node.get("target_window"), String.class));
        }
        if (node.has("target_brightness")) {
            controlModuleOut.setTargetBrightness(IntentUtils.readSlot(node.get("target_brightness"), String.class));
        }
        if (node.has("position")) {
            controlModuleOut.setPosition(IntentUtils.readSlot(node.get("position"), String.class));
        }
        // A node that has none of the optional keys still yields an object whose fourteen optional
        // getters all return Optional.EMPTY.
        return controlModuleOut;
    }

    /**
     * Mirror of read, with the same keys in the same order. The node from writeEntityType is cast
     * to ObjectNode, so any other node type returned there throws ClassCastException.
     */
    public static JsonNode write(ControlModule input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(input.entity_type);
        // Written with no isPresent() check, matching read. If the entity was built by a constructor that
        // takes no slot and setAttribute never ran, input.attribute is null here.
        jsonObjectNode.set("attribute", IntentUtils.writeSlot(input.attribute));
        // An optional key is emitted only when its field's isPresent() holds, so a field left at its
        // constructor value is not written.
        if (input.attribute_type.isPresent()) {
            // input is a raw ControlModule, so the generic types of its fields are erased and
            // get() returns Object. The (Slot) cast gives writeSlot the type it takes.
            // adjustment.write needs no such cast because adjustment is not a generic class.
            jsonObjectNode.set("attribute_type", IntentUtils.writeSlot((Slot) input.attribute_type.get()));
        }
        if (input.datetime.isPresent()) {
            jsonObjectNode.set("datetime", IntentUtils.writeSlot((Slot) input.datetime.get()));
        }
        if (input.duration.isPresent()) {
            jsonObjectNode.set("duration", IntentUtils.writeSlot((Slot) input.duration.get()));
        }
        if (input.device.isPresent()) {
            jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) input.device.get()));
        }
        if (input.room.isPresent()) {
            jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) input.room.get()));
        }
        if (input.date.isPresent()) {
            jsonObjectNode.set("date", IntentUtils.writeSlot((Slot) input.date.get()));
        }
        if (input.interval.isPresent()) {
            jsonObjectNode.set("interval", IntentUtils.writeSlot((Slot) input.interval.get()));
        }
        if (input.circle.isPresent()) {
            jsonObjectNode.set("circle", IntentUtils.writeSlot((Slot) input.circle.get()));
        }
        if (input.target.isPresent()) {
            jsonObjectNode.set("target", IntentUtils.writeSlot((Slot) input.target.get()));
        }
        if (input.app.isPresent()) {
            jsonObjectNode.set("app", IntentUtils.writeSlot((Slot) input.app.get()));
        }
        if (input.ordinal.isPresent()) {
            jsonObjectNode.set("ordinal", IntentUtils.writeSlot((Slot) input.ordinal.get()));
        }
        if (input.target_window.isPresent()) {
            jsonObjectNode.set("target_window", IntentUtils.writeSlot((Slot) input.target_window.get()));
        }
        if (input.target_brightness.isPresent()) {
            jsonObjectNode.set("target_brightness", IntentUtils.writeSlot((Slot) input.target_brightness.get()));
        }
        if (input.position.isPresent()) {
            jsonObjectNode.set("position", IntentUtils.writeSlot((Slot) input.position.get()));
        }
        // Built as an ObjectNode but returned typed as JsonNode, so a caller that wants to add
        // keys has to cast it back.
        return jsonObjectNode;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType. After the no-argument constructor both return
        // null until setEntityType runs.
        return entity_type;
    }

    /**
     * Set by the one- and two-argument constructors or by setEntityType. write hands it to
     * IntentUtils.writeEntityType to build the base of the output node.
     */
    @Required
    private T entity_type;

    /**
     * The optional getters return the Optional wrapper itself, not the slot, so a caller tests
     * isPresent() before get().
     */
    public Optional<Slot<String>> getApp() {
        return this.app;
    }

    /**
     * Unlike the other slot getters, this one returns the bare Slot. It is null when neither the
     * two-argument constructor nor setAttribute has supplied one.
     */
    @Required
    public Slot<String> getAttribute() {
        return this.attribute;
    }

    public Optional<Slot<String>> getAttributeType() {
        return this.attribute_type;
    }

    public Optional<Slot<ControlCircle>> getCircle() {
        return this.circle;
    }

    public Optional<Slot<Miai.Date>> getDate() {
        return this.date;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.TimeInterval>> getInterval() {
        return this.interval;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public Optional<Slot<String>> getPosition() {
        return this.position;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<SoundVolume.SoundVolumeType>> getTarget() {
        return this.target;
    }

    public Optional<Slot<String>> getTargetBrightness() {
        return this.target_brightness;
    }

    public Optional<Slot<String>> getTargetWindow() {
        return this.target_window;
    }

    /**
     * None of these fields has an initialiser, so every constructor must assign Optional.EMPTY to
     * each optional one. A field left out would stay null, and write's isPresent() call on it
     * would throw NullPointerException.
     */
    private Optional<Slot<String>> app;
    /**
     * attribute is the one slot field not wrapped in Optional, and no constructor gives it a
     * default value.
     */
    @Required
    private Slot<String> attribute;
    private Optional<Slot<String>> attribute_type;
    private Optional<Slot<Miai.Datetime>> datetime;
    private Optional<Slot<Miai.Duration>> duration;
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Miai.Date>> date;
    private Optional<Slot<Miai.TimeInterval>> interval;
    private Optional<Slot<ControlCircle>> circle;
    private Optional<Slot<SoundVolume.SoundVolumeType>> target;
    private Optional<Slot<Integer>> ordinal;
    private Optional<Slot<String>> target_window;
    private Optional<Slot<String>> target_brightness;
    private Optional<Slot<String>> position;

    /**
     * Setters wrap the slot with Optional.of and return this for chaining. Optional.of maps null to
     * EMPTY, so passing null clears an optional slot.
     */
    public ControlModule setApp(Slot<String> slot) {
        this.app = Optional.of(slot);
        return this;
    }

    /**
     * Stores the slot directly without Optional.of, because attribute is the one slot field that is not
     * wrapped.
     */
    @Required
    public ControlModule setAttribute(Slot<String> slot) {
        this.attribute = slot;
        return this;
    }

    public ControlModule setAttributeType(Slot<String> slot) {
        // Each remaining optional setter works like setApp: the argument goes through Optional.of
        // into its field and this is returned. A second call replaces the earlier value, so only
        // the last slot set is written.
        this.attribute_type = Optional.of(slot);
        return this;
    }

    public ControlModule setCircle(Slot<ControlCircle> slot) {
        this.circle = Optional.of(slot);
        return this;
    }

    public ControlModule setDate(Slot<Miai.Date> slot) {
        this.date = Optional.of(slot);
        return this;
    }

    public ControlModule setDatetime(Slot<Miai.Datetime> slot) {
        this.datetime = Optional.of(slot);
        return this;
    }

    public ControlModule setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    public ControlModule setDuration(Slot<Miai.Duration> slot) {
        this.duration = Optional.of(slot);
        return this;
    }

    /**
     * Replaces the entity type given to a constructor. read never calls it, because its
     * constructor call already sets entity_type.
     */
    @Required
    public ControlModule setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public ControlModule setInterval(Slot<Miai.TimeInterval> slot) {
        this.interval = Optional.of(slot);
        return this;
    }

    public ControlModule setOrdinal(Slot<Integer> slot) {
        this.ordinal = Optional.of(slot);
        return this;
    }

    public ControlModule setPosition(Slot<String> slot) {
        this.position = Optional.of(slot);
        return this;
    }

    public ControlModule setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public ControlModule setTarget(Slot<SoundVolume.SoundVolumeType> slot) {
        this.target = Optional.of(slot);
        return this;
    }

    public ControlModule setTargetBrightness(Slot<String> slot) {
        this.target_brightness = Optional.of(slot);
        return this;
    }

    public ControlModule setTargetWindow(Slot<String> slot) {
        this.target_window = Optional.of(slot);
        return this;
    }

    /**
     * All three constructors set the fourteen optional fields to Optional.EMPTY, so the isPresent() calls in write
     * never meet a null field. entity_type and attribute stay null here until their setters run.
     */
    public ControlModule() {
        this.attribute_type = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.date = Optional.EMPTY;
        this.interval = Optional.EMPTY;
        this.circle = Optional.EMPTY;
        this.target = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.target_window = Optional.EMPTY;
        this.target_brightness = Optional.EMPTY;
        this.position = Optional.EMPTY;
    }

    /**
     * The constructor read uses. It sets entity_type after the fourteen EMPTY defaults and leaves
     * attribute null for read to fill.
     */
    public ControlModule(T entityType) {
        this.attribute_type = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.date = Optional.EMPTY;
        this.interval = Optional.EMPTY;
        this.circle = Optional.EMPTY;
        this.target = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.target_window = Optional.EMPTY;
        this.target_brightness = Optional.EMPTY;
        this.position = Optional.EMPTY;
        this.entity_type = entityType;
    }

    public ControlModule(T entityType, Slot<String> slot) {
        this.attribute_type = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.date = Optional.EMPTY;
        this.interval = Optional.EMPTY;
        this.circle = Optional.EMPTY;
        this.target = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.target_window = Optional.EMPTY;
        this.target_brightness = Optional.EMPTY;
        this.position = Optional.EMPTY;
        this.entity_type = entityType;
        this.attribute = slot;
    }

    /**
     * Entity type with six optional slots and no required one. Unlike the outer class, its write
     * does not go through writeEntityType and emits only its own slot keys.
     */
    public static class adjustment implements EntityType {

        /**
         * Same presence rule as the outer read: a key absent from the node leaves its field at
         * Optional.EMPTY.
         */
        public static adjustment read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // new adjustment() first sets all six fields to Optional.EMPTY, so each key missing
            // from the node stays absent and is not written back by write.
            adjustment adjustVar = new adjustment();
            if (node.has("name")) {
                adjustVar.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            if (node.has("number")) {
                adjustVar.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }
            if (node.has("percent")) {
                // percent takes Miai.Fraction and multiple takes Miai.Multiple as slot classes.
                // Both are separate from the Miai.Number used for number.
                adjustVar.setPercent(IntentUtils.readSlot(node.get("percent"), Miai.Fraction.class));
            }
            if (node.has("multiple")) {
                adjustVar.setMultiple(IntentUtils.readSlot(node.get("multiple"), Miai.Multiple.class));
            }
            if (node.has("target")) {
                // Uses the same SoundVolume.SoundVolumeType slot class as the outer ControlModule
                // target, but it is a separate field on this object.
                adjustVar.setTarget(IntentUtils.readSlot(node.get("target"), SoundVolume.SoundVolumeType.class));
            }
            if (node.has("description")) {
                adjustVar.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
            }
            return adjustVar;
        }

        public static ObjectNode write(adjustment input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from IntentUtils.objectMapper.createObjectNode() rather than writeEntityType, since this
            // class is itself the entity type. Only keys whose field's isPresent() holds are added.
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (input.name.isPresent()) {
                // No cast is needed here because input is not a raw type, so get() already yields
                // the Slot type writeSlot takes.
                jsonObjectNode.set("name", IntentUtils.writeSlot(input.name.get()));
            }
            if (input.number.isPresent()) {
                jsonObjectNode.set("number", IntentUtils.writeSlot(input.number.get()));
            }
            if (input.percent.isPresent()) {
                jsonObjectNode.set("percent", IntentUtils.writeSlot(input.percent.get()));
            }
            if (input.multiple.isPresent()) {
                jsonObjectNode.set("multiple", IntentUtils.writeSlot(input.multiple.get()));
            }
            if (input.target.isPresent()) {
                jsonObjectNode.set("target", IntentUtils.writeSlot(input.target.get()));
            }
            if (input.description.isPresent()) {
                jsonObjectNode.set("description", IntentUtils.writeSlot(input.description.get()));
            }
            // An adjustment with no slots set yields an empty object node, not null.
            return jsonObjectNode;
        }

        public Optional<Slot<String>> getDescription() {
            return this.description;
        }

        public Optional<Slot<Miai.Multiple>> getMultiple() {
            return this.multiple;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public Optional<Slot<Miai.Fraction>> getPercent() {
            return this.percent;
        }

        public Optional<Slot<SoundVolume.SoundVolumeType>> getTarget() {
            return this.target;
        }

        /**
         * Assigned EMPTY in the constructor rather than by initialisers, unlike status.
         */
        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Number>> number;
        private Optional<Slot<Miai.Fraction>> percent;
        private Optional<Slot<Miai.Multiple>> multiple;
        private Optional<Slot<SoundVolume.SoundVolumeType>> target;
        private Optional<Slot<String>> description;

        /**
         * As in the outer class, each setter wraps the slot with Optional.of, overwrites any
         * earlier value and returns this.
         */
        public adjustment setDescription(Slot<String> slot) {
            this.description = Optional.of(slot);
            return this;
        }

        public adjustment setMultiple(Slot<Miai.Multiple> slot) {
            this.multiple = Optional.of(slot);
            return this;
        }

        public adjustment setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public adjustment setNumber(Slot<Miai.Number> slot) {
            this.number = Optional.of(slot);
            return this;
        }

        public adjustment setPercent(Slot<Miai.Fraction> slot) {
            this.percent = Optional.of(slot);
            return this;
        }

        public adjustment setTarget(Slot<SoundVolume.SoundVolumeType> slot) {
            this.target = Optional.of(slot);
            return this;
        }

        /**
         * The only constructor, and the one read uses. Every field starts as EMPTY, so write's
         * isPresent() checks never meet a null field.
         */
        public adjustment() {
            this.name = Optional.EMPTY;
            this.number = Optional.EMPTY;
            this.percent = Optional.EMPTY;
            this.multiple = Optional.EMPTY;
            this.target = Optional.EMPTY;
            this.description = Optional.EMPTY;
        }
    }

    /**
     * Entity type with one optional slot, sub_type. Its default comes from the field initialiser
     * because the class declares no constructor.
     */
    public static class status implements EntityType {

        /**
         * A node without sub_type gives a status whose getSubType() is EMPTY, and write then turns
         * that status into an empty node.
         */
        public static status read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            status statusVar = new status();
            if (node.has("sub_type")) {
                statusVar.setSubType(IntentUtils.readSlot(node.get("sub_type"), String.class));
            }
            return statusVar;
        }

        public static ObjectNode write(status statusVar) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (statusVar.sub_type.isPresent()) {
                jsonObjectNode.set("sub_type", IntentUtils.writeSlot(statusVar.sub_type.get()));
            }
            return jsonObjectNode;
        }

        public Optional<Slot<String>> getSubType() {
            return this.sub_type;
        }

        /**
         * The cast narrows the raw Optional.EMPTY to the field's generic type. It is an unchecked
         * cast and does nothing at run time.
         */
        private Optional<Slot<String>> sub_type = (Optional<Slot<String>>) Optional.EMPTY;

        public status setSubType(Slot<String> slot) {
            this.sub_type = Optional.of(slot);
            return this;
        }
    }
}
