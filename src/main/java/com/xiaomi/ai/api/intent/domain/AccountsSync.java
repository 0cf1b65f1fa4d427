package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Has no entity_type field. delay is its only data and starts EMPTY.
 */
public class AccountsSync<T extends EntityType> extends IntentionEntity<T, general> {
   private OptionalValue<Slot<Miai.Duration>> delay;

   public AccountsSync() {
      this.delay = (OptionalValue<Slot<Miai.Duration>>) OptionalValue.EMPTY;
   }

   public OptionalValue<Slot<Miai.Duration>> getDelay() {
      return this.delay;
   }

   public AccountsSync setDelay(Slot<Miai.Duration> delay) {
      this.delay = OptionalValue.of(delay);
      return this;
   }

   /**
    * Each call builds a new general and casts it to T unchecked. A caller that binds T to another
    * type gets ClassCastException where the value is used as that type.
    */
   @Override
   public T entityValue() {
      return (T) new general();
   }

   public static AccountsSync read(JsonNode node, OptionalValue<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      AccountsSync ent = new AccountsSync();
      // Without the key, delay stays EMPTY.
      if (node.has("delay")) {
         JsonNode inter = node.get("delay");
         Slot<Miai.Duration> ss = IntentUtils.readSlot(inter, Miai.Duration.class);
         ent.setDelay(ss);
      }

      return ent;
   }

   public static JsonNode write(AccountsSync ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (ent.delay.isPresent()) {
         JsonObjectNode inter = IntentUtils.writeSlot((Slot) ent.delay.get());
         node.set(inter, "delay");
      }

      return node;
   }
}
