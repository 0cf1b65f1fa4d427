/*
 * Maps a dehumidifier intent between Jackson JSON and Java objects. The top-level object holds a
 * required entity type plus seven optional slots. read builds the entity type through
 * readEntityType under the name "DeHumidifier", then fills each slot only when its key is present.
 * write serializes the entity type and adds each present slot under the same key. The nested types
 * cover target humidity, mode, fan level and several types with no fields, and two enums supply
 * mode and fan-level names with a first-constant fallback for unknown names.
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

public class DeHumidifier<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Every optional field starts as EMPTY. A setter given null puts it back to EMPTY, since
   * Optional.of maps null to EMPTY.
   */
  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * Read with Boolean.class. The JSON key keeps its underscores, while the accessors are named
   * getIsAllToOperate and setIsAllToOperate.
   */
  private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * The only slot typed Miai.Datetime; read passes Miai.Datetime.class so that readSlot decodes it
   * as that type.
   */
  private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  /**
   * The no-arg constructor leaves this null; write passes it unchanged to writeEntityType.
   */
  @Required
  private T entity_type;

  public DeHumidifier() {
  }

  /**
   * Each key is tested on its own with has(), so any subset of the seven may appear and the rest
   * stay EMPTY.
   */
  public static DeHumidifier read(JsonNode node,
          Optional<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The entity type is read first so the one-argument constructor can set it before any slot
    // setter runs.
    DeHumidifier value = new DeHumidifier(IntentUtils.readEntityType(node, "DeHumidifier", cintentPackageName));
    if (node.has("device")) {
      value.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      value.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      value.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      value.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      value.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      value.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      value.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return value;
  }

  public static JsonNode write(
          DeHumidifier data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The cast throws ClassCastException if writeEntityType returns anything other than an ObjectNode.
    // The optional keys are added to that object.
    ObjectNode obj = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
    // Keys are added in the same order that read checks them. ObjectNode.set replaces any key of
    // the same name already present in the entity-type output.
    if (data.device.isPresent()) {
      obj.set("device", IntentUtils.writeSlot(data.device.get()));
    }
    if (data.room.isPresent()) {
      obj.set("room", IntentUtils.writeSlot(data.room.get()));
    }
    if (data.is_all_to_operate.isPresent()) {
      obj.set("is_all_to_operate", IntentUtils.writeSlot(data.is_all_to_operate.get()));
    }
    if (data.sub_category.isPresent()) {
      obj.set("sub_category", IntentUtils.writeSlot(data.sub_category.get()));
    }
    if (data.service_entity.isPresent()) {
      obj.set("service_entity", IntentUtils.writeSlot(data.service_entity.get()));
    }
    if (data.description.isPresent()) {
      obj.set("description", IntentUtils.writeSlot(data.description.get()));
    }
    if (data.timing.isPresent()) {
      obj.set("timing", IntentUtils.writeSlot(data.timing.get()));
    }
    return obj;
  }

  /**
   * Returns the entity_type field, the same value getEntityType returns.
   */
  @Override
  public T entityValue() {
    return  entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return description;
  }

  public Optional<Slot<String>> getDevice() {
    return device;
  }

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
   * Each setter wraps its slot with Optional.of and returns this for chaining; none of them
   * touches entity_type.
   */
  public DeHumidifier setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public DeHumidifier setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  @Required
  public DeHumidifier setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DeHumidifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public DeHumidifier setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public DeHumidifier setServiceEntity(Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public DeHumidifier setSubCategory(Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  public DeHumidifier setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  /**
   * Used by read; sets entity_type and leaves all seven slots EMPTY.
   */
  public DeHumidifier(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * One optional number slot under "value". Unlike DaytimeRunningLights' brightness, read checks
   * has() first, so reading {} yields an instance with value EMPTY, and write then emits {}.
   */
  public static class targetHumidity implements EntityType {
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    public targetHumidity() {
    }

    public static targetHumidity read(JsonNode node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        targetHumidity value = new targetHumidity();
      if (node.has("value")) {
        value.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return value;
    }

    public static ObjectNode write(targetHumidity data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      if (data.value.isPresent()) {
        obj.set("value", IntentUtils.writeSlot(data.value.get()));
      }
      return obj;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public targetHumidity setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }

  /**
   * Entity type with no fields: read ignores the node and write returns an empty object, as
   * childLock and alarm below also do.
   */
  public static class __switch implements EntityType {

    public __switch() {
    }

    public static __switch read(JsonNode node) {
        __switch value = new __switch();
      return value;
    }

    public static ObjectNode write(__switch data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  /**
   * Holds an optional DeHumidifierMode slot under "name"; readSlot receives the enum class, so
   * turning the JSON into a constant is left to it.
   */
  public static class mode implements EntityType {
    private Optional<Slot<DeHumidifierMode>> name = (Optional<Slot<DeHumidifierMode>>) Optional.EMPTY;

    public mode() {
    }

    public static mode read(JsonNode node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        mode value = new mode();
      if (node.has("name")) {
        value.setName(IntentUtils.readSlot(node.get("name"), DeHumidifierMode.class));
      }
      return value;
    }

    public static ObjectNode write(mode data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      if (data.name.isPresent()) {
        obj.set("name", IntentUtils.writeSlot(data.name.get()));
      }
      return obj;
    }

    public Optional<Slot<DeHumidifierMode>> getName() {
      return name;
    }

    public mode setName(Slot<DeHumidifierMode> name) {
      this.name = Optional.of(name);
      return this;
    }
  }

  /**
   * number and name are separate optional slots, so either, both or neither may be set; write
   * emits number before name.
   */
  public static class fanLevel implements EntityType {
    private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

    private Optional<Slot<DeHumidifierFanLevel>> name = (Optional<Slot<DeHumidifierFanLevel>>) Optional.EMPTY;

    public fanLevel() {
    }

    public static fanLevel read(JsonNode node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        fanLevel value = new fanLevel();
      if (node.has("number")) {
        value.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
      }
      if (node.has("name")) {
        value.setName(IntentUtils.readSlot(node.get("name"), DeHumidifierFanLevel.class));
      }
      return value;
    }

    public static ObjectNode write(fanLevel data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      if (data.number.isPresent()) {
        obj.set("number", IntentUtils.writeSlot(data.number.get()));
      }
      if (data.name.isPresent()) {
        obj.set("name", IntentUtils.writeSlot(data.name.get()));
      }
      return obj;
    }

    public Optional<Slot<DeHumidifierFanLevel>> getName() {
      return name;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return number;
    }

    public fanLevel setName(Slot<DeHumidifierFanLevel> name) {
      this.name = Optional.of(name);
      return this;
    }

    public fanLevel setNumber(Slot<Miai.Number> number) {
      this.number = Optional.of(number);
      return this;
    }
  }

  /**
   * Same empty pattern as __switch.
   */
  public static class childLock implements EntityType {

    public childLock() {
    }

    public static childLock read(JsonNode node) {
        childLock value = new childLock();
      return value;
    }

    public static ObjectNode write(childLock data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  /**
   * Same empty pattern as __switch.
   */
  public static class alarm implements EntityType {

    public alarm() {
    }

    public static alarm read(JsonNode node) {
        alarm value = new alarm();
      return value;
    }

    public static ObjectNode write(alarm data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public enum DeHumidifierMode {
    @JsonEnumDefaultValue Auto(1,"Auto"),
    Sleep(2,"Sleep"),
    Smart(3,"Smart"),
    ClothesDrying(4,"ClothesDrying");

    private int id;

    private String name;

    private DeHumidifierMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear scan by name. When nothing matches, including a null name, it returns values()[0],
     * which is Auto.
     */
    public static DeHumidifierMode find(String name) {
      for(DeHumidifierMode v : DeHumidifierMode.values()) {
        if(v.name.equals(name)) {
          return v;
        }

      }
      return DeHumidifierMode.values().length>0?DeHumidifierMode.values()[0]:null;
    }

    public static DeHumidifierMode read(String name) {
      return find(name);
    }

    /**
     * Throws NullPointerException for a null value.
     */
    public static String write(DeHumidifierMode value) {
      return value.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Ids run from 0 to 5, but read and write go by the name string, not the id.
   */
  public enum DeHumidifierFanLevel {
    /**
     * Auto's name is "Auto（value=0）" with full-width parentheses, so write(Auto) returns that
     * whole string. find("Auto") matches no name, but it falls back to values()[0], which is Auto
     * anyway.
     */
    @JsonEnumDefaultValue Auto(0,"Auto（value=0）"),
    Low(1,"Low"),
    Medium(2,"Medium"),
    High(3,"High"),
    Quiet(4,"Quiet"),
    Turbo(5,"Turbo");

    private int id;

    private String name;

    private DeHumidifierFanLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Same linear scan and first-constant fallback as DeHumidifierMode.find.
     */
    public static DeHumidifierFanLevel find(String name) {
      for(DeHumidifierFanLevel v : DeHumidifierFanLevel.values()) {
        if(v.name.equals(name)) {
          return v;
        }

      }
      return DeHumidifierFanLevel.values().length>0?DeHumidifierFanLevel.values()[0]:null;
    }

    public static DeHumidifierFanLevel read(String name) {
      return find(name);
    }

    /**
     * Throws NullPointerException for a null value.
     */
    public static String write(DeHumidifierFanLevel value) {
      return value.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }
}
