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
 * Television entity: seven optional slots plus a required entity type that picks the variant
 * (camera, volume, channel and so on). TemperatureHumiditySensor uses the same seven slot names.
 */
public class Television<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every optional slot starts as a_2.b, and only a setter replaces it. read calls a setter only
     * for keys that node.w reports, so any absent key keeps this initial value.
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;

    /**
     * The no-arg constructor does not set this. It stays null until setEntityType or the
     * one-argument constructor supplies it.
     */
    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * The entity type is built first, then each optional slot is copied in. The key strings here
     * must match those in write, or a written entity will not read back with the same slots.
     */
    public static Television read(k_2 node, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Television result = new Television(IntentUtils.readEntityType(node, "Television", entityType));
        if (node.w("device"))
            result.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        if (node.w("room"))
            result.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        if (node.w("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        if (node.w("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        if (node.w("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        if (node.w("description"))
            result.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        if (node.w("timing"))
            result.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        return result;
    }

    public static k_2 write(Television obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast works only if writeEntityType returns an r_2; anything else throws
        // ClassCastException. The slot entries below go through node.J on this same node.
        r_2 node = (r_2)IntentUtils.writeEntityType(obj.entity_type);
        // This mirrors read: a slot is written only when its b() check passes, and it uses the
        // same key name.
        if (obj.device.b())
            node.J(IntentUtils.writeSlot(obj.device.a()), "device");
        if (obj.room.b())
            node.J(IntentUtils.writeSlot(obj.room.a()), "room");
        if (obj.is_all_to_operate.b())
            node.J(IntentUtils.writeSlot(obj.is_all_to_operate.a()), "is_all_to_operate");
        if (obj.sub_category.b())
            node.J(IntentUtils.writeSlot(obj.sub_category.a()), "sub_category");
        if (obj.service_entity.b())
            node.J(IntentUtils.writeSlot(obj.service_entity.a()), "service_entity");
        if (obj.description.b())
            node.J(IntentUtils.writeSlot(obj.description.a()), "description");
        if (obj.timing.b())
            node.J(IntentUtils.writeSlot(obj.timing.a()), "timing");
        return node;
    }

    public a_2<Slot<String>> getDevice() { return this.device; }

    public a_2<Slot<String>> getRoom() { return this.room; }

    public a_2<Slot<Boolean>> getIsAllToOperate() { return this.is_all_to_operate; }

    public a_2<Slot<String>> getSubCategory() { return this.sub_category; }

    public a_2<Slot<String>> getServiceEntity() { return this.service_entity; }

    public a_2<Slot<String>> getDescription() { return this.description; }

    public a_2<Slot<Miai.Datetime>> getTiming() { return this.timing; }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * Leaves entity_type null, so a later write passes null to writeEntityType unless
     * setEntityType runs first.
     */
    public Television() {
    }

    public Television(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Each setter wraps the slot with a_2.c and returns this, so calls can be chained.
     */
    public Television setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    public Television setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public Television setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = a_2.c(slot);
        return this;
    }

    public Television setSubCategory(Slot<String> slot) {
        this.sub_category = a_2.c(slot);
        return this;
    }

    public Television setServiceEntity(Slot<String> slot) {
        this.service_entity = a_2.c(slot);
        return this;
    }

    public Television setDescription(Slot<String> slot) {
        this.description = a_2.c(slot);
        return this;
    }

    public Television setTiming(Slot<Miai.Datetime> slot) {
        this.timing = a_2.c(slot);
        return this;
    }

    @Required
    public Television setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * There is only one constant, Silent, with id 1. Because find falls back to values()[0], every
     * name resolves to Silent, including null and unknown strings.
     */
    public enum TelevisionMode {
        @i_2 Silent(1, "Silent");

        // Unknown names fall back to the first constant.
        public static TelevisionMode find(String name) {
            for (TelevisionMode value : TelevisionMode.values()) {
                if (value.name.equals(name))
                    return value;
            }
            // The null return is reachable only if the enum has no constants.
            if (TelevisionMode.values().length > 0)
                return TelevisionMode.values()[0];
            return null;
        }

        public static TelevisionMode read(String name) {
            return find(name);
        }

        /**
         * Throws NullPointerException when value is null.
         */
        public static String write(TelevisionMode value) {
            return value.getName();
        }

        private int id;
        private String name;

        TelevisionMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        public int getId() { return this.id; }

        public String getName() { return this.name; }
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.k(). keystoneEffect has the same shape.
     */
    public static class camera implements EntityType {
        public static camera read(k_2 node) {
            camera value = new camera();
            return value;
        }

        public static r_2 write(camera obj) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    public static class keystoneEffect implements EntityType {
        public static keystoneEffect read(k_2 node) {
            keystoneEffect value = new keystoneEffect();
            return value;
        }

        public static r_2 write(keystoneEffect obj) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }

    /**
     * query is required, so read fetches it without a node.w check. write passes obj.query on even
     * if it was never set.
     */
    public static class request implements EntityType {
        @Required
        private Slot<String> query;

        @Required
        public Slot<String> getQuery() { return this.query; }

        public request() {
        }

        public request(Slot<String> query) {
            this.query = query;
        }

        public static request read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            request value = new request();
            value.setQuery(IntentUtils.readSlot(node.u("query"), String.class));
            return value;
        }

        public static r_2 write(request obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            node.J(IntentUtils.writeSlot(obj.query), "query");
            return node;
        }

        @Required
        public request setQuery(Slot<String> query) {
            this.query = query;
            return this;
        }
    }

    public static class volume implements EntityType {
        private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

        public a_2<Slot<Miai.Number>> getValue() { return this.value; }

        /**
         * If the "value" key is missing, value stays at a_2.b.
         */
        public static volume read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            volume value = new volume();
            if (node.w("value"))
                value.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
            return value;
        }

        public static r_2 write(volume obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (obj.value.b())
                node.J(IntentUtils.writeSlot(obj.value.a()), "value");
            return node;
        }

        public volume setValue(Slot<Miai.Number> slot) {
            this.value = a_2.c(slot);
            return this;
        }
    }

    /**
     * name and number are both optional, so a channel may carry either, both or neither.
     */
    public static class channel implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<Miai.Number>> number = (a_2<Slot<Miai.Number>>) a_2.b;

        public a_2<Slot<String>> getName() { return this.name; }

        public a_2<Slot<Miai.Number>> getNumber() { return this.number; }

        public static channel read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            channel value = new channel();
            if (node.w("name"))
                value.setName(IntentUtils.readSlot(node.u("name"), String.class));
            if (node.w("number"))
                value.setNumber(IntentUtils.readSlot(node.u("number"), Miai.Number.class));
            return value;
        }

        public static r_2 write(channel obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (obj.name.b())
                node.J(IntentUtils.writeSlot(obj.name.a()), "name");
            if (obj.number.b())
                node.J(IntentUtils.writeSlot(obj.number.a()), "number");
            return node;
        }

        public channel setName(Slot<String> slot) {
            this.name = a_2.c(slot);
            return this;
        }

        public channel setNumber(Slot<Miai.Number> slot) {
            this.number = a_2.c(slot);
            return this;
        }
    }

    public static class mode implements EntityType {
        private a_2<Slot<TelevisionMode>> name = (a_2<Slot<TelevisionMode>>) a_2.b;

        public a_2<Slot<TelevisionMode>> getName() { return this.name; }

        /**
         * The slot type is the nested TelevisionMode enum rather than a string.
         */
        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode value = new mode();
            if (node.w("name"))
                value.setName(IntentUtils.readSlot(node.u("name"), TelevisionMode.class));
            return value;
        }

        public static r_2 write(mode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (obj.name.b())
                node.J(IntentUtils.writeSlot(obj.name.a()), "name");
            return node;
        }

        public mode setName(Slot<TelevisionMode> slot) {
            this.name = a_2.c(slot);
            return this;
        }
    }

    public static class inputSource implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public a_2<Slot<String>> getName() { return this.name; }

        public static inputSource read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            inputSource value = new inputSource();
            if (node.w("name"))
                value.setName(IntentUtils.readSlot(node.u("name"), String.class));
            return value;
        }

        public static r_2 write(inputSource obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (obj.name.b())
                node.J(IntentUtils.writeSlot(obj.name.a()), "name");
            return node;
        }

        public inputSource setName(Slot<String> slot) {
            this.name = a_2.c(slot);
            return this;
        }
    }
}
