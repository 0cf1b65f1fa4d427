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

public class TrafficCondition<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  private a_2<Slot<String>> direct_mode;

  private a_2<Slot<String>> origin;

  private a_2<Slot<String>> destination;

  private a_2<Slot<String>> travel_prefer;

  private a_2<Slot<String>> tag;

  private a_2<Slot<Integer>> offset;

  private a_2<Slot<String>> relative_loc;

  /**
   * Every optional field starts at a_2.b, never null, because write calls b() on each one with no
   * null check. entity_type stays null until it is set.
   */
  public TrafficCondition() {
    this.direct_mode = a_2.b;
    this.origin = a_2.b;
    this.destination = a_2.b;
    this.travel_prefer = a_2.b;
    this.tag = a_2.b;
    this.offset = a_2.b;
    this.relative_loc = a_2.b;
  }

  public TrafficCondition(T entityType) {
    this.direct_mode = a_2.b;
    this.origin = a_2.b;
    this.destination = a_2.b;
    this.travel_prefer = a_2.b;
    this.tag = a_2.b;
    this.offset = a_2.b;
    this.relative_loc = a_2.b;
    this.entity_type = entityType;
  }

  /**
   * Read the TrafficCondition from a given JSON node
   *
   * @param dataNode given data
   * @return the read TrafficCondition
   */
  public static TrafficCondition read(k_2 dataNode, a_2<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TrafficCondition" and selfSentenceId to readEntityType. The result
    // becomes entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TrafficCondition", selfSentenceId);

    // Every key below is guarded by w, so the node may hold none of them. Each key that is skipped
    // keeps the a_2.b value set by the constructor.
    TrafficCondition entity = new TrafficCondition(entityType);
    if (dataNode.w("direct_mode")) {
      entity.setDirectMode(IntentUtils.readSlot(dataNode.u("direct_mode"), String.class));
    }
    if (dataNode.w("origin")) {
      entity.setOrigin(IntentUtils.readSlot(dataNode.u("origin"), String.class));
    }
    if (dataNode.w("destination")) {
      entity.setDestination(IntentUtils.readSlot(dataNode.u("destination"), String.class));
    }
    if (dataNode.w("travel_prefer")) {
      entity.setTravelPrefer(
          IntentUtils.readSlot(dataNode.u("travel_prefer"), String.class));
    }
    if (dataNode.w("tag")) {
      entity.setTag(IntentUtils.readSlot(dataNode.u("tag"), String.class));
    }
    // offset is the only slot read as Integer.class. Every other slot here is read as String.
    if (dataNode.w("offset")) {
      entity.setOffset(IntentUtils.readSlot(dataNode.u("offset"), Integer.class));
    }
    if (dataNode.w("relative_loc")) {
      entity.setRelativeLoc(
          IntentUtils.readSlot(dataNode.u("relative_loc"), String.class));
    }

    return (TrafficCondition) entity;
  }

  /**
   * Write the TrafficCondition to a JSON node
   *
   * @return the written node
   */
  public static k_2 write(TrafficCondition intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node from writeEntityType is cast to r_2 so that J can add children. Since no field is
    // @Required apart from entity_type, the result may hold only what writeEntityType put there.
    r_2 jsonNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);

    // Each key is written only when its b() holds. Keys are added in the same order as read checks
    // them.
    if (intent.direct_mode.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.direct_mode.a()), "direct_mode");
    }
    if (intent.origin.b()) {
      jsonNode.J(IntentUtils.writeSlot((Slot) intent.origin.a()), "origin");
    }
    if (intent.destination.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.destination.a()), "destination");
    }
    if (intent.travel_prefer.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.travel_prefer.a()), "travel_prefer");
    }
    if (intent.tag.b()) {
      jsonNode.J(IntentUtils.writeSlot((Slot) intent.tag.a()), "tag");
    }
    if (intent.offset.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.offset.a()), "offset");
    }
    if (intent.relative_loc.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.relative_loc.a()), "relative_loc");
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
  public a_2<Slot<String>> getDestination() {
    return destination;
  }

  /**
   * Get the value of direct_mode
   *
   * @return the value of direct_mode
   */
  public a_2<Slot<String>> getDirectMode() {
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
  public a_2<Slot<Integer>> getOffset() {
    return offset;
  }

  /**
   * Get the value of origin
   *
   * @return the value of origin
   */
  public a_2<Slot<String>> getOrigin() {
    return origin;
  }

  /**
   * Get the value of relative_loc
   *
   * @return the value of relative_loc
   */
  public a_2<Slot<String>> getRelativeLoc() {
    return relative_loc;
  }

  /**
   * Get the value of tag
   *
   * @return the value of tag
   */
  public a_2<Slot<String>> getTag() {
    return tag;
  }

  /**
   * Get the value of travel_prefer
   *
   * @return the value of travel_prefer
   */
  public a_2<Slot<String>> getTravelPrefer() {
    return travel_prefer;
  }

  /**
   * Set the value of destination
   *
   * @param destination value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setDestination(Slot<String> destination) {
    // Wraps the slot with a_2.c, so the matching getter returns the wrapper and not the Slot.
    // Returns this so setters can be chained. The other optional setters follow the same pattern.
    this.destination = a_2.c(destination);
    return this;
  }

  /**
   * Set the value of direct_mode
   *
   * @param direct_mode value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setDirectMode(Slot<String> direct_mode) {
    this.direct_mode = a_2.c(direct_mode);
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
    this.offset = a_2.c(offset);
    return this;
  }

  /**
   * Set the value of origin
   *
   * @param origin value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setOrigin(Slot<String> origin) {
    this.origin = a_2.c(origin);
    return this;
  }

  /**
   * Set the value of relative_loc
   *
   * @param relative_loc value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setRelativeLoc(Slot<String> relative_loc) {
    this.relative_loc = a_2.c(relative_loc);
    return this;
  }

  /**
   * Set the value of tag
   *
   * @param tag value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setTag(Slot<String> tag) {
    this.tag = a_2.c(tag);
    return this;
  }

  /**
   * Set the value of travel_prefer
   *
   * @param travel_prefer value to set
   * @return the entity TrafficCondition self
   */
  public TrafficCondition setTravelPrefer(Slot<String> travel_prefer) {
    this.travel_prefer = a_2.c(travel_prefer);
    return this;
  }

  /**
   * arrivalTime, distance, route and timeCost carry no data. read ignores dataNode, and write
   * returns a new objectMapper.k() node with nothing added.
   */
  public static class arrivalTime implements EntityType {
    /**
     * Read the arrivalTime from a given JSON node
     *
     * @param dataNode given data
     * @return the read arrivalTime
     */
    public static arrivalTime read(k_2 dataNode) {
      return new arrivalTime();
    }

    /**
     * Write the arrivalTime to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(arrivalTime intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static distance read(k_2 dataNode) {
      return new distance();
    }

    /**
     * Write the distance to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(distance intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static route read(k_2 dataNode) {
      return new route();
    }

    /**
     * Write the route to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(route intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static timeCost read(k_2 dataNode) {
      return new timeCost();
    }

    /**
     * Write the timeCost to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(timeCost intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

      return jsonNode;
    }
  }
}
