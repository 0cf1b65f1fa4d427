/*
 * A lens-setting intent with one optional mode slot whose value is the LensMode enum. read sets
 * mode only when root has a "mode" key, and write emits it only when it is present. entityValue
 * returns a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class LensSetting<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Starts at Optional.EMPTY. It is read only when "mode" is present and written only when mode.isPresent() holds.
   */
  private Optional<Slot<LensMode>> mode = Optional.EMPTY;

  public LensSetting() {
  }

  @SuppressWarnings("unchecked")
  public static LensSetting read(JsonNode root, Optional<String> iut)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    LensSetting rt = new LensSetting();
    if (root.has("mode")) {
      rt.setMode(IntentUtils.readSlot(root.get("mode"), LensMode.class));
    }
    return rt;
  }

  public static JsonNode write(LensSetting obj) throws IllegalAccessException,
          NoSuchMethodException, InvocationTargetException {
    ObjectNode t = IntentUtils.objectMapper.createObjectNode();
    if (obj.mode.isPresent()) {
      t.set("mode", IntentUtils.writeSlot((Slot) obj.mode.get()));
    }
    return t;
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }

  public Optional<Slot<LensMode>> getMode() {
    return this.mode;
  }

  public LensSetting setMode(Slot<LensMode> mode) {
    this.mode = Optional.of(mode);
    return this;
  }

  /**
   * Two constants: Front has id 1 and Back has id 2, and each name matches its constant name.
   */
  public enum LensMode {
    /**
     * The Jackson annotation marks Front as the value Jackson uses for unknown names when its
     * unknown-enum-default feature is enabled.
     */
    @JsonEnumDefaultValue Front(1, "Front"),
    Back(2, "Back");

    private int id;

    private String name;

    LensMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Matches by name, not id, despite the parameter name. find("Back") returns Back, while
     * find("Side") or find(null) returns Front, because equals(null) is false and the fallback
     * then applies.
     */
    public static LensMode find(String id) {
      for (LensMode value : values()) {
        if (value.name.equals(id)) {
          return value;
        }
      }
      // With two constants this check always passes, so find never returns null.
      if ((values()).length > 0) {
        return (values())[0];
      }
      return null;
    }

    public static LensMode read(String in) {
      return find(in);
    }

    /**
     * Calling in.getName() on a null argument throws NullPointerException.
     */
    public static String write(LensMode in) {
      return in.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
