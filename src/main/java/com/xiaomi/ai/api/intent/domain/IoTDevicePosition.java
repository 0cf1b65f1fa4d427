/*
 * Carries optional home, room and area string slots and is the value type that IoTDevice decodes
 * for its position slot. It defines no read or write of its own; it is filled through its setters,
 * which return this. Each field starts as Optional.EMPTY from the initializer block.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import com.xiaomi.common.Optional;

public class IoTDevicePosition implements DomainType {


    private Optional<Slot<String>> home;

    private Optional<Slot<String>> room;

    private Optional<Slot<String>> area;


    {
        Optional none = Optional.EMPTY;

        home = none;
        room = none;
        area = none;
    }

    public IoTDevicePosition() {
    }

    public Optional<Slot<String>> getArea() {
        return area;
    }

    public Optional<Slot<String>> getHome() {
        return home;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public IoTDevicePosition setArea(Slot<String> area) {
        this.area = Optional.of(area);

        return this;
    }

    public IoTDevicePosition setHome(Slot<String> home) {
        this.home = Optional.of(home);

        return this;
    }

    public IoTDevicePosition setRoom(Slot<String> room) {
        this.room = Optional.of(room);

        return this;
    }
}
