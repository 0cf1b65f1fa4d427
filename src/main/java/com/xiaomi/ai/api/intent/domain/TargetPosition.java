/*
 * Holds four optional slots that describe a position: a room, a piece of furniture, a SweepType
 * and a SweepDirection. Each slot starts as the shared EMPTY value. This class implements
 * DomainType and has no read or write methods, so it is filled only through its chaining setters
 * and inspected through its getters.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import com.xiaomi.common.Optional;

public class TargetPosition implements DomainType {
    public TargetPosition() {}

    /**
     * A field stays EMPTY until its setter runs. Getters return the Optional itself, so callers
     * check isPresent before calling get, as the entity write methods do.
     */
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> furniture = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * type and direction hold enum-typed slots rather than String slots.
     */
    private Optional<Slot<SweepType>> type = (Optional<Slot<SweepType>>) Optional.EMPTY;
    private Optional<Slot<SweepDirection>> direction = (Optional<Slot<SweepDirection>>) Optional.EMPTY;

    public Optional<Slot<String>> getRoom(){
        return room;
    }

    /**
     * Setters wrap the slot in Optional.of and return this for chaining. Optional.of maps null
     * to EMPTY, so passing null clears the slot.
     */
    public TargetPosition setRoom(Slot<String> room){
        this.room = Optional.of(room);
        return this;
    }

    public Optional<Slot<String>> getFurniture() {
        return furniture;
    }

    public TargetPosition setFurniture(Slot<String> furniture) {
        this.furniture = Optional.of(furniture);
        return this;
    }

    public Optional<Slot<SweepType>> getType() {
        return type;
    }

    public TargetPosition setType(Slot<SweepType> type) {
        this.type = Optional.of(type);
        return this;
    }

    public Optional<Slot<SweepDirection>> getDirection() {
        return direction;
    }

    public TargetPosition setDirection(Slot<SweepDirection> direction) {
        this.direction = Optional.of(direction);
        return this;
    }
}
