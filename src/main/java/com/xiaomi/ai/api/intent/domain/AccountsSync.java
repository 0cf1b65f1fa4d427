/*
 * Intention entity with no entity type of its own, only an optional delay slot holding a
 * Miai.Duration. read copies the "delay" key into that slot when present and write emits it only
 * when set, so a round trip keeps an absent delay absent.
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

public class AccountsSync<T extends EntityType> extends IntentionEntity<T, general> {
   private Optional<Slot<Miai.Duration>> delay;

   public AccountsSync() {
      // The field has no initializer, so this constructor is what keeps delay non-null for
      // getDelay and write.
      this.delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
   }

   public Optional<Slot<Miai.Duration>> getDelay() {
      return this.delay;
   }

   public AccountsSync setDelay(Slot<Miai.Duration> delay) {
      this.delay = Optional.of(delay);
      return this;
   }

   @Override
   public T entityValue() {
      // Returns a new general object on each call, cast unchecked to T, since the class holds no
      // entity type field.
      return (T) new general();
   }

   public static AccountsSync read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      AccountsSync ent = new AccountsSync();
      if (node.has("delay")) {
         JsonNode inter = node.get("delay");
         Slot<Miai.Duration> ss = IntentUtils.readSlot(inter, Miai.Duration.class);
         ent.setDelay(ss);
      }

      return ent;
   }

   public static JsonNode write(AccountsSync ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Starts from an empty object since there is no entity type to write.
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (ent.delay.isPresent()) {
         ObjectNode inter = IntentUtils.writeSlot((Slot) ent.delay.get());
         node.set("delay", inter);
      }

      return node;
   }
}
