/*
 * Models a vibrate entity with one optional delay slot holding a Miai.Duration, and converts it to
 * and from Jackson trees. It stores no entity kind, and entityValue returns a new general value on
 * each call. read sets delay only when the node has a "delay" key, and write emits "delay" only
 * when the slot is present, so an empty input round-trips to an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class Vibrate<T extends EntityType> extends IntentionEntity<T, general> {
  private Optional<Slot<Miai.Duration>> delay;

  public Vibrate() {
    delay = (Optional) Optional.EMPTY;
  }

  @Override
  public T entityValue() {
    // Unchecked cast: no kind is stored, so each call builds a fresh general instance.
    return (T) new general();
  }

  public Optional<Slot<Miai.Duration>> getDelay() {
    return delay;
  }

  public Vibrate setDelay(Slot<Miai.Duration> value) {
    delay = Optional.of(value);
    return this;
  }

  public static Vibrate read(JsonNode node,
      Optional<String> domainName)
      throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    Vibrate entityObject = new Vibrate();
    if (node.has("delay")) {
      entityObject.setDelay(IntentUtils.readSlot(node.get("delay"), Miai.Duration.class));
    }
    return entityObject;
  }

  public static JsonNode write(Vibrate entity) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    ObjectNode node = IntentUtils.objectMapper.createObjectNode();
    if (entity.delay.isPresent()) {
      node.set("delay", IntentUtils.writeSlot((Slot) entity.delay.get()));
    }
    return node;
  }
}
