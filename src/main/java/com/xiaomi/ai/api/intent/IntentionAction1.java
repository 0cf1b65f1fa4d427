/*
 * Base for intent actions with one required entity, the object. Its ActionName is built from the
 * runtime subclass's simple name plus the ordered entity list from entityNames(). Subclasses with
 * more entities override entityNames(), call super first so the object stays in first place, and
 * then add their own entries. The append helper drops optional entities that are absent.
 */
package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.List;

import common.NamedValue;
import com.xiaomi.common.Optional;

public abstract class IntentionAction1<A extends IntentionEntity<?,?>> implements IntentionAction {
    private A object;

    public IntentionAction1(A object) {
        this.object = object;
    }

    /**
     * NamedValue takes the value first and the name second, so the object is paired with the fixed
     * name "object".
     */
    public NamedValue<String, A> __1() {
        return new NamedValue<String, A>(object, "object");
    }

    @Override
    public action.ActionName actionName() {
        // The runtime class's simple name is the action name, so renaming a subclass changes what
        // is sent.
        String intentActionName = this.getClass().getSimpleName();
        List<NamedValue<String, action.EntityName>> entityNames = new ArrayList<NamedValue<String, action.EntityName>>();
        // Walks entityNames() in order, so the EntityName list keeps the order that subclasses
        // build.
        for (NamedValue<String, IntentionEntity<?, ?>> entry : entityNames()) {
            String filedName = entry.name;
            IntentionEntity<?, ?> entity = entry.value;
            // Each entity needs a non-null entityValue(), which entityName() inspects for its
            // class.
            action.EntityName entityName = entity.entityName();
            NamedValue<String, action.EntityName> sortedEntityName = new NamedValue<String, action.EntityName>(entityName, filedName);
            entityNames.add(sortedEntityName);
        }
        return action.ActionName.newInstance(intentActionName, entityNames);
    }

    /**
     * Adds the entry under its name only when its Optional is present. It mutates and returns the
     * same list it was given.
     */
    public <T extends IntentionEntity<?, ?>> List<NamedValue<String, IntentionEntity<?, ?>>> append(NamedValue<String, Optional<T>> entry, List<NamedValue<String, IntentionEntity<?, ?>>> entityNames) {
        Optional<T> tOptionalValue = entry.value;
        if (tOptionalValue.isPresent()) {
            T value = tOptionalValue.get();
            String key = entry.name;
            NamedValue<String, IntentionEntity<?, ?>> namedValue = new NamedValue<String, IntentionEntity<?, ?>>(value, key);
            entityNames.add(namedValue);
        }
        return entityNames;
    }

    public List<NamedValue<String, IntentionEntity<?, ?>>> entityNames() {
        List<NamedValue<String, IntentionEntity<?, ?>>> entityNames = new ArrayList<NamedValue<String, IntentionEntity<?, ?>>>();
        // The raw cast widens NamedValue<String, A> to the list's IntentionEntity element type.
        entityNames.add((NamedValue) __1());
        return entityNames;
    }
}
