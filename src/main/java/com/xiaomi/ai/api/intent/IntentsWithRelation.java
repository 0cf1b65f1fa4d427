/*
 * Abstract holder of a list of intents together with relations and executors, with subclasses
 * supplying the three lists. Jackson handles it only through the dedicated serializer and
 * deserializer. toString renders the tree from IntentUtils.writeIntentsWithRelation and wraps
 * checked failures in RuntimeException.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import com.xiaomi.common.Optional;

@JsonDeserialize(using = IntentsWithRelationDeSerializer.class)
@JsonSerialize(using = IntentsWithRelationSerializer.class)
public abstract class IntentsWithRelation {
    /**
     * List order matters: intentName() reads only the first element.
     */
    public abstract List<Intention> intents();
    public abstract List<SelfRelation> relationFlatten();
    public abstract List<IntentExecutor> executors();
    /**
     * Uses the first intent's name. An empty list passes null to Optional.of.
     */
    public Optional<String> intentName() {
        return Optional.of(intents().isEmpty() ? null : intents().get(0).getName());
    }
    /**
     * Passes the object to IntentUtils.toJsonString, whereas toString first builds the tree
     * itself.
     */
    public String toJsonString() {
        return IntentUtils.toJsonString(this);
    }

    @Override
    public String toString() {
        try {
            // keeps the catch of JsonProcessingException below legal even where nothing in this block declares it
            if (false) {
                throw (JsonProcessingException) null;
            }
            // toString cannot declare checked exceptions, so each failure from building the tree
            // is wrapped below.
            return IntentUtils.toJsonString(IntentUtils.writeIntentsWithRelation(this));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
