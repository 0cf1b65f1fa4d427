/*
 * Intention entity for after-sale shop queries, combining an entity type T with an optional city
 * slot. read first builds the entity type from the whole node under the name "AfterSaleMiShop",
 * then copies the "city" key if present; write first serializes the entity type and then adds the
 * city into that same object, so city sits beside the entity type's own keys. The nearby entity
 * type carries no data.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

public class AfterSaleMiShop<T extends EntityType> extends IntentionEntity<T, general> {
   @Required
   private T entity_type;
   private Optional<Slot<Miai.City>> city;

   public AfterSaleMiShop(T entity_type) {
      // city has no field initializer, so each constructor must set it EMPTY; otherwise getCity
      // would return null and write would throw on isPresent().
      this.city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
      this.entity_type = entity_type;
   }

   public AfterSaleMiShop() {
      this.city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
   }

   @Required
   public AfterSaleMiShop setEntityType(T entity_type) {
      this.entity_type = entity_type;
      return this;
   }

   @Required
   public T getEntityType() {
      return this.entity_type;
   }

   @Override
   public T entityValue() {
      return this.entity_type;
   }

   public Optional<Slot<Miai.City>> getCity() {
      return this.city;
   }

   public AfterSaleMiShop setCity(Slot<Miai.City> city) {
      this.city = Optional.of(city);
      return this;
   }

   public static AfterSaleMiShop read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      AfterSaleMiShop ent = new AfterSaleMiShop(IntentUtils.readEntityType(node, "AfterSaleMiShop", deviceId));
      // The same node feeds both readEntityType and the city lookup, so the city key lives at the
      // entity level.
      if (node.has("city")) {
         JsonNode inter = node.get("city");
         Slot<Miai.City> ss = IntentUtils.readSlot(inter, Miai.City.class);
         ent.setCity(ss);
      }

      return ent;
   }

   public static JsonNode write(AfterSaleMiShop ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(ent.entity_type);
      if (ent.city.isPresent()) {
         ObjectNode inter = IntentUtils.writeSlot((Slot) ent.city.get());
         // If the entity type's node already has a city key, set replaces it with the slot.
         node.set("city", inter);
      }

      return node;
   }

   public static class nearby implements EntityType {
      public nearby() {
      }

      public static AfterSaleMiShop.nearby read(JsonNode node) {
         AfterSaleMiShop.nearby ent = new AfterSaleMiShop.nearby();
         return ent;
      }

      public static ObjectNode write(AfterSaleMiShop.nearby ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }
}
