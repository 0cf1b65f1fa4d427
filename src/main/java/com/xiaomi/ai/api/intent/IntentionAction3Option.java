/*
 * Adds two optional entities after the object. entityNames() tries __2() and then __3(), appending
 * each only when it is present. If the second is absent, the third moves up to position two in the
 * list.
 */
package com.xiaomi.ai.api.intent;

import java.util.List;

import common.NamedValue;
import com.xiaomi.common.Optional;

public abstract class IntentionAction3Option<A extends IntentionEntity<?,?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    public IntentionAction3Option(A object) {
        super(object);
    }

    public abstract NamedValue<String, Optional<B>> __2();

    public abstract NamedValue<String, Optional<C>> __3();

    @Override
    public List<NamedValue<String, IntentionEntity<?, ?>>> entityNames() {
        List<NamedValue<String, IntentionEntity<?, ?>>> entityNames = super.entityNames();
        // These calls run in this order, and that order becomes the EntityName order in
        // actionName().
        super.append(__2(), entityNames);
        super.append(__3(), entityNames);
        return entityNames;
    }

}
