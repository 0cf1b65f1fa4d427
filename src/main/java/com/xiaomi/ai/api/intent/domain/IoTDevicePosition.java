package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import optional.OptionalValue;

/**
 * Slot value type for IoTDevice.position. home, room and area are all optional and empty until
 * set. The class has no read or write of its own.
 */
public class IoTDevicePosition implements DomainType {


    private OptionalValue<Slot<String>> home;

    private OptionalValue<Slot<String>> room;

    private OptionalValue<Slot<String>> area;


    {
        OptionalValue none = OptionalValue.EMPTY;

        home = none;
        room = none;
        area = none;
    }

    public IoTDevicePosition() {
    }

    public OptionalValue<Slot<String>> getArea() {
        return area;
    }

    public OptionalValue<Slot<String>> getHome() {
        return home;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    /**
     * Wraps the slot as present. Setters return this for chaining.
     */
    public IoTDevicePosition setArea(Slot<String> area) {
        this.area = OptionalValue.of(area);

        return this;
    }

    public IoTDevicePosition setHome(Slot<String> home) {
        this.home = OptionalValue.of(home);

        return this;
    }

    public IoTDevicePosition setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);

        return this;
    }
}
