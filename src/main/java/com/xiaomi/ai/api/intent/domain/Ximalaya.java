/*
 * Converts one Ximalaya intent between a Jackson JSON tree and Java objects: a generic entity type
 * plus a required package_name slot, read and written by static methods that hand the work to
 * IntentUtils. The nested history and local types carry no data.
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

public class Ximalaya<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /** 喜马拉雅包名 */
    @Required
    private Slot<String> package_name;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Ximalaya() {}

    public static Ximalaya read(JsonNode jsonNode,
        Optional<String> optionalValue)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      // Reads the entity type under the literal domain name first, then package_name; a missing
      // package_name key reaches readSlot as null.
      Ximalaya result = new Ximalaya(IntentUtils.readEntityType(jsonNode, "Ximalaya",
          optionalValue));
      result.setPackageName(
          IntentUtils.readSlot(jsonNode.get("package_name"), String.class));

      return result;
    }

    public static JsonNode write(Ximalaya value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Adds package_name onto the entity type's own node; the cast throws ClassCastException if
      // that node is not an object.
      ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);

      result.set("package_name", IntentUtils.writeSlot(value.package_name));

      return result;
    }

    @Required
    public T getEntityType() {
      return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
      return this.package_name;
    }

    @Required
    public Ximalaya setEntityType(T entity_type) {
      this.entity_type = entity_type;
      return this;
    }

    @Required
    public Ximalaya setPackageName(Slot<String> package_name) {
      this.package_name = package_name;
      return this;
    }

    /**
     * Leaves package_name null until setPackageName, which is the order read uses.
     */
    public Ximalaya(T entity_type) {
      this.entity_type = entity_type;
    }

    public Ximalaya(T entity_type, Slot<String> package_name) {
      this.entity_type = entity_type;
      this.package_name = package_name;
    }

    /** history（历史记录） */
    public static class history implements EntityType {

        /**
         * Ignores jsonNode entirely, so any input, even one with extra keys, yields the same
         * field-less marker.
         */
        public static history read(JsonNode jsonNode) {
          return new history();
        }

        /**
         * Returns a new empty object node on every call, so callers may add keys to it, as outer
         * write does.
         */
        public static ObjectNode write(history value) {
          return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /** local（本地） */
    public static class local implements EntityType {

        /**
         * Marker type like history: input ignored, empty object out.
         */
        public static local read(JsonNode jsonNode) {
          return new local();
        }

        public static ObjectNode write(local value) {
          return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
