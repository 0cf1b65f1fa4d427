/*
 * Models a sports-competition intent entity: a required entity_type payload, a required target
 * string slot and fourteen optional slots. Static read gets the payload via
 * IntentUtils.readEntityType with the "SportCompetition" key. It then sets target unconditionally
 * and copies each optional key that exists in the JSON through the fluent setters. Static write
 * starts from the payload node that IntentUtils.writeEntityType returns, adds target without a
 * check and adds each optional slot only when present. The five nested payload classes hold no
 * fields, so their read ignores the node and their write produces an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Here entityValue returns the stored payload, whereas SportHandedness builds a new general on
 * every call.
 */
public class SportCompetition <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Stateless payload, told apart from its siblings only by its class.
     */
    public static class schedule implements EntityType {
        public schedule() {
        }

        /**
         * The node is never inspected, so any input, including null, yields a new schedule.
         */
        public static schedule read(JsonNode node) {
            schedule entity = new schedule();
            return entity;
        }

        /**
         * Returns {} no matter which instance is passed, since entity is not dereferenced.
         */
        public static ObjectNode write(schedule entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Stateless payload with the same empty read/write pair as schedule.
     */
    public static class result implements EntityType {
        public result() {
        }

        /**
         * Ignores node, so it cannot fail on its content.
         */
        public static result read(JsonNode node) {
            result entity = new result();
            return entity;
        }

        public static ObjectNode write(result entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Another field-free payload; its read and write carry no data.
     */
    public static class prediction implements EntityType {
        public prediction() {
        }

        public static prediction read(JsonNode node) {
            prediction entity = new prediction();
            return entity;
        }

        public static ObjectNode write(prediction entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Field-free payload; it reads from anything and writes {}.
     */
    public static class live implements EntityType {
        public live() {
        }

        public static live read(JsonNode node) {
            live entity = new live();
            return entity;
        }

        public static ObjectNode write(live entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Field-free payload with the same behaviour as its four siblings.
     */
    public static class lineup implements EntityType {
        public lineup() {
        }

        public static lineup read(JsonNode node) {
            lineup entity = new lineup();
            return entity;
        }

        public static ObjectNode write(lineup entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * All fourteen optional slots begin as EMPTY. Read sets one only when its key exists, and
     * write emits one only when it is present.
     */
    private Optional<Slot<Miai.Sport>> sports = (Optional<Slot<Miai.Sport>>) Optional.EMPTY;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Season>> season = (Optional<Slot<Miai.Season>>) Optional.EMPTY;

    private Optional<Slot<String>> stage = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> group = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> playing_team = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> player = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_sports = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    private Optional<Slot<String>> medal = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> gender = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> length = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_sub_sport = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> role = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Null after the no-arg constructor until read, a constructor taking it or setEntityType
     * assigns it.
     */
    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    /**
     * Required and held without Optional, so it is null until set by the two-argument
     * constructor, setTarget or read.
     */
    @com.xiaomi.ai.api.common.Required
    private Slot<String> target;

    public SportCompetition() {
    }

    public SportCompetition(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Fills both required members at once. The shorter constructors leave target null.
     */
    public SportCompetition(T entity_type, Slot<String> target) {
        this.entity_type = entity_type;
        this.target = target;
    }

    /**
     * Returns the raw SportCompetition type, so T is unchecked for callers. forceEntity is only
     * forwarded to readEntityType.
     */
    public static SportCompetition read(JsonNode node, Optional<String> forceEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The payload must be decoded before construction. Target and the optional slots are
        // filled afterwards through setters.
        SportCompetition entity = new SportCompetition(IntentUtils.readEntityType(node, "SportCompetition", forceEntity));
        // Target is read without a has check. A missing key gives null from node.get, which
        // reaches readSlot as is, while absent optional keys below are skipped.
        entity.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
        // The optional reads follow field declaration order, but none depends on another, so they
        // can be reordered freely.
        if (node.has("sports")) {
            entity.setSports(IntentUtils.readSlot(node.get("sports"), Miai.Sport.class));
        }
        if (node.has("name")) {
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        if (node.has("season")) {
            entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
        }
        if (node.has("stage")) {
            entity.setStage(IntentUtils.readSlot(node.get("stage"), String.class));
        }
        if (node.has("group")) {
            entity.setGroup(IntentUtils.readSlot(node.get("group"), String.class));
        }
        if (node.has("playing_team")) {
            entity.setPlayingTeam(IntentUtils.readSlot(node.get("playing_team"), String.class));
        }
        if (node.has("player")) {
            entity.setPlayer(IntentUtils.readSlot(node.get("player"), String.class));
        }
        if (node.has("sub_sports")) {
            entity.setSubSports(IntentUtils.readSlot(node.get("sub_sports"), String.class));
        }
        if (node.has("duration")) {
            entity.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
        }
        if (node.has("medal")) {
            entity.setMedal(IntentUtils.readSlot(node.get("medal"), String.class));
        }
        if (node.has("gender")) {
            entity.setGender(IntentUtils.readSlot(node.get("gender"), String.class));
        }
        if (node.has("length")) {
            entity.setLength(IntentUtils.readSlot(node.get("length"), String.class));
        }
        if (node.has("is_sub_sport")) {
            entity.setIsSubSport(IntentUtils.readSlot(node.get("is_sub_sport"), Boolean.class));
        }
        if (node.has("role")) {
            entity.setRole(IntentUtils.readSlot(node.get("role"), String.class));
        }
        return entity;
    }

    public static JsonNode write(SportCompetition entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slot keys go into the payload's own ObjectNode, producing one flat object. A payload
        // key with a slot's name would be replaced by set.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Added before any optional key and with no presence check, so a "target" key appears even
        // when target was never set.
        node.set("target", IntentUtils.writeSlot(entity.target));
        // From here on, a key is written only when its Optional is present, which mirrors the has
        // checks in read.
        if (entity.sports.isPresent()) {
            node.set("sports", IntentUtils.writeSlot((Slot) entity.sports.get()));
        }
        if (entity.name.isPresent()) {
            node.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
        }
        if (entity.season.isPresent()) {
            node.set("season", IntentUtils.writeSlot((Slot) entity.season.get()));
        }
        if (entity.stage.isPresent()) {
            node.set("stage", IntentUtils.writeSlot((Slot) entity.stage.get()));
        }
        if (entity.group.isPresent()) {
            node.set("group", IntentUtils.writeSlot((Slot) entity.group.get()));
        }
        if (entity.playing_team.isPresent()) {
            node.set("playing_team", IntentUtils.writeSlot((Slot) entity.playing_team.get()));
        }
        if (entity.player.isPresent()) {
            node.set("player", IntentUtils.writeSlot((Slot) entity.player.get()));
        }
        if (entity.sub_sports.isPresent()) {
            node.set("sub_sports", IntentUtils.writeSlot((Slot) entity.sub_sports.get()));
        }
        if (entity.duration.isPresent()) {
            node.set("duration", IntentUtils.writeSlot((Slot) entity.duration.get()));
        }
        if (entity.medal.isPresent()) {
            node.set("medal", IntentUtils.writeSlot((Slot) entity.medal.get()));
        }
        if (entity.gender.isPresent()) {
            node.set("gender", IntentUtils.writeSlot((Slot) entity.gender.get()));
        }
        if (entity.length.isPresent()) {
            node.set("length", IntentUtils.writeSlot((Slot) entity.length.get()));
        }
        if (entity.is_sub_sport.isPresent()) {
            node.set("is_sub_sport", IntentUtils.writeSlot((Slot) entity.is_sub_sport.get()));
        }
        if (entity.role.isPresent()) {
            node.set("role", IntentUtils.writeSlot((Slot) entity.role.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getGender() {
        return gender;
    }

    public Optional<Slot<String>> getGroup() {
        return group;
    }

    public Optional<Slot<Boolean>> getIsSubSport() {
        return is_sub_sport;
    }

    public Optional<Slot<String>> getLength() {
        return length;
    }

    public Optional<Slot<String>> getMedal() {
        return medal;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getPlayer() {
        return player;
    }

    public Optional<Slot<String>> getPlayingTeam() {
        return playing_team;
    }

    public Optional<Slot<String>> getRole() {
        return role;
    }

    public Optional<Slot<Miai.Season>> getSeason() {
        return season;
    }

    public Optional<Slot<Miai.Sport>> getSports() {
        return sports;
    }

    public Optional<Slot<String>> getStage() {
        return stage;
    }

    public Optional<Slot<String>> getSubSports() {
        return sub_sports;
    }

    @com.xiaomi.ai.api.common.Required
    public Slot<String> getTarget() {
        return target;
    }

    /**
     * Optional setters wrap with Optional.of. None of them returns a slot to EMPTY.
     */
    public SportCompetition setDuration(Slot<Miai.Duration> value) {
        this.duration = Optional.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SportCompetition setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public SportCompetition setGender(Slot<String> value) {
        this.gender = Optional.of(value);
        return this;
    }

    public SportCompetition setGroup(Slot<String> value) {
        this.group = Optional.of(value);
        return this;
    }

    public SportCompetition setIsSubSport(Slot<Boolean> value) {
        this.is_sub_sport = Optional.of(value);
        return this;
    }

    public SportCompetition setLength(Slot<String> value) {
        this.length = Optional.of(value);
        return this;
    }

    public SportCompetition setMedal(Slot<String> value) {
        this.medal = Optional.of(value);
        return this;
    }

    public SportCompetition setName(Slot<String> value) {
        this.name = Optional.of(value);
        return this;
    }

    public SportCompetition setPlayer(Slot<String> value) {
        this.player = Optional.of(value);
        return this;
    }

    public SportCompetition setPlayingTeam(Slot<String> value) {
        this.playing_team = Optional.of(value);
        return this;
    }

    public SportCompetition setRole(Slot<String> value) {
        this.role = Optional.of(value);
        return this;
    }

    public SportCompetition setSeason(Slot<Miai.Season> value) {
        this.season = Optional.of(value);
        return this;
    }

    public SportCompetition setSports(Slot<Miai.Sport> value) {
        this.sports = Optional.of(value);
        return this;
    }

    public SportCompetition setStage(Slot<String> value) {
        this.stage = Optional.of(value);
        return this;
    }

    public SportCompetition setSubSports(Slot<String> value) {
        this.sub_sports = Optional.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SportCompetition setTarget(Slot<String> value) {
        this.target = value;
        return this;
    }

}
