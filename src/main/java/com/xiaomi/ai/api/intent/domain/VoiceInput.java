/*
 * Maps a voice-input intent entity to and from a Jackson JSON tree. write starts from the node
 * that IntentUtils.writeEntityType builds for entity_type and always adds "text". It then adds
 * each of the five optional slots only when its Optional is present. read reverses this: it builds
 * the instance from IntentUtils.readEntityType with the "VoiceInput" label and the caller's json,
 * then sets text and every optional slot whose key exists in the node. The nested inputGuide
 * serializes to an empty object, and GameContent is the element type that game_content slots are
 * read as.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.Intention;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 语音输入
 */
public class VoiceInput<T extends EntityType> extends IntentionEntity<T,general> {

    /**
     * 输入指南
     */
    public static class inputGuide implements EntityType {

        /**
         * Nothing from the value is written, so every inputGuide becomes an empty JSON object, and
         * read ignores the node and returns a fresh instance; a round trip keeps everything only
         * because the type has no fields.
         */
        public static ObjectNode write(inputGuide value) {

            return IntentUtils.objectMapper.createObjectNode();
        }

        public static inputGuide read(JsonNode node) {

            return new inputGuide();
        }
    }

    /**
     * Holds four optional strings. Each setter wraps its argument with Optional.of, which maps
     * null to EMPTY, so passing null clears that field.
     */
    public static class GameContent implements DomainType {

        /**
         * All four fields start as the shared EMPTY instance through an unchecked cast, so a new
         * GameContent reports every getter as absent until the matching setter runs.
         */
        private Optional<String> id = (Optional<String>) Optional.EMPTY;

        private Optional<String> index = (Optional<String>) Optional.EMPTY;

        private Optional<String> type = (Optional<String>) Optional.EMPTY;

        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        public GameContent() {
        }

        public Optional<String> getId() {
            return id;
        }

        public Optional<String> getIndex() {
            return index;
        }

        public Optional<String> getType() {
            return type;
        }

        public Optional<String> getValue() {
            return value;
        }

        public GameContent setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        public GameContent setIndex(String index) {
            this.index = Optional.of(index);
            return this;
        }

        public GameContent setType(String type) {
            this.type = Optional.of(type);
            return this;
        }

        public GameContent setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Optional slots start as EMPTY, and write emits a key only for present ones. An instance
     * built with the two-argument constructor therefore serializes to the entity-type node plus
     * "text" and nothing else.
     */
    private Optional<Slot<Integer>> repetition = (Optional<Slot<Integer>>) Optional.EMPTY;

    private Optional<Slot<String>> display_title = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> emoji_url = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Intention<Object>>> refer_intention = (Optional<Slot<Intention<Object>>>) Optional.EMPTY;

    private Optional<Slot<GameContent>> game_content = (Optional<Slot<GameContent>>) Optional.EMPTY;

    /**
     * entity_type and text are the required pair: write uses both without any presence check, so
     * both must be set before write is called.
     */
    @Required
    private T entity_type;

    @Required
    private Slot<String> text;

    public static JsonNode write(VoiceInput value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast requires writeEntityType to return an ObjectNode. The slot keys are added onto
        // that same node, so a slot key with the same name as an entry writeEntityType produced
        // replaces that entry, since ObjectNode.set overwrites.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // This set takes the key first and the value second. Each key string here must match the
        // one read() looks up.
        node.set("text", IntentUtils.writeSlot(value.text));

        // Each optional block stands alone, and the output keys follow the order of these set
        // calls because Jackson's ObjectNode keeps insertion order.
        if (value.repetition.isPresent()) {
            node.set("repetition", IntentUtils.writeSlot((Slot) value.repetition.get()));
        }
        if (value.display_title.isPresent()) {
            node.set("display_title", IntentUtils.writeSlot((Slot) value.display_title.get()));
        }
        if (value.emoji_url.isPresent()) {
            node.set("emoji_url", IntentUtils.writeSlot((Slot) value.emoji_url.get()));
        }
        if (value.refer_intention.isPresent()) {
            node.set("refer_intention", IntentUtils.writeSlot((Slot) value.refer_intention.get()));
        }
        if (value.game_content.isPresent()) {
            node.set("game_content", IntentUtils.writeSlot((Slot) value.game_content.get()));
        }

        return node;
    }

    public static VoiceInput read(JsonNode node, Optional<String> json)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The value readEntityType returns becomes entity_type through the one-argument
        // constructor. text is read with no has() check, so for a node without "text", readSlot
        // receives the null that Jackson's get returns for an absent field.
        VoiceInput result = new VoiceInput<>(IntentUtils.readEntityType(node, "VoiceInput", json));
        result.setText(IntentUtils.readSlot(node.get("text"), String.class));

        // has() is true for a key whose value is an explicit JSON null, so that case still reaches
        // readSlot; only a missing key leaves the field EMPTY.
        if (node.has("repetition")) {
            result.setRepetition(IntentUtils.readSlot(node.get("repetition"), Integer.class));
        }
        if (node.has("display_title")) {
            result.setDisplayTitle(IntentUtils.readSlot(node.get("display_title"), String.class));
        }
        if (node.has("emoji_url")) {
            result.setEmojiUrl(IntentUtils.readSlot(node.get("emoji_url"), String.class));
        }
        if (node.has("refer_intention")) {
            result.setReferIntention(IntentUtils.readSlot(node.get("refer_intention"), Intention.class));
        }
        if (node.has("game_content")) {
            result.setGameContent(IntentUtils.readSlot(node.get("game_content"), GameContent.class));
        }

        return result;
    }

    /**
     * The IntentionEntity override returns the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDisplayTitle() {
        return display_title;
    }

    public Optional<Slot<String>> getEmojiUrl() {
        return emoji_url;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<GameContent>> getGameContent() {
        return game_content;
    }

    public Optional<Slot<Intention<Object>>> getReferIntention() {
        return refer_intention;
    }

    public Optional<Slot<Integer>> getRepetition() {
        return repetition;
    }

    @Required
    public Slot<String> getText() {
        return text;
    }

    /**
     * Like the other optional setters, this wraps the argument in Optional.of, which makes
     * the field present for write().
     */
    public VoiceInput setDisplayTitle(Slot<String> display_title) {
        this.display_title = Optional.of(display_title);
        return this;
    }

    public VoiceInput setEmojiUrl(Slot<String> emoji_url) {
        this.emoji_url = Optional.of(emoji_url);
        return this;
    }

    @Required
    public VoiceInput setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public VoiceInput setGameContent(Slot<GameContent> game_content) {
        this.game_content = Optional.of(game_content);
        return this;
    }

    public VoiceInput setReferIntention(Slot<Intention<Object>> refer_intention) {
        this.refer_intention = Optional.of(refer_intention);
        return this;
    }

    public VoiceInput setRepetition(Slot<Integer> repetition) {
        this.repetition = Optional.of(repetition);
        return this;
    }

    /**
     * Required setters store the value directly, without Optional.
     */
    @Required
    public VoiceInput setText(Slot<String> text) {
        this.text = text;
        return this;
    }

    /**
     * Leaves entity_type and text null, so both must be set through their setters before write.
     */
    public VoiceInput() {
    }

    public VoiceInput(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields, which is the minimum state write needs.
     */
    public VoiceInput(T entity_type, Slot<String> text) {
        this.entity_type = entity_type;
        this.text = text;
    }
}
