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

/**
 * XiGuaVideo has the same layout as Weibo: a required entity_type read under "XiGuaVideo", a
 * required package_name slot, and page as a nested entity type.
 */
public class XiGuaVideo<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public static XiGuaVideo read(k_2 node, a_2<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        XiGuaVideo entity = new XiGuaVideo(IntentUtils.readEntityType(node, "XiGuaVideo", defaultValue));
        // There is no presence check here because package_name is required. readSlot gets whatever
        // u returns for the key.
        entity.setPackageName(IntentUtils.readSlot(node.u("package_name"), String.class));
        return entity;
    }

    public static k_2 write(XiGuaVideo entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        // This is always written onto the entity_type node, even if package_name was never set.
        node.J(IntentUtils.writeSlot(entity.package_name), "package_name");
        return node;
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
    public XiGuaVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public XiGuaVideo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public XiGuaVideo() {
    }

    public XiGuaVideo(T entity_type) {
        this.entity_type = entity_type;
    }

    public XiGuaVideo(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * page holds one optional name. A node without "name" leaves the field at a_2.b, and write
     * then emits no name key.
     */
    public static class page implements EntityType {
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

        public static page read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page entity = new page();
            if (node.w("name")) {
                entity.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entity;
        }

        public static r_2 write(page entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.name.b()) node.J(IntentUtils.writeSlot(entity.name.a()), "name");
            return node;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }
    }
}
