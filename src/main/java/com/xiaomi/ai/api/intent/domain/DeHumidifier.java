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

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * Dehumidifier intent with a required entity type and seven independent optional slots. Each
 * optional slot stays EMPTY until it is set, and write emits only the present ones, so read
 * followed by write keeps the same set of keys.
 */
public class DeHumidifier<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Every optional field starts as EMPTY. No setter here can turn a set field back to absent.
   */
  private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

  private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

  @Required
  private T entity_type;

  /**
   * Leaves entity_type null; set it before write.
   */
  public DeHumidifier() {
  }

  public static DeHumidifier read(k_2 node,
          OptionalValue<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The entity type is resolved under the "DeHumidifier" name before any optional key is read.
    DeHumidifier value = new DeHumidifier(IntentUtils.readEntityType(node, "DeHumidifier", cintentPackageName));
    // Each optional key has its own guarded block and its own field. A missing key leaves its
    // default, and the blocks do not depend on one another's order.
    if (node.w("device")) {
      value.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
    }
    if (node.w("room")) {
      value.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
    }
    if (node.w("is_all_to_operate")) {
      value.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
    }
    if (node.w("sub_category")) {
      value.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
    }
    if (node.w("service_entity")) {
      value.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
    }
    if (node.w("description")) {
      value.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
    }
    // timing is read as Miai.Datetime, unlike the String and Boolean slots above.
    if (node.w("timing")) {
      value.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
    }
    return value;
  }

  public static k_2 write(
          DeHumidifier data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The cast throws ClassCastException if writeEntityType returns anything other than an r_2.
    // The optional keys are added to that object.
    r_2 obj = (r_2) IntentUtils.writeEntityType(data.entity_type);
    if (data.device.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.device.get()), "device");
    }
    if (data.room.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.room.get()), "room");
    }
    if (data.is_all_to_operate.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (data.sub_category.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.sub_category.get()), "sub_category");
    }
    if (data.service_entity.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.service_entity.get()), "service_entity");
    }
    if (data.description.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.description.get()), "description");
    }
    if (data.timing.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.timing.get()), "timing");
    }
    return obj;
  }

  @Override
  public T entityValue() {
    return  entity_type;
  }

  public OptionalValue<Slot<String>> getDescription() {
    return description;
  }

  public OptionalValue<Slot<String>> getDevice() {
    return device;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  public OptionalValue<Slot<String>> getRoom() {
    return room;
  }

  public OptionalValue<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  public OptionalValue<Slot<String>> getSubCategory() {
    return sub_category;
  }

  public OptionalValue<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  public DeHumidifier setDescription(Slot<String> description) {
    this.description = OptionalValue.of(description);
    return this;
  }

  public DeHumidifier setDevice(Slot<String> device) {
    this.device = OptionalValue.of(device);
    return this;
  }

  @Required
  public DeHumidifier setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DeHumidifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
    return this;
  }

  public DeHumidifier setRoom(Slot<String> room) {
    this.room = OptionalValue.of(room);
    return this;
  }

  public DeHumidifier setServiceEntity(Slot<String> service_entity) {
    this.service_entity = OptionalValue.of(service_entity);
    return this;
  }

  public DeHumidifier setSubCategory(Slot<String> sub_category) {
    this.sub_category = OptionalValue.of(sub_category);
    return this;
  }

  public DeHumidifier setTiming(Slot<Miai.Datetime> timing) {
    this.timing = OptionalValue.of(timing);
    return this;
  }

  public DeHumidifier(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Humidity target whose Miai.Number slot is optional. With nothing set, write returns an empty
   * object.
   */
  public static class targetHumidity implements EntityType {
    private OptionalValue<Slot<Miai.Number>> value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

    public targetHumidity() {
    }

    public static targetHumidity read(k_2 node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        targetHumidity value = new targetHumidity();
      if (node.w("value")) {
        value.setValue(IntentUtils.readSlot(node.u("value"), Miai.Number.class));
      }
      return value;
    }

    public static r_2 write(targetHumidity data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      r_2 obj = IntentUtils.objectMapper.k();
      if (data.value.isPresent()) {
        obj.J(IntentUtils.writeSlot(data.value.get()), "value");
      }
      return obj;
    }

    public OptionalValue<Slot<Miai.Number>> getValue() {
      return value;
    }

    public targetHumidity setValue(Slot<Miai.Number> value) {
      this.value = OptionalValue.of(value);
      return this;
    }
  }

  /**
   * Marker type: read ignores the node and write always returns an empty object. childLock and
   * alarm follow the same pattern.
   */
  public static class __switch implements EntityType {

    public __switch() {
    }

    public static __switch read(k_2 node) {
        __switch value = new __switch();
      return value;
    }

    public static r_2 write(__switch data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  /**
   * The mode name is optional and is read as a DeHumidifierMode.
   */
  public static class mode implements EntityType {
    private OptionalValue<Slot<DeHumidifierMode>> name = (OptionalValue<Slot<DeHumidifierMode>>) OptionalValue.EMPTY;

    public mode() {
    }

    public static mode read(k_2 node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        mode value = new mode();
      if (node.w("name")) {
        value.setName(IntentUtils.readSlot(node.u("name"), DeHumidifierMode.class));
      }
      return value;
    }

    public static r_2 write(mode data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      r_2 obj = IntentUtils.objectMapper.k();
      if (data.name.isPresent()) {
        obj.J(IntentUtils.writeSlot(data.name.get()), "name");
      }
      return obj;
    }

    public OptionalValue<Slot<DeHumidifierMode>> getName() {
      return name;
    }

    public mode setName(Slot<DeHumidifierMode> name) {
      this.name = OptionalValue.of(name);
      return this;
    }
  }

  /**
   * number and name are independent optional slots. Either, both or neither may be present, and
   * write emits only the ones that are set.
   */
  public static class fanLevel implements EntityType {
    private OptionalValue<Slot<Miai.Number>> number = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<DeHumidifierFanLevel>> name = (OptionalValue<Slot<DeHumidifierFanLevel>>) OptionalValue.EMPTY;

    public fanLevel() {
    }

    public static fanLevel read(k_2 node) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        fanLevel value = new fanLevel();
      if (node.w("number")) {
        value.setNumber(IntentUtils.readSlot(node.u("number"), Miai.Number.class));
      }
      if (node.w("name")) {
        value.setName(IntentUtils.readSlot(node.u("name"), DeHumidifierFanLevel.class));
      }
      return value;
    }

    public static r_2 write(fanLevel data) throws
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
      r_2 obj = IntentUtils.objectMapper.k();
      if (data.number.isPresent()) {
        obj.J(IntentUtils.writeSlot(data.number.get()), "number");
      }
      if (data.name.isPresent()) {
        obj.J(IntentUtils.writeSlot(data.name.get()), "name");
      }
      return obj;
    }

    public OptionalValue<Slot<DeHumidifierFanLevel>> getName() {
      return name;
    }

    public OptionalValue<Slot<Miai.Number>> getNumber() {
      return number;
    }

    public fanLevel setName(Slot<DeHumidifierFanLevel> name) {
      this.name = OptionalValue.of(name);
      return this;
    }

    public fanLevel setNumber(Slot<Miai.Number> number) {
      this.number = OptionalValue.of(number);
      return this;
    }
  }

  public static class childLock implements EntityType {

    public childLock() {
    }

    public static childLock read(k_2 node) {
        childLock value = new childLock();
      return value;
    }

    public static r_2 write(childLock data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public static class alarm implements EntityType {

    public alarm() {
    }

    public static alarm read(k_2 node) {
        alarm value = new alarm();
      return value;
    }

    public static r_2 write(alarm data) {
      r_2 obj = IntentUtils.objectMapper.k();
      return obj;
    }
  }

  public enum DeHumidifierMode {
    @i_2 Auto(1,"Auto"),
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
     * An unmatched or null name falls back to the first constant, so find("Eco") returns Auto and
     * never returns null.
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
     * Throws NullPointerException on a null value.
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
   * Auto's name is "Auto（value=0）" with full-width brackets, so write(Auto) returns that exact
   * string. Ids here run 0 to 5 and match ordinal(). In DeHumidifierMode the ids are ordinal()+1.
   */
  public enum DeHumidifierFanLevel {
    @i_2 Auto(0,"Auto（value=0）"),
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
     * find("Auto") matches no name exactly and returns Auto only through the first-constant
     * fallback. find("Auto（value=0）") matches directly. Any other unknown string, such as "Max",
     * also returns Auto.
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
     * Throws NullPointerException on a null value.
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
