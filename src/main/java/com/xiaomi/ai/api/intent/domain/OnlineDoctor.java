package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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
 * Intent entity with one required slot, disease_name. Its entity value is never stored; every call
 * builds a new general.
 */
public class OnlineDoctor<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> disease_name;

    public OnlineDoctor() {
    }

    public OnlineDoctor(
            Slot<String> disease_name) {
        this.disease_name = disease_name;

    }


    /**
     * disease_name is read with no presence check, unlike the optional slots in OpenClass.
     * intentKey is accepted but not used here.
     */
    public static OnlineDoctor read(k_2 node, a_2<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final OnlineDoctor result = new OnlineDoctor();
        result.setDiseaseName(IntentUtils.readSlot(node.u("disease_name"), String.class));

        return result;
    }

    /**
     * disease_name is written even if no setter or constructor ever assigned it, so the field goes
     * to writeSlot exactly as it stands.
     */
    public static k_2 write(OnlineDoctor data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 result = IntentUtils.objectMapper.k();
        result.J(IntentUtils.writeSlot(data.disease_name), "disease_name");

        return result;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    @Required
    public Slot<String> getDiseaseName() {
        return disease_name;
    }

    @Required
    public OnlineDoctor setDiseaseName(Slot<String> disease_name) {
        this.disease_name = disease_name;
        return this;
    }
}
