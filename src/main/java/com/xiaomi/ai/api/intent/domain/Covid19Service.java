/*
 * Holds an intent whose one slot, service_name, is required, and converts it to and from a Jackson
 * tree. Unlike the optional slots elsewhere, read and write handle that key without any presence
 * check. read always passes node.get("service_name") to readSlot, and that value is null when the
 * key is missing. write always sets the key from whatever the field holds, including null.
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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
public class Covid19Service<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> service_name = null;

    public static Covid19Service read(JsonNode node, Optional<String> prefix)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Covid19Service res = new Covid19Service();
        {
            JsonNode value = node.get("service_name");
            res.setServiceName(IntentUtils.readSlot(value, String.class));
        }
        return res;
    }

    public static JsonNode write(Covid19Service value)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        ObjectNode root = IntentUtils.objectMapper.createObjectNode();
        {
            JsonNode jsonNode = IntentUtils.writeSlot(value.service_name);
            root.set("service_name", jsonNode);
        }
        return root;
    }

    /**
     * Returns a new general on each call instead of a stored value; the unchecked cast fails
     * wherever T is bound to another type.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    @Required
    public Slot<String> getServiceName() {
        return service_name;
    }

    @Required
    public Covid19Service setServiceName(Slot<String> service_name) {
        this.service_name = service_name;
        return this;
    }
}
