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

public class Mobike<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Required. Unlike the a_2-wrapped optional slots, it is held bare and handled with no
     * presence check in read and write.
     */
    @Required
    private Slot<String> package_name;

    public Mobike() {
    }

    public Mobike(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * This is the only constructor that sets both required fields at once.
     */
    public Mobike(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public Mobike setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Mobike setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public static Mobike read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Mobike entity =  new Mobike(IntentUtils.readEntityType(data, "Mobike", subType));
        // package_name is read without a data.w check, so the key has to be present in data.
        entity.setPackageName(IntentUtils.readSlot(data.u("package_name"), String.class));
        return entity;
    }

    public static k_2 write(Mobike entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 data = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        // Written unconditionally. package_name goes to writeSlot as is, with no b() check.
        data.J(IntentUtils.writeSlot(entity.package_name), "package_name");
        return data;
    }

    /**
     * A single required Long slot. read and write handle it with no presence check.
     */
    public static class code implements EntityType {
        @Required
        private Slot<Long> value;

        public code() {
        }

        public code(Slot<Long> value) {
            this.value = value;
        }

        @Required
        public Slot<Long> getValue() {
            return value;
        }

        @Required
        public code setValue(Slot<Long> value) {
            this.value = value;
            return this;
        }

        public static code read(k_2 data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            code entity =  new code();
            entity.setValue(IntentUtils.readSlot(data.u("value"), Long.class));
            return entity;
        }

        public static r_2 write(code entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 data = IntentUtils.objectMapper.k();
            data.J(IntentUtils.writeSlot(entity.value), "value");
            return data;
        }
    }

    public static class page implements EntityType {
        /**
         * Optional. It starts as a_2.b, is read only when data.w reports "name", and is written
         * only when b() is true.
         */
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public page() {
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }

        public static page read(k_2 data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page entity =  new page();
            if (data.w("name")) {
                entity.setName(IntentUtils.readSlot(data.u("name"), String.class));
            }
            return entity;
        }

        public static r_2 write(page entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 data = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                data.J(IntentUtils.writeSlot((Slot) entity.name.a()), "name");
            }
            return data;
        }
    }
}
