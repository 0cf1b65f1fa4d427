package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import ml.OptionalValue;

/**
 * Domain value with four optional slots. Each starts as the shared EMPTY value and becomes present
 * once its setter is called.
 */
public class TargetPosition implements DomainType {
    public TargetPosition() {}

    private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> furniture = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<SweepType>> type = (OptionalValue<Slot<SweepType>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<SweepDirection>> direction = (OptionalValue<Slot<SweepDirection>>) OptionalValue.EMPTY;

    public OptionalValue<Slot<String>> getRoom(){
        return room;
    }

    /**
     * Setters wrap the slot in OptionalValue.of and return this for chaining. No setter clears a
     * slot back to empty.
     */
    public TargetPosition setRoom(Slot<String> room){
        this.room = OptionalValue.of(room);
        return this;
    }

    public OptionalValue<Slot<String>> getFurniture() {
        return furniture;
    }

    public TargetPosition setFurniture(Slot<String> furniture) {
        this.furniture = OptionalValue.of(furniture);
        return this;
    }

    public OptionalValue<Slot<SweepType>> getType() {
        return type;
    }

    public TargetPosition setType(Slot<SweepType> type) {
        this.type = OptionalValue.of(type);
        return this;
    }

    public OptionalValue<Slot<SweepDirection>> getDirection() {
        return direction;
    }

    public TargetPosition setDirection(Slot<SweepDirection> direction) {
        this.direction = OptionalValue.of(direction);
        return this;
    }
}
