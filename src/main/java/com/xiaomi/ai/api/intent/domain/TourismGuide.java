package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import ml.a_2;

import s6.r_2;

public class TourismGuide<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  @Required private Slot<String> name;

  private a_2<Slot<String>> location;

  private a_2<Slot<String>> guideline_tag;

  private a_2<Slot<TourConcept>> tour_concept;

  /**
   * Optional fields start at a_2.b, never null, because write and the getters' callers call b() on
   * them with no null check. entity_type and name stay null until they are set.
   */
  public TourismGuide() {
    this.location = a_2.b;
    this.guideline_tag = a_2.b;
    this.tour_concept = a_2.b;
  }

  public TourismGuide(T entityType) {
    this.location = a_2.b;
    this.guideline_tag = a_2.b;
    this.tour_concept = a_2.b;
    this.entity_type = entityType;
  }

  public TourismGuide(T entityType, Slot<String> name) {
    this.location = a_2.b;
    this.guideline_tag = a_2.b;
    this.tour_concept = a_2.b;
    this.entity_type = entityType;
    this.name = name;
  }

  /**
   * Read the TourismGuide from a given JSON node
   *
   * @param dataNode given data
   * @return the read TourismGuide
   */
  public static TourismGuide read(k_2 dataNode, a_2<String> selfSentenceId)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Passes the type tag "TourismGuide" and selfSentenceId to readEntityType. The result becomes
    // entity_type through the one-argument constructor.
    EntityType entityType =
        IntentUtils.readEntityType(dataNode, "TourismGuide", selfSentenceId);

    // The optional fields already hold a_2.b here, so any key that fails the w check below keeps
    // that value.
    TourismGuide entity = new TourismGuide(entityType);

    // name is read with no w check, unlike the optional keys below, because it is @Required.
    entity.setName(IntentUtils.readSlot(dataNode.u("name"), String.class));
    if (dataNode.w("location")) {
      entity.setLocation(IntentUtils.readSlot(dataNode.u("location"), String.class));
    }
    if (dataNode.w("guideline_tag")) {
      entity.setGuidelineTag(
          IntentUtils.readSlot(dataNode.u("guideline_tag"), String.class));
    }
    if (dataNode.w("tour_concept")) {
      entity.setTourConcept(
          IntentUtils.readSlot(dataNode.u("tour_concept"), TourConcept.class));
    }

    return (TourismGuide) entity;
  }

  /**
   * Write the TourismGuide to a JSON node
   *
   * @return the written node
   */
  public static k_2 write(TourismGuide intent)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node returned by writeEntityType is cast to r_2 so that J can add children to it. Every
    // field below is attached to this same node.
    r_2 jsonNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);

    // name is always written. The optional keys are written only when their b() holds.
    jsonNode.J(IntentUtils.writeSlot(intent.name), "name");
    if (intent.location.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.location.a()), "location");
    }
    if (intent.guideline_tag.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.guideline_tag.a()), "guideline_tag");
    }
    if (intent.tour_concept.b()) {
      jsonNode.J(
          IntentUtils.writeSlot((Slot) intent.tour_concept.a()), "tour_concept");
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
  public a_2<Slot<String>> getGuidelineTag() {
    return guideline_tag;
  }

  /**
   * Get the value of location
   *
   * @return the value of location
   */
  public a_2<Slot<String>> getLocation() {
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
  public a_2<Slot<TourConcept>> getTourConcept() {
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
    // Wraps the slot with a_2.c, so getGuidelineTag returns the wrapper and not the Slot. Returns
    // this so setters can be chained.
    this.guideline_tag = a_2.c(guideline_tag);
    return this;
  }

  /**
   * Set the value of location
   *
   * @param location value to set
   * @return the entity TourismGuide self
   */
  public TourismGuide setLocation(Slot<String> location) {
    this.location = a_2.c(location);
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
    this.tour_concept = a_2.c(tour_concept);
    return this;
  }

  /**
   * food, duration and season carry no data. read ignores dataNode, and write returns a new
   * objectMapper.k() node with nothing added.
   */
  public static class food implements EntityType {
    /**
     * Read the food from a given JSON node
     *
     * @param dataNode given data
     * @return the read food
     */
    public static food read(k_2 dataNode) {
      return new food();
    }

    /**
     * Write the food to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(food intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static duration read(k_2 dataNode) {
      return new duration();
    }

    /**
     * Write the duration to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(duration intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
    public static season read(k_2 dataNode) {
      return new season();
    }

    /**
     * Write the season to a JSON node
     *
     * @return the written node
     */
    public static r_2 write(season intent) {
      r_2 jsonNode = IntentUtils.objectMapper.k();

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
