package com.xiaomi.ai.api.intent;

import g6.k_2;

import ml.OptionalValue;

import s6.r_2;

/**
 * All five fields start as EMPTY. read and write map each one to a JSON field with the same name.
 */
public class IntentExecutor {

    private OptionalValue<CategoryType> device_category;

    private OptionalValue<String> device_alias_name;

    private OptionalValue<String> home_alias_name;

    private OptionalValue<RoomLocation> room_location;

    private OptionalValue<String> room_alias_name;

    public OptionalValue<String> getDevice_alias_name() {
        return device_alias_name;
    }

    public OptionalValue<CategoryType> getDevice_category() {
        return device_category;
    }

    public OptionalValue<String> getHome_alias_name() {
        return home_alias_name;
    }

    public OptionalValue<String> getRoom_alias_name() {
        return room_alias_name;
    }

    public OptionalValue<RoomLocation> getRoom_location() {
        return room_location;
    }

    public void setDevice_alias_name(OptionalValue<String> device_alias_name) {
        this.device_alias_name = device_alias_name;
    }

    public void setDevice_category(OptionalValue<CategoryType> device_category) {
        this.device_category = device_category;
    }

    public void setHome_alias_name(OptionalValue<String> home_alias_name) {
        this.home_alias_name = home_alias_name;
    }

    public void setRoom_alias_name(OptionalValue<String> room_alias_name) {
        this.room_alias_name = room_alias_name;
    }

    public void setRoom_location(OptionalValue<RoomLocation> room_location) {
        this.room_location = room_location;
    }

    public IntentExecutor() {
        OptionalValue<?> empty = OptionalValue.EMPTY;
        this.device_category = (OptionalValue<CategoryType>) empty;
        this.device_alias_name = (OptionalValue<String>) empty;
        this.home_alias_name = (OptionalValue<String>) empty;
        this.room_location = (OptionalValue<RoomLocation>) empty;
        this.room_alias_name = (OptionalValue<String>) empty;
    }

    /**
     * Only fields present in the node are set, and absent ones stay EMPTY. A present field that
     * converts to null also stays EMPTY through ofNullable.
     */
    public static IntentExecutor read(k_2 entityNode) {
        IntentExecutor entry = new IntentExecutor();

        if (entityNode.w("device_category")) {
            // device_category and room_location go through their own read methods on the node's
            // k() value. The alias names go through IntentUtils.fromJsonNode.
            entry.setDevice_category(OptionalValue.ofNullable(CategoryType.read( entityNode.u("device_category").k())));
        }

        if (entityNode.w("device_alias_name")) {
            entry.setDevice_alias_name(OptionalValue.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.u("device_alias_name"),
                            String.class)));
        }

        if (entityNode.w("home_alias_name")) {
            entry.setHome_alias_name(OptionalValue.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.u("home_alias_name"),
                            String.class)));
        }

        if (entityNode.w("room_location")) {
            entry.setRoom_location(OptionalValue.ofNullable(RoomLocation.read( entityNode.u("room_location").k())));
        }

        if (entityNode.w("room_alias_name")) {
            entry.setRoom_alias_name(OptionalValue.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.u("room_alias_name"),
                            String.class)));
        }

        return entry;
    }

    /**
     * Absent fields are left out of the node rather than written as null, matching read, which
     * sets only fields that appear.
     */
    public static k_2 write(IntentExecutor entry)
             {
        r_2 entityNode = IntentUtils.objectMapper.k();

        // Presence is checked on the field itself, so a field set to null through a setter makes
        // this throw NullPointerException.
        if (entry.device_category.isPresent()) {
            entityNode.J(
                    IntentUtils.toJsonNode(entry.getDevice_category().get()),
                    "device_category");
        }

        if (entry.device_alias_name.isPresent()) {
            entityNode.J(
                    IntentUtils.toJsonNode(entry.getDevice_alias_name().get()),
                    "device_alias_name");
        }

        if (entry.home_alias_name.isPresent()) {
            entityNode.J(
                    IntentUtils.toJsonNode(entry.getHome_alias_name().get()),
                    "home_alias_name");
        }

        if (entry.room_location.isPresent()) {
            entityNode.J(
                    IntentUtils.toJsonNode(entry.getRoom_location().get()),
                    "room_location");
        }

        if (entry.room_alias_name.isPresent()) {
            entityNode.J(
                    IntentUtils.toJsonNode(entry.getRoom_alias_name().get()),
                    "room_alias_name");
        }

        return entityNode;
    }
}
