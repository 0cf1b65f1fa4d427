/*
 * Models a light-control intent as a typed entity value plus seven optional slots, with static
 * read and write methods that convert between it and a Jackson JSON object. read passes the whole
 * incoming node to IntentUtils.readEntityType and then copies each slot whose key is present.
 * write starts from the node IntentUtils.writeEntityType returns and adds each present slot under
 * the same key, so the two methods mirror each other field by field. Nested classes supply entity
 * types that each carry a single slot with the same read/write shape, and LightMode maps
 * light-mode names to constants.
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
 * T is the entity-type payload that entityValue returns; the second type argument is fixed to
 * general for every Light.
 */
public class Light<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;
  
  /**
   * Slots start EMPTY so write leaves them out until set. Setters wrap with Optional.of, which
   * maps null to EMPTY, so passing null clears a slot.
   */
  private Optional<Slot<String>> device = Optional.EMPTY;
  
  private Optional<Slot<String>> room = Optional.EMPTY;
  
  private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
  
  private Optional<Slot<String>> sub_category = Optional.EMPTY;
  
  private Optional<Slot<String>> service_entity = Optional.EMPTY;
  
  private Optional<Slot<String>> description = Optional.EMPTY;
  
  private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
  
  /**
   * Leaves entity_type null until setEntityType is called; write passes whatever is held here to
   * IntentUtils.writeEntityType.
   */
  public Light() {
  }
  
  public Light(T paramT) {
    this.entity_type = paramT;
  }
  
  /**
   * paramOptionalValue goes to readEntityType together with the domain name "Light"; the declared
   * reflective exceptions propagate from the IntentUtils calls uncaught.
   */
  public static Light read(JsonNode paramJsonNode, Optional<String> paramOptionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The entity type is read from the same top-level node as the slots, not from a child,
    // matching write, which puts entity-type fields and slots into one object.
    Light<EntityType> light = new Light<>(IntentUtils.readEntityType(paramJsonNode, "Light", (Optional)paramOptionalValue));
    // Each slot is set only when its key exists, so absent keys keep the field EMPTY; for example
    // {"room": ...} alone yields a Light whose room is present and whose other six slots stay
    // EMPTY.
    if (paramJsonNode.has("device"))
      light.setDevice(IntentUtils.readSlot(paramJsonNode.get("device"), String.class)); 
    if (paramJsonNode.has("room"))
      light.setRoom(IntentUtils.readSlot(paramJsonNode.get("room"), String.class)); 
    if (paramJsonNode.has("is_all_to_operate"))
      light.setIsAllToOperate(IntentUtils.readSlot(paramJsonNode.get("is_all_to_operate"), Boolean.class)); 
    if (paramJsonNode.has("sub_category"))
      light.setSubCategory(IntentUtils.readSlot(paramJsonNode.get("sub_category"), String.class)); 
    if (paramJsonNode.has("service_entity"))
      light.setServiceEntity(IntentUtils.readSlot(paramJsonNode.get("service_entity"), String.class)); 
    if (paramJsonNode.has("description"))
      light.setDescription(IntentUtils.readSlot(paramJsonNode.get("description"), String.class)); 
    if (paramJsonNode.has("timing"))
      light.setTiming(IntentUtils.readSlot(paramJsonNode.get("timing"), Miai.Datetime.class)); 
    // Returned as raw Light so callers can assign it to any Light<T> through an unchecked
    // conversion.
    return (Light)light;
  }
  
  /**
   * Slots are added to the node returned for the entity type, so both share one JSON object. If
   * writeEntityType returns something other than an ObjectNode, the cast throws
   * ClassCastException.
   */
  public static JsonNode write(Light paramLight) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    ObjectNode jsonObjectNode = (ObjectNode)IntentUtils.writeEntityType((EntityType)paramLight.entity_type);
    // Slots are appended in a fixed order after the entity-type fields; ObjectNode.set replaces an
    // existing field of the same name, so a slot would overwrite an entity-type field that uses
    // the same key.
    if (paramLight.device.isPresent())
      jsonObjectNode.set("device", IntentUtils.writeSlot((Slot)paramLight.device.get())); 
    if (paramLight.room.isPresent())
      jsonObjectNode.set("room", IntentUtils.writeSlot((Slot)paramLight.room.get())); 
    if (paramLight.is_all_to_operate.isPresent())
      jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot)paramLight.is_all_to_operate.get())); 
    if (paramLight.sub_category.isPresent())
      jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot)paramLight.sub_category.get())); 
    if (paramLight.service_entity.isPresent())
      jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot)paramLight.service_entity.get())); 
    if (paramLight.description.isPresent())
      jsonObjectNode.set("description", IntentUtils.writeSlot((Slot)paramLight.description.get())); 
    if (paramLight.timing.isPresent())
      jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot)paramLight.timing.get())); 
    return (JsonNode)jsonObjectNode;
  }
  
  /**
   * Returns the same object as getEntityType, exposed through the IntentionEntity hook.
   */
  @Override
  public T entityValue() {
    return this.entity_type;
  }
  
  /**
   * Getters return the stored Optional itself rather than a copy; callers check isPresent before
   * get, as write does.
   */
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
   * Setters return this so calls can be chained, as in new Light<>(t).setRoom(r).setDevice(d).
   */
  public Light setDescription(Slot<String> paramSlot) {
    this.description = Optional.of(paramSlot);
    return this;
  }
  
  public Light setDevice(Slot<String> paramSlot) {
    this.device = Optional.of(paramSlot);
    return this;
  }
  
  /**
   * Unlike the slot setters, this stores the value directly without wrapping, so passing null
   * leaves entity_type null.
   */
  @Required
  public Light setEntityType(T paramT) {
    this.entity_type = paramT;
    return this;
  }
  
  public Light setIsAllToOperate(Slot<Boolean> paramSlot) {
    this.is_all_to_operate = Optional.of(paramSlot);
    return this;
  }
  
  public Light setRoom(Slot<String> paramSlot) {
    this.room = Optional.of(paramSlot);
    return this;
  }
  
  public Light setServiceEntity(Slot<String> paramSlot) {
    this.service_entity = Optional.of(paramSlot);
    return this;
  }
  
  public Light setSubCategory(Slot<String> paramSlot) {
    this.sub_category = Optional.of(paramSlot);
    return this;
  }
  
  public Light setTiming(Slot<Miai.Datetime> paramSlot) {
    this.timing = Optional.of(paramSlot);
    return this;
  }
  
  /**
   * Each constant carries a numeric id, 1 to 13 in declaration order, and a name equal to its
   * constant name; find and write use only the name, and only getId exposes the id.
   */
  public enum LightMode {
    /**
     * Jackson maps unrecognised values to Day when reading unknown enum values as the default is
     * enabled, matching the fallback in find.
     */
    @JsonEnumDefaultValue
    Day(1, "Day"),
    Night(2, "Night"),
    Color(3, "Color"),
    Warmth(4, "Warmth"),
    Tv(5, "Tv"),
    Reading(6, "Reading"),
    Computer(7, "Computer"),
    Hospitality(8, "Hospitality"),
    Entertainment(9, "Entertainment"),
    Lighting(10, "Lighting"),
    NightLight(11, "NightLight"),
    Flow(12, "Flow"),
    WaterGrass(13, "WaterGrass");
    
    private int id;
    
    private String name;
    
    LightMode(int param1Int1, String param1String1) {
      this.id = param1Int1;
      this.name = param1String1;
    }
    
    /** Unknown names fall back to the first constant. */
    public static LightMode find(String param1String) {
      for (LightMode lightMode : values()) {
        // Matching uses String.equals, so it is exact and case-sensitive; find("night") or
        // find(null) matches no constant and falls through.
        if (lightMode.name.equals(param1String))
          return lightMode; 
      } 
      // Day is the first constant, so find("night") returns Day while find("Night") returns Night.
      return (values()).length > 0 ? values()[0] : null;
    }
    
    /**
     * read and write are inverses for every constant because names are unique: read(write(Flow))
     * returns Flow.
     */
    public static LightMode read(String param1String) {
      return find(param1String);
    }
    
    /**
     * A null argument throws NullPointerException from the getName call.
     */
    public static String write(LightMode param1LightMode) {
      return param1LightMode.getName();
    }
    
    public int getId() {
      return this.id;
    }
    
    public String getName() {
      return this.name;
    }
  }
  
  /**
   * Entity type carrying one numeric slot, value; read and write follow the same has-check and
   * isPresent pattern as Light, but write builds a new ObjectNode from IntentUtils.objectMapper
   * instead of starting from an entity-type node.
   */
  public static class brightness implements EntityType {
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;
    
    public static brightness read(JsonNode param1JsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      brightness brightness = new brightness();
      // A missing "value" key leaves value EMPTY, and write then returns an empty object {}.
      if (param1JsonNode.has("value"))
        brightness.setValue(IntentUtils.readSlot(param1JsonNode.get("value"), Miai.Number.class)); 
      return brightness;
    }
    
    public static ObjectNode write(brightness param1brightness) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      if (param1brightness.value.isPresent())
        jsonObjectNode.set("value", IntentUtils.writeSlot((Slot)param1brightness.value.get())); 
      return jsonObjectNode;
    }
    
    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }
    
    public brightness setValue(Slot<Miai.Number> param1Slot) {
      this.value = Optional.of(param1Slot);
      return this;
    }
  }
  
  /**
   * Same shape as brightness, but with a string slot stored under the key "name".
   */
  public static class color implements EntityType {
    private Optional<Slot<String>> name = Optional.EMPTY;
    
    public static color read(JsonNode param1JsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      color color = new color();
      if (param1JsonNode.has("name"))
        color.setName(IntentUtils.readSlot(param1JsonNode.get("name"), String.class)); 
      return color;
    }
    
    public static ObjectNode write(color param1color) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      if (param1color.name.isPresent())
        jsonObjectNode.set("name", IntentUtils.writeSlot((Slot)param1color.name.get())); 
      return jsonObjectNode;
    }
    
    public Optional<Slot<String>> getName() {
      return this.name;
    }
    
    public color setName(Slot<String> param1Slot) {
      this.name = Optional.of(param1Slot);
      return this;
    }
  }
  
  /**
   * Same structure as brightness, a single Miai.Number slot under "value"; the two classes differ
   * only by type.
   */
  public static class colorTemperature implements EntityType {
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;
    
    public static colorTemperature read(JsonNode param1JsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      colorTemperature colorTemperature = new colorTemperature();
      if (param1JsonNode.has("value"))
        colorTemperature.setValue(IntentUtils.readSlot(param1JsonNode.get("value"), Miai.Number.class)); 
      return colorTemperature;
    }
    
    public static ObjectNode write(colorTemperature param1colorTemperature) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      if (param1colorTemperature.value.isPresent())
        jsonObjectNode.set("value", IntentUtils.writeSlot((Slot)param1colorTemperature.value.get())); 
      return jsonObjectNode;
    }
    
    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }
    
    public colorTemperature setValue(Slot<Miai.Number> param1Slot) {
      this.value = Optional.of(param1Slot);
      return this;
    }
  }
  
  /**
   * Holds a LightMode slot under "name"; readSlot receives LightMode.class as the target type for
   * that slot.
   */
  public static class mode implements EntityType {
    private Optional<Slot<Light.LightMode>> name = Optional.EMPTY;
    
    public static mode read(JsonNode param1JsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      mode mode = new mode();
      if (param1JsonNode.has("name"))
        mode.setName(IntentUtils.readSlot(param1JsonNode.get("name"), Light.LightMode.class)); 
      return mode;
    }
    
    public static ObjectNode write(mode param1mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Each write call creates a fresh node, so the returned object can be modified without
      // affecting nodes built for other entities.
      ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      if (param1mode.name.isPresent())
        jsonObjectNode.set("name", IntentUtils.writeSlot((Slot)param1mode.name.get())); 
      return jsonObjectNode;
    }
    
    public Optional<Slot<Light.LightMode>> getName() {
      return this.name;
    }
    
    public mode setName(Slot<Light.LightMode> param1Slot) {
      this.name = Optional.of(param1Slot);
      return this;
    }
  }
}
