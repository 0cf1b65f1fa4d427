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

import z5.i_2;

/**
 * Entity with seven optional, independent slots. Only mode, relativeHumidity and fanLevel among
 * the nested types carry slots of their own.
 */
public class Humidifier<T extends EntityType> extends IntentionEntity<T,general> {

    public static Humidifier read(k_2 json, a_2<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the fixed name "Humidifier". Each slot is then
        // applied only when json.w holds for its key, so an absent key leaves that field at a_2.b.
        Humidifier o = new Humidifier(IntentUtils.<EntityType>readEntityType(json, "Humidifier", entity_type_name));
        if (json.w("device")) {
            o.setDevice(IntentUtils.readSlot(json.u("device"), String.class));
        }
        if (json.w("room")) {
            o.setRoom(IntentUtils.readSlot(json.u("room"), String.class));
        }
        if (json.w("is_all_to_operate")) {
            // is_all_to_operate is the only Boolean slot. timing is read as Miai.Datetime, and
            // every other slot is read as String.
            o.setIsAllToOperate(IntentUtils.readSlot(json.u("is_all_to_operate"), Boolean.class));
        }
        if (json.w("sub_category")) {
            o.setSubCategory(IntentUtils.readSlot(json.u("sub_category"), String.class));
        }
        if (json.w("service_entity")) {
            o.setServiceEntity(IntentUtils.readSlot(json.u("service_entity"), String.class));
        }
        if (json.w("description")) {
            o.setDescription(IntentUtils.readSlot(json.u("description"), String.class));
        }
        if (json.w("timing")) {
            o.setTiming(IntentUtils.readSlot(json.u("timing"), Miai.Datetime.class));
        }
        return o;
    }

    public static k_2 write(Humidifier entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added to the node built for entity_type. The cast throws ClassCastException if
        // that node is not an r_2.
        r_2 objectNode = (r_2) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        // entity is raw here, so a() returns Object and needs the (Slot) cast. Key spellings must
        // match those in read for a round trip to keep the slot.
        if (entity.device.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        }
        if (entity.room.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        }
        if (entity.is_all_to_operate.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (entity.sub_category.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        }
        if (entity.service_entity.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        }
        if (entity.description.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        }
        if (entity.timing.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        }
        return objectNode;
    }

    /**
     * Each slot starts as a_2.b, and its setter replaces it with a_2.c(value). write checks b() on
     * the same field before calling a().
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getDevice() { return this.device; }
    public Humidifier setDevice(Slot<String> device) {
        this.device = a_2.<Slot<String>>c(device);
        return this;
    }

    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getRoom() { return this.room; }
    public Humidifier setRoom(Slot<String> room) {
        this.room = a_2.<Slot<String>>c(room);
        return this;
    }

    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    public a_2<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }
    public Humidifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.<Slot<Boolean>>c(is_all_to_operate);
        return this;
    }

    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getSubCategory() { return this.sub_category; }
    public Humidifier setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.<Slot<String>>c(sub_category);
        return this;
    }

    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getServiceEntity() { return this.service_entity; }
    public Humidifier setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.<Slot<String>>c(service_entity);
        return this;
    }

    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getDescription() { return this.description; }
    public Humidifier setDescription(Slot<String> description) {
        this.description = a_2.<Slot<String>>c(description);
        return this;
    }

    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;
    public a_2<Slot<Miai.Datetime>> getTiming() { return this.timing; }
    public Humidifier setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.<Slot<Miai.Datetime>>c(timing);
        return this;
    }

    @Required
    private T entity_type;

    @Override
    public T __1() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public Humidifier setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * All seven slots stay at a_2.b until set.
     */
    public Humidifier(T entity_type) {
        this.entity_type = entity_type;
    }

    public Humidifier() {}

    //*************** Entity types ***************
    public static class alarm implements EntityType {
        /**
         * Marker type: json is ignored, and write yields a new, key-free node from
         * IntentUtils.objectMapper.k(). childLock and __switch behave the same way.
         */
        public static alarm read(k_2 json) {
            alarm o = new alarm();
            return o;
        }

        public static r_2 write(alarm entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class mode implements EntityType {
        /**
         * name is read as a HumidifierMode slot only when json.w("name") holds. Otherwise it stays
         * a_2.b and write emits no "name" key.
         */
        public static mode read(k_2 json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode o = new mode();
            if (json.w("name")) {
                o.setName(IntentUtils.readSlot(json.u("name"), HumidifierMode.class));
            }
            return o;
        }

        public static r_2 write(mode entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 json = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                // entity is a typed mode here, so a() is already a Slot<HumidifierMode> and,
                // unlike the raw outer write, needs no cast.
                json.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return json;
        }

        private a_2<Slot<HumidifierMode>> name = (a_2<Slot<HumidifierMode>>) a_2.b;
        public a_2<Slot<HumidifierMode>> getName() { return this.name; }
        public mode setName(Slot<HumidifierMode> name) {
            this.name = a_2.<Slot<HumidifierMode>>c(name);
            return this;
        }

    }

    public static class childLock implements EntityType {
        public static childLock read(k_2 json) {
            childLock o = new childLock();
            return o;
        }

        public static r_2 write(childLock entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class relativeHumidity implements EntityType {
        public static relativeHumidity read(k_2 json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            relativeHumidity o = new relativeHumidity();
            if (json.w("value")) {
                o.setValue(IntentUtils.readSlot(json.u("value"), Miai.Number.class));
            }
            return o;
        }

        public static r_2 write(relativeHumidity entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 json = IntentUtils.objectMapper.k();
            if (entity.value.b()) {
                json.J(IntentUtils.writeSlot(entity.value.a()), "value");
            }
            return json;
        }

        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;
        public a_2<Slot<Miai.Number>> getValue() { return this.value; }
        public relativeHumidity setValue(Slot<Miai.Number> value) {
            this.value = a_2.<Slot<Miai.Number>>c(value);
            return this;
        }

    }

    /**
     * The leading underscores are needed because switch is a Java keyword.
     */
    public static class __switch implements EntityType {
        public static __switch read(k_2 json) {
            __switch o = new __switch();
            return o;
        }

        public static r_2 write(__switch entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    /**
     * number and name are read independently. Either, both or neither may be present, and write
     * emits exactly those that were set.
     */
    public static class fanLevel implements EntityType {
        public static fanLevel read(k_2 json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel o = new fanLevel();
            if (json.w("number")) {
                o.setNumber(IntentUtils.readSlot(json.u("number"), Miai.Number.class));
            }
            if (json.w("name")) {
                o.setName(IntentUtils.readSlot(json.u("name"), HumidifierFanLevel.class));
            }
            return o;
        }

        public static r_2 write(fanLevel entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 json = IntentUtils.objectMapper.k();
            if (entity.number.b()) {
                json.J(IntentUtils.writeSlot(entity.number.a()), "number");
            }
            if (entity.name.b()) {
                json.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return json;
        }

        private a_2<Slot<Miai.Number>> number = (a_2<Slot<Miai.Number>>) a_2.b;
        public a_2<Slot<Miai.Number>> getNumber() { return this.number; }
        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = a_2.<Slot<Miai.Number>>c(number);
            return this;
        }

        private a_2<Slot<HumidifierFanLevel>> name = (a_2<Slot<HumidifierFanLevel>>) a_2.b;
        public a_2<Slot<HumidifierFanLevel>> getName() { return this.name; }
        public fanLevel setName(Slot<HumidifierFanLevel> name) {
            this.name = a_2.<Slot<HumidifierFanLevel>>c(name);
            return this;
        }

    }

    /**
     * Ids follow declaration order (0, 1, 2), the same as ordinal(). Reordering the constants
     * changes which one find falls back to.
     */
    public static enum HumidifierMode {
        @i_2
        ConstHumidity(0, "ConstHumidity"), 
        Strong(1, "Strong"), 
        Sleep(2, "Sleep"), 
        ;

        private int id;
        private String name;

        private HumidifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches only an exact, case-sensitive name. Any other input returns the first constant,
         * ConstHumidity, and that includes null because String.equals(null) is false. The null
         * return is reachable only if the enum has no constants.
         */
        public static HumidifierMode find(String name) {
            for (HumidifierMode t: HumidifierMode.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            if (values().length > 0) {
                return HumidifierMode.values()[0];
            }
            return null;
        }

        public static HumidifierMode read(String name) {
            return find(name);
        }

        /**
         * A null t throws NullPointerException from t.getName().
         */
        public static String write(HumidifierMode t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

    /**
     * Ids run 0 to 5 in declaration order, the same as ordinal().
     */
    public static enum HumidifierFanLevel {
        /**
         * Auto's stored name contains full-width parentheses, so find("Auto") matches nothing
         * exactly. It still yields Auto only because Auto is first and is the fallback.
         * write(Auto) returns the whole "Auto（value=0）", not "Auto".
         */
        @i_2
        Auto(0, "Auto（value=0）"), 
        Low(1, "Low"), 
        Medium(2, "Medium"), 
        High(3, "High"), 
        Quiet(4, "Quiet"), 
        Turbo(5, "Turbo"), 
        ;

        private int id;
        private String name;

        private HumidifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same rule as HumidifierMode.find. Only an exact name matches, and anything else, null
         * included, returns values()[0], which is Auto.
         */
        public static HumidifierFanLevel find(String name) {
            for (HumidifierFanLevel t: HumidifierFanLevel.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            if (values().length > 0) {
                return HumidifierFanLevel.values()[0];
            }
            return null;
        }

        public static HumidifierFanLevel read(String name) {
            return find(name);
        }

        public static String write(HumidifierFanLevel t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

}
