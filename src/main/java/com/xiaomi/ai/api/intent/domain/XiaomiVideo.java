/*
 * Converts one video-app intent between a Jackson JSON tree and Java objects. The outer class
 * pairs a generic entity type with a required package_name slot, and the nested channel, videoName
 * and page classes are the entity types it can carry. Each class has a static read that builds an
 * instance from a node and a static write that turns one back into an ObjectNode, and both hand
 * slot and entity-type conversion to IntentUtils. Outer write needs the entity type to serialize
 * to an object node, because package_name is added onto that same node.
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

public class XiaomiVideo<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Holds the nested entity type object; read fills it through the one-argument constructor, and
     * write serializes it before adding package_name.
     */
    @Required
    private T entity_type;
    /** 要打开影视的包名 */
    @Required
    private Slot<String> package_name;

    /**
     * Returns the same reference as getEntityType, so the two accessors cannot disagree.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves both fields null; calling write on such an instance hands null to
     * IntentUtils.writeEntityType and IntentUtils.writeSlot.
     */
    public XiaomiVideo() {}

    /**
     * Reads the entity type first, passing IntentUtils the literal domain name and optionalValue,
     * then reads package_name from the same node. If the package_name key is absent, JsonNode.get
     * returns null and that null is what readSlot receives.
     */
    public static XiaomiVideo read(JsonNode jsonNode,
        Optional<String> optionalValue)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      XiaomiVideo result = new XiaomiVideo(IntentUtils.readEntityType(jsonNode, "XiaomiVideo",
          optionalValue));
      result.setPackageName(
          IntentUtils.readSlot(jsonNode.get("package_name"), String.class));

      return result;
    }

    /**
     * Builds one flat object: package_name joins whatever keys the entity type node already has.
     * The cast throws ClassCastException if writeEntityType returns a node that is not an object,
     * and a package_name key already present there would be replaced, since ObjectNode.set
     * overwrites by name.
     */
    public static JsonNode write(XiaomiVideo value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);

      // This set takes the field name first and the value second.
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

    /**
     * Setters return this so calls can be chained.
     */
    @Required
    public XiaomiVideo setEntityType(T entity_type) {
      this.entity_type = entity_type;
      return this;
    }

    @Required
    public XiaomiVideo setPackageName(Slot<String> package_name) {
      this.package_name = package_name;
      return this;
    }

    /**
     * Leaves package_name null; read depends on this, setting package_name in a second step after
     * the entity type is known.
     */
    public XiaomiVideo(T entity_type) {
      this.entity_type = entity_type;
    }

    public XiaomiVideo(T entity_type, Slot<String> package_name) {
      this.entity_type = entity_type;
      this.package_name = package_name;
    }
    /**
     * channel（页签）：某个应用内的频道名称
     */
    public static class channel implements EntityType {

        /**
         * Required and handled unconditionally: read always calls readSlot on it and write always
         * emits the key, unlike the optional name in videoName and page.
         */
        @Required
        private Slot<String> name;

        public channel() {}

        /**
         * With no name key, JsonNode.get yields null and that null is passed to readSlot.
         */
        public static channel read(JsonNode jsonNode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          channel result = new channel();

          result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));

          return result;
        }

        /**
         * Starts from a fresh empty node from the shared IntentUtils.objectMapper, so the output
         * holds only the name key.
         */
        public static ObjectNode write(channel value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          ObjectNode result = IntentUtils.objectMapper.createObjectNode();

          result.set("name", IntentUtils.writeSlot(value.name));

          return result;
        }

        @Required
        public Slot<String> getName() {
          return this.name;
        }

        @Required
        public channel setName(Slot<String> name) {
          this.name = name;
          return this;
        }

        public channel(Slot<String> name) {
          this.name = name;
        }
    }
    /**
     * videoName（视频名称）
     * 描述：某个应用内的视频名称
     */
    public static class videoName implements EntityType {

        /**
         * Starts as EMPTY so an unset name stays distinct from a set one; the unchecked cast only
         * fits the shared EMPTY constant to this generic field type.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static videoName read(JsonNode jsonNode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          videoName result = new videoName();

          // The has check keeps a missing key away from readSlot, so the name stays EMPTY.
          if (jsonNode.has("name")) {
            result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
          }

          return result;
        }

        public static ObjectNode write(videoName value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          ObjectNode result = IntentUtils.objectMapper.createObjectNode();

          // An absent name writes no key at all, so reading the output back yields EMPTY again and
          // the round trip holds.
          if (value.name.isPresent()) {
            result.set("name", IntentUtils.writeSlot(value.name.get()));
          }

          return result;
        }

        /**
         * Returns the Optional itself; callers test isPresent before calling get, as write does.
         */
        public Optional<Slot<String>> getName() {
          return this.name;
        }

        /**
         * Always wraps in Optional.of, so setName(null) puts the field back to EMPTY.
         */
        public videoName setName(Slot<String> name) {
          this.name = Optional.of(name);
          return this;
        }
    }

    /**
     * page（页面） 描述：页面名称
     */
    public static class page implements EntityType {

        /**
         * Same EMPTY default and same presence-checked read and write as videoName.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static page read(JsonNode jsonNode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          page result = new page();

          if (jsonNode.has("name")) {
            result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
          }

          return result;
        }

        public static ObjectNode write(page value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          ObjectNode result = IntentUtils.objectMapper.createObjectNode();

          // Skipped when EMPTY, so an unset page name leaves the output object empty.
          if (value.name.isPresent()) {
            result.set("name", IntentUtils.writeSlot(value.name.get()));
          }

          return result;
        }

        public Optional<Slot<String>> getName() {
          return this.name;
        }

        public page setName(Slot<String> name) {
          this.name = Optional.of(name);
          return this;
        }
    }

  }
