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
 * Holds entity type T plus optional slots. Each slot field starts as a_2.b and is serialized only
 * after a setter has replaced it with a_2.c(slot).
 */
public class Thermostat<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;
  private a_2<Slot<String>> device;
  private a_2<Slot<String>> room;
  private a_2<Slot<Boolean>> is_all_to_operate;
  private a_2<Slot<String>> sub_category;
  private a_2<Slot<String>> service_entity;
  private a_2<Slot<String>> description;
  private a_2<Slot<Miai.Datetime>> timing;

  public Thermostat() {
    this.device = a_2.b;
    this.room = a_2.b;
    this.is_all_to_operate = a_2.b;
    this.sub_category = a_2.b;
    this.service_entity = a_2.b;
    this.description = a_2.b;
    this.timing = a_2.b;
  }

  public Thermostat(T entityType) {
    this.device = a_2.b;
    this.room = a_2.b;
    this.is_all_to_operate = a_2.b;
    this.sub_category = a_2.b;
    this.service_entity = a_2.b;
    this.description = a_2.b;
    this.timing = a_2.b;
    this.entity_type = entityType;
  }

  /**
   * The entity type is read first, from node under "Thermostat" with typeName. Each slot key is
   * optional, and an absent key leaves its field at a_2.b. The key strings must match those in
   * write, or a value will not survive a round trip.
   */
  public static Thermostat read(k_2 node, a_2<String> typeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Thermostat thermostat = new Thermostat(IntentUtils.readEntityType(node, "Thermostat", typeName));
    if (node.w("device")) {
      thermostat.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
    }

    if (node.w("room")) {
      thermostat.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
    }

    if (node.w("is_all_to_operate")) {
      thermostat.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
    }

    if (node.w("sub_category")) {
      thermostat.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
    }

    if (node.w("service_entity")) {
      thermostat.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
    }

    if (node.w("description")) {
      thermostat.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
    }

    if (node.w("timing")) {
      thermostat.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
    }

    return thermostat;
  }

  /**
   * Slot keys are added onto the node returned for the entity type, so the cast to r_2 throws
   * ClassCastException if that node is of another kind. Only fields whose b() is true are written.
   */
  public static k_2 write(Thermostat thermostat) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    r_2 objectNode = (r_2)IntentUtils.writeEntityType(thermostat.entity_type);
    if (thermostat.device.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.device.a()), new String[]{"device"});
    }

    if (thermostat.room.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.room.a()), new String[]{"room"});
    }

    if (thermostat.is_all_to_operate.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.is_all_to_operate.a()), new String[]{"is_all_to_operate"});
    }

    if (thermostat.sub_category.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.sub_category.a()), new String[]{"sub_category"});
    }

    if (thermostat.service_entity.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.service_entity.a()), new String[]{"service_entity"});
    }

    if (thermostat.description.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.description.a()), new String[]{"description"});
    }

    if (thermostat.timing.b()) {
      objectNode.J(IntentUtils.writeSlot((Slot)thermostat.timing.a()), new String[]{"timing"});
    }

    return objectNode;
  }

  /**
   * Returns the stored entity type rather than building a new general as the slotless domains do.
   */
  @Override
  public T __1() {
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

  public Thermostat setDescription(Slot<String> slot) {
    this.description = a_2.c(slot);
    return this;
  }

  public Thermostat setDevice(Slot<String> slot) {
    this.device = a_2.c(slot);
    return this;
  }

  @Required
  public Thermostat setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public Thermostat setIsAllToOperate(Slot<Boolean> slot) {
    this.is_all_to_operate = a_2.c(slot);
    return this;
  }

  public Thermostat setRoom(Slot<String> slot) {
    this.room = a_2.c(slot);
    return this;
  }

  public Thermostat setServiceEntity(Slot<String> slot) {
    this.service_entity = a_2.c(slot);
    return this;
  }

  public Thermostat setSubCategory(Slot<String> slot) {
    this.sub_category = a_2.c(slot);
    return this;
  }

  public Thermostat setTiming(Slot<Miai.Datetime> slot) {
    this.timing = a_2.c(slot);
    return this;
  }

  /**
   * Entity type with an optional numeric "value" slot. A node without "value" reads back as a
   * temperature whose value is still a_2.b.
   */
  public static class temperature implements EntityType {
    private a_2<Slot<Miai.Number>> value = a_2.b;

    public static temperature read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      temperature result = new temperature();
      if (node.w("value")) {
        result.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
      }

      return result;
    }

    public static r_2 write(temperature temp) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 objectNode = IntentUtils.objectMapper.k();
      if (temp.value.b()) {
        objectNode.J(IntentUtils.writeSlot(temp.value.a()), new String[]{"value"});
      }

      return objectNode;
    }

    public a_2<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public temperature setValue(Slot<Miai.Number> slot) {
      this.value = a_2.c(slot);
      return this;
    }
  }

  /**
   * Has no slots: read ignores node, and write adds nothing to the node from objectMapper.k().
   */
  public static class __switch implements EntityType {
    public static __switch read(k_2 node) {
      __switch result = new __switch();
      return result;
    }

    public static r_2 write(__switch switchType) {
      r_2 objectNode = IntentUtils.objectMapper.k();
      return objectNode;
    }
  }

  public static class mode implements EntityType {
    private a_2<Slot<Thermostat.ThermostatMode>> name = a_2.b;

    public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      mode result = new mode();
      if (node.w("name")) {
        result.setName(IntentUtils.readSlot(node.u("name"), Thermostat.ThermostatMode.class));
      }

      return result;
    }

    public static r_2 write(mode modeType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 objectNode = IntentUtils.objectMapper.k();
      if (modeType.name.b()) {
        objectNode.J(IntentUtils.writeSlot(modeType.name.a()), new String[]{"name"});
      }

      return objectNode;
    }

    public a_2<Slot<Thermostat.ThermostatMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<Thermostat.ThermostatMode> slot) {
      this.name = a_2.c(slot);
      return this;
    }
  }

  /**
   * number and name are independent. Either, both or neither may be set, and write emits each one
   * whose b() is true.
   */
  public static class fanLevel implements EntityType {
    private a_2<Slot<Miai.Number>> number = a_2.b;
    private a_2<Slot<Thermostat.ThermostatFanLevel>> name = a_2.b;

    public static fanLevel read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      fanLevel result = new fanLevel();
      if (node.w("number")) {
        result.setNumber(IntentUtils.readSlot(node.u("number"), Miai.Number.class));
      }

      if (node.w("name")) {
        result.setName(IntentUtils.readSlot(node.u("name"), Thermostat.ThermostatFanLevel.class));
      }

      return result;
    }

    public static r_2 write(fanLevel level) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 objectNode = IntentUtils.objectMapper.k();
      if (level.number.b()) {
        objectNode.J(IntentUtils.writeSlot(level.number.a()), new String[]{"number"});
      }

      if (level.name.b()) {
        objectNode.J(IntentUtils.writeSlot(level.name.a()), new String[]{"name"});
      }

      return objectNode;
    }

    public a_2<Slot<Thermostat.ThermostatFanLevel>> getName() {
      return this.name;
    }

    public a_2<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public fanLevel setName(Slot<Thermostat.ThermostatFanLevel> slot) {
      this.name = a_2.c(slot);
      return this;
    }

    public fanLevel setNumber(Slot<Miai.Number> slot) {
      this.number = a_2.c(slot);
      return this;
    }
  }

  /**
   * find matches only the label, never the constant name. Auto's label is "Auto（value=0）", so
   * find("Auto") yields Auto only through the fallback, while find("Low") gives Low.
   */
  public static enum ThermostatFanLevel {
    @i_2
    Auto(0, "Auto（value=0）"),
    Low(1, "Low"),
    Medium(2, "Medium"),
    High(3, "High");

    private int id;
    private String name;

    private ThermostatFanLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static Thermostat.ThermostatFanLevel find(String name) {
      // A null name matches nothing, because equals(null) is false, so it also falls back.
      for (Thermostat.ThermostatFanLevel level : values()) {
        if (level.name.equals(name)) {
          return level;
        }
      }

      // Every constant list here is non-empty, so a miss always reaches this branch and null is
      // never returned.
      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static Thermostat.ThermostatFanLevel read(String name) {
      return find(name);
    }

    /**
     * Emits the label, for example "Auto（value=0）" for Auto, which find maps back to Auto. A null
     * level throws NullPointerException.
     */
    public static String write(Thermostat.ThermostatFanLevel level) {
      return level.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }

  /**
   * Labels equal the constant names, so find("Cool") gives Cool, and any other string, null
   * included, gives Heat.
   */
  public static enum ThermostatMode {
    @i_2
    Heat(0, "Heat"),
    Cool(1, "Cool");

    private int id;
    private String name;

    private ThermostatMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    // Falls back to the first constant when no name matches.
    public static Thermostat.ThermostatMode find(String name) {
      for (Thermostat.ThermostatMode mode : values()) {
        if (mode.name.equals(name)) {
          return mode;
        }
      }

      if (values().length > 0) {
        return values()[0];
      }
      return null;
    }

    public static Thermostat.ThermostatMode read(String name) {
      return find(name);
    }

    public static String write(Thermostat.ThermostatMode mode) {
      return mode.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
