/*
 * Converts one intent entity between a Jackson tree and a typed object whose entity type is the
 * parameter T. read resolves the entity type first, builds the object with it, and then fills
 * slots through the setters. write goes the other way, taking the node writeEntityType makes for
 * that type and adding one key per slot. Six slots are read and written every time, while nine sit
 * in Optional wrappers that start empty and are filled or emitted only when their key or value is
 * present. The seven nested marker types carry no data.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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
 * The second type argument of IntentionEntity is fixed to general here, while T varies with the
 * entity type read from the input.
 */
public class MiChat<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Like the other required slots, this is null until read, the seven-argument constructor or
     * its setter fills it, and write passes it to writeSlot as it is.
     */
    @Required
    private Slot<String> source;

    @Required
    private Slot<String> emotion;

    @Required
    private Slot<String> persona;

    @Required
    private Slot<String> parser_type;

    @Required
    private Slot<String> reaction_emotion;

    /**
     * Builds the entity type with the domain name "MiChat" and ref, then sets the slots one key at
     * a time. Example: a node with the six required keys plus "scene" yields an object whose
     * getScene() is present and whose other eight wrappers remain Optional.EMPTY. A node lacking
     * "scene" leaves that wrapper empty too, and write later omits the key.
     */
    public static MiChat read(JsonNode jsonObjectNode, Optional<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType gets the whole node, not a child of it, which matches write, where the
        // slot keys are added to the very node writeEntityType returns.
        MiChat<?> michat = new MiChat<>(IntentUtils.readEntityType(jsonObjectNode, "MiChat", ref));
        // The required keys are fetched with get and no has() test. Jackson's get returns null for
        // a missing key, so in that case readSlot receives null and its handling decides the
        // outcome.
        michat.setSubType(IntentUtils.readSlot(jsonObjectNode.get("sub_type"), java.lang.String.class));
        michat.setParserType(IntentUtils.readSlot(jsonObjectNode.get("parser_type"), java.lang.String.class));
        michat.setSource(IntentUtils.readSlot(jsonObjectNode.get("source"), java.lang.String.class));
        // Every key guarded here has a matching isPresent() test in write. A new slot that is not required
        // needs both the guarded read and the guarded write.
        if (jsonObjectNode.has("topic_name")) {
            michat.setTopicName(IntentUtils.readSlot(jsonObjectNode.get("topic_name"), java.lang.String.class));
        }
        michat.setEmotion(IntentUtils.readSlot(jsonObjectNode.get("emotion"), java.lang.String.class));
        michat.setPersona(IntentUtils.readSlot(jsonObjectNode.get("persona"), java.lang.String.class));
        michat.setReactionEmotion(IntentUtils.readSlot(jsonObjectNode.get("reaction_emotion"), java.lang.String.class));
        if (jsonObjectNode.has("keyword_type")) {
            // This is the one enum-typed slot: readSlot is given MichatAlarmKeywordType.class to
            // produce the slot value.
            michat.setKeywordType(IntentUtils.readSlot(jsonObjectNode.get("keyword_type"), MichatAlarmKeywordType.class));
        }
        if (jsonObjectNode.has("date_time")) {
            michat.setDateTime(IntentUtils.readSlot(jsonObjectNode.get("date_time"), Miai.Datetime.class));
        }
        if (jsonObjectNode.has("duration")) {
            michat.setDuration(IntentUtils.readSlot(jsonObjectNode.get("duration"), Miai.Duration.class));
        }
        if (jsonObjectNode.has("event")) {
            michat.setEvent(IntentUtils.readSlot(jsonObjectNode.get("event"), java.lang.String.class));
        }
        if (jsonObjectNode.has("nick_name")) {
            michat.setNickName(IntentUtils.readSlot(jsonObjectNode.get("nick_name"), java.lang.String.class));
        }
        if (jsonObjectNode.has("relationship")) {
            michat.setRelationship(IntentUtils.readSlot(jsonObjectNode.get("relationship"), java.lang.String.class));
        }
        if (jsonObjectNode.has("time_is_lunar")) {
            michat.setTimeIsLunar(IntentUtils.readSlot(jsonObjectNode.get("time_is_lunar"), java.lang.Boolean.class));
        }
        if (jsonObjectNode.has("scene")) {
            michat.setScene(IntentUtils.readSlot(jsonObjectNode.get("scene"), java.lang.String.class));
        }
        // Returned raw, so callers get MiChat without its type argument even though the object was
        // built as MiChat<?>.
        return michat;
    }

    /**
     * Starts from writeEntityType's result and casts it to ObjectNode, so that call must return an ObjectNode
     * for the entity type held. Required slots are always written from their getters. A wrapped
     * slot adds its key only when its isPresent() test passes, so a slot that was never set produces no
     * key.
     */
    public static JsonNode write(MiChat obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(obj.getEntityType());
        // ObjectNode.set replaces any key of the same name already in the node, so if
        // writeEntityType emitted "sub_type" or another slot key, the slot value written here
        // wins.
        jsonObjectNode.set("sub_type", IntentUtils.writeSlot(obj.getSubType()));
        jsonObjectNode.set("parser_type", IntentUtils.writeSlot(obj.getParserType()));
        jsonObjectNode.set("source", IntentUtils.writeSlot(obj.getSource()));
        // obj is a raw MiChat, so the getter's generic type is erased and get() yields Object. The
        // cast to raw Slot restores a type writeSlot accepts.
        if (obj.getTopicName().isPresent()) {
            jsonObjectNode.set("topic_name", IntentUtils.writeSlot((Slot) obj.getTopicName().get()));
        }
        // Required slots are passed on with no null test. After the no-arg constructor they are
        // null, and writeSlot's handling of null decides what lands under the key.
        jsonObjectNode.set("emotion", IntentUtils.writeSlot(obj.getEmotion()));
        jsonObjectNode.set("persona", IntentUtils.writeSlot(obj.getPersona()));
        jsonObjectNode.set("reaction_emotion", IntentUtils.writeSlot(obj.getReactionEmotion()));
        if (obj.getKeywordType().isPresent()) {
            jsonObjectNode.set("keyword_type", IntentUtils.writeSlot((Slot) obj.getKeywordType().get()));
        }
        if (obj.getDateTime().isPresent()) {
            jsonObjectNode.set("date_time", IntentUtils.writeSlot((Slot) obj.getDateTime().get()));
        }
        if (obj.getDuration().isPresent()) {
            jsonObjectNode.set("duration", IntentUtils.writeSlot((Slot) obj.getDuration().get()));
        }
        if (obj.getEvent().isPresent()) {
            jsonObjectNode.set("event", IntentUtils.writeSlot((Slot) obj.getEvent().get()));
        }
        if (obj.getNickName().isPresent()) {
            jsonObjectNode.set("nick_name", IntentUtils.writeSlot((Slot) obj.getNickName().get()));
        }
        if (obj.getRelationship().isPresent()) {
            jsonObjectNode.set("relationship", IntentUtils.writeSlot((Slot) obj.getRelationship().get()));
        }
        // The test is on the wrapper, not the Boolean inside it, so a present slot holding false
        // is still written under time_is_lunar.
        if (obj.getTimeIsLunar().isPresent()) {
            jsonObjectNode.set("time_is_lunar", IntentUtils.writeSlot((Slot) obj.getTimeIsLunar().get()));
        }
        if (obj.getScene().isPresent()) {
            jsonObjectNode.set("scene", IntentUtils.writeSlot((Slot) obj.getScene().get()));
        }
        // This is the same ObjectNode that writeEntityType returned, now carrying the slot keys,
        // handed back as a JsonNode.
        return jsonObjectNode;
    }

    /**
     * Returned by both entityValue and getEntityType. It is null only when the no-arg constructor
     * was used and setEntityType was never called.
     */
    @Required
    private T entity_type;

    /**
     * Read and written first among the slots, but like the others it is filled only by read, the
     * seven-argument constructor or setSubType.
     */
    @Required
    private Slot<String> sub_type;

    /**
     * Each wrapped slot shares Optional.EMPTY until its setter replaces it with Optional.of(slot). The unchecked
     * cast only adapts Optional.EMPTY to the field's declared type.
     */
    private Optional<Slot<String>> topic_name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<MichatAlarmKeywordType>> keyword_type = (Optional<Slot<MichatAlarmKeywordType>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> date_time = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    private Optional<Slot<String>> event = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> nick_name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> relationship = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> time_is_lunar = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> scene = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Marker entity type with no fields. read ignores the node, and write returns
     * IntentUtils.objectMapper.createObjectNode() whatever obj holds.
     */
    public static class competitor implements EntityType {
        public static competitor read(JsonNode jsonObjectNode) {
            return new competitor();
        }

        public static ObjectNode write(competitor obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * emotionUser and the five marker types after it repeat competitor's shape: every read call
     * returns a new empty instance and every write a new empty node, so no state is carried
     * between calls.
     */
    public static class emotionUser implements EntityType {
        public static emotionUser read(JsonNode jsonObjectNode) {
            return new emotionUser();
        }

        public static ObjectNode write(emotionUser obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class emotionUserToXiaoai implements EntityType {
        public static emotionUserToXiaoai read(JsonNode jsonObjectNode) {
            return new emotionUserToXiaoai();
        }

        public static ObjectNode write(emotionUserToXiaoai obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class interaction implements EntityType {
        public static interaction read(JsonNode jsonObjectNode) {
            return new interaction();
        }

        public static ObjectNode write(interaction obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class memoryUserState implements EntityType {
        public static memoryUserState read(JsonNode jsonObjectNode) {
            return new memoryUserState();
        }

        public static ObjectNode write(memoryUserState obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class personaUser implements EntityType {
        public static personaUser read(JsonNode jsonObjectNode) {
            return new personaUser();
        }

        public static ObjectNode write(personaUser obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class personaXiaoai implements EntityType {
        public static personaXiaoai read(JsonNode jsonObjectNode) {
            return new personaXiaoai();
        }

        public static ObjectNode write(personaXiaoai obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * Leaves entity_type and every required slot null, while the nine wrappers keep their
     * Optional.EMPTY defaults.
     */
    public MiChat() {
    }

    /**
     * read uses this constructor and then calls the setters, so the required slots are null until
     * those setters run.
     */
    public MiChat(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Sets every required field. The slots that are not required keep their Optional.EMPTY default.
     */
    public MiChat(T entityType, Slot<String> subType, Slot<String> parserType, Slot<String> source, Slot<String> emotion, Slot<String> persona, Slot<String> reactionEmotion) {
        this.entity_type = entityType;
        this.sub_type = subType;
        this.parser_type = parserType;
        this.source = source;
        this.emotion = emotion;
        this.persona = persona;
        this.reaction_emotion = reactionEmotion;
    }

    /**
     * Overrides IntentionEntity's accessor with the same field that getEntityType returns.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getSource() {
        return source;
    }

    /**
     * Each setter returns this as a raw MiChat, so a call chain drops T. read ignores the returned
     * value.
     */
    @Required
    public MiChat setSource(Slot<String> source) {
        this.source = source;
        return this;
    }

    @Required
    public Slot<String> getEmotion() {
        return emotion;
    }

    @Required
    public MiChat setEmotion(Slot<String> emotion) {
        this.emotion = emotion;
        return this;
    }

    @Required
    public Slot<String> getPersona() {
        return persona;
    }

    @Required
    public MiChat setPersona(Slot<String> persona) {
        this.persona = persona;
        return this;
    }

    @Required
    public Slot<String> getParserType() {
        return parser_type;
    }

    @Required
    public MiChat setParserType(Slot<String> parserType) {
        this.parser_type = parserType;
        return this;
    }

    @Required
    public Slot<String> getReactionEmotion() {
        return reaction_emotion;
    }

    @Required
    public MiChat setReactionEmotion(Slot<String> reactionEmotion) {
        this.reaction_emotion = reactionEmotion;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * write takes its base node from this value, so replacing it changes every key that
     * writeEntityType contributes.
     */
    @Required
    public MiChat setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public Slot<String> getSubType() {
        return sub_type;
    }

    @Required
    public MiChat setSubType(Slot<String> subType) {
        this.sub_type = subType;
        return this;
    }

    /**
     * Returns the wrapper, not the slot, so callers test isPresent() before get(), as write does.
     */
    public Optional<Slot<String>> getTopicName() {
        return topic_name;
    }

    /**
     * Callers pass a bare Slot. The stored value is Optional.of(topicName), which is the form write
     * checks with isPresent().
     */
    public MiChat setTopicName(Slot<String> topicName) {
        this.topic_name = Optional.of(topicName);
        return this;
    }

    public Optional<Slot<MichatAlarmKeywordType>> getKeywordType() {
        return keyword_type;
    }

    /**
     * No method in this class sets a wrapper back to Optional.EMPTY, so once any of these setters
     * runs, write emits that key on every later call.
     */
    public MiChat setKeywordType(Slot<MichatAlarmKeywordType> keywordType) {
        this.keyword_type = Optional.of(keywordType);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getDateTime() {
        return date_time;
    }

    public MiChat setDateTime(Slot<Miai.Datetime> dateTime) {
        this.date_time = Optional.of(dateTime);
        return this;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public MiChat setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    public Optional<Slot<String>> getEvent() {
        return event;
    }

    public MiChat setEvent(Slot<String> event) {
        this.event = Optional.of(event);
        return this;
    }

    public Optional<Slot<String>> getNickName() {
        return nick_name;
    }

    public MiChat setNickName(Slot<String> nickName) {
        this.nick_name = Optional.of(nickName);
        return this;
    }

    public Optional<Slot<String>> getRelationship() {
        return relationship;
    }

    public MiChat setRelationship(Slot<String> relationship) {
        this.relationship = Optional.of(relationship);
        return this;
    }

    public Optional<Slot<Boolean>> getTimeIsLunar() {
        return time_is_lunar;
    }

    public MiChat setTimeIsLunar(Slot<Boolean> timeIsLunar) {
        this.time_is_lunar = Optional.of(timeIsLunar);
        return this;
    }

    public Optional<Slot<String>> getScene() {
        return scene;
    }

    /**
     * This is the last of the wrapped setters, and read calls it only when the node has a "scene"
     * key.
     */
    public MiChat setScene(Slot<String> scene) {
        this.scene = Optional.of(scene);
        return this;
    }

}
