/*
 * Models a HealthySport intent as an entity type plus one required name slot, and converts it to
 * and from a Jackson JsonNode tree. read decodes the entity type through IntentUtils under the
 * domain name "HealthySport", then reads "name". write adds "name" to the object produced for the
 * entity type. The nested momInfant entity type holds a required "status" slot with the same read
 * and write pattern.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class HealthySport<T extends EntityType> extends IntentionEntity<T, general> {
	/**
	 * Stored bare, not in an Optional, so it is null until a constructor or setName fills it.
	 */
	@Required
	private Slot<String> name;
	@Required
    private T entity_type;


    @Required
    public Slot<String> getName() {
        return name;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }


    @Required
    public HealthySport setName(Slot<String> value) {
        this.name = value;
        return this;
    }
    @Required
    public HealthySport setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public HealthySport(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }

    public HealthySport(T entity_type) {
        this.entity_type = entity_type;
    }

     @Override
     public T entityValue() {
         return entity_type;
     }

    public static HealthySport read(JsonNode node0, Optional<String> ntu) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        HealthySport data = new HealthySport(IntentUtils.readEntityType(node0, "HealthySport", ntu));
        // Read with no has check, so a node lacking "name" passes the null from JsonNode.get on to
        // readSlot.
        data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
        return data;
    }

    public static JsonNode write(HealthySport data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode; any other node type throws
        // ClassCastException.
        ObjectNode node0 = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node0.set("name", IntentUtils.writeSlot(data.name));
        return node0;
    }

    /**
     * Entity type whose single required slot is read and written under the key "status". read
     * builds it with the no-argument constructor and then calls setStatus.
     */
    public static class momInfant implements EntityType {
        @Required
        private Slot<String> status;

        public momInfant() {}


        @Required
        public Slot<String> getStatus() {
            return status;
        }


        @Required
        public momInfant setStatus(Slot<String> value) {
            this.status = value;
            return this;
        }
        public momInfant(Slot<String> status) {
            this.status = status;
        }


        public static momInfant read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            momInfant data = new momInfant();
            data.setStatus(IntentUtils.readSlot(node0.get("status"), String.class));
            return data;
        }

        public static ObjectNode write(momInfant data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("status", IntentUtils.writeSlot(data.status));
            return node0;
        }

    }

        /**
         * Leaves entity_type and name null until the setters run.
         */
        public HealthySport(){}
}
