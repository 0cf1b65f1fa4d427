/*
 * Converts an intent entity with a required package_name slot and optional origin, destination and
 * car_type slots between Jackson trees and Java objects. read resolves the entity type through
 * IntentUtils under its own entity name, always sets package_name, and sets each optional slot
 * only when its key is present. write starts from the node built for the entity type, always adds
 * package_name, and adds each optional slot only when its holder is present. The nested types are
 * field-free entity types that read nothing and write empty objects.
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

public class DidiTravel<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Null after the no-argument constructor. The one- and two-argument constructors both set it.
   */
  @Required private T entity_type;

  public DidiTravel() {
  }

  /**
   * Leaves package_name null until setPackageName runs, which is what read relies on.
   */
  public DidiTravel(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Sets only the required pair. origin, destination and car_type keep their Optional.EMPTY defaults,
   * because field initializers run before this body even though the fields are declared further
   * down.
   */
  public DidiTravel(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }

  /**
   * package_name is read without a has() guard. origin, destination and car_type are set only when has()
   * accepts their key, and absent keys leave them at Optional.EMPTY.
   */
  public static DidiTravel read(JsonNode object, Optional<String> defaultType)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(object, "DidiTravel", defaultType);
    // Built with the one-argument constructor, so package_name is filled only by the unconditional
    // setPackageName call that follows.
    DidiTravel travel = new DidiTravel<>(entityType);
    travel.setPackageName(IntentUtils.readSlot(object.get("package_name"), String.class));
    if (object.has("origin")) {
      travel.setOrigin(IntentUtils.readSlot(object.get("origin"), String.class));
    }
    if (object.has("destination")) {
      travel.setDestination(IntentUtils.readSlot(object.get("destination"), String.class));
    }
    if (object.has("car_type")) {
      travel.setCarType(IntentUtils.readSlot(object.get("car_type"), String.class));
    }
    return travel;
  }

  /**
   * package_name is set before the optional keys and appears in every output. For example, an
   * instance with package_name and destination set yields the type's keys plus "package_name" and
   * "destination".
   */
  public static JsonNode write(DidiTravel value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode object = (ObjectNode)
        IntentUtils.writeEntityType(value.entity_type);
    // Written straight from the field without a cast, because package_name is a plain Slot rather
    // than an Optional holder.
    object.set("package_name", IntentUtils.writeSlot(value.package_name));
    if (value.origin.isPresent()) {
      // value is a raw DidiTravel, so get() returns an untyped value that has to be cast to Slot
      // before writing.
      object.set("origin", IntentUtils.writeSlot((Slot) value.origin.get()));
    }
    if (value.destination.isPresent()) {
      object.set("destination", IntentUtils.writeSlot((Slot) value.destination.get()));
    }
    if (value.car_type.isPresent()) {
      object.set("car_type", IntentUtils.writeSlot((Slot) value.car_type.get()));
    }
    return object;
  }

  /**
   * These fields are declared after the methods, but Java runs their initializers before every
   * constructor body, so each holder starts as Optional.EMPTY on every constructed instance.
   */
  private Optional<Slot<String>> origin = Optional.EMPTY;

  private Optional<Slot<String>> destination = Optional.EMPTY;

  private Optional<Slot<String>> car_type = Optional.EMPTY;

  /**
   * Held as a plain Slot, not an Optional. It stays null until the two-argument constructor or
   * setPackageName sets it.
   */
  @Required private Slot<String> package_name;

  @Override
  public T entityValue() {
    return entity_type;
  }

  /**
   * The optional getters return the holder itself, which is Optional.EMPTY when read found no key
   * for it and no setter ran.
   */
  public Optional<Slot<String>> getCarType() {
    return car_type;
  }

  public Optional<Slot<String>> getDestination() {
    return destination;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<String>> getOrigin() {
    return origin;
  }

  @Required
  public Slot<String> getPackageName() {
    return package_name;
  }

  /**
   * Each optional setter replaces any earlier slot. This class offers no way to reset a holder to
   * Optional.EMPTY.
   */
  public DidiTravel setCarType(Slot<String> slot) {
    car_type = Optional.of(slot);
    return this;
  }

  public DidiTravel setDestination(Slot<String> slot) {
    destination = Optional.of(slot);
    return this;
  }

  @Required
  public DidiTravel setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DidiTravel setOrigin(Slot<String> slot) {
    origin = Optional.of(slot);
    return this;
  }

  /**
   * Unlike the optional setters, this stores the slot directly without wrapping it in Optional.
   */
  @Required
  public DidiTravel setPackageName(Slot<String> package_name) {
    this.package_name = package_name;
    return this;
  }


  /**
   * Field-free entity type: read ignores the node and write returns a new empty object. Each
   * nested type below follows the same pattern.
   */
  public static class toHomeZ implements EntityType {

    public static toHomeZ read(JsonNode object) {
      EntityType result = new toHomeZ();
      return (toHomeZ) result;
    }

    public static ObjectNode write(toHomeZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type. The cast in read always succeeds because the object is created as this
   * class.
   */
  public static class toCompanyZ implements EntityType {

    public static toCompanyZ read(JsonNode object) {
      EntityType result = new toCompanyZ();
      return (toCompanyZ) result;
    }

    public static ObjectNode write(toCompanyZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  public static class taxiToDestZ implements EntityType {

    public static taxiToDestZ read(JsonNode object) {
      EntityType result = new taxiToDestZ();
      return (taxiToDestZ) result;
    }

    public static ObjectNode write(taxiToDestZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  public static class taxiFreeToFreeZ implements EntityType {

    public static taxiFreeToFreeZ read(JsonNode object) {
      EntityType result = new taxiFreeToFreeZ();
      return (taxiFreeToFreeZ) result;
    }

    public static ObjectNode write(taxiFreeToFreeZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type with the same empty read and write.
   */
  public static class helpSbZ implements EntityType {

    public static helpSbZ read(JsonNode object) {
      EntityType result = new helpSbZ();
      return (helpSbZ) result;
    }

    public static ObjectNode write(helpSbZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type. Its read never touches the node it is given.
   */
  public static class helpSbK implements EntityType {

    public static helpSbK read(JsonNode object) {
      EntityType result = new helpSbK();
      return (helpSbK) result;
    }

    public static ObjectNode write(helpSbK value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  public static class defaultToHomeZ implements EntityType {

    public static defaultToHomeZ read(JsonNode object) {
      EntityType result = new defaultToHomeZ();
      return (defaultToHomeZ) result;
    }

    public static ObjectNode write(defaultToHomeZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type, the last one here, again writing an empty object.
   */
  public static class defaultToCompanyZ implements EntityType {

    public static defaultToCompanyZ read(JsonNode object) {
      EntityType result = new defaultToCompanyZ();
      return (defaultToCompanyZ) result;
    }

    public static ObjectNode write(defaultToCompanyZ value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

}
