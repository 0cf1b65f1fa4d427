package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import datatree.DataNode;

import maybe.Maybe;

import dataobject.ObjectDataNode;

public class DialStyle<T extends EntityType>
    extends IntentionEntity<T, general>
{

    public static DialStyle read(DataNode collector, Maybe<String> name) {
        DialStyle obj = new DialStyle();
        return obj;
    }

    public static DataNode write(DialStyle obj) {
        ObjectDataNode collector = IntentUtils.objectMapper.newObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
