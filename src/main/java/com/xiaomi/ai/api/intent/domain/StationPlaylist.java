/*
 * Represents a list of stations or channels. It holds an optional name string slot beside a
 * required entity type, for which the nested collect is a field-free option. read resolves the
 * entity type through IntentUtils.readEntityType with the literal "StationPlaylist", then copies
 * name if that key exists. write takes the entity type's JSON as the base object and adds name
 * only when it is set.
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

/*电台、频道列表实体
* */
public class StationPlaylist<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts EMPTY. Only setName fills it, and write skips the key while it stays empty.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public StationPlaylist() {
    }

    /**
     * Has no fields: read ignores json and write returns an empty object, so this type carries no
     * data beyond being the chosen entity type.
     */
    public static class collect implements EntityType {
        public collect() {
        }

        public static collect read(JsonNode json) {
            collect object = new collect();
            return object;
        }

        public static ObjectNode write(collect object) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }
    
    public static StationPlaylist read(JsonNode jsonNode,
                                       Optional<String> optionalType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntityType entitytype = IntentUtils.readEntityType(jsonNode,"StationPlaylist",optionalType);
        StationPlaylist<EntityType> result = new StationPlaylist<>(entitytype);
        if (jsonNode.has("name")) {
            result.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        }
        return result;
    }
    
    public static JsonNode write(StationPlaylist entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The name key is set on the object returned for the entity type, so both end up in one
        // JSON object.
        ObjectNode jsonObj = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        JsonNode jsonNode;
        if (entity.name.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.name.get());
            jsonObj.set("name", jsonNode);
        }
        return jsonObj;
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    public Optional<Slot<String>> getName() {
        return this.name;
    }
    
    @Required
    public StationPlaylist setEntityType(T entitytype) {
        this.entity_type = entitytype;
        return this;
    }
    
    public StationPlaylist setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
    
    /**
     * Used by read so that the required entity type is set before the optional name.
     */
    public StationPlaylist(T entitytype) {
        this.entity_type = entitytype;
    }
    
    @Override
    public T entityValue() {
        return this.entity_type;
    }
}
