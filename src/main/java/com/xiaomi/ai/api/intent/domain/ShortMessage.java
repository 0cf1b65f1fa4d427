package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

public class ShortMessage<T extends EntityType> extends IntentionEntity<T, general> {
    public static ShortMessage read(k_2 node, OptionalValue<String> resolution) {
        return new ShortMessage();
    }

    public static k_2 write(ShortMessage instance) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Each call returns a new general, cast unchecked to T. read ignores node and resolution,
        // and write ignores the instance.
        return (T) new general();
    }
}
