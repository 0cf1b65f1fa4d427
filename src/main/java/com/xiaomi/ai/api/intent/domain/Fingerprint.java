/*
 * Holds an intent entity whose only content is its entity-type value, with no slots. read resolves
 * that value under the "Fingerprint" key and the slot name. write returns the object that
 * writeEntityType produces for it, cast to ObjectNode. The nested setting type carries no data:
 * its read ignores the node and its write gives an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Fingerprint<T extends EntityType> extends IntentionEntity<T, general> {
  public static class setting implements EntityType {
    public static setting read(JsonNode n) {
      return new setting();
    }

    public static ObjectNode write(setting s) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  @Required
  private T entity_type;

  public static Fingerprint read(JsonNode n, Optional<String> slotName) throws
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Fingerprint out = new Fingerprint(
        IntentUtils.readEntityType(n, "Fingerprint", slotName));
    return out;
  }

  public static JsonNode write(Fingerprint v) throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    // Nothing is added after the entity type, so the output is exactly that type's object. A
    // non-object result throws ClassCastException at the cast.
    ObjectNode out = (ObjectNode) IntentUtils.writeEntityType(v.entity_type);
    return out;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public Fingerprint setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  /**
   * Leaves entity_type null, so entityValue returns null until setEntityType is called.
   */
  public Fingerprint() {
    super();
  }

  public Fingerprint(T entityType) {
    super();
    this.entity_type = entityType;
  }
}
