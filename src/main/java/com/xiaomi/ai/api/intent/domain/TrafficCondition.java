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

public class TrafficCondition<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  private Optional<Slot<String>> direct_mode;

  private Optional<Slot<String>> origin;

  private Optional<Slot<String>> destination;

  private Optional<Slot<String>> travel_prefer;

  private Optional<Slot<String>> tag;

  private Optional<Slot<Integer>> offset;

  private Optional<Slot<String>> relative_loc;

  /**
   * Every optional field starts at Optional.EMPTY, never null, because write calls isPresent() on each one with no
   * null check. entity_type stays null until it is set.
   */
  public TrafficCondition() {
    this.direct_mode = Optional.EMPTY;
    this.origin = Optional.EMPTY;
    this.destination = Optional.EMPTY;
    this.travel_prefer = Optional.EMPTY;
    this.tag = Optional.EMPTY;
    this.offset = Optional.EMPTY;
    this.relative_loc = Optional.EMPTY;
  }

  public TrafficCondition(T entityType) {
    this.direct_mode = Optional.EMPTY;
    this.origin = Optional.EMPTY;
    this.destination = Optional.EMPTY;
    this.travel_prefer = Optional.EMPTY;
    this.tag = Optional.EMPTY;
    this.offset = Optional.EMPTY;
    this.relative_loc = Optional.EMPTY;
    this.entity_type = entityType;
  }

  /**
   * Read the TrafficCondition from a given JSON node
   *
   * @param dataNode given data
   * @return the read TrafficCondition
   */
  public static TrafficCondition read(JsonNode dataNode, Optional<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TrafficCondition" and selfSentenceId to readEntityType. The result
    // becomes entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TrafficCondition", selfSentenceId);

    // Every key below is guarded by has(), so the node may hold none of them. Each key that is skipped
    // keeps the Optional.EMPTY value set by the constructor.
    TrafficCondition entity = new TrafficCondition(entityType);
    if (dataNode.has("direct_mode")) {
      entity.setDirectMode(IntentUtils.readSlot(dataNode.get("direct_mode"), String.class));
    }
    if (dataNode.has("origin")) {
      entity.setOrigin(IntentUtils.readSlot(dataNode.get("origin"), String.class));
    }
    if (dataNode.has("destination")) {
      entity.setDestination(IntentUtils.readSlot(dataNode.get("destination"), String.class));
    }
    if (dataNode.has("travel_prefer")) {
      entity.setTravelPrefer(
          IntentUtils.readSlot(dataNode.get("travel_prefer"), String.class));
    }
    if (dataNode.has("tag")) {
      entity.setTag(IntentUtils.readSlot(dataNode.get("tag"), String.class));
    }
    // offset is the only slot read as Integer.class. Every other slot here is read as String.
    if (dataNode.has("offset")) {
      entity.setOffset(IntentUtils.readSlot(dataNode.get("offset"), Integer.class));
    }
    if (dataNode.has("relative_loc")) {
      entity.setRelativeLoc(
          IntentUtils.readSlot(dataNode.get("relative_loc"), String.class));
    }

    return (TrafficCondition) entity;
  }

  /**
   * Write the TrafficCondition to a JSON node
   *
   * @return the written node
   */
  public static JsonNode write(TrafficCondition intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node from writeEntityType is cast to ObjectNode so that set can add children. Since no field is
    // @Required apart from entity_type, the result may hold only what writeEntityType put there.
    ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);

    // Each key is written only when its isPresent() holds. Keys are added in the same order as read checks
    // them.
    if (intent.direct_mode.isPresent()) {
      jsonNode.set("direct_mode", IntentUtils.writeSlot((Slot) intent.direct_mode.get()));
    }
    if (intent.origin.isPresent()) {
      jsonNode.set("origin", IntentUtils.writeSlot((Slot) intent.origin.get()));
    }
    if (intent.destination.isPresent()) {
      jsonNode.set("destination", IntentUtils.writeSlot((Slot) intent.destination.get()));
    }
    if (intent.travel_prefer.isPresent()) {
      jsonNode.set("travel_prefer", IntentUtils.writeSlot((Slot) intent.travel_prefer.get()));
    }
    if (intent.tag.isPresent()) {
      jsonNode.set("tag", IntentUtils.writeSlot((Slot) intent.tag.get()));
    }
    if (intent.offset.isPresent()) {
      jsonNode.set("offset", IntentUtils.writeSlot((Slot) intent.offset.get()));
    }
    if (intent.relative_loc.isPresent()) {
      jsonNode.set("relative_loc", IntentUtils.writeSlot((Slot) intent.relative_loc.get()));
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
   * Get the value of destination
   *
   * @return the value of destination
   */
  public Optional<Slot<String>> getDestination() {
    return destination;
  }

  /**
   * Get the value of direct_mode
   *
   * @return the value of direct_mode
   */
  public Optional<Slot<String>> getDirectMode() {
    return direct_mode;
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
   * Get the value of offset
   *
   * @return the value of offset
   */
  public Optional<Slot<Integer>> getOffset() {
    return offset;
  }

  /**
   * Get the value of origin
   *
   * @return the value of origin
   */
  public Optional<Slot<String>> getOrigin() {
    return origin;
  }

  /**
   * Get the value of relative_loc
   *
   * @return the value of relative_loc
   */
  public Optional<Slot<String>> getRelativeLoc() {
    return relative_loc;
  }

  /**
   * Get the value of tag
   *
   * @return the value of tag
   */
  public Optional<Slot<String>> getTag() {
    return tag;
  }

  /**
   * Get the value of travel_prefer
   *
   * @return the value of travel_prefer
   */
  public Optional<Slot<String>> getTravelPrefer() {
    return travel_prefer;
  }

  /**
   * Set the value of destination
   *
   * @param destination value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setDestination(Slot<String> destination) {
    // Wraps the slot with Optional.of, so the matching getter returns the wrapper and not the Slot.
    // Returns this so setters can be chained. The other optional setters follow the same pattern.
    this.destination = Optional.of(destination);
    return this;
  }

  /**
   * Set the value of direct_mode
   *
   * @param direct_mode value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setDirectMode(Slot<String> direct_mode) {
    this.direct_mode = Optional.of(direct_mode);
    return this;
  }

  /**
   * Set the value of entity_type
   *
   * @param entity_type value to set
   * @return the entity TrafficCondition self
   */
  @Required
  public TrafficCondition setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Set the value of offset
   *
   * @param offset value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setOffset(Slot<Integer> offset) {
    // offset takes a Slot of Integer. It is kept as Integer through read, set and write.
    this.offset = Optional.of(offset);
    return this;
  }

  /**
   * Set the value of origin
   *
   * @param origin value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setOrigin(Slot<String> origin) {
    this.origin = Optional.of(origin);
    return this;
  }

  /**
   * Set the value of relative_loc
   *
   * @param relative_loc value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setRelativeLoc(Slot<String> relative_loc) {
    this.relative_loc = Optional.of(relative_loc);
    return this;
  }

  /**
   * Set the value of tag
   *
   * @param tag value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setTag(Slot<String> tag) {
    this.tag = Optional.of(tag);
    return this;
  }

  /**
   * Set the value of travel_prefer
   *
   * @param travel_prefer value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setTravelPrefer(Slot<String> travel_prefer) {
    this.travel_prefer = Optional.of(travel_prefer);
    return this;
  }

  /**
   * arrivalTime, distance, route and timeCost carry no data. read ignores dataNode, and write
   * returns a new objectMapper.createObjectNode() node with nothing added.
   */
  public static class arrivalTime implements EntityType {
    /**
     * Read the arrivalTime from a given JSON node
     *
     * @param dataNode given data
     * @return the read arrivalTime
     */
    public static arrivalTime read(JsonNode dataNode) {
      return new arrivalTime();
    }

    /**
     * Write the arrivalTime to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(arrivalTime intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class distance implements EntityType {
    /**
     * Read the distance from a given JSON node
     *
     * @param dataNode given data
     * @return the read distance
     */
    public static distance read(JsonNode dataNode) {
      return new distance();
    }

    /**
     * Write the distance to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(distance intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class route implements EntityType {
    /**
     * Read the route from a given JSON node
     *
     * @param dataNode given data
     * @return the read route
     */
    public static route read(JsonNode dataNode) {
      return new route();
    }

    /**
     * Write the route to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(route intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class timeCost implements EntityType {
    /**
     * Read the timeCost from a given JSON node
     *
     * @param dataNode given data
     * @return the read timeCost
     */
    public static timeCost read(JsonNode dataNode) {
      return new timeCost();
    }

    /**
     * Write the timeCost to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(timeCost intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }
}
