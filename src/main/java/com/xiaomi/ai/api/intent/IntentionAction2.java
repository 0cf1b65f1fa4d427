/*
 * Adds a required second entity: entityNames() always appends the pair from __2() after the
 * object, giving exactly two entries.
 */
package com.xiaomi.ai.api.intent;

import java.util.List;

import common.NamedValue;

public abstract class IntentionAction2<A extends IntentionEntity<?,?>, B extends IntentionEntity<?,?>> extends IntentionAction1<A> {
    public IntentionAction2 (A object) {
        super(object);
    }
    public abstract NamedValue<String, B> __2();

    @Override
    public List<NamedValue<String, IntentionEntity<?, ?>>> entityNames() {
        List<NamedValue<String, IntentionEntity<?, ?>>> entityNames = super.entityNames();
        // Appended after super's entries, so this entity always sits second in the ActionName.
        entityNames.add((NamedValue) __2());
        return entityNames;
    }

}
