/*
 * Describes where an intent should run: an optional device category, device alias, home alias,
 * room location and room alias. read builds an instance from a JSON object, and write turns one
 * back into JSON, each visiting the same five keys. Fields start as the shared empty Optional and
 * are set or written only when present, so keys missing on read stay missing on write.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class IntentExecutor {

    private Optional<CategoryType> device_category;

    private Optional<String> device_alias_name;

    private Optional<String> home_alias_name;

    private Optional<RoomLocation> room_location;

    private Optional<String> room_alias_name;

    public Optional<String> getDevice_alias_name() {
        return device_alias_name;
    }

    public Optional<CategoryType> getDevice_category() {
        return device_category;
    }

    public Optional<String> getHome_alias_name() {
        return home_alias_name;
    }

    public Optional<String> getRoom_alias_name() {
        return room_alias_name;
    }

    public Optional<RoomLocation> getRoom_location() {
        return room_location;
    }

    public void setDevice_alias_name(Optional<String> device_alias_name) {
        this.device_alias_name = device_alias_name;
    }

    public void setDevice_category(Optional<CategoryType> device_category) {
        this.device_category = device_category;
    }

    public void setHome_alias_name(Optional<String> home_alias_name) {
        this.home_alias_name = home_alias_name;
    }

    public void setRoom_alias_name(Optional<String> room_alias_name) {
        this.room_alias_name = room_alias_name;
    }

    public void setRoom_location(Optional<RoomLocation> room_location) {
        this.room_location = room_location;
    }

    public IntentExecutor() {
        // write calls isPresent on each field directly, so fields must not be null. This
        // constructor sets all five to one shared Optional.EMPTY, while a setter given null would
        // make write throw NullPointerException.
        Optional<?> empty = Optional.EMPTY;
        this.device_category = (Optional<CategoryType>) empty;
        this.device_alias_name = (Optional<String>) empty;
        this.home_alias_name = (Optional<String>) empty;
        this.room_location = (Optional<RoomLocation>) empty;
        this.room_alias_name = (Optional<String>) empty;
    }

    /**
     * Each key is tested with has, so a key holding JSON null still counts as present. For
     * device_category or room_location, asText() then gives the string "null", which is passed to
     * that type's read.
     */
    public static IntentExecutor read(JsonNode entityNode) {
        IntentExecutor entry = new IntentExecutor();

        if (entityNode.has("device_category")) {
            // device_category and room_location go through their own read methods on the node's
            // asText() value. The alias names go through IntentUtils.fromJsonNode.
            entry.setDevice_category(Optional.ofNullable(CategoryType.read( entityNode.get("device_category").asText())));
        }

        // The alias names are converted by IntentUtils.fromJsonNode with String.class rather than
        // asText, and each result is wrapped with Optional.ofNullable.
        if (entityNode.has("device_alias_name")) {
            entry.setDevice_alias_name(Optional.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.get("device_alias_name"),
                            String.class)));
        }

        if (entityNode.has("home_alias_name")) {
            entry.setHome_alias_name(Optional.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.get("home_alias_name"),
                            String.class)));
        }

        if (entityNode.has("room_location")) {
            entry.setRoom_location(Optional.ofNullable(RoomLocation.read( entityNode.get("room_location").asText())));
        }

        if (entityNode.has("room_alias_name")) {
            entry.setRoom_alias_name(Optional.ofNullable(
                    IntentUtils.fromJsonNode(
                            entityNode.get("room_alias_name"),
                            String.class)));
        }

        return entry;
    }

    /**
     * Keys are written in the fixed order device_category, device_alias_name, home_alias_name,
     * room_location, room_alias_name, each value converted by IntentUtils.toJsonNode. An instance
     * with no field set gives the empty object {}.
     */
    public static JsonNode write(IntentExecutor entry)
             {
        ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();

        // The field is tested directly but its value is fetched through the getter; both read the
        // same field.
        if (entry.device_category.isPresent()) {
            entityNode.set("device_category", IntentUtils.toJsonNode(entry.getDevice_category().get()));
        }

        if (entry.device_alias_name.isPresent()) {
            entityNode.set("device_alias_name", IntentUtils.toJsonNode(entry.getDevice_alias_name().get()));
        }

        if (entry.home_alias_name.isPresent()) {
            entityNode.set("home_alias_name", IntentUtils.toJsonNode(entry.getHome_alias_name().get()));
        }

        // Unlike read, which parses the text through RoomLocation.read, the value here goes
        // through the generic IntentUtils.toJsonNode, as device_category does.
        if (entry.room_location.isPresent()) {
            entityNode.set("room_location", IntentUtils.toJsonNode(entry.getRoom_location().get()));
        }

        if (entry.room_alias_name.isPresent()) {
            entityNode.set("room_alias_name", IntentUtils.toJsonNode(entry.getRoom_alias_name().get()));
        }

        return entityNode;
    }
}
