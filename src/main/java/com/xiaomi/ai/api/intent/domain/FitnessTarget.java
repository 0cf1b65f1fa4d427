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
 * Same mode, goal and unit slots as Fitness, without the reminder slot. It adds a required entity
 * type, which entityValue returns instead of a fresh general.
 */
public class FitnessTarget<T extends EntityType> extends IntentionEntity<T, general>{

    @Required
    private T entity_type;

    @Required
    private Slot<Fitness.FitnessMode> mode;

    private a_2<Slot<Double>> goal = a_2.b;

    private a_2<Slot<Fitness.UnitType>> unit = a_2.b;

    public FitnessTarget() {
    }

    public static FitnessTarget read(k_2 jsonNode, a_2<String> prefix) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, through the constructor, under the name "FitnessTarget"
        // and the caller's prefix. Mode is then set with no w guard.
        FitnessTarget fitnessTarget = new FitnessTarget(IntentUtils.readEntityType(jsonNode, "FitnessTarget", prefix));
        fitnessTarget.setMode(IntentUtils.readSlot(jsonNode.u("mode"), Fitness.FitnessMode.class));
        if (jsonNode.w("goal")) fitnessTarget.setGoal(IntentUtils.readSlot(jsonNode.u("goal"), Double.class));
        if (jsonNode.w("unit")) fitnessTarget.setUnit(IntentUtils.readSlot(jsonNode.u("unit"), Fitness.UnitType.class));
        return fitnessTarget;
    }

    public static k_2 write(FitnessTarget value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node produced for the entity type, so both share one object.
        // The cast needs writeEntityType to return an r_2, or a ClassCastException is thrown.
        r_2 objectNode = (r_2)IntentUtils.writeEntityType(value.entity_type);
        objectNode.J(IntentUtils.writeSlot(value.mode), "mode");
        if (value.goal.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.goal.a()), "goal");
        if (value.unit.b()) objectNode.J(IntentUtils.writeSlot((Slot) value.unit.a()), "unit");
        return objectNode;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public FitnessTarget setEntityType(T arg) {
        this.entity_type = arg;
        return this;
    }

    @Required
    public Slot<Fitness.FitnessMode> getMode() {
        return mode;
    }

    @Required
    public FitnessTarget setMode(Slot<Fitness.FitnessMode> mode) {
        this.mode = mode;
        return this;
    }

    public a_2<Slot<Double>> getGoal() {
        return goal;
    }

    public FitnessTarget setGoal(Slot<Double> arg) {
        this.goal = a_2.c(arg);
        return this;
    }

    public a_2<Slot<Fitness.UnitType>> getUnit() {
        return unit;
    }

    public FitnessTarget setUnit(Slot<Fitness.UnitType> arg) {
        this.unit = a_2.c(arg);
        return this;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Leaves mode null until setMode is called; read always calls it right after this constructor.
     */
    public FitnessTarget(T entity_type) {
        this.entity_type = entity_type;
    }

    public FitnessTarget(T entity_type, Slot<Fitness.FitnessMode> mode) {
        this.entity_type = entity_type;
        this.mode = mode;
    }

}
