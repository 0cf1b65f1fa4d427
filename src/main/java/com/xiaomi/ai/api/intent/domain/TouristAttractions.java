package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class TouristAttractions<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  @Required private Slot<String> name;

  private Optional<Slot<Miai.Location>> location;

  /**
   * location starts at Optional.EMPTY, never null, because write calls isPresent() on it with no null check.
   * entity_type and name stay null until they are set.
   */
  public TouristAttractions() {
    this.location = Optional.EMPTY;
  }

  public TouristAttractions(T entityType) {
    this.location = Optional.EMPTY;
    this.entity_type = entityType;
  }

  public TouristAttractions(T entityType, Slot<String> name) {
    this.location = Optional.EMPTY;
    this.entity_type = entityType;
    this.name = name;
  }

  /**
   * Read the TouristAttractions from a given JSON node
   *
   * @param dataNode given data
   * @return the read TouristAttractions
   */
  public static TouristAttractions read(JsonNode dataNode, Optional<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TouristAttractions" and selfSentenceId to readEntityType. The result
    // becomes entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TouristAttractions", selfSentenceId);

    TouristAttractions entity = new TouristAttractions(entityType);

    // name is read with no has() check because it is @Required. location is read only when
    // has("location") holds; otherwise it keeps Optional.EMPTY.
    entity.setName(IntentUtils.readSlot(dataNode.get("name"), String.class));
    if (dataNode.has("location")) {
      // The slot value is read as Miai.Location.class, so it must match that type rather than
      // plain text.
      entity.setLocation(IntentUtils.readSlot(dataNode.get("location"), Miai.Location.class));
    }

    return (TouristAttractions) entity;
  }

  /**
   * Write the TouristAttractions to a JSON node
   *
   * @return the written node
   */
  public static JsonNode write(TouristAttractions intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node from writeEntityType is cast to ObjectNode so that name and location can be added to it
    // with set.
    ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);

    jsonNode.set("name", IntentUtils.writeSlot(intent.name));
    if (intent.location.isPresent()) {
      jsonNode.set("location", IntentUtils.writeSlot((Slot) intent.location.get()));
    }

    return jsonNode;
  }

  /**
   * intent value
   *
   * @return the entity type
   */
  @Override
  public T entityValue() {

    return entity_type;
  }

  /**
   * Get the value of entity_type
   *
   * @return the value of entity_type
   */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  /**
   * Get the value of location
   *
   * @return the value of location
   */
  public Optional<Slot<Miai.Location>> getLocation() {
    return location;
  }

  /**
   * Get the value of name
   *
   * @return the value of name
   */
  @Required
  public Slot<String> getName() {
    return name;
  }

  /**
   * Set the value of entity_type
   *
   * @param entity_type value to set
   * @return the entity TouristAttractions self
   */
  @Required
  public TouristAttractions setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Set the value of location
   *
   * @param location value to set
   * @return the entity TouristAttractions self
   */
  public TouristAttractions setLocation(Slot<Miai.Location> location) {
    // Wraps the slot with Optional.of, so getLocation returns the wrapper. Returns this so setters can
    // be chained.
    this.location = Optional.of(location);
    return this;
  }

  /**
   * Set the value of name
   *
   * @param name value to set
   * @return the entity TouristAttractions self
   */
  @Required
  public TouristAttractions setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  /**
   * area, businessHour, introduction and site carry no data. read ignores dataNode, and write
   * returns a new objectMapper.createObjectNode() node with nothing added.
   */
  public static class area implements EntityType {
    /**
     * Read the area from a given JSON node
     *
     * @param dataNode given data
     * @return the read area
     */
    public static area read(JsonNode dataNode) {
      return new area();
    }

    /**
     * Write the area to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(area intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class businessHour implements EntityType {
    /**
     * Read the businessHour from a given JSON node
     *
     * @param dataNode given data
     * @return the read businessHour
     */
    public static businessHour read(JsonNode dataNode) {
      return new businessHour();
    }

    /**
     * Write the businessHour to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(businessHour intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class introduction implements EntityType {
    /**
     * Read the introduction from a given JSON node
     *
     * @param dataNode given data
     * @return the read introduction
     */
    public static introduction read(JsonNode dataNode) {
      return new introduction();
    }

    /**
     * Write the introduction to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(introduction intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class site implements EntityType {
    /**
     * Read the site from a given JSON node
     *
     * @param dataNode given data
     * @return the read site
     */
    public static site read(JsonNode dataNode) {
      return new site();
    }

    /**
     * Write the site to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(site intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  /**
   * The only nested entity type here that carries data: an optional name slot.
   */
  public static class ticket implements EntityType {

    private Optional<Slot<String>> name;

    public ticket() {
      // name starts at Optional.EMPTY so that write can call isPresent() on it without a null check.
      this.name = Optional.EMPTY;
    }

    /**
     * Read the ticket from a given JSON node
     *
     * @param dataNode given data
     * @return the read ticket
     */
    public static ticket read(JsonNode dataNode)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Unlike the outer read, this takes no entity type and no selfSentenceId. Only the optional
      // name key is looked at.
      ticket entity = new ticket();
      if (dataNode.has("name")) {
        entity.setName(IntentUtils.readSlot(dataNode.get("name"), String.class));
      }

      return entity;
    }

    /**
     * Write the ticket to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(ticket intent)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Starts from a fresh objectMapper.createObjectNode() node, not from writeEntityType. name is added only
      // when isPresent() holds.
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      if (intent.name.isPresent()) {
        jsonNode.set("name", IntentUtils.writeSlot(intent.name.get()));
      }

      return jsonNode;
    }

    /**
     * Get the value of name
     *
     * @return the value of name
     */
    public Optional<Slot<String>> getName() {
      return name;
    }

    /**
     * Set the value of name
     *
     * @param name value to set
     * @return the entity ticket self
     */
    public ticket setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }
}
