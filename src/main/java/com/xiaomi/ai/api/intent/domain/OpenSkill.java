package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

import annotation.EnumNameMarker;

/**
 * Intent entity pairing an entity-type marker T with a required skill type and optional slots. The
 * second type argument is always general.
 */
public class OpenSkill<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<SkillType> type;
    /**
     * Optional slots start as OptionalValue.EMPTY rather than null. read() leaves absent keys
     * EMPTY, and write() skips EMPTY fields, so absent keys stay absent across a round trip.
     */
    private OptionalValue<Slot<String>> app_id = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> developer_id = OptionalValue.EMPTY;
    private OptionalValue<Slot<RequestType>> request_type = OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_direct_wakeup = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> skill_slots = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> file_id = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> file_name = OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> is_suggestion = OptionalValue.EMPTY;
    private OptionalValue<Slot<JsonObjectNode>> skill_extra = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> exit_skill_id = OptionalValue.EMPTY;

    /**
     * Each constant carries an id and a wire name. read/write match on the name string, not the
     * Java identifier, so renaming a constant alone does not change the JSON.
     */
    public enum RequestType {
        /**
         * Start must stay first: find() returns values()[0] for any unmatched name, so reordering
         * the constants changes the fallback.
         */
        @EnumNameMarker
        Start(0, "Start"),
        Intent(1, "Intent"),
        End(2, "End"),
        Event(3, "Event");
        
        private int id;
        private String name;

        RequestType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        // Unknown names fall back to the first constant.
        public static RequestType find(String name) {
            // The stored names are never null, so a null name matches nothing and also gets the
            // fallback.
            for (RequestType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            // This only guards an enum with no constants. With four constants this always returns
            // Start, so find never returns null here.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static RequestType read(String name) {
            return find(name);
        }

        /**
         * Serializes by name, not id. value must be non-null, or getName() throws
         * NullPointerException.
         */
        public static String write(RequestType value) {
            return value.getName();
        }

        /**
         * The id is not used by read or write. It follows declaration order, 0 to 3.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Custom must stay first because find() falls back to values()[0]. For example,
     * find("Unknown") or find(null) gives Custom.
     */
    public enum SkillType {
        @EnumNameMarker
        Custom(0, "Custom"),
        FlashBriefing(1, "FlashBriefing"),
        OpenHome(2, "OpenHome"),
        Device(3, "Device"),
        Enterprise(4, "Enterprise"),
        Builtin(5, "Builtin"),
        Game(6, "Game"),
        NoCode(7, "NoCode"),
        Bluetooth(8, "Bluetooth"),
        LargeModel(9, "LargeModel");
        
        private int id;
        private String name;

        SkillType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        // Unknown names fall back to the first constant.
        public static SkillType find(String name) {
            for (SkillType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            // With ten constants this always returns Custom.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static SkillType read(String name) {
            return find(name);
        }

        /**
         * value must be non-null. The output is the name string, e.g. LargeModel becomes
         * "LargeModel", not 9.
         */
        public static String write(SkillType value) {
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Leaves the required entity_type and type null until the setters assign them.
     */
    public OpenSkill() {
    }

    public OpenSkill(T entityValue) {
        this.entity_type = entityValue;
    }

    public OpenSkill(T entityValue, Slot<SkillType> type) {
        this.entity_type = entityValue;
        this.type = type;
    }

    /**
     * Reads the entity type first, with presetValue passed to readEntityType, then "type" without
     * a has() check because it is required. Optional keys are read only when present, so a missing
     * key stays EMPTY rather than becoming a null slot.
     */
    public static OpenSkill read(JsonNode node, OptionalValue<String> presetValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        OpenSkill obj = new OpenSkill<>(IntentUtils.readEntityType(node, "OpenSkill", presetValue));
        obj.setType(IntentUtils.readSlot(node.get("type"), SkillType.class));
        if (node.has("app_id")) {
            obj.setAppId(IntentUtils.readSlot(node.get("app_id"), String.class));
        }
        if (node.has("developer_id")) {
            obj.setDeveloperId(IntentUtils.readSlot(node.get("developer_id"), String.class));
        }
        if (node.has("request_type")) {
            obj.setRequestType(IntentUtils.readSlot(node.get("request_type"), RequestType.class));
        }
        if (node.has("is_direct_wakeup")) {
            obj.setIsDirectWakeup(IntentUtils.readSlot(node.get("is_direct_wakeup"), Boolean.class));
        }
        if (node.has("skill_slots")) {
            obj.setSkillSlots(IntentUtils.readSlot(node.get("skill_slots"), String.class));
        }
        if (node.has("file_id")) {
            obj.setFileId(IntentUtils.readSlot(node.get("file_id"), String.class));
        }
        if (node.has("file_name")) {
            obj.setFileName(IntentUtils.readSlot(node.get("file_name"), String.class));
        }
        if (node.has("is_suggestion")) {
            obj.setIsSuggestion(IntentUtils.readSlot(node.get("is_suggestion"), Boolean.class));
        }
        if (node.has("skill_extra")) {
            obj.setSkillExtra(IntentUtils.readSlot(node.get("skill_extra"), JsonNode.class));
        }
        if (node.has("exit_skill_id")) {
            obj.setExitSkillId(IntentUtils.readSlot(node.get("exit_skill_id"), String.class));
        }
        return obj;
    }

    /**
     * Builds on the object produced for the entity type and adds slot fields to it. The cast
     * assumes writeEntityType returns a JsonObjectNode. Field order matches read() but is not
     * relied on there.
     */
    public static JsonNode write(OpenSkill obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode result = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // "type" is always written, with no presence check, matching its required status in
        // read().
        result.setField(IntentUtils.writeSlot(obj.type), "type");
        if (obj.app_id.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.app_id.get()), "app_id");
        }
        if (obj.developer_id.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.developer_id.get()), "developer_id");
        }
        if (obj.request_type.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.request_type.get()), "request_type");
        }
        if (obj.is_direct_wakeup.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.is_direct_wakeup.get()), "is_direct_wakeup");
        }
        if (obj.skill_slots.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.skill_slots.get()), "skill_slots");
        }
        if (obj.file_id.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.file_id.get()), "file_id");
        }
        if (obj.file_name.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.file_name.get()), "file_name");
        }
        if (obj.is_suggestion.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.is_suggestion.get()), "is_suggestion");
        }
        if (obj.skill_extra.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.skill_extra.get()), "skill_extra");
        }
        if (obj.exit_skill_id.isPresent()) {
            result.setField(IntentUtils.writeSlot((Slot) obj.exit_skill_id.get()), "exit_skill_id");
        }
        return result;
    }

    /**
     * Returns the same object as getEntityType().
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getAppId() {
        return this.app_id;
    }

    public OptionalValue<Slot<String>> getDeveloperId() {
        return this.developer_id;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getExitSkillId() {
        return this.exit_skill_id;
    }

    public OptionalValue<Slot<String>> getFileId() {
        return this.file_id;
    }

    public OptionalValue<Slot<String>> getFileName() {
        return this.file_name;
    }

    public OptionalValue<Slot<Boolean>> getIsDirectWakeup() {
        return this.is_direct_wakeup;
    }

    public OptionalValue<Slot<Boolean>> getIsSuggestion() {
        return this.is_suggestion;
    }

    public OptionalValue<Slot<RequestType>> getRequestType() {
        return this.request_type;
    }

    public OptionalValue<Slot<JsonObjectNode>> getSkillExtra() {
        return this.skill_extra;
    }

    public OptionalValue<Slot<String>> getSkillSlots() {
        return this.skill_slots;
    }

    @Required
    public Slot<SkillType> getType() {
        return this.type;
    }

    /**
     * Optional setters wrap the value with OptionalValue.of and return this for chaining. No
     * setter here resets a field back to EMPTY.
     */
    public OpenSkill setAppId(Slot<String> value) {
        this.app_id = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setDeveloperId(Slot<String> value) {
        this.developer_id = OptionalValue.of(value);
        return this;
    }

    /**
     * Required setters assign directly without wrapping, so passing null leaves the field null.
     */
    @Required
    public OpenSkill setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public OpenSkill setExitSkillId(Slot<String> value) {
        this.exit_skill_id = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setFileId(Slot<String> value) {
        this.file_id = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setFileName(Slot<String> value) {
        this.file_name = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setIsDirectWakeup(Slot<Boolean> value) {
        this.is_direct_wakeup = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setIsSuggestion(Slot<Boolean> value) {
        this.is_suggestion = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setRequestType(Slot<RequestType> value) {
        this.request_type = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setSkillExtra(Slot<JsonObjectNode> value) {
        this.skill_extra = OptionalValue.of(value);
        return this;
    }

    public OpenSkill setSkillSlots(Slot<String> value) {
        this.skill_slots = OptionalValue.of(value);
        return this;
    }

    @Required
    public OpenSkill setType(Slot<SkillType> value) {
        this.type = value;
        return this;
    }

    /**
     * These nested markers carry no data: read ignores the node and write returns an empty object.
     * Only the class itself tells one from another.
     */
    public static class chineseStringUpPuzzle implements EntityType {
        public static chineseStringUpPuzzle read(JsonNode node) {
            return new chineseStringUpPuzzle();
        }

        public static JsonObjectNode write(chineseStringUpPuzzle obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class llm implements EntityType {
        public static llm read(JsonNode node) {
            return new llm();
        }

        public static JsonObjectNode write(llm obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class meituan implements EntityType {
        public static meituan read(JsonNode node) {
            return new meituan();
        }

        public static JsonObjectNode write(meituan obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miApplePolishers implements EntityType {
        public static miApplePolishers read(JsonNode node) {
            return new miApplePolishers();
        }

        public static JsonObjectNode write(miApplePolishers obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miAprilFools implements EntityType {
        public static miAprilFools read(JsonNode node) {
            return new miAprilFools();
        }

        public static JsonObjectNode write(miAprilFools obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miBrainTeasers implements EntityType {
        public static miBrainTeasers read(JsonNode node) {
            return new miBrainTeasers();
        }

        public static JsonObjectNode write(miBrainTeasers obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miChitchat implements EntityType {
        public static miChitchat read(JsonNode node) {
            return new miChitchat();
        }

        public static JsonObjectNode write(miChitchat obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miCompliments implements EntityType {
        public static miCompliments read(JsonNode node) {
            return new miCompliments();
        }

        public static JsonObjectNode write(miCompliments obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miEmojiGame implements EntityType {
        public static miEmojiGame read(JsonNode node) {
            return new miEmojiGame();
        }

        public static JsonObjectNode write(miEmojiGame obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miPlayInstrument implements EntityType {
        public static miPlayInstrument read(JsonNode node) {
            return new miPlayInstrument();
        }

        public static JsonObjectNode write(miPlayInstrument obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miRiddle implements EntityType {
        public static miRiddle read(JsonNode node) {
            return new miRiddle();
        }

        public static JsonObjectNode write(miRiddle obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miSweetNothings implements EntityType {
        public static miSweetNothings read(JsonNode node) {
            return new miSweetNothings();
        }

        public static JsonObjectNode write(miSweetNothings obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class plantTrees implements EntityType {
        public static plantTrees read(JsonNode node) {
            return new plantTrees();
        }

        public static JsonObjectNode write(plantTrees obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class virtualBoyfriend implements EntityType {
        public static virtualBoyfriend read(JsonNode node) {
            return new virtualBoyfriend();
        }

        public static JsonObjectNode write(virtualBoyfriend obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class xiaoice implements EntityType {
        public static xiaoice read(JsonNode node) {
            return new xiaoice();
        }

        public static JsonObjectNode write(xiaoice obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
