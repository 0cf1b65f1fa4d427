/*
 * Converts a dishwasher intent between a Jackson JSON object and a typed entity. The static read
 * parses the entity type from the node through IntentUtils.readEntityType, then reads each
 * optional slot whose key is present. The static write reverses this: it starts from
 * writeEntityType's output and adds only the slots whose holder is present. The nested classes are
 * the entity types a node can carry. mode and temperature each own one optional slot with their
 * own read and write, and the others hold no fields. DishWasherMode is the enum that a mode slot
 * holds.
 */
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Intent entity for the DishWasher domain. entity_type holds the parsed entity type. Every other
 * field is a slot holder that starts as Optional.EMPTY and is replaced only through its setter.
 */
public class DishWasher<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Entity type carrying an optional washing-mode slot. read fills name only when the node has a
   * "name" key, and write emits "name" only when the holder is present, so a node {} reads to an
   * empty mode and writes back to {}.
   */
  public static class mode implements EntityType {
    private Optional<Slot<DishWasher.DishWasherMode>> name = (Optional<Slot<DishWasher.DishWasherMode>>) Optional.EMPTY;

    public static DishWasher.mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DishWasher.mode mode = new DishWasher.mode();
      if (jsonNode.has("name")) {
        mode.setName(IntentUtils.readSlot(jsonNode.get("name"), DishWasher.DishWasherMode.class));
      }
      return mode;
    }

    public static ObjectNode write(DishWasher.mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Each call builds a new ObjectNode from the shared IntentUtils.objectMapper, so separate
      // writes never share an output object.
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      if (mode.name.isPresent()) {
        // The raw Slot cast drops the DishWasherMode type argument before the slot is handed to
        // writeSlot.
        jsonObject.set("name", IntentUtils.writeSlot((Slot)mode.name.get()));
      }
      return jsonObject;
    }

    public Optional<Slot<DishWasher.DishWasherMode>> getName() {
      return this.name;
    }

    /**
     * Replaces any earlier value. The slot is stored wrapped by Optional.of, and getName returns that
     * wrapper rather than the bare slot.
     */
    public DishWasher.mode setName(Slot<DishWasher.DishWasherMode> slot) {
      this.name = Optional.of(slot);
      return this;
    }
  }


  /**
   * Washing modes, each with a numeric id and a name string used for matching and output. Every
   * name string equals its constant name, so find("QuickWash") returns QuickWash, id 3, and
   * write(QuickWash) returns "QuickWash". Ids run from 1 to 13 in declaration order.
   */
  public static enum DishWasherMode {

    @JsonEnumDefaultValue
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
      for(int i = 0; i < length; ++i) {
        candidate = candidates[i];
        // Matching is a case-sensitive String.equals on the name field, so find("quickwash") finds
        // nothing and returns Basic, the first constant and the one marked @JsonEnumDefaultValue.
        // A null name also matches nothing, because equals(null) is false, so it too yields Basic.
        if (candidate.name.equals(name)) {
          return candidate;
        }
      }

      if (DishWasher.DishWasherMode.values().length > 0) {
        return DishWasher.DishWasherMode.values()[0];
      } else {
        return null;
      }
    }

    /**
     * Gives the same result as find. read and write form the string pair for this enum:
     * write(read(s)) gives back s only when s is one of the thirteen names, and "Basic" otherwise.
     */
    public static DishWasher.DishWasherMode read(String name) {
      return find(name);
    }

    public static String write(DishWasher.DishWasherMode mode) {
      return mode.getName();
    }
  }


  /**
   * Entity type with one value slot holding a Miai.Number. The "value" key is read only when
   * jsonNode.has reports it.
   */
  public static class temperature implements EntityType {
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static DishWasher.temperature read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DishWasher.temperature temperature = new DishWasher.temperature();
      if (jsonNode.has("value")) {
        temperature.setValue(IntentUtils.readSlot(jsonNode.get("value"), Miai.Number.class));
      }
      return temperature;
    }

    public static ObjectNode write(DishWasher.temperature temperature) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      if (temperature.value.isPresent()) {
        jsonObject.set("value", IntentUtils.writeSlot((Slot)temperature.value.get()));
      }
      return jsonObject;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public DishWasher.temperature setValue(Slot<Miai.Number> slot) {
      this.value = Optional.of(slot);
      return this;
    }
  }


  /**
   * Marker entity type. read ignores the node, and write returns the object from objectMapper.createObjectNode()
   * with nothing added, so any keys under it are lost on a round trip. __switch, leftTime and
   * childLock behave the same.
   */
  public static class alarm implements EntityType {
    public static DishWasher.alarm read(JsonNode jsonNode) {
      return new DishWasher.alarm();
    }

    public static ObjectNode write(DishWasher.alarm alarm) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class __switch implements EntityType {
    public static DishWasher.__switch read(JsonNode jsonNode) {
      return new DishWasher.__switch();
    }

    public static ObjectNode write(DishWasher.__switch switchType) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class leftTime implements EntityType {
    public static DishWasher.leftTime read(JsonNode jsonNode) {
      return new DishWasher.leftTime();
    }

    public static ObjectNode write(DishWasher.leftTime time) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class childLock implements EntityType {
    public static DishWasher.childLock read(JsonNode jsonNode) {
      return new DishWasher.childLock();
    }

    public static ObjectNode write(DishWasher.childLock lock) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  /**
   * A slot left unset is omitted from write's output entirely, so a key absent on read stays
   * absent on write rather than appearing as null.
   */
  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
  private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
  /**
   * The required entity type is set by the one-argument constructor or by setEntityType. The
   * no-argument constructor leaves it null.
   */
  @Required
  private T entity_type;

  /**
   * Builds the entity type first, then fills each slot whose key jsonNode.has reports. A key missing
   * from the node leaves its slot untouched. refer goes only to readEntityType.
   */
  public static DishWasher read(JsonNode jsonNode, Optional<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The entity type is parsed from the whole node under the domain name "DishWasher". The slot
    // keys are then read from that same node, so entity-type data and slots sit side by side in
    // one JSON object.
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "DishWasher", refer);
    DishWasher washer = new DishWasher(entityType);
    if (jsonNode.has("device")) {
      washer.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
    }

    if (jsonNode.has("room")) {
      washer.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
    }

    if (jsonNode.has("is_all_to_operate")) {
      washer.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
    }

    if (jsonNode.has("sub_category")) {
      washer.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
    }

    if (jsonNode.has("service_entity")) {
      washer.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
    }

    if (jsonNode.has("description")) {
      washer.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
    }

    if (jsonNode.has("timing")) {
      washer.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
    }
    return washer;
  }

  public static JsonNode write(DishWasher washer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Output starts from the entity type's own serialisation, cast to ObjectNode, and the slot keys are
    // added to that same object. writeEntityType must therefore return an ObjectNode here.
    ObjectNode jsonObject = (ObjectNode)IntentUtils.writeEntityType(washer.entity_type);
    if (washer.device.isPresent()) {
      // ObjectNode.set replaces any key of the same name, so a slot key that writeEntityType
      // already produced is overwritten by the slot. Slots are written in the same order that read
      // reads them.
      jsonObject.set("device", IntentUtils.writeSlot((Slot)washer.device.get()));
    }

    if (washer.room.isPresent()) {
      jsonObject.set("room", IntentUtils.writeSlot((Slot)washer.room.get()));
    }

    if (washer.is_all_to_operate.isPresent()) {
      jsonObject.set("is_all_to_operate", IntentUtils.writeSlot((Slot)washer.is_all_to_operate.get()));
    }

    if (washer.sub_category.isPresent()) {
      jsonObject.set("sub_category", IntentUtils.writeSlot((Slot)washer.sub_category.get()));
    }

    if (washer.service_entity.isPresent()) {
      jsonObject.set("service_entity", IntentUtils.writeSlot((Slot)washer.service_entity.get()));
    }

    if (washer.description.isPresent()) {
      jsonObject.set("description", IntentUtils.writeSlot((Slot)washer.description.get()));
    }

    if (washer.timing.isPresent()) {
      jsonObject.set("timing", IntentUtils.writeSlot((Slot)washer.timing.get()));
    }
    return jsonObject;
  }

  /**
   * Returns the same field as getEntityType; this is the IntentionEntity override.
   */
  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return this.room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Each setter returns this so calls can chain, e.g. new
   * DishWasher<>(type).setRoom(r).setDevice(d). A later call on the same slot replaces the earlier
   * holder.
   */
  public DishWasher setDescription(Slot<String> slot) {
    this.description = Optional.of(slot);
    return this;
  }

  public DishWasher setDevice(Slot<String> slot) {
    this.device = Optional.of(slot);
    return this;
  }

  @Required
  public DishWasher setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public DishWasher setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = Optional.of(slot);
    return this;
  }

  public DishWasher setRoom(Slot<String> slot) {
    this.room = Optional.of(slot);
    return this;
  }

  public DishWasher setServiceEntity(Slot<String> slot) {
    this.service_entity = Optional.of(slot);
    return this;
  }

  public DishWasher setSubCategory(Slot<String> slot) {
    this.sub_category = Optional.of(slot);
    return this;
  }

  public DishWasher setTiming(Slot<Miai.Datetime> slot) {
    this.timing = Optional.of(slot);
    return this;
  }

  /**
   * Sets only the entity type; every slot stays Optional.EMPTY until its setter runs.
   */
  public DishWasher(T entityType) {
    this.entity_type = entityType;
  }

  /**
   * setEntityType must run before write, because write hands entity_type to writeEntityType as it
   * is.
   */
  public DishWasher() {
  }
}
