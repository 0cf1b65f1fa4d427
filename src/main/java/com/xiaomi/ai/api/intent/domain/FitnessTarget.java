/*
 * Fitness target entity that carries a generic entity type, a required mode and optional goal and
 * unit slots, reusing the FitnessMode and UnitType enums from Fitness. read and write mirror each
 * other on the keys "mode", "goal" and "unit", and the entity type goes through IntentUtils
 * helpers. entityValue returns the stored entity type, so it stays null until a constructor
 * argument or setEntityType supplies one.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FitnessTarget<T extends EntityType> extends IntentionEntity<T, general>{

    /**
     * This is returned by entityValue and used as the base node in write. Only the no-argument
     * constructor leaves it null.
     */
    @Required
    private T entity_type;

    @Required
    private Slot<Fitness.FitnessMode> mode;

    private Optional<Slot<Double>> goal = Optional.EMPTY;

    private Optional<Slot<Fitness.UnitType>> unit = Optional.EMPTY;

    public FitnessTarget() {
    }

    public static FitnessTarget read(JsonNode jsonNode, Optional<String> prefix) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, through the constructor, under the name "FitnessTarget"
        // and the caller's prefix. Mode is then set with no has() guard.
        FitnessTarget fitnessTarget = new FitnessTarget(IntentUtils.readEntityType(jsonNode, "FitnessTarget", prefix));
        fitnessTarget.setMode(IntentUtils.readSlot(jsonNode.get("mode"), Fitness.FitnessMode.class));
        // Keys absent from the node leave goal and unit at Optional.EMPTY, so write later omits
        // them as well.
        if (jsonNode.has("goal")) fitnessTarget.setGoal(IntentUtils.readSlot(jsonNode.get("goal"), Double.class));
        if (jsonNode.has("unit")) fitnessTarget.setUnit(IntentUtils.readSlot(jsonNode.get("unit"), Fitness.UnitType.class));
        return fitnessTarget;
    }

    public static JsonNode write(FitnessTarget value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node produced for the entity type, so both share one object.
        // The cast needs writeEntityType to return an ObjectNode, or a ClassCastException is thrown.
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        objectNode.set("mode", IntentUtils.writeSlot(value.mode));
        if (value.goal.isPresent()) objectNode.set("goal", IntentUtils.writeSlot((Slot) value.goal.get()));
        if (value.unit.isPresent()) objectNode.set("unit", IntentUtils.writeSlot((Slot) value.unit.get()));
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

    public Optional<Slot<Double>> getGoal() {
        return goal;
    }

    public FitnessTarget setGoal(Slot<Double> arg) {
        this.goal = Optional.of(arg);
        return this;
    }

    public Optional<Slot<Fitness.UnitType>> getUnit() {
        return unit;
    }

    public FitnessTarget setUnit(Slot<Fitness.UnitType> arg) {
        this.unit = Optional.of(arg);
        return this;
    }

    /**
     * Returns the stored entity type rather than building a new general, so the result reflects
     * the constructor argument or the last setEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Leaves mode null until setMode is called. read uses this constructor and sets mode right
     * afterwards.
     */
    public FitnessTarget(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required members. goal and unit stay Optional.EMPTY, so write emits only the
     * entity-type keys and "mode".
     */
    public FitnessTarget(T entity_type, Slot<Fitness.FitnessMode> mode) {
        this.entity_type = entity_type;
        this.mode = mode;
    }

}
