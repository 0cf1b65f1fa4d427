package com.xiaomi.miai.api.common;

import com.xiaomi.miai.api.AIApiNameMapping;

import java.util.List;
import java.util.UUID;

/**
 * The name mapping and message building that APIUtils reads with; a payload class names its
 * namespace and name with {@link NamespaceName}.
 */
public abstract class AbstractAPIUtils {

    protected static ApiNameMapping mapping = new AIApiNameMapping();

    public static <T> Event<T> buildEvent(T payload) {
        NamespaceName namespaceName = getNamespaceName(payload);
        EventHeader header = new EventHeader(namespaceName.namespace(), namespaceName.name());
        header.setId(UUID.randomUUID().toString());
        return new Event<>(header, payload);
    }

    /**
     * An event under the given id (a fresh one when null), carrying the given contexts.
     */
    public static <T> Event<T> buildEvent(T payload, List<Context> contexts, String id) {
        Event<T> event = buildEvent(payload);
        if (id != null) {
            event.getHeader().setId(id);
        }
        if (contexts != null) {
            event.setContext(contexts);
        }
        return event;
    }

    public static <T> Context<T> buildContext(T payload) {
        NamespaceName namespaceName = getNamespaceName(payload);
        return new Context<>(new ContextHeader(namespaceName.namespace(), namespaceName.name()), payload);
    }

    private static NamespaceName getNamespaceName(Object payload) {
        NamespaceName namespaceName = payload.getClass().getAnnotation(NamespaceName.class);
        if (namespaceName == null) {
            throw new JsonException("No @NamespaceName on " + payload.getClass().getName());
        }
        return namespaceName;
    }

}
