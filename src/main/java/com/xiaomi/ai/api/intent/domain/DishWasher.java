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

import z5.i_2;

/**
 * Intent entity for the DishWasher domain. entity_type holds the parsed entity type. Every other
 * field is a slot holder that starts as a_2.b and is replaced only through its setter.
 */
public class DishWasher<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Entity type with one name slot of DishWasherMode. read and write handle only the "name" key,
   * and each checks for the key before using it.
   */
  public static class mode implements EntityType {
    private a_2<Slot<DishWasher.DishWasherMode>> name = (a_2<Slot<DishWasher.DishWasherMode>>) a_2.b;

    public static DishWasher.mode read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DishWasher.mode mode = new DishWasher.mode();
      if (jsonNode.w("name")) {
        mode.setName(IntentUtils.readSlot(jsonNode.u("name"), DishWasher.DishWasherMode.class));
      }
      return mode;
    }

    public static r_2 write(DishWasher.mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      if (mode.name.b()) {
        jsonObject.J(IntentUtils.writeSlot((Slot)mode.name.a()), "name");
      }
      return jsonObject;
    }

    public a_2<Slot<DishWasher.DishWasherMode>> getName() {
      return this.name;
    }

    /**
     * Replaces any earlier value. The slot is stored wrapped by a_2.c, and getName returns that
     * wrapper rather than the bare slot.
     */
    public DishWasher.mode setName(Slot<DishWasher.DishWasherMode> slot) {
      this.name = a_2.c(slot);
      return this;
    }
  }


  /**
   * Wash programs. The ids run from 1 to 13 in declaration order. find, read and write never use
   * them; they match only on the name string.
   */
  public static enum DishWasherMode {

    @i_2
    Basic(1, "Basic"),
    EnergySaving(2, "EnergySaving"),
    QuickWash(3, "QuickWash"),
    Intensive(4, "Intensive"),
    Glass(5, "Glass"),
    Prewash(6, "Prewash"),
    BitWash(7, "BitWash"),
    Dry(8, "Dry"),
    SelfClean(9, "SelfClean"),
    Disinfecting(10, "Disinfecting"),
    Bottle(11, "Bottle"),
    Fresh(12, "Fresh"),
    Seafood(13, "Seafood"),
    ;

    private int id;
    private String name;

    private DishWasherMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }

    // Falls back to the first constant when no name matches
    public static DishWasher.DishWasherMode find(String name) {
      DishWasher.DishWasherMode[] arr = DishWasher.DishWasherMode.values();
      DishWasher.DishWasherMode[] candidates = arr;
      int length = arr.length;

      DishWasher.DishWasherMode candidate;
      // The match is exact and case-sensitive on the stored name, so "basic" or " Basic" does not
      // match. A null name never matches, because equals is called on the constant's name and
      // never on the argument.
      for(int i = 0; i < length; ++i) {
        candidate = candidates[i];
        if (candidate.name.equals(name)) {
          return candidate;
        }
      }

      // An unknown string such as "Turbo" reads as Basic. A read followed by a write therefore
      // emits "Basic", and callers cannot tell unknown input from a real Basic.
      if (DishWasher.DishWasherMode.values().length > 0) {
        return DishWasher.DishWasherMode.values()[0];
      } else {
        return null;
      }
    }

    public static DishWasher.DishWasherMode read(String name) {
      return find(name);
    }

    /**
     * Emits the stored name, which here equals each constant's identifier. A null mode throws
     * NullPointerException.
     */
    public static String write(DishWasher.DishWasherMode mode) {
      return mode.getName();
    }
  }


  /**
   * Entity type with one value slot holding a Miai.Number. The "value" key is read only when
   * jsonNode.w reports it.
   */
  public static class temperature implements EntityType {
    private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;

    public static DishWasher.temperature read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DishWasher.temperature temperature = new DishWasher.temperature();
      if (jsonNode.w("value")) {
        temperature.setValue(IntentUtils.readSlot(jsonNode.u("value"), Miai.Number.class));
      }
      return temperature;
    }

    public static r_2 write(DishWasher.temperature temperature) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      if (temperature.value.b()) {
        jsonObject.J(IntentUtils.writeSlot((Slot)temperature.value.a()), "value");
      }
      return jsonObject;
    }

    public a_2<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public DishWasher.temperature setValue(Slot<Miai.Number> slot) {
      this.value = a_2.c(slot);
      return this;
    }
  }


  /**
   * Marker entity type. read ignores the node, and write returns the object from objectMapper.k()
   * with nothing added, so any keys under it are lost on a round trip. __switch, leftTime and
   * childLock behave the same.
   */
  public static class alarm implements EntityType {
    public static DishWasher.alarm read(k_2 jsonNode) {
      return new DishWasher.alarm();
    }

    public static r_2 write(DishWasher.alarm alarm) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class __switch implements EntityType {
    public static DishWasher.__switch read(k_2 jsonNode) {
      return new DishWasher.__switch();
    }

    public static r_2 write(DishWasher.__switch switchType) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class leftTime implements EntityType {
    public static DishWasher.leftTime read(k_2 jsonNode) {
      return new DishWasher.leftTime();
    }

    public static r_2 write(DishWasher.leftTime time) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class childLock implements EntityType {
    public static DishWasher.childLock read(k_2 jsonNode) {
      return new DishWasher.childLock();
    }

    public static r_2 write(DishWasher.childLock lock) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  /**
   * Each slot below uses its field name as its JSON key. read and write visit the slots in this
   * same order.
   */
  private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
  private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
  private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
  private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
  private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
  private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
  private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;
  /**
   * read fills this from IntentUtils.readEntityType. The no-arg constructor leaves it null, and
   * write passes it to writeEntityType as it is.
   */
  @Required
  private T entity_type;

  /**
   * Builds the entity type first, then fills each slot whose key jsonNode.w reports. A key missing
   * from the node leaves its slot untouched. refer goes only to readEntityType.
   */
  public static DishWasher read(k_2 jsonNode, a_2<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "DishWasher", refer);
    DishWasher washer = new DishWasher(entityType);
    if (jsonNode.w("device")) {
      washer.setDevice(IntentUtils.readSlot(jsonNode.u("device"), String.class));
    }

    if (jsonNode.w("room")) {
      washer.setRoom(IntentUtils.readSlot(jsonNode.u("room"), String.class));
    }

    if (jsonNode.w("is_all_to_operate")) {
      washer.setIsAllToOperate(IntentUtils.readSlot(jsonNode.u("is_all_to_operate"), Boolean.class));
    }

    if (jsonNode.w("sub_category")) {
      washer.setSubCategory(IntentUtils.readSlot(jsonNode.u("sub_category"), String.class));
    }

    if (jsonNode.w("service_entity")) {
      washer.setServiceEntity(IntentUtils.readSlot(jsonNode.u("service_entity"), String.class));
    }

    if (jsonNode.w("description")) {
      washer.setDescription(IntentUtils.readSlot(jsonNode.u("description"), String.class));
    }

    if (jsonNode.w("timing")) {
      washer.setTiming(IntentUtils.readSlot(jsonNode.u("timing"), Miai.Datetime.class));
    }
    return washer;
  }

  public static k_2 write(DishWasher washer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Output starts from the entity type's own serialisation, cast to r_2, and the slot keys are
    // added to that same object. writeEntityType must therefore return an r_2 here.
    r_2 jsonObject = (r_2)IntentUtils.writeEntityType(washer.entity_type);
    if (washer.device.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.device.a()), "device");
    }

    if (washer.room.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.room.a()), "room");
    }

    if (washer.is_all_to_operate.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.is_all_to_operate.a()), "is_all_to_operate");
    }

    if (washer.sub_category.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.sub_category.a()), "sub_category");
    }

    if (washer.service_entity.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.service_entity.a()), "service_entity");
    }

    if (washer.description.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.description.a()), "description");
    }

    if (washer.timing.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)washer.timing.a()), "timing");
    }
    return jsonObject;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public a_2<Slot<String>> getDescription() {
    return this.description;
  }

  public a_2<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public a_2<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public a_2<Slot<String>> getRoom() {
    return this.room;
  }

  public a_2<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public a_2<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public a_2<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  public DishWasher setDescription(Slot<String> slot) {
    this.description = a_2.c(slot);
    return this;
  }

  public DishWasher setDevice(Slot<String> slot) {
    this.device = a_2.c(slot);
    return this;
  }

  @Required
  public DishWasher setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public DishWasher setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = a_2.c(slot);
    return this;
  }

  public DishWasher setRoom(Slot<String> slot) {
    this.room = a_2.c(slot);
    return this;
  }

  public DishWasher setServiceEntity(Slot<String> slot) {
    this.service_entity = a_2.c(slot);
    return this;
  }

  public DishWasher setSubCategory(Slot<String> slot) {
    this.sub_category = a_2.c(slot);
    return this;
  }

  public DishWasher setTiming(Slot<Miai.Datetime> slot) {
    this.timing = a_2.c(slot);
    return this;
  }

  public DishWasher(T entityType) {
    this.entity_type = entityType;
  }

  public DishWasher() {
  }
}
