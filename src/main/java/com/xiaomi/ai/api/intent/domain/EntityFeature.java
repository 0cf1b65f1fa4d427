/*
 * Models an entity feature for intent parsing, generic over the entity type T, and converts it to
 * and from Jackson JSON. read builds the entity type from the input node first, then fills the
 * required name slot and six optional string slots from that same node. write works the other way:
 * it starts from the entity type's JSON object and adds the outer keys into that one flat object.
 * The nested classes are the entity types that can be chosen: most have no fields and write an
 * empty object, six carry one optional "prefix" slot, and wordInAnIdiomMeaning carries a required
 * "property" slot.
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

/**
 * The second type argument is fixed to general for every T, while T itself is stored in
 * entity_type and returned by entityValue.
 */
public class EntityFeature<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each of these six slots is read from, and written to, the JSON key spelled like its field
     * name.
     */
    private Optional<Slot<String>> dictionary_type;
    private Optional<Slot<String>> prefix;
    private Optional<Slot<String>> entity_pinyin;
    private Optional<Slot<String>> query_pinyin;
    private Optional<Slot<String>> property;
    private Optional<Slot<String>> entity_transform;
    @Required
    private T entity_type;
    /**
     * write emits name with no presence guard, so an instance written before setName or the
     * two-argument constructor hands a null slot to writeSlot.
     */
    @Required
    private Slot<String> name;

    /**
     * Entity type with no fields: read ignores the node it is given and returns a new instance,
     * and write returns a new empty object, so this type adds no keys of its own.
     */
    public static class synonym implements EntityType {
        public static synonym read(JsonNode json) {
            return new synonym();
        }

        public static ObjectNode write(synonym entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same field-less pattern as synonym: nothing is read and an empty object is written.
     */
    public static class antonym implements EntityType {
        public static antonym read(JsonNode json) {
            return new antonym();
        }

        public static ObjectNode write(antonym entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less like synonym; read and write carry no data.
     */
    public static class synonymAntonym implements EntityType {
        public static synonymAntonym read(JsonNode json) {
            return new synonymAntonym();
        }

        public static ObjectNode write(synonymAntonym entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Another field-less entity type whose JSON form is always an empty object.
     */
    public static class emotionalColor implements EntityType {
        public static emotionalColor read(JsonNode json) {
            return new emotionalColor();
        }

        public static ObjectNode write(emotionalColor entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type with one optional "prefix" slot: read sets it only when the key exists and write
     * emits it only when present, so a missing prefix stays missing across a round trip.
     */
    public static class groupWords implements EntityType {
        private Optional<Slot<String>> prefix;

        /**
         * Starts prefix as EMPTY so that write can call isPresent on a fresh instance.
         */
        public groupWords() {
            this.prefix = Optional.EMPTY;
        }

        public static groupWords read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            groupWords groupWords = new groupWords();
            // Without this has() check, JsonNode.get would return null for a missing key, and that
            // null would be passed on to readSlot.
            if (json.has("prefix")) {
                groupWords.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return groupWords;
        }

        public static ObjectNode write(groupWords entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                // json.set takes the key first and the value second.
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        /**
         * Wraps the prefix with Optional.of, which maps null to EMPTY, so setPrefix(null) clears
         * it.
         */
        public groupWords setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Field-less entity type; read ignores its input.
     */
    public static class source implements EntityType {
        public static source read(JsonNode json) {
            return new source();
        }

        public static ObjectNode write(source entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less entity type with an empty JSON form.
     */
    public static class pinyin implements EntityType {
        public static pinyin read(JsonNode json) {
            return new pinyin();
        }

        public static ObjectNode write(pinyin entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same single optional prefix layout as groupWords, with its own copy of the field and
     * methods; a change to how prefix is read or written has to be repeated in all six classes
     * that carry one.
     */
    public static class structure implements EntityType {
        private Optional<Slot<String>> prefix;

        public structure() {
            this.prefix = Optional.EMPTY;
        }

        public static structure read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            structure structure = new structure();
            if (json.has("prefix")) {
                structure.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return structure;
        }

        public static ObjectNode write(structure entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // An EMPTY prefix leaves the key out, so writing a freshly built structure gives {}.
            if (entity.prefix.isPresent()) {
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        public structure setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Prefix-carrying entity type, laid out the same way as groupWords.
     */
    public static class wordRadical implements EntityType {
        private Optional<Slot<String>> prefix;

        public wordRadical() {
            this.prefix = Optional.EMPTY;
        }

        public static wordRadical read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            wordRadical wordRadical = new wordRadical();
            if (json.has("prefix")) {
                wordRadical.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return wordRadical;
        }

        public static ObjectNode write(wordRadical entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        public wordRadical setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Prefix-carrying entity type; read and write follow the groupWords pattern.
     */
    public static class wordTroke implements EntityType {
        private Optional<Slot<String>> prefix;

        public wordTroke() {
            this.prefix = Optional.EMPTY;
        }

        public static wordTroke read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            wordTroke wordTroke = new wordTroke();
            if (json.has("prefix")) {
                wordTroke.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return wordTroke;
        }

        public static ObjectNode write(wordTroke entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        public wordTroke setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Field-less entity type; nothing is read and {} is written.
     */
    public static class groupSentence implements EntityType {
        public static groupSentence read(JsonNode json) {
            return new groupSentence();
        }

        public static ObjectNode write(groupSentence entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Prefix-carrying entity type with the same read and write behaviour as groupWords.
     */
    public static class strokeOrders implements EntityType {
        private Optional<Slot<String>> prefix;

        public strokeOrders() {
            this.prefix = Optional.EMPTY;
        }

        public static strokeOrders read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            strokeOrders strokeOrders = new strokeOrders();
            if (json.has("prefix")) {
                strokeOrders.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return strokeOrders;
        }

        public static ObjectNode write(strokeOrders entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        public strokeOrders setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Field-less entity type with an empty JSON form.
     */
    public static class modifier implements EntityType {
        public static modifier read(JsonNode json) {
            return new modifier();
        }

        public static ObjectNode write(modifier entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less entity type; read returns a new instance whatever the input holds.
     */
    public static class meaning implements EntityType {
        public static meaning read(JsonNode json) {
            return new meaning();
        }

        public static ObjectNode write(meaning entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The only nested type with a required field. It has no EMPTY default, and read takes
     * "property" without a has() check, so its input is expected to carry that key.
     */
    public static class wordInAnIdiomMeaning implements EntityType {
        @Required
        private Slot<String> property;

        /**
         * read uses this constructor and sets property straight away; any other caller has to set
         * property before write, which passes it to writeSlot without a check.
         */
        public wordInAnIdiomMeaning() {
        }

        public wordInAnIdiomMeaning(Slot<String> property) {
            this.property = property;
        }

        public static wordInAnIdiomMeaning read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            wordInAnIdiomMeaning wordInAnIdiomMeaning = new wordInAnIdiomMeaning();
            wordInAnIdiomMeaning.setProperty(IntentUtils.readSlot(json.get("property"), String.class));
            return wordInAnIdiomMeaning;
        }

        public static ObjectNode write(wordInAnIdiomMeaning entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // Always emitted, with no isPresent check, because property here is a plain Slot
            // rather than an Optional.
            json.set("property", IntentUtils.writeSlot(entity.property));
            return json;
        }

        @Required
        public Slot<String> getProperty() {
            return this.property;
        }

        @Required
        public wordInAnIdiomMeaning setProperty(Slot<String> property) {
            this.property = property;
            return this;
        }
    }

    /**
     * Prefix-carrying entity type, following the groupWords pattern.
     */
    public static class tongyin implements EntityType {
        private Optional<Slot<String>> prefix;

        public tongyin() {
            this.prefix = Optional.EMPTY;
        }

        public static tongyin read(JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tongyin tongyin = new tongyin();
            if (json.has("prefix")) {
                tongyin.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
            }
            return tongyin;
        }

        public static ObjectNode write(tongyin entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                json.set("prefix", IntentUtils.writeSlot((Slot) entity.prefix.get()));
            }
            return json;
        }

        public Optional<Slot<String>> getPrefix() {
            return this.prefix;
        }

        public tongyin setPrefix(Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }
    }

    /**
     * Field-less entity type; its name matches the outer "property" key, but it writes no keys
     * itself.
     */
    public static class property implements EntityType {
        public static property read(JsonNode json) {
            return new property();
        }

        public static ObjectNode write(property entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Every optional field starts EMPTY rather than null. read and write call isPresent() on each
     * one, and a null field would throw NullPointerException there. entity_type and name stay null
     * until their setters run.
     */
    public EntityFeature() {
        this.dictionary_type = Optional.EMPTY;
        this.prefix = Optional.EMPTY;
        this.entity_pinyin = Optional.EMPTY;
        this.query_pinyin = Optional.EMPTY;
        this.property = Optional.EMPTY;
        this.entity_transform = Optional.EMPTY;
    }

    /**
     * Sets the entity type but leaves name null; read uses this form and then calls setName.
     */
    public EntityFeature(T entityType) {
        this.dictionary_type = Optional.EMPTY;
        this.prefix = Optional.EMPTY;
        this.entity_pinyin = Optional.EMPTY;
        this.query_pinyin = Optional.EMPTY;
        this.property = Optional.EMPTY;
        this.entity_transform = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Returns the stored entity type instance itself, the same object that getEntityType returns.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDictionaryType() {
        return this.dictionary_type;
    }

    public Optional<Slot<String>> getEntityPinyin() {
        return this.entity_pinyin;
    }

    public Optional<Slot<String>> getEntityTransform() {
        return this.entity_transform;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPrefix() {
        return this.prefix;
    }

    public Optional<Slot<String>> getProperty() {
        return this.property;
    }

    public Optional<Slot<String>> getQueryPinyin() {
        return this.query_pinyin;
    }

    /**
     * Builds the entity type from the same JSON node before anything else, passing "EntityFeature"
     * and retImpl to the lookup. The remaining keys are then read from that node. name is read
     * without a has() check because it is required. Each optional key is read only when present,
     * so a missing key leaves its field EMPTY.
     */
    public static EntityFeature read(JsonNode json, Optional<String> retImpl) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntityFeature rtn = new EntityFeature<>(IntentUtils.readEntityType(json, "EntityFeature", retImpl));
        rtn.setName(IntentUtils.readSlot(json.get("name"), String.class));
        // Example: input holding the entity type's keys plus "name" and "prefix" gives name and
        // prefix set, while dictionary_type, entity_pinyin, query_pinyin, property and
        // entity_transform stay EMPTY.
        if (json.has("dictionary_type")) {
            rtn.setDictionaryType(IntentUtils.readSlot(json.get("dictionary_type"), String.class));
        }
        if (json.has("prefix")) {
            rtn.setPrefix(IntentUtils.readSlot(json.get("prefix"), String.class));
        }
        if (json.has("entity_pinyin")) {
            rtn.setEntityPinyin(IntentUtils.readSlot(json.get("entity_pinyin"), String.class));
        }
        if (json.has("query_pinyin")) {
            rtn.setQueryPinyin(IntentUtils.readSlot(json.get("query_pinyin"), String.class));
        }
        if (json.has("property")) {
            rtn.setProperty(IntentUtils.readSlot(json.get("property"), String.class));
        }
        if (json.has("entity_transform")) {
            rtn.setEntityTransform(IntentUtils.readSlot(json.get("entity_transform"), String.class));
        }
        return rtn;
    }

    /**
     * Each optional setter replaces the field with Optional.of(value). Optional.of maps null to
     * EMPTY, so passing null clears the field and write then leaves it out.
     */
    public EntityFeature setDictionaryType(Slot<String> dictionaryType) {
        this.dictionary_type = Optional.of(dictionaryType);
        return this;
    }

    public EntityFeature setEntityPinyin(Slot<String> entityPinyin) {
        this.entity_pinyin = Optional.of(entityPinyin);
        return this;
    }

    public EntityFeature setEntityTransform(Slot<String> entityTransform) {
        this.entity_transform = Optional.of(entityTransform);
        return this;
    }

    /**
     * Replaces the entity type with no null check; a later write builds its base JSON from this
     * value.
     */
    @Required
    public EntityFeature setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public EntityFeature setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public EntityFeature setPrefix(Slot<String> prefix) {
        this.prefix = Optional.of(prefix);
        return this;
    }

    public EntityFeature setProperty(Slot<String> property) {
        this.property = Optional.of(property);
        return this;
    }

    public EntityFeature setQueryPinyin(Slot<String> queryPinyin) {
        this.query_pinyin = Optional.of(queryPinyin);
        return this;
    }

    /**
     * This is the only constructor of the three that fills both entity_type and name.
     */
    public EntityFeature(T entityType, Slot<String> name) {
        this.dictionary_type = Optional.EMPTY;
        this.prefix = Optional.EMPTY;
        this.entity_pinyin = Optional.EMPTY;
        this.query_pinyin = Optional.EMPTY;
        this.property = Optional.EMPTY;
        this.entity_transform = Optional.EMPTY;
        this.entity_type = entityType;
        this.name = name;
    }

    /**
     * Produces one flat JSON object: the entity type's keys, then name, then each optional slot
     * that is present. ObjectNode.set replaces a key that is already there, so if the entity
     * type's JSON is {"prefix": A} and this feature's prefix is B, the result holds B under
     * "prefix"; "property" behaves the same way.
     */
    public static JsonNode write(EntityFeature obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast needs writeEntityType to return an object node; any other JsonNode kind makes
        // this line throw ClassCastException.
        ObjectNode json = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        json.set("name", IntentUtils.writeSlot(obj.name));
        // Optionals that are absent add no key, so a feature with only name set writes the entity
        // type's keys plus "name".
        if (obj.dictionary_type.isPresent()) {
            json.set("dictionary_type", IntentUtils.writeSlot((Slot) obj.dictionary_type.get()));
        }
        if (obj.prefix.isPresent()) {
            json.set("prefix", IntentUtils.writeSlot((Slot) obj.prefix.get()));
        }
        if (obj.entity_pinyin.isPresent()) {
            json.set("entity_pinyin", IntentUtils.writeSlot((Slot) obj.entity_pinyin.get()));
        }
        if (obj.query_pinyin.isPresent()) {
            json.set("query_pinyin", IntentUtils.writeSlot((Slot) obj.query_pinyin.get()));
        }
        if (obj.property.isPresent()) {
            json.set("property", IntentUtils.writeSlot((Slot) obj.property.get()));
        }
        if (obj.entity_transform.isPresent()) {
            json.set("entity_transform", IntentUtils.writeSlot((Slot) obj.entity_transform.get()));
        }
        return json;
    }
}
