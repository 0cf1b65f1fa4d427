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

import util.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * A pillow entity. entity_type picks the kind (mode, heatLevel, __switch, battery), and seven
 * optional slots describe the target and timing.
 */
public class Pillow<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Values are carried by name. Each constant keeps an id, but read and write use only the name.
     */
    public static enum PillowMode {
        @i_2 Sleep(0, "Sleep"),
        WakeUp(1, "WakeUp"),
        Favorite(2, "Favorite");
        
        /**
         * Matching is exact and case-sensitive. An unknown or null name falls back to the first
         * constant, Sleep, and does not fail. values() is never empty here, so null is never
         * returned.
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
         * e must not be null. The name written here is the one find maps back to the same
         * constant.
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

        private PillowMode(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;
    }

    /**
     * An entity type with an optional mode name. If the key is missing, name stays EMPTY, not
     * null.
     */
    public static class mode implements EntityType {

        private OptionalValue<Slot<PillowMode>> name;

        public mode() {
            super();
            this.name = (OptionalValue<Slot<PillowMode>>) OptionalValue.EMPTY;
        }

        public static mode read(k_2 root)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final mode entityObject = new mode();
            if(root.w("name")) {
                entityObject.setName(IntentUtils.readSlot(root.u("name"), PillowMode.class));
            }
            return entityObject;
        }

        public static r_2 write(mode entityObject)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from a fresh object and adds name only when it is present, so an empty mode
            // writes as an object with no keys.
            final r_2 ret = IntentUtils.objectMapper.k();
            if(entityObject.name.isPresent()) {
                ret.J(IntentUtils.writeSlot(entityObject.name.get()), "name");
            }
            return ret;
        }

        public mode setName(Slot<PillowMode> v) {
            this.name = OptionalValue.of(v);
            return this;
        }

        public OptionalValue<Slot<PillowMode>> getName() {
            return this.name;
        }
    }

    /**
     * An entity type with an optional heat level held as a Miai.Number slot. No range is checked
     * here.
     */
    public static class heatLevel implements EntityType {

        private OptionalValue<Slot<Miai.Number>> number;

        public heatLevel() {
            super();
            this.number = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;
        }

        public static heatLevel read(k_2 root)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final heatLevel entityObject = new heatLevel();
            if(root.w("number")) {
                entityObject.setNumber(IntentUtils.readSlot(root.u("number"), Miai.Number.class));
            }
            return entityObject;
        }

        public static r_2 write(heatLevel entityObject)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 ret = IntentUtils.objectMapper.k();
            if(entityObject.number.isPresent()) {
                ret.J(IntentUtils.writeSlot(entityObject.number.get()), "number");
            }
            return ret;
        }

        public heatLevel setNumber(Slot<Miai.Number> v) {
            this.number = OptionalValue.of(v);
            return this;
        }

        public OptionalValue<Slot<Miai.Number>> getNumber() {
            return this.number;
        }
    }

    /**
     * Prefixed because switch is a Java keyword. Like battery, it is a marker with no data and
     * ignores root on read.
     */
    public static class __switch implements EntityType {

        public static __switch read(k_2 root) {
            return new __switch();
        }

        public static r_2 write(__switch entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class battery implements EntityType {

        public static battery read(k_2 root) {
            return new battery();
        }

        public static r_2 write(battery entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    private OptionalValue<Slot<String>> device;

    private OptionalValue<Slot<String>> room;

    private OptionalValue<Slot<Boolean>> is_all_to_operate;

    private OptionalValue<Slot<String>> sub_category;

    private OptionalValue<Slot<String>> service_entity;

    private OptionalValue<Slot<String>> description;

    private OptionalValue<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;

    /**
     * Every optional slot starts as the shared EMPTY value, so the getters never return null. Only
     * entity_type stays null until it is set.
     */
    public Pillow() {
        super();
        this.device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
        this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;
    }

    public Pillow(T value) {
        // this() runs first, so all seven slots are EMPTY before entity_type is assigned.
        this();
        this.entity_type = value;
    }

    public static Pillow read(k_2 root, OptionalValue<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // entity_type is resolved before any slot so the constructor can receive it. Each slot
        // whose check fails keeps its EMPTY default.
        final Pillow<?> entityObject = new Pillow(IntentUtils.readEntityType(root, "Pillow", slotName));
        if(root.w("device")) {
            entityObject.setDevice(IntentUtils.readSlot(root.u("device"), String.class));
        }
        if(root.w("room")) {
            entityObject.setRoom(IntentUtils.readSlot(root.u("room"), String.class));
        }
        if(root.w("is_all_to_operate")) {
            entityObject.setIsAllToOperate(IntentUtils.readSlot(root.u("is_all_to_operate"), Boolean.class));
        }
        if(root.w("sub_category")) {
            entityObject.setSubCategory(IntentUtils.readSlot(root.u("sub_category"), String.class));
        }
        if(root.w("service_entity")) {
            entityObject.setServiceEntity(IntentUtils.readSlot(root.u("service_entity"), String.class));
        }
        if(root.w("description")) {
            entityObject.setDescription(IntentUtils.readSlot(root.u("description"), String.class));
        }
        if(root.w("timing")) {
            entityObject.setTiming(IntentUtils.readSlot(root.u("timing"), Miai.Datetime.class));
        }
        return entityObject;
    }

    public static k_2 write(Pillow entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added next to whatever writeEntityType produced, and the cast requires that
        // result to be an r_2. An EMPTY slot writes no key, which matches read leaving a slot
        // EMPTY when its key is missing.
        final r_2 ret = (r_2)IntentUtils.writeEntityType(entityObject.entity_type);
        if(entityObject.device.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.device.get()), "device");
        }
        if(entityObject.room.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.room.get()), "room");
        }
        if(entityObject.is_all_to_operate.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.is_all_to_operate.get()), "is_all_to_operate");
        }
        if(entityObject.sub_category.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.sub_category.get()), "sub_category");
        }
        if(entityObject.service_entity.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.service_entity.get()), "service_entity");
        }
        if(entityObject.description.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.description.get()), "description");
        }
        if(entityObject.timing.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.timing.get()), "timing");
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
     * Each setter replaces any earlier value and returns this, so calls can be chained.
     */
    public Pillow setDevice(Slot<String> v) {
        this.device = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    public Pillow setRoom(Slot<String> v) {
        this.room = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public Pillow setIsAllToOperate(Slot<Boolean> v) {
        this.is_all_to_operate = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Pillow setSubCategory(Slot<String> v) {
        this.sub_category = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Pillow setServiceEntity(Slot<String> v) {
        this.service_entity = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Pillow setDescription(Slot<String> v) {
        this.description = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public Pillow setTiming(Slot<Miai.Datetime> v) {
        this.timing = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

}
