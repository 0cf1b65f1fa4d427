package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.JsonNode;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Intent entity with two required members, the entity kind T and the target slot, plus fourteen
 * optional slots. The optional slots start EMPTY and are written only when present.
 */
public class SportCompetition <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Field-less entity type: read ignores the node's contents and write always yields an empty
     * object. A round trip therefore keeps only the type itself.
     */
    public static class schedule implements EntityType {
        public schedule() {
        }

        public static schedule read(JsonNode node) {
            schedule entity = new schedule();
            return entity;
        }

        public static JsonObjectNode write(schedule entity) {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Same empty shape as schedule. Read never looks at the node, so any input gives the same
     * result.
     */
    public static class result implements EntityType {
        public result() {
        }

        public static result read(JsonNode node) {
            result entity = new result();
            return entity;
        }

        public static JsonObjectNode write(result entity) {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class prediction implements EntityType {
        public prediction() {
        }

        public static prediction read(JsonNode node) {
            prediction entity = new prediction();
            return entity;
        }

        public static JsonObjectNode write(prediction entity) {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class live implements EntityType {
        public live() {
        }

        public static live read(JsonNode node) {
            live entity = new live();
            return entity;
        }

        public static JsonObjectNode write(live entity) {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Like the other four nested types here, this carries no data of its own and needs no checked
     * exceptions.
     */
    public static class lineup implements EntityType {
        public lineup() {
        }

        public static lineup read(JsonNode node) {
            lineup entity = new lineup();
            return entity;
        }

        public static JsonObjectNode write(lineup entity) {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    private OptionalValue<Slot<Miai.Sport>> sports = (OptionalValue<Slot<Miai.Sport>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Season>> season = (OptionalValue<Slot<Miai.Season>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> stage = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> group = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> playing_team = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> player = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> sub_sports = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Duration>> duration = (OptionalValue<Slot<Miai.Duration>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> medal = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> gender = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> length = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Boolean>> is_sub_sport = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> role = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    /**
     * Required and held without OptionalValue, so it is null until set by the two-argument
     * constructor, setTarget or read.
     */
    @com.xiaomi.ai.api.common.Required
    private Slot<String> target;

    public SportCompetition() {
    }

    /**
     * Leaves target null, so write would then pass null to writeSlot.
     */
    public SportCompetition(T entity_type) {
        this.entity_type = entity_type;
    }

    public SportCompetition(T entity_type, Slot<String> target) {
        this.entity_type = entity_type;
        this.target = target;
    }

    public static SportCompetition read(JsonNode node, OptionalValue<String> forceEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first. Then target is read with no has() check because it is
        // required. After that, each optional slot is read only if its key exists. Keys not listed
        // here are ignored.
        SportCompetition entity = new SportCompetition(IntentUtils.readEntityType(node, "SportCompetition", forceEntity));
        entity.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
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
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Written unconditionally, unlike the optional slots below, which appear only when
        // present.
        node.put(IntentUtils.writeSlot(entity.target), "target");
        if (entity.sports.isPresent()) {
            // The raw Slot cast lets the generically typed field pass to writeSlot.
            node.put(IntentUtils.writeSlot((Slot) entity.sports.get()), "sports");
        }
        if (entity.name.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.name.get()), "name");
        }
        if (entity.season.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.season.get()), "season");
        }
        if (entity.stage.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.stage.get()), "stage");
        }
        if (entity.group.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.group.get()), "group");
        }
        if (entity.playing_team.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.playing_team.get()), "playing_team");
        }
        if (entity.player.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.player.get()), "player");
        }
        if (entity.sub_sports.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.sub_sports.get()), "sub_sports");
        }
        if (entity.duration.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.duration.get()), "duration");
        }
        if (entity.medal.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.medal.get()), "medal");
        }
        if (entity.gender.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.gender.get()), "gender");
        }
        if (entity.length.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.length.get()), "length");
        }
        if (entity.is_sub_sport.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.is_sub_sport.get()), "is_sub_sport");
        }
        if (entity.role.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) entity.role.get()), "role");
        }
        return node;
    }

    /**
     * Returns the same object as getEntityType, which is null after the no-arg constructor.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public OptionalValue<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<String>> getGender() {
        return gender;
    }

    public OptionalValue<Slot<String>> getGroup() {
        return group;
    }

    public OptionalValue<Slot<Boolean>> getIsSubSport() {
        return is_sub_sport;
    }

    public OptionalValue<Slot<String>> getLength() {
        return length;
    }

    public OptionalValue<Slot<String>> getMedal() {
        return medal;
    }

    public OptionalValue<Slot<String>> getName() {
        return name;
    }

    public OptionalValue<Slot<String>> getPlayer() {
        return player;
    }

    public OptionalValue<Slot<String>> getPlayingTeam() {
        return playing_team;
    }

    public OptionalValue<Slot<String>> getRole() {
        return role;
    }

    public OptionalValue<Slot<Miai.Season>> getSeason() {
        return season;
    }

    public OptionalValue<Slot<Miai.Sport>> getSports() {
        return sports;
    }

    public OptionalValue<Slot<String>> getStage() {
        return stage;
    }

    public OptionalValue<Slot<String>> getSubSports() {
        return sub_sports;
    }

    @com.xiaomi.ai.api.common.Required
    public Slot<String> getTarget() {
        return target;
    }

    /**
     * Optional setters wrap with OptionalValue.of. None of them returns a slot to EMPTY.
     */
    public SportCompetition setDuration(Slot<Miai.Duration> value) {
        this.duration = OptionalValue.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SportCompetition setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public SportCompetition setGender(Slot<String> value) {
        this.gender = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setGroup(Slot<String> value) {
        this.group = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setIsSubSport(Slot<Boolean> value) {
        this.is_sub_sport = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setLength(Slot<String> value) {
        this.length = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setMedal(Slot<String> value) {
        this.medal = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setName(Slot<String> value) {
        this.name = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setPlayer(Slot<String> value) {
        this.player = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setPlayingTeam(Slot<String> value) {
        this.playing_team = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setRole(Slot<String> value) {
        this.role = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setSeason(Slot<Miai.Season> value) {
        this.season = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setSports(Slot<Miai.Sport> value) {
        this.sports = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setStage(Slot<String> value) {
        this.stage = OptionalValue.of(value);
        return this;
    }

    public SportCompetition setSubSports(Slot<String> value) {
        this.sub_sports = OptionalValue.of(value);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public SportCompetition setTarget(Slot<String> value) {
        this.target = value;
        return this;
    }

}
