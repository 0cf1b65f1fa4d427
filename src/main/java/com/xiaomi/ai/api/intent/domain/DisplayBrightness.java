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

public class DisplayBrightness<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Marker entity type. read ignores the node and write adds nothing. darkMode, luminousScreen,
   * setting, antiFlickerMode, distanceProtection and eyeProtection behave the same.
   */
  public static class screenBangs implements EntityType {
    public static DisplayBrightness.screenBangs read(k_2 jsonNode) {
      return new DisplayBrightness.screenBangs();
    }

    public static r_2 write(DisplayBrightness.screenBangs bangs) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class darkMode implements EntityType {
    public static DisplayBrightness.darkMode read(k_2 jsonNode) {
      return new DisplayBrightness.darkMode();
    }

    public static r_2 write(DisplayBrightness.darkMode mode) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class luminousScreen implements EntityType {
    public static DisplayBrightness.luminousScreen read(k_2 jsonNode) {
      return new DisplayBrightness.luminousScreen();
    }

    public static r_2 write(DisplayBrightness.luminousScreen screen) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  /**
   * Carries its own deprecated delay slot. The top-level delay of DisplayBrightness is separate,
   * is not deprecated, and is read and written on its own.
   */
  public static class automatic implements EntityType {
    @Deprecated
    private a_2<Slot<Miai.Duration>> delay = (a_2<Slot<Miai.Duration>>) a_2.b;

    public static DisplayBrightness.automatic read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DisplayBrightness.automatic automatic = new DisplayBrightness.automatic();
      // Still read and written despite the deprecation, so inputs that carry "delay" here survive
      // a round trip.
      if (jsonNode.w("delay")) {
        automatic.setDelay(IntentUtils.readSlot(jsonNode.u("delay"), Miai.Duration.class));
      }
      return automatic;
    }

    public static r_2 write(DisplayBrightness.automatic automatic) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      if (automatic.delay.b()) {
        jsonObject.J(IntentUtils.writeSlot((Slot)automatic.delay.a()), "delay");
      }
      return jsonObject;
    }

    @Deprecated
    public a_2<Slot<Miai.Duration>> getDelay() {
      return this.delay;
    }

    @Deprecated
    public DisplayBrightness.automatic setDelay(Slot<Miai.Duration> slot) {
      this.delay = a_2.c(slot);
      return this;
    }
  }

  public static class setting implements EntityType {
    public static DisplayBrightness.setting read(k_2 jsonNode) {
      return new DisplayBrightness.setting();
    }

    public static r_2 write(DisplayBrightness.setting setting) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class antiFlickerMode implements EntityType {
    public static DisplayBrightness.antiFlickerMode read(k_2 jsonNode) {
      return new DisplayBrightness.antiFlickerMode();
    }

    public static r_2 write(DisplayBrightness.antiFlickerMode mode) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class distanceProtection implements EntityType {
    public static DisplayBrightness.distanceProtection read(k_2 jsonNode) {
      return new DisplayBrightness.distanceProtection();
    }

    public static r_2 write(DisplayBrightness.distanceProtection protection) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class eyeProtection implements EntityType {
    public static DisplayBrightness.eyeProtection read(k_2 jsonNode) {
      return new DisplayBrightness.eyeProtection();
    }

    public static r_2 write(DisplayBrightness.eyeProtection protection) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  /**
   * Entity type naming one DisplayParam through its name slot. The key is read and written only
   * when present.
   */
  public static class param implements EntityType {
    private a_2<Slot<DisplayBrightness.DisplayParam>> name = (a_2<Slot<DisplayBrightness.DisplayParam>>) a_2.b;

    public static DisplayBrightness.param read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      DisplayBrightness.param param = new DisplayBrightness.param();
      if (jsonNode.w("name")) {
        param.setName(IntentUtils.readSlot(jsonNode.u("name"), DisplayBrightness.DisplayParam.class));
      }
      return param;
    }

    public static r_2 write(DisplayBrightness.param param) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      if (param.name.b()) {
        jsonObject.J(IntentUtils.writeSlot((Slot)param.name.a()), "name");
      }
      return jsonObject;
    }

    public a_2<Slot<DisplayBrightness.DisplayParam>> getName() {
      return this.name;
    }

    public DisplayBrightness.param setName(Slot<DisplayBrightness.DisplayParam> slot) {
      this.name = a_2.c(slot);
      return this;
    }
  }


  /**
   * The single constant is LuminousScreen, but its stored name is "luminousScreen". Because there
   * is only one constant, find returns LuminousScreen for every input, whether or not it matches.
   */
  public static enum DisplayBrightnessPage {

    @i_2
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
        // The match is exact and case-sensitive on the stored name. "LuminousScreen" fails here
        // and reaches LuminousScreen only through the fallback below.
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
     * Writes "luminousScreen", not the constant's identifier.
     */
    public static String write(DisplayBrightness.DisplayBrightnessPage page) {
      return page.getName();
    }
  }


  /**
   * Picture parameters. The ids run from 1 to 6 in declaration order. Lookup uses only the name
   * string.
   */
  public static enum DisplayParam {

    @i_2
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
        if (candidate.name.equals(name)) {
          return candidate;
        }
      }

      // An unknown name such as "Sharpness" reads as Contrast. A read followed by a write
      // therefore replaces it with "Contrast".
      if (DisplayBrightness.DisplayParam.values().length > 0) {
        return DisplayBrightness.DisplayParam.values()[0];
      } else {
        return null;
      }
    }

    public static DisplayBrightness.DisplayParam read(String name) {
      return find(name);
    }

    public static String write(DisplayBrightness.DisplayParam param) {
      return param.getName();
    }
  }

  /**
   * Both slots are handled on read and write only when their key is present or their holder
   * reports b().
   */
  private a_2<Slot<Miai.Number>> value = (a_2<Slot<Miai.Number>>) a_2.b;
  private a_2<Slot<Miai.Duration>> delay = (a_2<Slot<Miai.Duration>>) a_2.b;
  @Required
  private T entity_type;

  public static DisplayBrightness read(k_2 jsonNode,a_2<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // refer goes only to readEntityType. The entity type is built before any slot is read.
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "DisplayBrightness", refer);
    DisplayBrightness brightness = new DisplayBrightness(entityType);
    if (jsonNode.w("value")) {
      brightness.setValue(IntentUtils.readSlot(jsonNode.u("value"), Miai.Number.class));
    }
    if (jsonNode.w("delay")) {
      brightness.setDelay(IntentUtils.readSlot(jsonNode.u("delay"), Miai.Duration.class));
    }
    return brightness;
  }

  public static k_2 write(DisplayBrightness brightness) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The slot keys are added onto the entity type's own output, which must be an r_2 for this
    // cast to succeed.
    r_2 jsonObject = (r_2)IntentUtils.writeEntityType(brightness.entity_type);
    if (brightness.value.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)brightness.value.a()), "value");
    }
    if (brightness.delay.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)brightness.delay.a()), "delay");
    }
    return jsonObject;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  public a_2<Slot<Miai.Duration>> getDelay() {
    return this.delay;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public a_2<Slot<Miai.Number>> getValue() {
    return this.value;
  }

  public DisplayBrightness setDelay(Slot<Miai.Duration> slot) {
    this.delay = a_2.c(slot);
    return this;
  }

  @Required
  public DisplayBrightness setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public DisplayBrightness setValue(Slot<Miai.Number> slot) {
    this.value = a_2.c(slot);
    return this;
  }

  public DisplayBrightness(T entityType) {
    this.entity_type = entityType;
  }

  public DisplayBrightness() {
  }
}
