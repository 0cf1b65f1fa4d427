package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class TourismGuide<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  @Required private Slot<String> name;

  private Optional<Slot<String>> location;

  private Optional<Slot<String>> guideline_tag;

  private Optional<Slot<TourConcept>> tour_concept;

  /**
   * Optional fields start at Optional.EMPTY, never null, because write and the getters' callers call isPresent() on
   * them with no null check. entity_type and name stay null until they are set.
   */
  public TourismGuide() {
    this.location = Optional.EMPTY;
    this.guideline_tag = Optional.EMPTY;
    this.tour_concept = Optional.EMPTY;
  }

  public TourismGuide(T entityType) {
    this.location = Optional.EMPTY;
    this.guideline_tag = Optional.EMPTY;
    this.tour_concept = Optional.EMPTY;
    this.entity_type = entityType;
  }

  public TourismGuide(T entityType, Slot<String> name) {
    this.location = Optional.EMPTY;
    this.guideline_tag = Optional.EMPTY;
    this.tour_concept = Optional.EMPTY;
    this.entity_type = entityType;
    this.name = name;
  }

  /**
   * Read the TourismGuide from a given JSON node
   *
   * @param dataNode given data
   * @return the read TourismGuide
   */
  public static TourismGuide read(JsonNode dataNode, Optional<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TourismGuide" and selfSentenceId to readEntityType. The result becomes
    // entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TourismGuide", selfSentenceId);

    // The optional fields already hold Optional.EMPTY here, so any key that fails the has() check below keeps
    // that value.
    TourismGuide entity = new TourismGuide(entityType);

    // name is read with no has() check, unlike the optional keys below, because it is @Required.
    entity.setName(IntentUtils.readSlot(dataNode.get("name"), String.class));
    if (dataNode.has("location")) {
      entity.setLocation(IntentUtils.readSlot(dataNode.get("location"), String.class));
    }
    if (dataNode.has("guideline_tag")) {
      entity.setGuidelineTag(
          IntentUtils.readSlot(dataNode.get("guideline_tag"), String.class));
    }
    if (dataNode.has("tour_concept")) {
      entity.setTourConcept(
          IntentUtils.readSlot(dataNode.get("tour_concept"), TourConcept.class));
    }

    return (TourismGuide) entity;
  }

  /**
   * Write the TourismGuide to a JSON node
   *
   * @return the written node
   */
  public static JsonNode write(TourismGuide intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node returned by writeEntityType is cast to ObjectNode so that set can add children to it. Every
    // field below is attached to this same node.
    ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);

    // name is always written. The optional keys are written only when their isPresent() holds.
    jsonNode.set("name", IntentUtils.writeSlot(intent.name));
    if (intent.location.isPresent()) {
      jsonNode.set("location", IntentUtils.writeSlot((Slot) intent.location.get()));
    }
    if (intent.guideline_tag.isPresent()) {
      jsonNode.set("guideline_tag", IntentUtils.writeSlot((Slot) intent.guideline_tag.get()));
    }
    if (intent.tour_concept.isPresent()) {
      jsonNode.set("tour_concept", IntentUtils.writeSlot((Slot) intent.tour_concept.get()));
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
   * Get the value of guideline_tag
   *
   * @return the value of guideline_tag
   */
  public Optional<Slot<String>> getGuidelineTag() {
    return guideline_tag;
  }

  /**
   * Get the value of location
   *
   * @return the value of location
   */
  public Optional<Slot<String>> getLocation() {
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
   * Get the value of tour_concept
   *
   * @return the value of tour_concept
   */
  public Optional<Slot<TourConcept>> getTourConcept() {
    return tour_concept;
  }

  /**
   * Set the value of entity_type
   *
   * @param entity_type value to set
   * @return the entity TourismGuide self
   */
  @Required
  public TourismGuide setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Set the value of guideline_tag
   *
   * @param guideline_tag value to set
   * @return the entity TourismGuide self
   */
  public TourismGuide setGuidelineTag(Slot<String> guideline_tag) {
    // Wraps the slot with Optional.of, so getGuidelineTag returns the wrapper and not the Slot. Returns
    // this so setters can be chained.
    this.guideline_tag = Optional.of(guideline_tag);
    return this;
  }

  /**
   * Set the value of location
   *
   * @param location value to set
   * @return the entity TourismGuide self
   */
  public TourismGuide setLocation(Slot<String> location) {
    this.location = Optional.of(location);
    return this;
  }

  /**
   * Set the value of name
   *
   * @param name value to set
   * @return the entity TourismGuide self
   */
  @Required
  public TourismGuide setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  /**
   * Set the value of tour_concept
   *
   * @param tour_concept value to set
   * @return the entity TourismGuide self
   */
  public TourismGuide setTourConcept(Slot<TourConcept> tour_concept) {
    this.tour_concept = Optional.of(tour_concept);
    return this;
  }

  /**
   * food, duration and season carry no data. read ignores dataNode, and write returns a new
   * objectMapper.createObjectNode() node with nothing added.
   */
  public static class food implements EntityType {
    /**
     * Read the food from a given JSON node
     *
     * @param dataNode given data
     * @return the read food
     */
    public static food read(JsonNode dataNode) {
      return new food();
    }

    /**
     * Write the food to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(food intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class duration implements EntityType {
    /**
     * Read the duration from a given JSON node
     *
     * @param dataNode given data
     * @return the read duration
     */
    public static duration read(JsonNode dataNode) {
      return new duration();
    }

    /**
     * Write the duration to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(duration intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class season implements EntityType {
    /**
     * Read the season from a given JSON node
     *
     * @param dataNode given data
     * @return the read season
     */
    public static season read(JsonNode dataNode) {
      return new season();
    }

    /**
     * Write the season to a JSON node
     *
     * @return the written node
     */
    public static ObjectNode write(season intent) {
      ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

      return jsonNode;
    }
  }

  public static class TourConcept implements DomainType {
    @Required private String name;

    @Required private List<String> values;

    public TourConcept() {}

    public TourConcept(String name, List<String> values) {

      this.name = name;
      this.values = values;
    }

    /**
     * Get the value of name
     *
     * @return the value of name
     */
    @Required
    public String getName() {
      return name;
    }

    /**
     * Get the value of values
     *
     * @return the value of values
     */
    @Required
    public List<String> getValues() {
      return values;
    }

    /**
     * Set the value of name
     *
     * @param name value to set
     * @return the entity TourConcept self
     */
    @Required
    public TourConcept setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Set the value of values
     *
     * @param values value to set
     * @return the entity TourConcept self
     */
    @Required
    public TourConcept setValues(List<String> values) {
      // Stores the given list reference as is. Later changes to that list show through getValues.
      this.values = values;
      return this;
    }
  }
}
