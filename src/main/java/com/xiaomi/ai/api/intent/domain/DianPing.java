/*
 * Models an intent whose kind is an entity type T, either search with an optional keyword or page
 * with an optional name, plus an optional package_name slot on the intent itself. read obtains the
 * entity type from IntentUtils.readEntityType under the domain name "DianPing" and then reads
 * package_name from the same JSON object. write adds package_name to the node that writeEntityType
 * returns, so the entity type's output and package_name share one flat object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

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
     * Returned by entityValue; null after the no-argument constructor until set.
     */
    @Required
    private T entity_type;
    /**
     * Empty until setPackageName; read and write touch the key only when it is present.
     */
    private Optional<Slot<String>> package_name = Optional.EMPTY;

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
    public Optional<Slot<String>> getPackageName() { return package_name; }

    /**
     * 设置包名slot
     */
    public DianPing setPackageName(Slot<String> value) {
        this.package_name = Optional.of(value);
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
         * Empty unless the input has a "keyword" key or setKeyword is called; write then omits the
         * key.
         */
        private Optional<Slot<String>> keyword = Optional.EMPTY;

        /**
         * 获取搜索关键词slot
         */
        public Optional<Slot<String>> getKeyword() { return keyword; }

        /**
         * 设置搜索关键词slot
         */
        public search setKeyword(Slot<String> value) {
            this.keyword = Optional.of(value);
            return this;
        }

        /**
         * A node without "keyword" yields a search whose keyword stays empty, so {} reads to an
         * empty search.
         */
        public static search read(JsonNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            search obj = new search();
            if(collector.has("keyword")) {
                obj.setKeyword(IntentUtils.readSlot(collector.get("keyword"), String.class));
            }
            return obj;
        }

        public static ObjectNode write(search obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            if(obj.keyword.isPresent()) {
                collector.set("keyword", IntentUtils.writeSlot(obj.keyword.get()));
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
         * Same optional pattern as search.keyword: read fills it only when "name" exists, and
         * write emits "name" only when present.
         */
        private Optional<Slot<String>> name = Optional.EMPTY;

        /**
         * 获取名称slot
         */
        public Optional<Slot<String>> getName() { return name; }

        /**
         * 设置名称slot
         */
        public page setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

        public static page read(JsonNode collector) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page obj = new page();
            if(collector.has("name")) {
                obj.setName(IntentUtils.readSlot(collector.get("name"), String.class));
            }
            return obj;
        }

        public static ObjectNode write(page obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
            if(obj.name.isPresent()) {
                collector.set("name", IntentUtils.writeSlot(obj.name.get()));
            }
            return collector;
        }
    }
    /**
     * Leaves entity_type null; read uses the one-argument constructor.
     */
    public DianPing() {}

    /**
     * The name argument is passed only to readEntityType; package_name is read afterwards from the
     * same collector node.
     */
    public static DianPing read(JsonNode collector, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        DianPing obj = new DianPing(IntentUtils.readEntityType(collector, "DianPing", name));
        if(collector.has("package_name")) {
            obj.setPackageName(IntentUtils.readSlot(collector.get("package_name"), String.class));
        }
        return obj;
    }

    public static JsonNode write(DianPing obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // package_name is set directly on the node returned for the entity type, not on a separate
        // wrapper. The cast assumes that node is an ObjectNode.
        ObjectNode collector = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // Skipped when absent, so the returned node then holds only what writeEntityType produced.
        if(obj.package_name.isPresent()) {
            collector.set("package_name", IntentUtils.writeSlot(obj.package_name.get()));
        }
        return collector;
    }

    /**
     * Returns the stored entity type, which is null if it was never set.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Used by read; package_name starts empty and is set afterwards only if its key is present.
     */
    public DianPing(T entity_type) {
        this.entity_type = entity_type;
    }
}
