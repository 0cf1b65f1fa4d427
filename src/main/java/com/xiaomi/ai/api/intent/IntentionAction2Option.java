/*
 * Adds an optional second entity: entityNames() appends __2() only when its Optional is present,
 * so the list has one or two entries with the object first.
 */
package com.xiaomi.ai.api.intent;

import java.util.List;

import common.NamedValue;
import com.xiaomi.common.Optional;

public abstract class IntentionAction2Option<A extends IntentionEntity<?,?>, B extends IntentionEntity<?,?>> extends IntentionAction1<A> {

    public IntentionAction2Option(A object) {
        super(object);
    }

    public abstract NamedValue<String, Optional<B>> __2();

    @Override
    public List<NamedValue<String, IntentionEntity<?, ?>>> entityNames() {
        List<NamedValue<String, IntentionEntity<?, ?>>> entityNames = super.entityNames();
        // append mutates entityNames in place, so its return value is not needed.
        super.append(__2(), entityNames);
        return entityNames;
    }
}
