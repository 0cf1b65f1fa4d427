/*
 * Models a Pillow intent entity: a required entity type plus seven optional slots for device,
 * room, an all-to-operate flag, sub category, service entity, description and timing. The nested
 * mode, heatLevel, __switch and battery types implement EntityType, and the PillowMode enum
 * supplies the value type of mode's name slot. read gets the entity type from
 * IntentUtils.readEntityType, then sets each slot whose key is present. write starts from the
 * entity type's JSON and adds each present slot under the same key read uses, so a round trip
 * keeps which keys appeared.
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

public class Pillow<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each constant carries a numeric id and the string that find, read and write work with. Sleep
     * carries Jackson's default-value marker and is also the first constant, which is what find
     * returns as its fallback.
     */
    public static enum PillowMode {
        @JsonEnumDefaultValue Sleep(0, "Sleep"),
        WakeUp(1, "WakeUp"),
        Favorite(2, "Favorite");
        
        /**
         * Compares against the name field, not the constant's Java name, and returns the first
         * match. Unknown text falls back to the first constant, so find("Nap") returns Sleep. A
         * null argument also gives Sleep, because String.equals(null) is false.
         */
        public static PillowMode find(final String name) {
            for (PillowMode e : PillowMode.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return PillowMode.values().length > 0 ? PillowMode.values()[0] : null;
        }

        public static PillowMode read(String enumString) {
            return PillowMode.find(enumString);
        }

        /**
         * Calls getName on its argument, so a null constant throws NullPointerException.
         */
        public static String write(PillowMode e) {
            return e.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * The id is stored alongside the name, but find and write match and emit only the name.
         */
        private PillowMode(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;
    }

    /**
     * Entity type that carries an optional PillowMode slot under the key name.
     */
    public static class mode implements EntityType {

        private Optional<Slot<PillowMode>> name;

        public mode() {
            super();
            this.name = (Optional<Slot<PillowMode>>) Optional.EMPTY;
        }

        /**
         * A missing name key leaves the slot EMPTY; a present one is handed to readSlot with
         * PillowMode.class.
         */
        public static mode read(JsonNode root)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final mode entityObject = new mode();
            if(root.has("name")) {
                entityObject.setName(IntentUtils.readSlot(root.get("name"), PillowMode.class));
            }
            return entityObject;
        }

        public static ObjectNode write(mode entityObject)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from a fresh empty object, so a mode with no name set writes as {}.
            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if(entityObject.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(entityObject.name.get()));
            }
            return ret;
        }

        public mode setName(Slot<PillowMode> v) {
            this.name = Optional.of(v);
            return this;
        }

        public Optional<Slot<PillowMode>> getName() {
            return this.name;
        }
    }

    /**
     * Entity type holding an optional Miai.Number slot under the key number, read and written with
     * the same present-key rule as mode.
     */
    public static class heatLevel implements EntityType {

        private Optional<Slot<Miai.Number>> number;

        public heatLevel() {
            super();
            this.number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        }

        public static heatLevel read(JsonNode root)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final heatLevel entityObject = new heatLevel();
            if(root.has("number")) {
                entityObject.setNumber(IntentUtils.readSlot(root.get("number"), Miai.Number.class));
            }
            return entityObject;
        }

        public static ObjectNode write(heatLevel entityObject)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if(entityObject.number.isPresent()) {
                ret.set("number", IntentUtils.writeSlot(entityObject.number.get()));
            }
            return ret;
        }

        public heatLevel setNumber(Slot<Miai.Number> v) {
            this.number = Optional.of(v);
            return this;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }
    }

    /**
     * switch is a Java keyword, hence the underscore prefix. Like battery it has no fields, so
     * read ignores root and write returns an empty object.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode root) {
            return new __switch();
        }

        public static ObjectNode write(__switch entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class battery implements EntityType {

        public static battery read(JsonNode root) {
            return new battery();
        }

        public static ObjectNode write(battery entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Each of the seven slot fields starts EMPTY in the constructor and becomes present only
     * through its setter, which read calls when the matching key exists.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    /**
     * The JSON key is is_all_to_operate, read with Boolean.class; the accessors use the camel-case
     * name IsAllToOperate.
     */
    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    /**
     * Unlike the String slots around it, this one holds a Miai.Datetime, so readSlot is given
     * Miai.Datetime.class.
     */
    private Optional<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;

    /**
     * Setting every slot to EMPTY lets write test isPresent without a null check; entity_type
     * stays null until set.
     */
    public Pillow() {
        super();
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Chains to this() so all slots start EMPTY before the entity type is stored.
     */
    public Pillow(T value) {
        this();
        this.entity_type = value;
    }

    public static Pillow read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor takes it; slotName is passed on to
        // readEntityType together with the label Pillow.
        final Pillow<?> entityObject = new Pillow(IntentUtils.readEntityType(root, "Pillow", slotName));
        // Each block tests its own key with has, which is also true for an explicit JSON null, so
        // such a key still reaches readSlot. The blocks touch separate fields, so their order has
        // no effect.
        if(root.has("device")) {
            entityObject.setDevice(IntentUtils.readSlot(root.get("device"), String.class));
        }
        if(root.has("room")) {
            entityObject.setRoom(IntentUtils.readSlot(root.get("room"), String.class));
        }
        if(root.has("is_all_to_operate")) {
            entityObject.setIsAllToOperate(IntentUtils.readSlot(root.get("is_all_to_operate"), Boolean.class));
        }
        if(root.has("sub_category")) {
            entityObject.setSubCategory(IntentUtils.readSlot(root.get("sub_category"), String.class));
        }
        if(root.has("service_entity")) {
            entityObject.setServiceEntity(IntentUtils.readSlot(root.get("service_entity"), String.class));
        }
        if(root.has("description")) {
            entityObject.setDescription(IntentUtils.readSlot(root.get("description"), String.class));
        }
        if(root.has("timing")) {
            entityObject.setTiming(IntentUtils.readSlot(root.get("timing"), Miai.Datetime.class));
        }
        return entityObject;
    }

    public static JsonNode write(Pillow entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added next to whatever writeEntityType produced, and the cast requires that
        // result to be an ObjectNode. An EMPTY slot writes no key, which matches read leaving a slot
        // EMPTY when its key is missing.
        final ObjectNode ret = (ObjectNode)IntentUtils.writeEntityType(entityObject.entity_type);
        // Each slot is cast to the raw Slot type before writeSlot. set replaces any key of the
        // same name that writeEntityType already produced.
        if(entityObject.device.isPresent()) {
            ret.set("device", IntentUtils.writeSlot((Slot) entityObject.device.get()));
        }
        if(entityObject.room.isPresent()) {
            ret.set("room", IntentUtils.writeSlot((Slot) entityObject.room.get()));
        }
        if(entityObject.is_all_to_operate.isPresent()) {
            ret.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entityObject.is_all_to_operate.get()));
        }
        if(entityObject.sub_category.isPresent()) {
            ret.set("sub_category", IntentUtils.writeSlot((Slot) entityObject.sub_category.get()));
        }
        if(entityObject.service_entity.isPresent()) {
            ret.set("service_entity", IntentUtils.writeSlot((Slot) entityObject.service_entity.get()));
        }
        if(entityObject.description.isPresent()) {
            ret.set("description", IntentUtils.writeSlot((Slot) entityObject.description.get()));
        }
        if(entityObject.timing.isPresent()) {
            ret.set("timing", IntentUtils.writeSlot((Slot) entityObject.timing.get()));
        }
        return ret;
    }

    @Required
    public Pillow setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Setters wrap the slot in Optional.of, replace any earlier value and return this, so calls
     * chain, for example new Pillow(t).setRoom(r).setDevice(d).
     */
    public Pillow setDevice(Slot<String> v) {
        this.device = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    public Pillow setRoom(Slot<String> v) {
        this.room = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Pillow setIsAllToOperate(Slot<Boolean> v) {
        this.is_all_to_operate = Optional.of(v);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Pillow setSubCategory(Slot<String> v) {
        this.sub_category = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Pillow setServiceEntity(Slot<String> v) {
        this.service_entity = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Pillow setDescription(Slot<String> v) {
        this.description = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Pillow setTiming(Slot<Miai.Datetime> v) {
        this.timing = Optional.of(v);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Returns the stored entity type itself, which is null if none was set.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

}
