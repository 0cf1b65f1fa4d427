package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

public class MiChat<T extends EntityType> extends IntentionEntity<T, general> {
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

    public static MiChat read(k_2 jsonObjectNode, a_2<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiChat<?> michat = new MiChat<>(IntentUtils.readEntityType(jsonObjectNode, "MiChat", ref));
        michat.setSubType(IntentUtils.readSlot(jsonObjectNode.u("sub_type"), java.lang.String.class));
        michat.setParserType(IntentUtils.readSlot(jsonObjectNode.u("parser_type"), java.lang.String.class));
        michat.setSource(IntentUtils.readSlot(jsonObjectNode.u("source"), java.lang.String.class));
        // Every key guarded here has a matching b() test in write. A new slot that is not required
        // needs both the guarded read and the guarded write.
        if (jsonObjectNode.w("topic_name")) {
            michat.setTopicName(IntentUtils.readSlot(jsonObjectNode.u("topic_name"), java.lang.String.class));
        }
        michat.setEmotion(IntentUtils.readSlot(jsonObjectNode.u("emotion"), java.lang.String.class));
        michat.setPersona(IntentUtils.readSlot(jsonObjectNode.u("persona"), java.lang.String.class));
        michat.setReactionEmotion(IntentUtils.readSlot(jsonObjectNode.u("reaction_emotion"), java.lang.String.class));
        if (jsonObjectNode.w("keyword_type")) {
            michat.setKeywordType(IntentUtils.readSlot(jsonObjectNode.u("keyword_type"), MichatAlarmKeywordType.class));
        }
        if (jsonObjectNode.w("date_time")) {
            michat.setDateTime(IntentUtils.readSlot(jsonObjectNode.u("date_time"), Miai.Datetime.class));
        }
        if (jsonObjectNode.w("duration")) {
            michat.setDuration(IntentUtils.readSlot(jsonObjectNode.u("duration"), Miai.Duration.class));
        }
        if (jsonObjectNode.w("event")) {
            michat.setEvent(IntentUtils.readSlot(jsonObjectNode.u("event"), java.lang.String.class));
        }
        if (jsonObjectNode.w("nick_name")) {
            michat.setNickName(IntentUtils.readSlot(jsonObjectNode.u("nick_name"), java.lang.String.class));
        }
        if (jsonObjectNode.w("relationship")) {
            michat.setRelationship(IntentUtils.readSlot(jsonObjectNode.u("relationship"), java.lang.String.class));
        }
        if (jsonObjectNode.w("time_is_lunar")) {
            // time_is_lunar is the only slot read as Boolean. keyword_type is read as the enum,
            // and the others as String or Miai types.
            michat.setTimeIsLunar(IntentUtils.readSlot(jsonObjectNode.u("time_is_lunar"), java.lang.Boolean.class));
        }
        if (jsonObjectNode.w("scene")) {
            michat.setScene(IntentUtils.readSlot(jsonObjectNode.u("scene"), java.lang.String.class));
        }
        return michat;
    }

    /**
     * Starts from writeEntityType's result and casts it to r_2, so that call must return an r_2
     * for the entity type held. Required slots are always written from their getters. A wrapped
     * slot adds its key only when its b() test passes, so a slot that was never set produces no
     * key.
     */
    public static k_2 write(MiChat obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonObjectNode = (r_2) IntentUtils.writeEntityType(obj.getEntityType());
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getSubType()), "sub_type");
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getParserType()), "parser_type");
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getSource()), "source");
        // obj is a raw MiChat, so the getter's generic type is erased and a() yields Object. The
        // cast to raw Slot restores a type writeSlot accepts.
        if (obj.getTopicName().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getTopicName().a()), "topic_name");
        }
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getEmotion()), "emotion");
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getPersona()), "persona");
        jsonObjectNode.J(IntentUtils.writeSlot(obj.getReactionEmotion()), "reaction_emotion");
        if (obj.getKeywordType().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getKeywordType().a()), "keyword_type");
        }
        if (obj.getDateTime().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getDateTime().a()), "date_time");
        }
        if (obj.getDuration().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getDuration().a()), "duration");
        }
        if (obj.getEvent().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getEvent().a()), "event");
        }
        if (obj.getNickName().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getNickName().a()), "nick_name");
        }
        if (obj.getRelationship().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getRelationship().a()), "relationship");
        }
        if (obj.getTimeIsLunar().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getTimeIsLunar().a()), "time_is_lunar");
        }
        if (obj.getScene().b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getScene().a()), "scene");
        }
        return jsonObjectNode;
    }

    /**
     * read sets this through the one-argument constructor before any slot is read.
     */
    @Required
    private T entity_type;

    @Required
    private Slot<String> sub_type;

    /**
     * Each wrapped slot shares a_2.b until its setter replaces it with a_2.c(slot). The unchecked
     * cast only adapts a_2.b to the field's declared type.
     */
    private a_2<Slot<String>> topic_name = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<MichatAlarmKeywordType>> keyword_type = (a_2<Slot<MichatAlarmKeywordType>>) a_2.b;

    private a_2<Slot<Miai.Datetime>> date_time = (a_2<Slot<Miai.Datetime>>) a_2.b;

    private a_2<Slot<Miai.Duration>> duration = (a_2<Slot<Miai.Duration>>) a_2.b;

    private a_2<Slot<String>> event = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> nick_name = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> relationship = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Boolean>> time_is_lunar = (a_2<Slot<Boolean>>) a_2.b;

    private a_2<Slot<String>> scene = (a_2<Slot<String>>) a_2.b;

    /**
     * Marker entity type with no fields. read ignores the node, and write returns
     * IntentUtils.objectMapper.k() whatever obj holds.
     */
    public static class competitor implements EntityType {
        public static competitor read(k_2 jsonObjectNode) {
            return new competitor();
        }

        public static r_2 write(competitor obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class emotionUser implements EntityType {
        public static emotionUser read(k_2 jsonObjectNode) {
            return new emotionUser();
        }

        public static r_2 write(emotionUser obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class emotionUserToXiaoai implements EntityType {
        public static emotionUserToXiaoai read(k_2 jsonObjectNode) {
            return new emotionUserToXiaoai();
        }

        public static r_2 write(emotionUserToXiaoai obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class interaction implements EntityType {
        public static interaction read(k_2 jsonObjectNode) {
            return new interaction();
        }

        public static r_2 write(interaction obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class memoryUserState implements EntityType {
        public static memoryUserState read(k_2 jsonObjectNode) {
            return new memoryUserState();
        }

        public static r_2 write(memoryUserState obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class personaUser implements EntityType {
        public static personaUser read(k_2 jsonObjectNode) {
            return new personaUser();
        }

        public static r_2 write(personaUser obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class personaXiaoai implements EntityType {
        public static personaXiaoai read(k_2 jsonObjectNode) {
            return new personaXiaoai();
        }

        public static r_2 write(personaXiaoai obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    /**
     * Leaves entity_type and every required slot null until the setters run.
     */
    public MiChat() {
    }

    /**
     * Used by read. The required slots stay null until read's setters fill them.
     */
    public MiChat(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Sets every required field. The slots that are not required keep their a_2.b default.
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

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Setters for required slots store the Slot as given, with no wrapping, and return this for
     * chaining.
     */
    @Required
    public Slot<String> getSource() {
        return source;
    }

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

    public a_2<Slot<String>> getTopicName() {
        return topic_name;
    }

    /**
     * Callers pass a bare Slot. The stored value is a_2.c(topicName), which is the form write
     * checks with b().
     */
    public MiChat setTopicName(Slot<String> topicName) {
        this.topic_name = a_2.c(topicName);
        return this;
    }

    public a_2<Slot<MichatAlarmKeywordType>> getKeywordType() {
        return keyword_type;
    }

    /**
     * Same wrapping as setTopicName. The slot holds MichatAlarmKeywordType values rather than
     * strings.
     */
    public MiChat setKeywordType(Slot<MichatAlarmKeywordType> keywordType) {
        this.keyword_type = a_2.c(keywordType);
        return this;
    }

    public a_2<Slot<Miai.Datetime>> getDateTime() {
        return date_time;
    }

    public MiChat setDateTime(Slot<Miai.Datetime> dateTime) {
        this.date_time = a_2.c(dateTime);
        return this;
    }

    public a_2<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public MiChat setDuration(Slot<Miai.Duration> duration) {
        this.duration = a_2.c(duration);
        return this;
    }

    public a_2<Slot<String>> getEvent() {
        return event;
    }

    public MiChat setEvent(Slot<String> event) {
        this.event = a_2.c(event);
        return this;
    }

    public a_2<Slot<String>> getNickName() {
        return nick_name;
    }

    public MiChat setNickName(Slot<String> nickName) {
        this.nick_name = a_2.c(nickName);
        return this;
    }

    public a_2<Slot<String>> getRelationship() {
        return relationship;
    }

    public MiChat setRelationship(Slot<String> relationship) {
        this.relationship = a_2.c(relationship);
        return this;
    }

    public a_2<Slot<Boolean>> getTimeIsLunar() {
        return time_is_lunar;
    }

    public MiChat setTimeIsLunar(Slot<Boolean> timeIsLunar) {
        this.time_is_lunar = a_2.c(timeIsLunar);
        return this;
    }

    public a_2<Slot<String>> getScene() {
        return scene;
    }

    public MiChat setScene(Slot<String> scene) {
        this.scene = a_2.c(scene);
        return this;
    }

}
