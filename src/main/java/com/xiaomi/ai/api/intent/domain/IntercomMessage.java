/*
 * Models an intercom-message intent entity with a single optional text slot and no stored entity
 * type. read never asks IntentUtils for an entity type; it builds an empty instance and fills text
 * only when the node has that key. write starts from a new empty ObjectNode and adds text only
 * when present.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class IntercomMessage<T extends EntityType>
    extends IntentionEntity<T, general>
{
    private Optional<Slot<String>> text = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Makes a new general on each call and casts it to T unchecked, since no entity type is
     * stored.
     */
    @Override
    public T entityValue()
    {
        return (T) new general();
    }

    public Optional<Slot<String>> getText()
    {
        return this.text;
    }

    public IntercomMessage setText(Slot<String> text)
    {
        this.text = Optional.of(text);
        return this;
    }

    public static IntercomMessage read(JsonNode node, Optional<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        IntercomMessage res = new IntercomMessage<>();
        if (node.has("text"))
        {
            res.setText(IntentUtils.readSlot(node.get("text"), String.class));
        }
        return res;
    }
    
    public static JsonNode write(IntercomMessage input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        ObjectNode res = IntentUtils.objectMapper.createObjectNode();
        if (input.text.isPresent())
        {
            res.set("text", IntentUtils.writeSlot((Slot) input.text.get()));
        }
        return res;
    }
}
