package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * Has no entity_type field, so entityValue falls back to a new general.
 */
public class DateTimeSetting<T extends EntityType> extends IntentionEntity<T, general> {
  private OptionalValue<Slot<DateTimeSubPage>> page = (OptionalValue<Slot<DateTimeSubPage>>) OptionalValue.EMPTY;

  public DateTimeSetting() {
  }

  public static DateTimeSetting read(k_2 node,
          OptionalValue<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    DateTimeSetting value = new DateTimeSetting();
    // When this guard fails, page stays EMPTY and write emits nothing for it.
    if (node.w("page")) {
      value.setPage(IntentUtils.readSlot(node.u("page"), DateTimeSubPage.class));
    }
    return value;
  }

  public static k_2 write(
          DateTimeSetting data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    r_2 obj = IntentUtils.objectMapper.k();
    if (data.page.isPresent()) {
      obj.J(IntentUtils.writeSlot(data.page.get()), "page");
    }
    return obj;
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }

  public OptionalValue<Slot<DateTimeSubPage>> getPage() {
    return page;
  }

  public DateTimeSetting setPage(Slot<DateTimeSubPage> page) {
    this.page = OptionalValue.of(page);
    return this;
  }

  public enum DateTimeSubPage {
    @i_2 TimeZone(1,"TimeZone"),
    ClockStyle(2,"ClockStyle"),
    DualClock(3,"DualClock"),
    SecondClock(4,"SecondClock");

    private int id;

    private String name;

    private DateTimeSubPage(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * An unmatched or null name never yields null. It falls back to the first constant, so
     * find("Foo") returns TimeZone. A miss cannot be told apart from a real TimeZone.
     */
    public static DateTimeSubPage find(String name) {
      for(DateTimeSubPage v : DateTimeSubPage.values()) {
        if(v.name.equals(name)) {
          return v;
        }

      }
      return DateTimeSubPage.values().length>0?DateTimeSubPage.values()[0]:null;
    }

    public static DateTimeSubPage read(String name) {
      return find(name);
    }

    /**
     * Throws NullPointerException on a null value.
     */
    public static String write(DateTimeSubPage value) {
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
