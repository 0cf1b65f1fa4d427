package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

public class LensSetting<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Starts at a_2.b. It is read only when "mode" is present and written only when mode.b() holds.
   */
  private a_2<Slot<LensMode>> mode = a_2.b;

  public LensSetting() {
  }

  @SuppressWarnings("unchecked")
  public static LensSetting read(k_2 root, a_2<String> iut)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    LensSetting rt = new LensSetting();
    if (root.w("mode")) {
      rt.setMode(IntentUtils.readSlot(root.u("mode"), LensMode.class));
    }
    return rt;
  }

  public static k_2 write(LensSetting obj) throws IllegalAccessException,
          NoSuchMethodException, InvocationTargetException {
    r_2 t = IntentUtils.objectMapper.k();
    if (obj.mode.b()) {
      t.J(IntentUtils.writeSlot((Slot) obj.mode.a()), "mode");
    }
    return t;
  }

  @Override
  public T __1() {
    return (T) new general();
  }

  public a_2<Slot<LensMode>> getMode() {
    return this.mode;
  }

  public LensSetting setMode(Slot<LensMode> mode) {
    this.mode = a_2.c(mode);
    return this;
  }

  public enum LensMode {
    @i_2 Front(1, "Front"),
    Back(2, "Back");

    private int id;

    private String name;

    LensMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Matches on name, case-sensitively. Any unmatched string, including null, falls back to the
     * first constant, Front. For example, find("Back") gives Back, while find("back") gives Front.
     * The null return is reached only if the enum has no constants.
     */
    public static LensMode find(String id) {
      for (LensMode value : values()) {
        if (value.name.equals(id)) {
          return value;
        }
      }
      if ((values()).length > 0) {
        return (values())[0];
      }
      return null;
    }

    public static LensMode read(String in) {
      return find(in);
    }

    /**
     * Writes the name, which is the string find matches on, so write followed by read returns the
     * same constant.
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
