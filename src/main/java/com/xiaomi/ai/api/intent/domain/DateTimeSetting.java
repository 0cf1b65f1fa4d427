/*
 * Maps a date-and-time settings intent whose single optional field is a page slot typed by
 * DateTimeSubPage. read fills page only when the node has a "page" key, and write emits that key
 * only when page is present, so an absent page stays absent across a round trip. There is no
 * entity type, so write starts from a new empty ObjectNode and entityValue returns a new general.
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

public class DateTimeSetting<T extends EntityType> extends IntentionEntity<T, general> {
  private Optional<Slot<DateTimeSubPage>> page = (Optional<Slot<DateTimeSubPage>>) Optional.EMPTY;

  public DateTimeSetting() {
  }

  public static DateTimeSetting read(JsonNode node,
          Optional<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    DateTimeSetting value = new DateTimeSetting();
    if (node.has("page")) {
      value.setPage(IntentUtils.readSlot(node.get("page"), DateTimeSubPage.class));
    }
    return value;
  }

  public static JsonNode write(
          DateTimeSetting data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
    if (data.page.isPresent()) {
      obj.set("page", IntentUtils.writeSlot(data.page.get()));
    }
    return obj;
  }

  @Override
  public T entityValue() {
    return (T) new general();
  }

  public Optional<Slot<DateTimeSubPage>> getPage() {
    return page;
  }

  public DateTimeSetting setPage(Slot<DateTimeSubPage> page) {
    this.page = Optional.of(page);
    return this;
  }

  public enum DateTimeSubPage {
    @JsonEnumDefaultValue TimeZone(1,"TimeZone"),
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
     * Linear scan by name. When nothing matches, including a null name, it returns the first
     * constant, so find("Foo") gives TimeZone.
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
     * Throws NullPointerException for a null value, because getName is called on it.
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
