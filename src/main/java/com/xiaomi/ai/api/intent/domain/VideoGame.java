/*
 * Models a video game entity with a required kind and an optional name slot, and converts it to
 * and from Jackson trees. read obtains the kind from IntentUtils.readEntityType and then copies
 * "name" when it is present. write starts from the tree returned by IntentUtils.writeEntityType
 * and adds "name" only when the slot is present. The nested category kind carries a required name
 * slot, and strategy carries no data.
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

public class VideoGame<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  private Optional<Slot<String>> name;

  public VideoGame() {
    name = (Optional) Optional.EMPTY;
  }

  @Override
  public T entityValue() {
    return entity_type;
  }

  public Optional<Slot<String>> getName() {
    return name;
  }

  @Required
  public VideoGame setEntityType(T value) {
    entity_type = value;
    return this;
  }

  public VideoGame setName(Slot<String> value) {
    name = Optional.of(value);
    return this;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public VideoGame(T entity_type) {
    this.entity_type = entity_type;
    this.name = (Optional) Optional.EMPTY;
  }

  public static VideoGame read(JsonNode node,
      Optional<String> domainName)
      throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    // For input without a "name" key, only the kind is set and name stays empty, so write later
    // omits the key.
    VideoGame entityObject = new VideoGame(IntentUtils.readEntityType(node,"VideoGame",
        domainName));
    if (node.has("name")) {
      entityObject.setName(IntentUtils.readSlot(node.get("name"), String.class));
    }
    return entityObject;
  }

  public static JsonNode write(VideoGame entity) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // The cast assumes the kind's tree is an object node, because "name" is added to it.
    ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    if (entity.name.isPresent()) {
      node.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
    }
    return node;
  }

  /**
   * Kind with a required name slot. read fetches "name" without a presence check and write always
   * emits it, so name must be set through the constructor, setName or read.
   */
  public static class category implements EntityType {
    @Required
    private Slot<String> name;

    public category() {
    }

    @Required
    public Slot<String> getName() {
      return name;
    }

    @Required
    public category setName(Slot<String> value) {
      name = value;
      return this;
    }

    public category(Slot<String> name) {
      this.name = name;
    }

    public static category read(JsonNode node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      category entityObject = new category();
      entityObject.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return entityObject;
    }

    public static ObjectNode write(category entity) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(entity.name));
      return node;
    }
  }

  /**
   * Marker kind with no fields: read ignores its node and write returns a new empty object node.
   */
  public static class strategy implements EntityType {
    public strategy() {
    }

    public static strategy read(JsonNode node) {
      return new strategy();
    }

    public static ObjectNode write(strategy entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }
}
