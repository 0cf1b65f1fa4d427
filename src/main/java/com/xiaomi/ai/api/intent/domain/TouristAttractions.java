package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

public class TouristAttractions<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  @Required private Slot<String> name;

  private a_2<Slot<Miai.Location>> location;

  /**
   * location starts at a_2.b, never null, because write calls b() on it with no null check.
   * entity_type and name stay null until they are set.
   */
  public TouristAttractions() {
    this.location = a_2.b;
  }

  public TouristAttractions(T entityType) {
    this.location = a_2.b;
    this.entity_type = entityType;
  }

  public TouristAttractions(T entityType, Slot<String> name) {
    this.location = a_2.b;
    this.entity_type = entityType;
    this.name = name;
  }

  /**
   * Read the TouristAttractions from a given JSON node
   *
   * @param dataNode given data
   * @return the read TouristAttractions
   */
  public static TouristAttractions read(k_2 dataNode, a_2<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TouristAttractions" and selfSentenceId to readEntityType. The result
    // becomes entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TouristAttractions", selfSentenceId);

    TouristAttractions entity = new TouristAttractions(entityType);

    // name is read with no w check because it is @Required. location is read only when
    // w("location") holds; otherwise it keeps a_2.b.
    entity.setName(IntentUtils.readSlot(dataNode.u("name"), String.class));
    if (dataNode.w("location")) {
      // The slot value is read as Miai.Location.class, so it must match that type rather than
      // plain text.
      entity.setLocation(IntentUtils.readSlot(dataNode.u("location"), Miai.Location.class));
    }

    return (TouristAttractions) entity;
  }

  /**
   * Write the TouristAttractions to a JSON node
   *
   * @return the written node
   */
  public static k_2 write(TouristAttractions intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node from writeEntityType is cast to r_2 so that name and location can be added to it
    // with J.
    r_2 jsonNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);

    jsonNode.J(IntentUtils.writeSlot(intent.name), "name");
    if (intent.location.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.location.a()), "location");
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
  public a_2<Slot<Miai.Location>> getLocation() {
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
    // Wraps the slot with a_2.c, so getLocation returns the wrapper. Returns this so setters can
    // be chained.
    this.location = a_2.c(location);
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
   * returns a new objectMapper.k() node with nothing added.
   */
  public static class area implements EntityType {
    /**
     * Read the area from a given JSON node
     *
     * @param dataNode given data
     * @return the read area
     */
    public static area read(k_2 dataNode) {
      return new area();
    }

    /**
     * Write the area to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(area intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static businessHour read(k_2 dataNode) {
      return new businessHour();
    }

    /**
     * Write the businessHour to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(businessHour intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static introduction read(k_2 dataNode) {
      return new introduction();
    }

    /**
     * Write the introduction to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(introduction intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static site read(k_2 dataNode) {
      return new site();
    }

    /**
     * Write the site to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(site intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

      return jsonNode;
    }
  }

  /**
   * The only nested entity type here that carries data: an optional name slot.
   */
  public static class ticket implements EntityType {

    private a_2<Slot<String>> name;

    public ticket() {
      // name starts at a_2.b so that write can call b() on it without a null check.
      this.name = a_2.b;
    }

    /**
     * Read the ticket from a given JSON node
     *
     * @param dataNode given data
     * @return the read ticket
     */
    public static ticket read(k_2 dataNode)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Unlike the outer read, this takes no entity type and no selfSentenceId. Only the optional
      // name key is looked at.
      ticket entity = new ticket();
      if (dataNode.w("name")) {
        entity.setName(IntentUtils.readSlot(dataNode.u("name"), String.class));
      }

      return entity;
    }

    /**
     * Write the ticket to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(ticket intent)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Starts from a fresh objectMapper.k() node, not from writeEntityType. name is added only
      // when b() holds.
      r_2 jsonNode = IntentUtils.objectMapper.k();

      if (intent.name.b()) {
        jsonNode.J(
            IntentUtils.writeSlot(intent.name.a()), "name");
      }

      return jsonNode;
    }

    /**
     * Get the value of name
     *
     * @return the value of name
     */
    public a_2<Slot<String>> getName() {
      return name;
    }

    /**
     * Set the value of name
     *
     * @param name value to set
     * @return the entity ticket self
     */
    public ticket setName(Slot<String> name) {
      this.name = a_2.c(name);
      return this;
    }
  }
}
