package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Only a text slot and no entity type field. entityValue builds a new general on each call through
 * an unchecked cast.
 */
public class IntercomMessage<T extends EntityType>
    extends IntentionEntity<T, general>
{
    private a_2<Slot<String>> text = (a_2<Slot<String>>) a_2.b;

    @Override
    public T entityValue()
    {
        return (T) new general();
    }

    public a_2<Slot<String>> getText()
    {
        return this.text;
    }

    public IntercomMessage setText(Slot<String> text)
    {
        this.text = a_2.c(text);
        return this;
    }

    /**
     * entityName is ignored, and text is read only when the key is present.
     */
    public static IntercomMessage read(k_2 node, a_2<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        IntercomMessage res = new IntercomMessage<>();
        if (node.w("text"))
        {
            res.setText(IntentUtils.readSlot(node.u("text"), String.class));
        }
        return res;
    }
    
    /**
     * Output holds just the text key, and only when setText was called.
     */
    public static k_2 write(IntercomMessage input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        r_2 res = IntentUtils.objectMapper.k();
        if (input.text.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.text.a()), "text");
        }
        return res;
    }
}
