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

/**
 * A required package_name slot plus three optional string slots.
 */
public class DidiTravel<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  public DidiTravel() {
  }

  public DidiTravel(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Sets only the required pair. origin, destination and car_type keep their a_2.b defaults,
   * because field initializers run before this body even though the fields are declared further
   * down.
   */
  public DidiTravel(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }

  /**
   * package_name is read without a w guard. origin, destination and car_type are set only when w
   * accepts their key, and absent keys leave them at a_2.b.
   */
  public static DidiTravel read(k_2 object, a_2<String> defaultType)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(object, "DidiTravel", defaultType);
    DidiTravel travel = new DidiTravel<>(entityType);
    travel.setPackageName(IntentUtils.readSlot(object.u("package_name"), String.class));
    if (object.w("origin")) {
      travel.setOrigin(IntentUtils.readSlot(object.u("origin"), String.class));
    }
    if (object.w("destination")) {
      travel.setDestination(IntentUtils.readSlot(object.u("destination"), String.class));
    }
    if (object.w("car_type")) {
      travel.setCarType(IntentUtils.readSlot(object.u("car_type"), String.class));
    }
    return travel;
  }

  public static k_2 write(DidiTravel value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    r_2 object = (r_2)
        IntentUtils.writeEntityType(value.entity_type);
    // The required slot is written unconditionally, before any of the optional ones.
    object.J(IntentUtils.writeSlot(value.package_name), "package_name");
    if (value.origin.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.origin.a()), "origin");
    }
    if (value.destination.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.destination.a()), "destination");
    }
    if (value.car_type.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.car_type.a()), "car_type");
    }
    return object;
  }

  /**
   * These fields are declared after the methods, but Java runs their initializers before every
   * constructor body, so each holder starts as a_2.b on every constructed instance.
   */
  private a_2<Slot<String>> origin = a_2.b;

  private a_2<Slot<String>> destination = a_2.b;

  private a_2<Slot<String>> car_type = a_2.b;

  @Required private Slot<String> package_name;

  @Override
  public T entityValue() {
    return entity_type;
  }

  public a_2<Slot<String>> getCarType() {
    return car_type;
  }

  public a_2<Slot<String>> getDestination() {
    return destination;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public a_2<Slot<String>> getOrigin() {
    return origin;
  }

  @Required
  public Slot<String> getPackageName() {
    return package_name;
  }

  public DidiTravel setCarType(Slot<String> slot) {
    car_type = a_2.c(slot);
    return this;
  }

  public DidiTravel setDestination(Slot<String> slot) {
    destination = a_2.c(slot);
    return this;
  }

  @Required
  public DidiTravel setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DidiTravel setOrigin(Slot<String> slot) {
    origin = a_2.c(slot);
    return this;
  }

  /**
   * Unlike the optional setters, this stores the slot directly without wrapping it in a_2.
   */
  @Required
  public DidiTravel setPackageName(Slot<String> package_name) {
    this.package_name = package_name;
    return this;
  }


  /**
   * Nested types here have no fields. read ignores the node and write emits an empty one, so the
   * type alone selects the behaviour.
   */
  public static class toHomeZ implements EntityType {

    public static toHomeZ read(k_2 object) {
      EntityType result = new toHomeZ();
      return (toHomeZ) result;
    }

    public static r_2 write(toHomeZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class toCompanyZ implements EntityType {

    public static toCompanyZ read(k_2 object) {
      EntityType result = new toCompanyZ();
      return (toCompanyZ) result;
    }

    public static r_2 write(toCompanyZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class taxiToDestZ implements EntityType {

    public static taxiToDestZ read(k_2 object) {
      EntityType result = new taxiToDestZ();
      return (taxiToDestZ) result;
    }

    public static r_2 write(taxiToDestZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class taxiFreeToFreeZ implements EntityType {

    public static taxiFreeToFreeZ read(k_2 object) {
      EntityType result = new taxiFreeToFreeZ();
      return (taxiFreeToFreeZ) result;
    }

    public static r_2 write(taxiFreeToFreeZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class helpSbZ implements EntityType {

    public static helpSbZ read(k_2 object) {
      EntityType result = new helpSbZ();
      return (helpSbZ) result;
    }

    public static r_2 write(helpSbZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class helpSbK implements EntityType {

    public static helpSbK read(k_2 object) {
      EntityType result = new helpSbK();
      return (helpSbK) result;
    }

    public static r_2 write(helpSbK value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class defaultToHomeZ implements EntityType {

    public static defaultToHomeZ read(k_2 object) {
      EntityType result = new defaultToHomeZ();
      return (defaultToHomeZ) result;
    }

    public static r_2 write(defaultToHomeZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class defaultToCompanyZ implements EntityType {

    public static defaultToCompanyZ read(k_2 object) {
      EntityType result = new defaultToCompanyZ();
      return (defaultToCompanyZ) result;
    }

    public static r_2 write(defaultToCompanyZ value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

}
