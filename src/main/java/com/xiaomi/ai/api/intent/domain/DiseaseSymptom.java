/*
 * Maps a disease or symptom intent to and from Jackson JSON as a required entity type plus two
 * optional name slots. read resolves the type through IntentUtils.readEntityType with the label
 * "DiseaseSymptom", then copies disease_name and symptom_name when their keys are present. write
 * adds whichever of those slots is present onto the node produced for the type. The nested
 * EntityType classes carry no fields, so their read ignores its input and their write returns an
 * empty ObjectNode.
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

public class DiseaseSymptom<T extends EntityType>
    extends IntentionEntity<T, general> {

  /** Disease Name */
  private Optional<Slot<String>> disease_name =
      (Optional<Slot<String>>) Optional.EMPTY;

  /** Symptom Name */
  private Optional<Slot<String>> symptom_name =
      (Optional<Slot<String>>) Optional.EMPTY;

  /* Entity Type */
  @Required private T entity_type;

  /**
   * The type resolves first because it is the constructor argument. Each name slot is then read as
   * a String only when json.has finds its key, so input with neither key gives an entity whose two
   * slots are both EMPTY.
   */
  public static DiseaseSymptom read(
      JsonNode json, Optional<String> entityName)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    DiseaseSymptom entity = new DiseaseSymptom<>(
        IntentUtils.readEntityType(json, "DiseaseSymptom", entityName));

    // The two names are independent: either, both or neither may be present, and none is checked
    // against the other.
    if (json.has("disease_name")) {
      entity.setDiseaseName(IntentUtils.readSlot(json.get("disease_name"), String.class));
    }

    if (json.has("symptom_name")) {
      entity.setSymptomName(IntentUtils.readSlot(json.get("symptom_name"), String.class));
    }

    return entity;
  }

  /**
   * entity_type must be set, and writeEntityType's result must be an object node or the cast
   * throws. Example: with only symptom_name set, the output is the type's fields plus one
   * symptom_name key and no disease_name key.
   */
  public static JsonNode write(DiseaseSymptom entity)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode entityValue = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    if (entity.disease_name.isPresent()) {

      // entity is a raw DiseaseSymptom, so get() returns Object and the (Slot) cast is needed
      // before writeSlot.
      entityValue.set("disease_name", IntentUtils.writeSlot((Slot) entity.disease_name.get()));
    }
    if (entity.symptom_name.isPresent()) {

      entityValue.set("symptom_name", IntentUtils.writeSlot((Slot) entity.symptom_name.get()));
    }

    return entityValue;
  }

  /**
   * Returns the entity type itself, the same object getEntityType gives.
   */
  @Override
  public T entityValue() {
    return entity_type;
  }

  public Optional<Slot<String>> getDiseaseName() {
    return disease_name;
  }

  /** Getter for field entity_type */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<String>> getSymptomName() {
    return symptom_name;
  }

  /**
   * Setters wrap the slot and return this. Optional.of maps null to EMPTY, so passing null clears
   * the name.
   */
  public DiseaseSymptom setDiseaseName(Slot<String> disease_name) {
    this.disease_name = Optional.of(disease_name);
    return this;
  }

  /** Setter for field entity_type */
  @Required
  public DiseaseSymptom setEntityType(T entity_type) {
    // Stored as is, with no Optional, so a null type reaches writeEntityType in write.
    this.entity_type = entity_type;
    return this;
  }

  public DiseaseSymptom setSymptomName(Slot<String> symptom_name) {
    this.symptom_name = Optional.of(symptom_name);
    return this;
  }

  /**
   * Leaves entity_type null, so setEntityType must be called before write.
   */
  public DiseaseSymptom() {}

  /**
   * Used by read; both name slots stay EMPTY until their setters run.
   */
  public DiseaseSymptom(T entity_type) {
    this.entity_type = entity_type;
  }

  /** Disease Symptoms */
  public static class symptom implements EntityType {

    /**
     * json is never used, so read succeeds on any input, including null.
     */
    public static symptom read(JsonNode json) {
      symptom entity = new symptom();

      return entity;
    }

    public static ObjectNode write(symptom entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Route of transmission */
  public static class transmission implements EntityType {

    /**
     * Same fieldless pattern as symptom: a bare instance regardless of input.
     */
    public static transmission read(JsonNode json) {
      transmission entity = new transmission();

      return entity;
    }

    /**
     * Each call builds a new empty ObjectNode from the shared IntentUtils.objectMapper.
     */
    public static ObjectNode write(transmission entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Inspections and Tests */
  public static class inspection implements EntityType {

    /**
     * Ignores json and returns a fresh instance.
     */
    public static inspection read(JsonNode json) {
      inspection entity = new inspection();

      return entity;
    }

    public static ObjectNode write(inspection entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Infectivity */
  public static class infectivity implements EntityType {

    /**
     * No fields to fill, so the input node is not inspected.
     */
    public static infectivity read(JsonNode json) {
      infectivity entity = new infectivity();

      return entity;
    }

    public static ObjectNode write(infectivity entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Prevention */
  public static class prevention implements EntityType {

    public static prevention read(JsonNode json) {
      prevention entity = new prevention();

      return entity;
    }

    /**
     * Nothing to write, so the result carries no keys.
     */
    public static ObjectNode write(prevention entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Treatment */
  public static class treatment implements EntityType {

    /**
     * Ignores json entirely and returns a new instance.
     */
    public static treatment read(JsonNode json) {
      treatment entity = new treatment();

      return entity;
    }

    public static ObjectNode write(treatment entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Pathogen */
  public static class pathogen implements EntityType {

    /**
     * Fieldless as well; read returns a new instance without touching json.
     */
    public static pathogen read(JsonNode json) {
      pathogen entity = new pathogen();

      return entity;
    }

    public static ObjectNode write(pathogen entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  public static class multiplePopulation implements EntityType {

    /**
     * Same fieldless read as the other nested types.
     */
    public static multiplePopulation read(JsonNode json) {
      multiplePopulation entity = new multiplePopulation();

      return entity;
    }

    public static ObjectNode write(multiplePopulation entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Diagnosis */
  public static class diagnose implements EntityType {

    /**
     * json is not inspected; only the class itself distinguishes this type.
     */
    public static diagnose read(JsonNode json) {
      diagnose entity = new diagnose();

      return entity;
    }

    public static ObjectNode write(diagnose entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /** Department */
  public static class department implements EntityType {

    /**
     * Fieldless like the others; read ignores its input.
     */
    public static department read(JsonNode json) {
      department entity = new department();

      return entity;
    }

    /**
     * Returns an empty ObjectNode, so this type adds no keys of its own.
     */
    public static ObjectNode write(department entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }
}
