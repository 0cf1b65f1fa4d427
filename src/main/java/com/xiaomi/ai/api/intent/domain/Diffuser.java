/*
 * Maps a diffuser device intent between Jackson JSON and a typed entity: read builds a Diffuser
 * from a JSON node and write turns one back into an ObjectNode. read first resolves the entity
 * type through IntentUtils.readEntityType, then copies each slot key it finds through
 * IntentUtils.readSlot with the slot's value class. write starts from the node
 * IntentUtils.writeEntityType produces for that type and adds the present slots onto it. Nested
 * EntityType classes are the possible types, each with its own read and write over a value field,
 * a name field, both, or none. Two enums list mode and fan level names and look them up by name.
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
 * Diffuser entity: a required entity type plus seven optional slots. Each slot starts as
 * Optional.EMPTY and only read or a setter fills it, so a key missing from the input stays
 * absent through read and write.
 */
public class Diffuser<T extends EntityType>
    extends IntentionEntity<T, general> {

  /** Device Name */
  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

  /** Room */
  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<Boolean>> is_all_to_operate =
      (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<String>> sub_category =
      (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> service_entity =
      (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> description =
      (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * The only slot typed with Miai.Datetime, so read hands readSlot that class rather than String
   * or Boolean.
   */
  private Optional<Slot<Miai.Datetime>> timing =
      (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  /* Entity Type */
  @Required private T entity_type;

  /**
   * entityName goes to readEntityType together with the fixed label "Diffuser". The type must
   * resolve before any slot is read, because it is the constructor argument. Each slot then hangs
   * only on json.has, which in Jackson is true even when the key holds an explicit JSON null, so
   * such a key still reaches readSlot while an absent key leaves the slot EMPTY.
   */
  public static Diffuser read(
      JsonNode json, Optional<String> entityName)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Diffuser entity = new Diffuser<>(
        IntentUtils.readEntityType(json, "Diffuser", entityName));

    if (json.has("device")) {
      entity.setDevice(IntentUtils.readSlot(json.get("device"), String.class));
    }

    if (json.has("room")) {
      entity.setRoom(IntentUtils.readSlot(json.get("room"), String.class));
    }

    // Read with Boolean.class, unlike the text slots. Keys are looked up by name, so their order
    // in the input does not matter.
    if (json.has("is_all_to_operate")) {
      entity.setIsAllToOperate(
          IntentUtils.readSlot(json.get("is_all_to_operate"), Boolean.class));
    }

    if (json.has("sub_category")) {
      entity.setSubCategory(IntentUtils.readSlot(json.get("sub_category"), String.class));
    }

    if (json.has("service_entity")) {
      entity.setServiceEntity(IntentUtils.readSlot(json.get("service_entity"), String.class));
    }

    if (json.has("description")) {
      entity.setDescription(IntentUtils.readSlot(json.get("description"), String.class));
    }

    // Datetime slots go through the same readSlot call, only with Miai.Datetime.class as the
    // target.
    if (json.has("timing")) {
      entity.setTiming(
          IntentUtils.readSlot(
              json.get("timing"), Miai.Datetime.class));
    }

    // Keys other than these seven slot names are not read here.
    return entity;
  }

  /**
   * entity_type must be set first, since it goes straight to writeEntityType. The result is cast
   * to ObjectNode, so a type that writes as a non-object node fails with ClassCastException. Slots
   * are added onto that same node, giving one flat object with the type's fields and the slot keys
   * side by side. ObjectNode.set replaces an existing key, so a slot key the type also wrote would
   * override it.
   */
  public static JsonNode write(Diffuser entity)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode entityValue = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    // entity is a raw Diffuser, so its fields have erased types and get() returns Object; the
    // (Slot) cast is what lets writeSlot accept it.
    if (entity.device.isPresent()) {

      // set takes the key first and the value second. Only present slots are written, mirroring
      // read, so an unset slot produces no key at all.
      entityValue.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
    }
    if (entity.room.isPresent()) {

      entityValue.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
    }
    // Written under the same snake_case key read looks for, so a write followed by a read restores
    // the slot.
    if (entity.is_all_to_operate.isPresent()) {

      entityValue.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
    }
    if (entity.sub_category.isPresent()) {

      entityValue.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
    }
    if (entity.service_entity.isPresent()) {

      entityValue.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
    }
    if (entity.description.isPresent()) {

      entityValue.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
    }
    // Jackson keeps insertion order in an ObjectNode, so slot keys follow the type's fields, from
    // device first to timing last.
    if (entity.timing.isPresent()) {

      entityValue.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
    }

    return entityValue;
  }

  /**
   * Fulfils the IntentionEntity accessor by returning the entity type itself, the same object
   * getEntityType returns.
   */
  @Override
  public T entityValue() {
    return entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return description;
  }

  public Optional<Slot<String>> getDevice() {
    return device;
  }

  /** Getter for field entity_type */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  /**
   * Setters wrap the slot and return this for chaining. Optional.of maps null to EMPTY, so passing
   * null clears the slot.
   */
  public Diffuser setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Diffuser setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  /** Setter for field entity_type */
  @Required
  public Diffuser setEntityType(T entity_type) {
    // Stored without an Optional, so null here is kept and later handed to writeEntityType by
    // write.
    this.entity_type = entity_type;
    return this;
  }

  public Diffuser setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public Diffuser setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Diffuser setServiceEntity(Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public Diffuser setSubCategory(Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  public Diffuser setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  /**
   * Leaves entity_type null; setEntityType must run before write.
   */
  public Diffuser() {}

  /**
   * Used by read; all seven slots stay EMPTY until their setters run.
   */
  public Diffuser(T entity_type) {
    this.entity_type = entity_type;
  }

  /** Temperature */
  public static class temperature implements EntityType {

    /**
     * Miai.Number slot under the key value. Input without that key leaves it EMPTY, and write then
     * emits an empty object.
     */
    private Optional<Slot<Miai.Number>> value =
        (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static temperature read(
        JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      temperature entity = new temperature();

      if (json.has("value")) {
        entity.setValue(IntentUtils.readSlot(json.get("value"), Miai.Number.class));
      }

      return entity;
    }

    /**
     * This class is not generic, so entity.value.get() already has the Slot type and needs no
     * cast, unlike Diffuser.write.
     */
    public static ObjectNode write(temperature entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {

        entityValue.set("value", IntentUtils.writeSlot(entity.value.get()));
      }

      return entityValue;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public temperature setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }

  /**
   * Has no fields: read never touches json, so even null input yields an instance, and write
   * returns a new empty ObjectNode on each call.
   */
  public static class __switch implements EntityType {

    public static __switch read(JsonNode json) {
      __switch entity = new __switch();

      return entity;
    }

    public static ObjectNode write(__switch entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  /**
   * Same single optional Miai.Number value under the key value as temperature.
   */
  public static class fragranceOutTime implements EntityType {

    private Optional<Slot<Miai.Number>> value =
        (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static fragranceOutTime read(
        JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      fragranceOutTime entity = new fragranceOutTime();

      if (json.has("value")) {
        entity.setValue(
            IntentUtils.readSlot(json.get("value"), Miai.Number.class));
      }

      return entity;
    }

    public static ObjectNode write(fragranceOutTime entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {

        entityValue.set("value", IntentUtils.writeSlot(entity.value.get()));
      }

      return entityValue;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public fragranceOutTime setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }

    public fragranceOutTime() {}
  }

  public enum DiffuserMode {
    @JsonEnumDefaultValue
    Auto(1, "Auto"),
    ;
    private int id;
    private String name;

    /** Falls back to the first constant when no name matches. */
    public static Diffuser.DiffuserMode find(String name) {
      // Compares against the name field, not the Java constant name. Because the stored name is
      // the receiver of equals, a null argument just fails every match and falls through to the
      // first constant.
      for (Diffuser.DiffuserMode type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static Diffuser.DiffuserMode read(String name) {
      return find(name);
    }

    /**
     * Emits the name field, so a written value passed back to find returns the same constant.
     */
    public static String write(Diffuser.DiffuserMode value) {
      return value.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    private DiffuserMode(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  /**
   * Six levels with ids 0 to 5 in declaration order. Auto is both the Jackson default and
   * values()[0], so find falls back to it.
   */
  public enum DiffuserFanLevel {
    @JsonEnumDefaultValue
    Auto(0, "Auto（value=0）"),
    Low(1, "Low"),
    Medium(2, "Medium"),
    High(3, "High"),
    Quiet(4, "Quiet"),
    Turbo(5, "Turbo"),
    ;
    private int id;
    private String name;

    /** Falls back to the first constant when no name matches. */
    public static Diffuser.DiffuserFanLevel find(String name) {
      // Example: find("Medium") stops at the third constant and returns Medium, while find("Max")
      // checks all six, matches none and returns Auto.
      for (Diffuser.DiffuserFanLevel type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static Diffuser.DiffuserFanLevel read(String name) {
      return find(name);
    }

    /**
     * value must not be null, since getName is called on it.
     */
    public static String write(Diffuser.DiffuserFanLevel value) {
      return value.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    private DiffuserFanLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  /**
   * A fan level may come as a number, a named level, or both. The two slots are read and written
   * independently, so neither excludes the other.
   */
  public static class fanLevel implements EntityType {

    private Optional<Slot<Miai.Number>> number =
        (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    private Optional<Slot<Diffuser.DiffuserFanLevel>> name =
        (Optional<Slot<Diffuser.DiffuserFanLevel>>) Optional.EMPTY;

    public static fanLevel read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      fanLevel entity = new fanLevel();

      if (json.has("number")) {
        entity.setNumber(IntentUtils.readSlot(json.get("number"), Miai.Number.class));
      }

      // DiffuserFanLevel.class is the target type, so this slot holds an enum constant rather than
      // raw text.
      if (json.has("name")) {
        entity.setName(
            IntentUtils.readSlot(json.get("name"), Diffuser.DiffuserFanLevel.class));
      }

      return entity;
    }

    public static ObjectNode write(fanLevel entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      if (entity.number.isPresent()) {

        entityValue.set("number", IntentUtils.writeSlot(entity.number.get()));
      }
      if (entity.name.isPresent()) {

        entityValue.set("name", IntentUtils.writeSlot(entity.name.get()));
      }

      return entityValue;
    }

    public Optional<Slot<Diffuser.DiffuserFanLevel>> getName() {
      return name;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return number;
    }

    public fanLevel setName(Slot<Diffuser.DiffuserFanLevel> name) {
      this.name = Optional.of(name);
      return this;
    }

    public fanLevel setNumber(Slot<Miai.Number> number) {
      this.number = Optional.of(number);
      return this;
    }

    public fanLevel() {}
  }

  /** Relative humidity */
  public static class relativeHumidity implements EntityType {

    /**
     * Same optional Miai.Number value layout as temperature, read and written under the key value.
     */
    private Optional<Slot<Miai.Number>> value =
        (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public static relativeHumidity read(
        JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      relativeHumidity entity = new relativeHumidity();

      if (json.has("value")) {
        entity.setValue(IntentUtils.readSlot(json.get("value"), Miai.Number.class));
      }

      return entity;
    }

    public static ObjectNode write(relativeHumidity entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {

        entityValue.set("value", IntentUtils.writeSlot(entity.value.get()));
      }

      return entityValue;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public relativeHumidity setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }

    public relativeHumidity() {}
  }

  public static class mode implements EntityType {

    /**
     * The single slot, typed by DiffuserMode, read and written under the key name.
     */
    private Optional<Slot<Diffuser.DiffuserMode>> name =
        (Optional<Slot<Diffuser.DiffuserMode>>) Optional.EMPTY;

    public static mode read(JsonNode json)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      mode entity = new mode();

      if (json.has("name")) {
        entity.setName(
            IntentUtils.readSlot(json.get("name"), Diffuser.DiffuserMode.class));
      }

      return entity;
    }

    public static ObjectNode write(mode entity)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {

        entityValue.set("name", IntentUtils.writeSlot(entity.name.get()));
      }

      return entityValue;
    }

    public Optional<Slot<Diffuser.DiffuserMode>> getName() {
      return name;
    }

    public mode setName(Slot<Diffuser.DiffuserMode> name) {
      this.name = Optional.of(name);
      return this;
    }

    public mode() {}
  }

  /** Battery */
  public static class battery implements EntityType {

    /**
     * Fieldless like __switch: read ignores its input and builds a bare instance.
     */
    public static battery read(JsonNode json) {
      battery entity = new battery();

      return entity;
    }

    public static ObjectNode write(battery entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }

  public static class anion implements EntityType {

    /**
     * Also fieldless; write gives a fresh empty ObjectNode per call.
     */
    public static anion read(JsonNode json) {
      anion entity = new anion();

      return entity;
    }

    public static ObjectNode write(anion entity) {
      ObjectNode entityValue = IntentUtils.objectMapper.createObjectNode();
      return entityValue;
    }
  }
}
