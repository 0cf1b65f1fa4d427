/*
 * Holds one open-skill intent entity and converts it to and from Jackson JSON trees. It has a
 * required entity type T, a required SkillType slot and ten optional slots. read() resolves the
 * entity type through IntentUtils, reads "type", and reads each optional key only when the node
 * has it. write() starts from the tree IntentUtils builds for the entity type and adds "type" plus
 * each present optional slot under the same keys. The nested enums map names to constants with a
 * first-constant fallback, and the empty nested classes are entity types whose JSON form is an
 * empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class OpenSkill<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Fixes T. The no-arg constructor leaves it null, and read() sets it from
     * IntentUtils.readEntityType.
     */
    @Required
    private T entity_type;
    /**
     * write() always hands this to IntentUtils.writeSlot, with none of the presence checks the
     * optional slots get.
     */
    @Required
    private Slot<SkillType> type;
    /**
     * Optional slots start as Optional.EMPTY rather than null. read() leaves absent keys
     * EMPTY, and write() skips EMPTY fields, so absent keys stay absent across a round trip.
     */
    private Optional<Slot<String>> app_id = Optional.EMPTY;
    private Optional<Slot<String>> developer_id = Optional.EMPTY;
    private Optional<Slot<RequestType>> request_type = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_direct_wakeup = Optional.EMPTY;
    private Optional<Slot<String>> skill_slots = Optional.EMPTY;
    private Optional<Slot<String>> file_id = Optional.EMPTY;
    private Optional<Slot<String>> file_name = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_suggestion = Optional.EMPTY;
    private Optional<Slot<ObjectNode>> skill_extra = Optional.EMPTY;
    private Optional<Slot<String>> exit_skill_id = Optional.EMPTY;

    /**
     * Values of the request_type slot. Each constant stores an id equal to its declaration
     * position (0 to 3) and a name spelled exactly like the constant, so find() matches the same
     * strings name() returns.
     */
    public enum RequestType {
        /**
         * Start is Jackson's fallback for unknown values when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled, the same constant find() falls
         * back to.
         */
        @JsonEnumDefaultValue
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
            // The scan compares the stored name case-sensitively. find("start") and find(null)
            // both miss every constant and return Start, so the null return below is reached only
            // if the enum had no constants.
            for (RequestType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Delegates to find(), so reading a name never fails; an unrecognised name becomes Start.
         */
        public static RequestType read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, which round-trips through read(). A null value throws
         * NullPointerException.
         */
        public static String write(RequestType value) {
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
     * Values of the required type slot, laid out like RequestType, with ids 0 to 9 in declaration
     * order.
     */
    public enum SkillType {
        /**
         * Custom is both Jackson's default for unknown values (when that feature is on) and the
         * fallback of find().
         */
        @JsonEnumDefaultValue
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
            // Example: find("Game") returns Game, while find("GAME") matches nothing and returns
            // Custom.
            for (SkillType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static SkillType read(String name) {
            return find(name);
        }

        /**
         * As in RequestType.write(), a null value throws NullPointerException.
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
     * Leaves entity_type and type null while every optional slot stays EMPTY; read() then fills
     * them through the setters.
     */
    public OpenSkill() {
    }

    public OpenSkill(T entityValue) {
        this.entity_type = entityValue;
    }

    /**
     * Sets both required fields. The optional slots start EMPTY and are added with the chaining
     * setters.
     */
    public OpenSkill(T entityValue, Slot<SkillType> type) {
        this.entity_type = entityValue;
        this.type = type;
    }

    /**
     * The entity type is resolved first so the new object has its T, and presetValue goes only to
     * readEntityType. "type" is read from node.get("type") with no has() check, while each
     * optional key is read only when present, so absent optional keys stay EMPTY.
     */
    public static OpenSkill read(JsonNode node, Optional<String> presetValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
     * assumes writeEntityType returns an ObjectNode. Field order matches read() but is not
     * relied on there.
     */
    public static JsonNode write(OpenSkill obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // Set unconditionally, unlike the optional slots below.
        result.set("type", IntentUtils.writeSlot(obj.type));
        // Each optional slot is unwrapped and written only when present, so keys that were absent
        // on read are not emitted. obj is a raw OpenSkill, so get() yields Object and the cast to
        // Slot is needed to call writeSlot.
        if (obj.app_id.isPresent()) {
            result.set("app_id", IntentUtils.writeSlot((Slot) obj.app_id.get()));
        }
        if (obj.developer_id.isPresent()) {
            result.set("developer_id", IntentUtils.writeSlot((Slot) obj.developer_id.get()));
        }
        if (obj.request_type.isPresent()) {
            result.set("request_type", IntentUtils.writeSlot((Slot) obj.request_type.get()));
        }
        if (obj.is_direct_wakeup.isPresent()) {
            result.set("is_direct_wakeup", IntentUtils.writeSlot((Slot) obj.is_direct_wakeup.get()));
        }
        if (obj.skill_slots.isPresent()) {
            result.set("skill_slots", IntentUtils.writeSlot((Slot) obj.skill_slots.get()));
        }
        if (obj.file_id.isPresent()) {
            result.set("file_id", IntentUtils.writeSlot((Slot) obj.file_id.get()));
        }
        if (obj.file_name.isPresent()) {
            result.set("file_name", IntentUtils.writeSlot((Slot) obj.file_name.get()));
        }
        if (obj.is_suggestion.isPresent()) {
            result.set("is_suggestion", IntentUtils.writeSlot((Slot) obj.is_suggestion.get()));
        }
        if (obj.skill_extra.isPresent()) {
            result.set("skill_extra", IntentUtils.writeSlot((Slot) obj.skill_extra.get()));
        }
        if (obj.exit_skill_id.isPresent()) {
            result.set("exit_skill_id", IntentUtils.writeSlot((Slot) obj.exit_skill_id.get()));
        }
        return result;
    }

    /**
     * Returns the same field as getEntityType(); this is the accessor IntentionEntity declares.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Optional getters return the stored Optional itself, EMPTY when unset, so callers test
     * isPresent() before get(), as write() does.
     */
    public Optional<Slot<String>> getAppId() {
        return this.app_id;
    }

    public Optional<Slot<String>> getDeveloperId() {
        return this.developer_id;
    }

    /**
     * Null on an instance made with the no-arg constructor until setEntityType or read() fills it.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getExitSkillId() {
        return this.exit_skill_id;
    }

    public Optional<Slot<String>> getFileId() {
        return this.file_id;
    }

    public Optional<Slot<String>> getFileName() {
        return this.file_name;
    }

    public Optional<Slot<Boolean>> getIsDirectWakeup() {
        return this.is_direct_wakeup;
    }

    public Optional<Slot<Boolean>> getIsSuggestion() {
        return this.is_suggestion;
    }

    public Optional<Slot<RequestType>> getRequestType() {
        return this.request_type;
    }

    public Optional<Slot<ObjectNode>> getSkillExtra() {
        return this.skill_extra;
    }

    public Optional<Slot<String>> getSkillSlots() {
        return this.skill_slots;
    }

    /**
     * Null until set, since the constructors without a type argument leave it unset.
     */
    @Required
    public Slot<SkillType> getType() {
        return this.type;
    }

    /**
     * Optional setters wrap the value with Optional.of and return this for chaining.
     * Optional.of maps null to EMPTY, so passing null clears the field.
     */
    public OpenSkill setAppId(Slot<String> value) {
        this.app_id = Optional.of(value);
        return this;
    }

    public OpenSkill setDeveloperId(Slot<String> value) {
        this.developer_id = Optional.of(value);
        return this;
    }

    /**
     * Required fields are stored directly with no Optional wrapping, so null stays null here
     * instead of becoming EMPTY.
     */
    @Required
    public OpenSkill setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public OpenSkill setExitSkillId(Slot<String> value) {
        this.exit_skill_id = Optional.of(value);
        return this;
    }

    public OpenSkill setFileId(Slot<String> value) {
        this.file_id = Optional.of(value);
        return this;
    }

    public OpenSkill setFileName(Slot<String> value) {
        this.file_name = Optional.of(value);
        return this;
    }

    public OpenSkill setIsDirectWakeup(Slot<Boolean> value) {
        this.is_direct_wakeup = Optional.of(value);
        return this;
    }

    public OpenSkill setIsSuggestion(Slot<Boolean> value) {
        this.is_suggestion = Optional.of(value);
        return this;
    }

    public OpenSkill setRequestType(Slot<RequestType> value) {
        this.request_type = Optional.of(value);
        return this;
    }

    public OpenSkill setSkillExtra(Slot<ObjectNode> value) {
        this.skill_extra = Optional.of(value);
        return this;
    }

    public OpenSkill setSkillSlots(Slot<String> value) {
        this.skill_slots = Optional.of(value);
        return this;
    }

    /**
     * Like setEntityType, stores the value as given; read() calls this for every node, whether or
     * not "type" exists.
     */
    @Required
    public OpenSkill setType(Slot<SkillType> value) {
        this.type = value;
        return this;
    }

    /**
     * Entity type with no state. read() ignores the node and returns a new instance, and write()
     * returns an empty object, so the JSON for it holds no fields of its own. Every nested class
     * below follows the same pattern.
     */
    public static class chineseStringUpPuzzle implements EntityType {
        public static chineseStringUpPuzzle read(JsonNode node) {
            return new chineseStringUpPuzzle();
        }

        public static ObjectNode write(chineseStringUpPuzzle obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * A separate type from OperationalActivity.llm despite the shared simple name; qualify it when
     * both are imported.
     */
    public static class llm implements EntityType {
        public static llm read(JsonNode node) {
            return new llm();
        }

        public static ObjectNode write(llm obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Each read() builds a fresh instance, so two reads never share an object.
     */
    public static class meituan implements EntityType {
        public static meituan read(JsonNode node) {
            return new meituan();
        }

        public static ObjectNode write(meituan obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miApplePolishers implements EntityType {
        public static miApplePolishers read(JsonNode node) {
            return new miApplePolishers();
        }

        public static ObjectNode write(miApplePolishers obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miAprilFools implements EntityType {
        public static miAprilFools read(JsonNode node) {
            return new miAprilFools();
        }

        public static ObjectNode write(miAprilFools obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miBrainTeasers implements EntityType {
        public static miBrainTeasers read(JsonNode node) {
            return new miBrainTeasers();
        }

        public static ObjectNode write(miBrainTeasers obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miChitchat implements EntityType {
        public static miChitchat read(JsonNode node) {
            return new miChitchat();
        }

        public static ObjectNode write(miChitchat obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miCompliments implements EntityType {
        public static miCompliments read(JsonNode node) {
            return new miCompliments();
        }

        public static ObjectNode write(miCompliments obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miEmojiGame implements EntityType {
        public static miEmojiGame read(JsonNode node) {
            return new miEmojiGame();
        }

        public static ObjectNode write(miEmojiGame obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miPlayInstrument implements EntityType {
        public static miPlayInstrument read(JsonNode node) {
            return new miPlayInstrument();
        }

        public static ObjectNode write(miPlayInstrument obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miRiddle implements EntityType {
        public static miRiddle read(JsonNode node) {
            return new miRiddle();
        }

        public static ObjectNode write(miRiddle obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miSweetNothings implements EntityType {
        public static miSweetNothings read(JsonNode node) {
            return new miSweetNothings();
        }

        public static ObjectNode write(miSweetNothings obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class plantTrees implements EntityType {
        public static plantTrees read(JsonNode node) {
            return new plantTrees();
        }

        public static ObjectNode write(plantTrees obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class virtualBoyfriend implements EntityType {
        public static virtualBoyfriend read(JsonNode node) {
            return new virtualBoyfriend();
        }

        public static ObjectNode write(virtualBoyfriend obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The same stateless pattern: a new instance on read and an empty object on write.
     */
    public static class xiaoice implements EntityType {
        public static xiaoice read(JsonNode node) {
            return new xiaoice();
        }

        public static ObjectNode write(xiaoice obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
