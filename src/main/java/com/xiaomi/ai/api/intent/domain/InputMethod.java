package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Carries no slots and no entity type. read ignores both arguments and write ignores input.
 */
public class InputMethod<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * A new general is built on each call, and the cast to T is unchecked.
     */
    @Override
    public T entityValue()
    {
        return (T) new general();
    }

    public static InputMethod read(k_2 node, a_2<String> entityName)
    {
        return new InputMethod<>();
    }
    
    public static k_2 write(InputMethod input)
    {
        r_2 res = IntentUtils.objectMapper.k();
        return res;
    }
}
