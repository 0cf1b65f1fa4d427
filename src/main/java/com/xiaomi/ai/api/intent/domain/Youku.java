/*
 * Converts one Youku intent between a Jackson JSON tree and Java objects: a generic entity type
 * plus a required package_name slot. Among the nested entity types, fullScreen, danmu and
 * screenProjection carry no data, channel holds a required name, and videoName and page hold an
 * optional one. Static read and write on each class do the conversion through IntentUtils. Outer
 * write builds on the entity type's node, so that node must be a JSON object.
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

public class Youku<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Set by read through the one-argument constructor and serialized first by write.
   */
  @Required
  private T entity_type;
  /** 要打开优酷的包名 */
  @Required
  private Slot<String> package_name;

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Youku() {}

  /**
   * Entity type first under the literal domain name, then package_name; a missing package_name key
   * reaches readSlot as null.
   */
  public static Youku read(JsonNode jsonNode, Optional<String> optionalValue)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Youku result = new Youku(IntentUtils.readEntityType(jsonNode, "Youku", optionalValue));
    result.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));

    return result;
  }

  public static JsonNode write(Youku value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Adds package_name beside the entity type's keys in one object; ObjectNode.set replaces any
    // same-named key, and the cast throws ClassCastException if the node is not an object.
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
  public Youku setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @Required
  public Youku setPackageName(Slot<String> package_name) {
    this.package_name = package_name;
    return this;
  }

  /**
   * Leaves package_name null; read sets it afterwards.
   */
  public Youku(T entity_type) {
    this.entity_type = entity_type;
  }

  public Youku(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }
  /** fullScreen（全屏） */
  public static class fullScreen implements EntityType {

    /**
     * Marker type: jsonNode is ignored, so every input gives the same empty instance.
     */
    public static fullScreen read(JsonNode jsonNode) {
      return new fullScreen();
    }

    /**
     * A new empty node each call, which outer write then fills with package_name.
     */
    public static ObjectNode write(fullScreen value) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * danmu（弹幕）
   */
  public static class danmu implements EntityType {

    /**
     * Same marker pattern as fullScreen, with no fields to read.
     */
    public static danmu read(JsonNode jsonNode) {
      return new danmu();
    }

    public static ObjectNode write(danmu value) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /** screenProjection（投屏） */
  public static class screenProjection implements EntityType {

    public static screenProjection read(JsonNode jsonNode) {
      return new screenProjection();
    }

    /**
     * Returns an empty object, so the entity type adds no keys to the outer output.
     */
    public static ObjectNode write(screenProjection value) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }
  /**
   * channel（页签）
   * 描述：某个应用内的页签名称
   */
    public static class channel implements EntityType {

    /**
     * Required, so read and write touch it without any presence check, unlike videoName and page.
     */
    @Required
    private Slot<String> name;

    public channel() {}

    public static channel read(JsonNode jsonNode)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      channel result = new channel();

      // If the node lacks name, JsonNode.get returns null and readSlot receives that null.
      result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));

      return result;
    }

    public static ObjectNode write(channel value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Fresh node from the shared IntentUtils.objectMapper holding only the name key.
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

    /**
     * Used when the name is known up front; the no-argument constructor leaves name null until
     * setName.
     */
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
     * EMPTY by default so that a name never read or set is told apart from a present one; the
     * unchecked cast only adapts the shared EMPTY constant to this field's type.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public static videoName read(JsonNode jsonNode)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      videoName result = new videoName();

      // Only a present key reaches readSlot; otherwise name stays EMPTY.
      if (jsonNode.has("name")) {
        result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
      }

      return result;
    }

    public static ObjectNode write(videoName value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode result = IntentUtils.objectMapper.createObjectNode();

      // No key is written for an EMPTY name, so write and read round-trip absence unchanged.
      if (value.name.isPresent()) {
        result.set("name", IntentUtils.writeSlot(value.name.get()));
      }

      return result;
    }

    /**
     * Exposes the Optional wrapper, not the slot; test isPresent before get.
     */
    public Optional<Slot<String>> getName() {
      return this.name;
    }

    /**
     * Wraps any argument with Optional.of, so setName(null) puts the field back to EMPTY.
     */
    public videoName setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }

  /** page（页面） 描述：页面名称 */
  public static class page implements EntityType {

    /**
     * Mirrors videoName: EMPTY default, read only when the key exists, written only when present.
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

      // An EMPTY name yields an empty object.
      if (value.name.isPresent()) {
        result.set("name", IntentUtils.writeSlot(value.name.get()));
      }

      return result;
    }

    public Optional<Slot<String>> getName() {
      return this.name;
    }

    /**
     * Returns this for chaining.
     */
    public page setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }

}
