/*
 * Wraps only a required entity type. read resolves it from the JSON node under the name "Table"
 * with the given schema, and write turns it back into JSON through writeEntityType. No slots are
 * read or written, and entityValue returns the stored type.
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

public class Table<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Null after the no-argument constructor until it is set; read always supplies it.
     */
    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return entity_type;
    }
    @Required
    public Table setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    public Table() {

    }
    public Table(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Table read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Table ins = new Table(IntentUtils.readEntityType(jsonNode, "Table", schema));
        return ins;
    }

    public static JsonNode write(Table ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an object node and throws ClassCastException
        // otherwise; the result is still returned as a plain JsonNode.
        JsonNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(ins.entity_type);
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

}
