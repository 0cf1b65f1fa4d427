package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import datatree.DataNode;

import java.lang.reflect.InvocationTargetException;

import maybe.Maybe;

import dataobject.ObjectDataNode;

/**
 * @field           类型         可空   约束       格式    默认值
 * entity_type      T
 * package_name     String        X
 *
 */
public class DianPing<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * The entity type is required, while package_name is optional and starts EMPTY.
     */
    @Required
    private T entity_type;
    private Maybe<Slot<String>> package_name = Maybe.EMPTY;

    /**
     * 获取实体类型
     */
    @Required
    public T getEntityType() { return entity_type; }

    /**
     * 设置实体类型
     */
    @Required
    public DianPing setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 获取包名slot
     */
    public Maybe<Slot<String>> getPackageName() { return package_name; }

    /**
     * 设置包名slot
     */
    public DianPing setPackageName(Slot<String> value) {
        this.package_name = Maybe.of(value);
        return this;
    }

    /**
     * @field           类型         可空   约束       格式    默认值
     * keyword          String        X
     *
     */
    public static class search
        implements EntityType
    {
        /**
         * Optional. A search with no keyword is still a valid entity.
         */
        private Maybe<Slot<String>> keyword = Maybe.EMPTY;

        /**
         * 获取搜索关键词slot
         */
        public Maybe<Slot<String>> getKeyword() { return keyword; }

        /**
         * 设置搜索关键词slot
         */
        public search setKeyword(Slot<String> value) {
            this.keyword = Maybe.of(value);
            return this;
        }

        /**
         * A missing "keyword" key leaves the slot EMPTY, and write then emits an empty object, so
         * the absence survives a round trip.
         */
        public static search read(DataNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            search obj = new search();
            if(collector.has("keyword")) {
                obj.setKeyword(IntentUtils.readSlot(collector.get("keyword"), String.class));
            }
            return obj;
        }

        public static ObjectDataNode write(search obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectDataNode collector = IntentUtils.objectMapper.newObjectNode();
            if(obj.keyword.isPresent()) {
                collector.set(IntentUtils.writeSlot(obj.keyword.get()), "keyword");
            }
            return collector;
        }
    }

    /**
     * @field           类型         可空   约束       格式    默认值
     * name             String        X
     *
     */
    public static class page
        implements EntityType
    {
        /**
         * Optional. A page with no name reads and writes as an empty object.
         */
        private Maybe<Slot<String>> name = Maybe.EMPTY;

        /**
         * 获取名称slot
         */
        public Maybe<Slot<String>> getName() { return name; }

        /**
         * 设置名称slot
         */
        public page setName(Slot<String> value) {
            this.name = Maybe.of(value);
            return this;
        }

        /**
         * The "name" key must match the one write emits, or the value is lost on the way back.
         */
        public static page read(DataNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page obj = new page();
            if(collector.has("name")) {
                obj.setName(IntentUtils.readSlot(collector.get("name"), String.class));
            }
            return obj;
        }

        public static ObjectDataNode write(page obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectDataNode collector = IntentUtils.objectMapper.newObjectNode();
            if(obj.name.isPresent()) {
                collector.set(IntentUtils.writeSlot(obj.name.get()), "name");
            }
            return collector;
        }
    }
    public DianPing() {}

    public static DianPing read(DataNode collector, Maybe<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The "DianPing" label and name select the entity type. package_name is read only when its
        // key is present and otherwise stays EMPTY.
        DianPing obj = new DianPing(IntentUtils.readEntityType(collector, "DianPing", name));
        if(collector.has("package_name")) {
            obj.setPackageName(IntentUtils.readSlot(collector.get("package_name"), String.class));
        }
        return obj;
    }

    public static DataNode write(DianPing obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // package_name is set directly on the node returned for the entity type, not on a separate
        // wrapper. The cast assumes that node is an ObjectDataNode.
        ObjectDataNode collector = (ObjectDataNode) IntentUtils.writeEntityType(obj.entity_type);
        if(obj.package_name.isPresent()) {
            collector.set(IntentUtils.writeSlot(obj.package_name.get()), "package_name");
        }
        return collector;
    }

    @Override
    public T entityValue() {
        // Returns the stored entity type, which is null if no constructor or setter provided one.
        return entity_type;
    }

    public DianPing(T entity_type) {
        this.entity_type = entity_type;
    }
}
