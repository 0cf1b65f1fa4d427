/*
 * Models a locate intent with one optional slot, locate_type, holding a LocateType constant, and
 * converts it to and from a Jackson JSON object. read copies the slot only when the "locate_type"
 * key is present, and write emits it only when set. No entity type is read or written; the typed
 * value comes from entityValue, which builds a new general.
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

public class LocateIntent<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Starts EMPTY, so write emits {} until setLocateType is called.
   */
  private Optional<Slot<LocateType>> locate_type = Optional.EMPTY;
  
  public static LocateIntent read(JsonNode paramJsonNode, Optional<String> paramOptionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The instance is built with the no-arg constructor, and only the slot is filled from the
    // node.
    LocateIntent<EntityType> locateIntent = new LocateIntent();
    if (paramJsonNode.has("locate_type"))
      locateIntent.setLocateType(IntentUtils.readSlot(paramJsonNode.get("locate_type"), LocateType.class)); 
    return (LocateIntent)locateIntent;
  }
  
  public static JsonNode write(LocateIntent paramLocateIntent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // A fresh node per call; unlike Light, there are no entity-type fields to start from.
    ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
    if (paramLocateIntent.locate_type.isPresent())
      jsonObjectNode.set("locate_type", IntentUtils.writeSlot((Slot)paramLocateIntent.locate_type.get())); 
    return (JsonNode)jsonObjectNode;
  }
  
  @Override
  public T entityValue() {
    // Builds a new general on every call, so two calls return distinct objects; the cast to T is
    // unchecked.
    return (T)new general();
  }
  
  public Optional<Slot<LocateType>> getLocateType() {
    return this.locate_type;
  }
  
  public LocateIntent setLocateType(Slot<LocateType> paramSlot) {
    this.locate_type = Optional.of(paramSlot);
    return this;
  }
  
  /**
   * Ids run 1 to 3 in declaration order, and each name equals its constant name; Here is the
   * Jackson default for unknown values when that deserialization feature is enabled.
   */
  public enum LocateType {
    @JsonEnumDefaultValue
    Here(1, "Here"),
    Origin(2, "Origin"),
    Destination(3, "Destination");
    
    private int id;
    
    private String name;
    
    LocateType(int param1Int1, String param1String1) {
      this.id = param1Int1;
      this.name = param1String1;
    }
    
    /** Unknown names fall back to the first constant. */
    public static LocateType find(String param1String) {
      for (LocateType locateType : values()) {
        if (locateType.name.equals(param1String))
          return locateType; 
      } 
      // Here is the first constant, so find("Nowhere") or find(null) returns Here, while
      // find("Origin") returns Origin.
      return (values()).length > 0 ? values()[0] : null;
    }
    
    public static LocateType read(String param1String) {
      return find(param1String);
    }
    
    /**
     * Inverse of read for every constant, so write(Destination) gives "Destination"; a null
     * argument throws NullPointerException.
     */
    public static String write(LocateType param1LocateType) {
      return param1LocateType.getName();
    }
    
    public int getId() {
      return this.id;
    }
    
    public String getName() {
      return this.name;
    }
  }
}
