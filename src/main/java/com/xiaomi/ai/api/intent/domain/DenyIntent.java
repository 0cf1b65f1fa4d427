package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import datatree.DataNode;

import maybe.Maybe;

import dataobject.ObjectDataNode;

public class DenyIntent<T extends EntityType>
    extends IntentionEntity<T, general>
{

    /**
     * With no slots, the node is never inspected. Every input gives an empty intent, and write
     * gives back an empty object node.
     */
    public static DenyIntent read(DataNode collector, Maybe<String> name) {
        DenyIntent obj = new DenyIntent();
        return obj;
    }

    public static DataNode write(DenyIntent obj) {
        ObjectDataNode collector = IntentUtils.objectMapper.newObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
