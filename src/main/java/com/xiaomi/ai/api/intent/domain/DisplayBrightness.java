/*
 * Converts a display-brightness intent between a JSON object and a typed entity with two optional
 * slots, value and delay. read parses the entity type from the node under the domain name
 * "DisplayBrightness", then reads each slot whose key exists; write adds the present slots onto
 * writeEntityType's output. Most nested entity types are fieldless, with a read that ignores the
 * node and an empty write. automatic carries a deprecated delay slot and param carries a
 * DisplayParam name slot. DisplayParam and DisplayBrightnessPage are enums looked up by their name
 * string.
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

public class DisplayBrightness<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Fieldless entity type: read discards the node and write returns an empty object, so nothing
   * under it survives a round trip. darkMode, luminousScreen, setting, antiFlickerMode,
   * distanceProtection and eyeProtection work the same way.
   */
  public static class screenBangs implements EntityType {
    public static DisplayBrightness.screenBangs read(JsonNode jsonNode) {
      return new DisplayBrightness.screenBangs();
    }

    public static ObjectNode write(DisplayBrightness.screenBangs bangs) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class darkMode implements EntityType {
    public static DisplayBrightness.darkMode read(JsonNode jsonNode) {
      return new DisplayBrightness.darkMode();
    }

    public static ObjectNode write(DisplayBrightness.darkMode mode) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class luminousScreen implements EntityType {
    public static DisplayBrightness.luminousScreen read(JsonNode jsonNode) {
      return new DisplayBrightness.luminousScreen();
    }

    public static ObjectNode write(DisplayBrightness.luminousScreen screen) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class automatic implements EntityType {
    @Deprecated
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static DisplayBrightness.automatic read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DisplayBrightness.automatic automatic = new DisplayBrightness.automatic();
      if (jsonNode.has("delay")) {
        automatic.setDelay(IntentUtils.readSlot(jsonNode.get("delay"), Miai.Duration.class));
      }
      return automatic;
    }

    public static ObjectNode write(DisplayBrightness.automatic automatic) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      if (automatic.delay.isPresent()) {
        jsonObject.set("delay", IntentUtils.writeSlot((Slot)automatic.delay.get()));
      }
      return jsonObject;
    }

    @Deprecated
    public Optional<Slot<Miai.Duration>> getDelay() {
      return this.delay;
    }

    @Deprecated
    public DisplayBrightness.automatic setDelay(Slot<Miai.Duration> slot) {
      this.delay = Optional.of(slot);
      return this;
    }
  }

  public static class setting implements EntityType {
    public static DisplayBrightness.setting read(JsonNode jsonNode) {
      return new DisplayBrightness.setting();
    }

    public static ObjectNode write(DisplayBrightness.setting setting) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class antiFlickerMode implements EntityType {
    public static DisplayBrightness.antiFlickerMode read(JsonNode jsonNode) {
      return new DisplayBrightness.antiFlickerMode();
    }

    public static ObjectNode write(DisplayBrightness.antiFlickerMode mode) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class distanceProtection implements EntityType {
    public static DisplayBrightness.distanceProtection read(JsonNode jsonNode) {
      return new DisplayBrightness.distanceProtection();
    }

    public static ObjectNode write(DisplayBrightness.distanceProtection protection) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  public static class eyeProtection implements EntityType {
    public static DisplayBrightness.eyeProtection read(JsonNode jsonNode) {
      return new DisplayBrightness.eyeProtection();
    }

    public static ObjectNode write(DisplayBrightness.eyeProtection protection) {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      return jsonObject;
    }
  }

  /**
   * Entity type whose optional name slot holds a DisplayParam. The slot is read only when the
   * "name" key exists and is left out of write's output when never set.
   */
  public static class param implements EntityType {
    private Optional<Slot<DisplayBrightness.DisplayParam>> name = (Optional<Slot<DisplayBrightness.DisplayParam>>) Optional.EMPTY;

    public static DisplayBrightness.param read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DisplayBrightness.param param = new DisplayBrightness.param();
      if (jsonNode.has("name")) {
        param.setName(IntentUtils.readSlot(jsonNode.get("name"), DisplayBrightness.DisplayParam.class));
      }
      return param;
    }

    public static ObjectNode write(DisplayBrightness.param param) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
      if (param.name.isPresent()) {
        jsonObject.set("name", IntentUtils.writeSlot((Slot)param.name.get()));
      }
      return jsonObject;
    }

    public Optional<Slot<DisplayBrightness.DisplayParam>> getName() {
      return this.name;
    }

    public DisplayBrightness.param setName(Slot<DisplayBrightness.DisplayParam> slot) {
      this.name = Optional.of(slot);
      return this;
    }
  }


  /**
   * Single-constant enum whose name string is "luminousScreen", lowercase first, while the
   * constant is LuminousScreen. find compares against the string, so find("luminousScreen")
   * matches directly. find("LuminousScreen") matches nothing but still returns LuminousScreen
   * through the first-constant fallback, so every input, null included, yields LuminousScreen.
   */
  public static enum DisplayBrightnessPage {

    @JsonEnumDefaultValue
    LuminousScreen(1, "luminousScreen"),

    ;

    private int id;
    private String name;

    private DisplayBrightnessPage(int id, String name) {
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
    public static DisplayBrightness.DisplayBrightnessPage find(String name) {
      DisplayBrightness.DisplayBrightnessPage[] arr = DisplayBrightness.DisplayBrightnessPage.values();
      DisplayBrightness.DisplayBrightnessPage[] candidates = arr;
      int length = arr.length;

      DisplayBrightness.DisplayBrightnessPage candidate;
      for(int i = 0; i < length; ++i) {
        candidate = candidates[i];
        if (candidate.name.equals(name)) {
          return candidate;
        }
      }

      if (DisplayBrightness.DisplayBrightnessPage.values().length > 0) {
        return DisplayBrightness.DisplayBrightnessPage.values()[0];
      } else {
        return null;
      }
    }

    public static DisplayBrightness.DisplayBrightnessPage read(String name) {
      return find(name);
    }

    /**
     * Gives "luminousScreen", so write(read(x)) is "luminousScreen" for any x.
     */
    public static String write(DisplayBrightness.DisplayBrightnessPage page) {
      return page.getName();
    }
  }


  /**
   * Six display parameters with ids 1 to 6 in declaration order. Each name string equals its
   * constant name, so find("Hue") returns Hue, id 5.
   */
  public static enum DisplayParam {

    @JsonEnumDefaultValue
    Contrast(1, "Contrast"),
    Saturation(2, "Saturation"),
    Clarity(3, "Clarity"),
    ColorTemp(4, "ColorTemp"),
    Hue(5, "Hue"),
    Backlight(6, "Backlight"),

    ;

    private int id;
    private String name;

    private DisplayParam(int id, String name) {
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
    public static DisplayBrightness.DisplayParam find(String name) {
      DisplayBrightness.DisplayParam[] arr = DisplayBrightness.DisplayParam.values();
      DisplayBrightness.DisplayParam[] candidates = arr;
      int length = arr.length;

      DisplayBrightness.DisplayParam candidate;
      for(int i = 0; i < length; ++i) {
        candidate = candidates[i];
        // Matching is case-sensitive, so find("hue") matches nothing and returns Contrast, the
        // first constant and the one marked @JsonEnumDefaultValue. A null name also returns
        // Contrast, because equals(null) is false.
        if (candidate.name.equals(name)) {
          return candidate;
        }
      }

      if (DisplayBrightness.DisplayParam.values().length > 0) {
        return DisplayBrightness.DisplayParam.values()[0];
      } else {
        return null;
      }
    }

    /**
     * Same as find, so an unknown string reads as Contrast and write(read("hue")) gives
     * "Contrast".
     */
    public static DisplayBrightness.DisplayParam read(String name) {
      return find(name);
    }

    public static String write(DisplayBrightness.DisplayParam param) {
      return param.getName();
    }
  }

  /**
   * Both slots are handled on read and write only when their key is present or their holder
   * reports isPresent().
   */
  private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
  /**
   * This field is distinct from the delay field inside automatic, although both hold Miai.Duration
   * slots under the key "delay".
   */
  private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
  @Required
  private T entity_type;

  public static DisplayBrightness read(JsonNode jsonNode,Optional<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The entity type and the slots come from the same node, so the value and delay keys sit
    // beside whatever readEntityType consumes.
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "DisplayBrightness", refer);
    DisplayBrightness brightness = new DisplayBrightness(entityType);
    if (jsonNode.has("value")) {
      brightness.setValue(IntentUtils.readSlot(jsonNode.get("value"), Miai.Number.class));
    }
    if (jsonNode.has("delay")) {
      brightness.setDelay(IntentUtils.readSlot(jsonNode.get("delay"), Miai.Duration.class));
    }
    return brightness;
  }

  public static JsonNode write(DisplayBrightness brightness) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The slot keys are added onto the entity type's own output, which must be an ObjectNode for this
    // cast to succeed.
    ObjectNode jsonObject = (ObjectNode)IntentUtils.writeEntityType(brightness.entity_type);
    // ObjectNode.set replaces any existing key of the same name, so a value or delay key already
    // in writeEntityType's output is overwritten here; value is set before delay.
    if (brightness.value.isPresent()) {
      jsonObject.set("value", IntentUtils.writeSlot((Slot)brightness.value.get()));
    }
    if (brightness.delay.isPresent()) {
      jsonObject.set("delay", IntentUtils.writeSlot((Slot)brightness.delay.get()));
    }
    return jsonObject;
  }

  /**
   * Returns the same field as getEntityType.
   */
  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public Optional<Slot<Miai.Duration>> getDelay() {
    return this.delay;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<Miai.Number>> getValue() {
    return this.value;
  }

  /**
   * Each setter wraps the slot, replaces any earlier holder and returns this for chaining, e.g.
   * new DisplayBrightness<>(type).setValue(v).setDelay(d).
   */
  public DisplayBrightness setDelay(Slot<Miai.Duration> slot) {
    this.delay = Optional.of(slot);
    return this;
  }

  @Required
  public DisplayBrightness setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public DisplayBrightness setValue(Slot<Miai.Number> slot) {
    this.value = Optional.of(slot);
    return this;
  }

  /**
   * Both slots stay Optional.EMPTY until their setters run.
   */
  public DisplayBrightness(T entityType) {
    this.entity_type = entityType;
  }

  public DisplayBrightness() {
  }
}
