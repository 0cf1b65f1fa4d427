package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import datatree.DataNode;

import maybe.Maybe;

import dataobject.ObjectDataNode;

public class DeveloperOption<T extends EntityType>
    extends IntentionEntity<T, general>
{

    /**
     * Carries no slots, so the node's contents are never looked at. Every input yields an empty
     * option, and write always returns an empty object node.
     */
    public static DeveloperOption read(DataNode collector, Maybe<String> name) {
        DeveloperOption obj = new DeveloperOption();
        return obj;
    }

    public static DataNode write(DeveloperOption obj) {
        ObjectDataNode collector = IntentUtils.objectMapper.newObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
