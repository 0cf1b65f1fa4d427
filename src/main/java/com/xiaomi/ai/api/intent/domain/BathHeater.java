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

import optional.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * entity_type is the required EntityType value returned by entityValue(); every other field is an
 * optional slot that stays EMPTY until its setter runs.
 */
public class BathHeater<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> description;
    private OptionalValue<Slot<String>> device;
    /**
     * Marked required, but the no-arg constructor leaves it null; only the one-argument
     * constructor, setEntityType and read() assign it.
     */
    @Required
    private T entity_type;
    private OptionalValue<Slot<Boolean>> is_all_to_operate;
    private OptionalValue<Slot<String>> room;
    private OptionalValue<Slot<String>> service_entity;
    private OptionalValue<Slot<String>> sub_category;
    private OptionalValue<Slot<Miai.Datetime>> timing;

    /**
     * Carries no slots: read ignores the node, and write builds its result without consulting the
     * instance.
     */
    public static class __switch implements EntityType {
        public static __switch read(k_2 __objectNode) {
            return new __switch();
        }

        public static r_2 write(__switch __switch) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Lookup goes by the name string, not the constant name, and is case-sensitive because it uses
     * equals.
     */
    public enum BathHeaterFanLevel {
        /**
         * Auto's name is "Auto（value=0）", so find("Auto") matches no name and returns Auto only
         * because Auto is the first constant.
         */
        @i_2
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo");
        
        /**
         * The id is kept for callers; find, read and write use only the name.
         */
        private int id;
        private String name;

        BathHeaterFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A null name matches nothing, since equals(null) is false, so it falls back like any
         * unknown name.
         */
        public static BathHeaterFanLevel find(String name) {
            for (BathHeaterFanLevel value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BathHeaterFanLevel read(String jsonValue) {
            return find(jsonValue);
        }

        /**
         * Throws NullPointerException on null. The output is the name string, and names are
         * unique, so read(write(x)) returns x for every constant.
         */
        public static String write(BathHeaterFanLevel enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Lookup is by name, as in BathHeaterFanLevel. Ids start at 1 here, and an unknown or null
     * name yields Heat because Heat is listed first.
     */
    public enum BathHeaterMode {
        @i_2
        Heat(1, "Heat"),
        Ventilate(2, "Ventilate"),
        Dry(3, "Dry"),
        Fan(4, "Fan"),
        Idle(5, "Idle"),
        Shower(6, "Shower"),
        QuickHeat(7, "QuickHeat"),
        QuickDefog(8, "QuickDefog"),
        Defog(9, "Defog");
        
        private int id;
        private String name;

        BathHeaterMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static BathHeaterMode find(String name) {
            for (BathHeaterMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BathHeaterMode read(String jsonValue) {
            return find(jsonValue);
        }

        public static String write(BathHeaterMode enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Carries no slots, like __switch.
     */
    public static class horizontalSwing implements EntityType {
        public static horizontalSwing read(k_2 __objectNode) {
            return new horizontalSwing();
        }

        public static r_2 write(horizontalSwing horizontalswing) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * A fan level can be given by enum name, by number, or both; the two slots are read and
     * written independently.
     */
    public static class fanLevel implements EntityType {
        private OptionalValue<Slot<BathHeaterFanLevel>> name;
        private OptionalValue<Slot<Miai.Number>> number;

        public fanLevel() {
            this.number = OptionalValue.EMPTY;
            this.name = OptionalValue.EMPTY;
        }

        /**
         * Only the two checked keys are read; a slot whose key check fails keeps the EMPTY set by
         * the constructor.
         */
        public static fanLevel read(k_2 __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel __object = new fanLevel();
            if (__objectNode.w("number")) {
                k_2 __objectNodex = __objectNode.u("number");
                __object.setNumber(IntentUtils.readSlot(__objectNodex, Miai.Number.class));
            }
            if (__objectNode.w("name")) {
                k_2 __objectNodex2 = __objectNode.u("name");
                __object.setName(IntentUtils.readSlot(__objectNodex2, BathHeaterFanLevel.class));
            }
            return __object;
        }

        /**
         * Only present slots are emitted, under the same keys read() checks, so an unset slot is
         * left out rather than written empty.
         */
        public static r_2 write(fanLevel __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __objectNode = IntentUtils.objectMapper.k();
            if (__object.number.isPresent()) {
                k_2 __valNode = IntentUtils.writeSlot((Slot) __object.number.get());
                __objectNode.J(__valNode, "number");
            }
            if (__object.name.isPresent()) {
                k_2 __valNode2 = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.J(__valNode2, "name");
            }
            return __objectNode;
        }

        public OptionalValue<Slot<BathHeaterFanLevel>> getName() {
            return this.name;
        }

        public OptionalValue<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<BathHeaterFanLevel> o) {
            this.name = OptionalValue.of(o);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> o) {
            this.number = OptionalValue.of(o);
            return this;
        }
    }

    /**
     * Mode is selected only by name; there is no numeric slot here, unlike fanLevel.
     */
    public static class mode implements EntityType {
        private OptionalValue<Slot<BathHeaterMode>> name;

        public mode() {
            this.name = OptionalValue.EMPTY;
        }

        public static mode read(k_2 __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode __object = new mode();
            if (__objectNode.w("name")) {
                k_2 __objectNodex = __objectNode.u("name");
                __object.setName(IntentUtils.readSlot(__objectNodex, BathHeaterMode.class));
            }
            return __object;
        }

        public static r_2 write(mode __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __objectNode = IntentUtils.objectMapper.k();
            if (__object.name.isPresent()) {
                k_2 __valNode = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.J(__valNode, "name");
            }
            return __objectNode;
        }

        public OptionalValue<Slot<BathHeaterMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<BathHeaterMode> o) {
            this.name = OptionalValue.of(o);
            return this;
        }
    }

    /**
     * The temperature has a single numeric slot, value, and no unit slot.
     */
    public static class temperature implements EntityType {
        private OptionalValue<Slot<Miai.Number>> value;

        public temperature() {
            this.value = OptionalValue.EMPTY;
        }

        public static temperature read(k_2 __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature __object = new temperature();
            if (__objectNode.w("value")) {
                k_2 __objectNodex = __objectNode.u("value");
                __object.setValue(IntentUtils.readSlot(__objectNodex, Miai.Number.class));
            }
            return __object;
        }

        public static r_2 write(temperature __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __objectNode = IntentUtils.objectMapper.k();
            if (__object.value.isPresent()) {
                k_2 __valNode = IntentUtils.writeSlot((Slot) __object.value.get());
                __objectNode.J(__valNode, "value");
            }
            return __objectNode;
        }

        public OptionalValue<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> o) {
            this.value = OptionalValue.of(o);
            return this;
        }
    }

    /**
     * The entity type comes from readEntityType with the "BathHeater" domain name and the caller's
     * entityName. Slots are then filled only for the checked keys; the rest stay EMPTY.
     */
    public static BathHeater read(k_2 __objectNode, OptionalValue<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        BathHeater __object = new BathHeater(IntentUtils.readEntityType(__objectNode, "BathHeater", entityName));
        if (__objectNode.w("device")) {
            k_2 __objectNodex = __objectNode.u("device");
            __object.setDevice(IntentUtils.readSlot(__objectNodex, String.class));
        }
        if (__objectNode.w("room")) {
            k_2 __objectNodex2 = __objectNode.u("room");
            __object.setRoom(IntentUtils.readSlot(__objectNodex2, String.class));
        }
        if (__objectNode.w("is_all_to_operate")) {
            k_2 __objectNodex3 = __objectNode.u("is_all_to_operate");
            __object.setIsAllToOperate(IntentUtils.readSlot(__objectNodex3, Boolean.class));
        }
        if (__objectNode.w("sub_category")) {
            k_2 __objectNodex4 = __objectNode.u("sub_category");
            __object.setSubCategory(IntentUtils.readSlot(__objectNodex4, String.class));
        }
        if (__objectNode.w("service_entity")) {
            k_2 __objectNodex5 = __objectNode.u("service_entity");
            __object.setServiceEntity(IntentUtils.readSlot(__objectNodex5, String.class));
        }
        if (__objectNode.w("description")) {
            k_2 __objectNodex6 = __objectNode.u("description");
            __object.setDescription(IntentUtils.readSlot(__objectNodex6, String.class));
        }
        if (__objectNode.w("timing")) {
            k_2 __objectNodex7 = __objectNode.u("timing");
            __object.setTiming(IntentUtils.readSlot(__objectNodex7, Miai.Datetime.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an r_2 for this entity type, or a
     * ClassCastException is thrown. Slot keys are then added onto that same node.
     */
    public static k_2 write(BathHeater __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 __objectNode = (r_2) IntentUtils.writeEntityType(__object.entity_type);
        if (__object.device.isPresent()) {
            k_2 __valNode = IntentUtils.writeSlot((Slot) __object.device.get());
            __objectNode.J(__valNode, "device");
        }
        if (__object.room.isPresent()) {
            k_2 __valNode2 = IntentUtils.writeSlot((Slot) __object.room.get());
            __objectNode.J(__valNode2, "room");
        }
        if (__object.is_all_to_operate.isPresent()) {
            k_2 __valNode3 = IntentUtils.writeSlot((Slot) __object.is_all_to_operate.get());
            __objectNode.J(__valNode3, "is_all_to_operate");
        }
        if (__object.sub_category.isPresent()) {
            k_2 __valNode4 = IntentUtils.writeSlot((Slot) __object.sub_category.get());
            __objectNode.J(__valNode4, "sub_category");
        }
        if (__object.service_entity.isPresent()) {
            k_2 __valNode5 = IntentUtils.writeSlot((Slot) __object.service_entity.get());
            __objectNode.J(__valNode5, "service_entity");
        }
        if (__object.description.isPresent()) {
            k_2 __valNode6 = IntentUtils.writeSlot((Slot) __object.description.get());
            __objectNode.J(__valNode6, "description");
        }
        if (__object.timing.isPresent()) {
            k_2 __valNode7 = IntentUtils.writeSlot((Slot) __object.timing.get());
            __objectNode.J(__valNode7, "timing");
        }
        return __objectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null; write() passes it to writeEntityType unchanged.
     */
    public BathHeater() {
        this.device = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.description = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return this.description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return this.room;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Setters wrap the slot and return this for chaining. None of them resets a field to EMPTY, so
     * once a slot is set it stays present.
     */
    public BathHeater setDescription(Slot<String> o) {
        this.description = OptionalValue.of(o);
        return this;
    }

    public BathHeater setDevice(Slot<String> o) {
        this.device = OptionalValue.of(o);
        return this;
    }

    @Required
    public BathHeater setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    public BathHeater setIsAllToOperate(Slot<Boolean> o) {
        this.is_all_to_operate = OptionalValue.of(o);
        return this;
    }

    public BathHeater setRoom(Slot<String> o) {
        this.room = OptionalValue.of(o);
        return this;
    }

    public BathHeater setServiceEntity(Slot<String> o) {
        this.service_entity = OptionalValue.of(o);
        return this;
    }

    public BathHeater setSubCategory(Slot<String> o) {
        this.sub_category = OptionalValue.of(o);
        return this;
    }

    public BathHeater setTiming(Slot<Miai.Datetime> o) {
        this.timing = OptionalValue.of(o);
        return this;
    }

    /**
     * read() uses this constructor. Optional slots start EMPTY, and only the entity type is taken
     * from the argument.
     */
    public BathHeater(T __entity_typex) {
        this.device = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.description = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
        this.entity_type = __entity_typex;
    }
}
