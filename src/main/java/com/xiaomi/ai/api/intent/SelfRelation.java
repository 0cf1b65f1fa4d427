/*
 * Wraps a single intention, with an optional executor slot, as the simplest relation: flattening
 * yields just this object, intents() yields the one intention, and executors() unpacks the
 * executor slot's value list or gives an empty list when no executor is set.
 */
package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.xiaomi.common.Optional;

public class SelfRelation extends IntentsWithRelation {
    private Intention intent;
    private Optional<Slot<IntentExecutor>> executor = (Optional<Slot<IntentExecutor>>) Optional.EMPTY;

    public SelfRelation(Intention intent) {
        this.intent = intent;
    }

    public SelfRelation(Intention intent, Optional<Slot<IntentExecutor>> executor) {
        this.intent = intent;
        this.executor = executor;
    }

    public void setExecutor(Optional<Slot<IntentExecutor>> executor) {
        this.executor = executor;
    }

    public Optional<Slot<IntentExecutor>> getExecutor() {
        return executor;
    }

    @Override
    public List<SelfRelation> relationFlatten() {
        // Fixed-size one-element list holding this relation itself.
        return Arrays.asList(this);
    }

    @Override
    public List<Intention> intents() {
        List<Intention> ints = new ArrayList<>(1);
        ints.add(intent);
        return ints;
    }

    public Intention getIntent() {
        return intent;
    }

    @Override
    public List<IntentExecutor> executors() {
        if (!executor.isPresent()) {
            return new ArrayList<>(0);
        } else {
            // Hands back the slot's own values list, not a copy, so a caller's edits reach the
            // slot.
            List<IntentExecutor> intentExecutors = executor.get().getValues();
            return intentExecutors;
        }
    }
}
