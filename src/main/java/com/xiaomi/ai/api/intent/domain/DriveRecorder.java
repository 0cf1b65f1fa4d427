/*
 * Converts an intent entity between JSON and Java fields, carrying only its required entity type
 * and no slots of its own. read and write hand the type to IntentUtils.readEntityType and
 * IntentUtils.writeEntityType, so the output node is exactly the entity-type node. The nested
 * directive type holds one required name slot typed as Vehicle.DRDirective. It reads and writes
 * that slot without any presence check.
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

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class DriveRecorder<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static class directive implements EntityType {
        public static directive read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            directive entity = new directive();
            // There is no has check, so a node without "name" passes null to readSlot.
            entity.setName(IntentUtils.readSlot(jsonNode.get("name"), Vehicle.DRDirective.class));
            return entity;
        }

        public static ObjectNode write(directive entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // name is written even if it was never set. The no-argument constructor leaves it
            // null.
            objectNode.set("name", IntentUtils.writeSlot(entity.name));
            return objectNode;
        }

        @Required
        private Slot<Vehicle.DRDirective> name;

        public directive() {
        }

        @Required
        public Slot<Vehicle.DRDirective> getName() {
            return this.name;
        }

        @Required
        public directive setName(Slot<Vehicle.DRDirective> name) {
            this.name = name;
            return this;
        }

        public directive(Slot<Vehicle.DRDirective> name) {
            this.name = name;
        }
    }

    public DriveRecorder() {
    }

    public static DriveRecorder read(JsonNode jsonNode, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        DriveRecorder entity = new DriveRecorder(IntentUtils.readEntityType(jsonNode, "DriveRecorder", entityTypeName));
        // Only the entity type is read; any other keys in jsonNode are ignored.
        return entity;
    }

    public static JsonNode write(DriveRecorder entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        return objectNode;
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
    public DriveRecorder setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public DriveRecorder(T entityType) {
        this.entity_type = entityType;
    }
}
