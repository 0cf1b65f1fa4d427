/*
 * Models an open-class intent entity whose value is a caller-supplied EntityType, together with
 * optional slots, and converts it to and from JSON. The nested classes textName, tag, subject,
 * grade, exam, name and combination implement EntityType, and each pairs a static read from a
 * JsonNode with a static write to an ObjectNode. ReferResource is a DomainType holding two
 * optional names, and PaymentType is an enum mapped by its name string. OpenClass.read has
 * IntentUtils.readEntityType produce the entity type before it fills slots. write adds slot keys
 * onto the node from IntentUtils.writeEntityType, so entity keys and slot keys share one JSON
 * object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Entity whose value is the required entity_type. The other seven slots are optional and start as
 * Optional.EMPTY, so read sets them and write emits them only when their key or value is present.
 */
public class OpenClass<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * entityValue and getEntityType both return this field. Only the one-argument constructor or
     * setEntityType assigns it, so an instance from the no-argument constructor holds null until
     * one of them runs.
     */
    @Required
    private T entity_type;
    /**
     * Each optional field stays Optional.EMPTY until its setter wraps a value with Optional.of. Write checks isPresent()
     * before emitting, so a field that was never set produces no key.
     */
    private Optional<Slot<PaymentType>> payment_type = (Optional<Slot<PaymentType>>) Optional.EMPTY;
    private Optional<Slot<String>> version = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Date>> date = (Optional<Slot<Miai.Date>>) Optional.EMPTY;
    private Optional<Slot<String>> volume = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Episode>> episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> keyword_tag = (Optional<Slot<String>>) Optional.EMPTY;

    public OpenClass() {
    }

    /**
     * read uses this constructor, so the entity type is in place before any optional slot is set.
     */
    public OpenClass(T entity_type) {
        this.entity_type = entity_type;

    }

    /**
     * An entity-type variant with one required name slot. tag, subject, grade and exam below have
     * the same shape and the same JSON layout, a single "name" key.
     */
    public static class textName implements EntityType {
        @Required
        private Slot<String> name;

        public textName() {
        }

        public textName(
                Slot<String> name) {
            this.name = name;

        }

        /**
         * "name" is fetched with get() and no has() check first, so a node without that key still reaches
         * readSlot with whatever get() gives back.
         */
        public static textName read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final textName result = new textName();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        /**
         * Emits "name" whether or not name was set, passing data.name straight to writeSlot, so
         * the returned node always holds exactly one key.
         */
        public static ObjectNode write(textName data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public textName setName(Slot<String> name) {
            this.name = name;
            return this;
        }

    }

    /**
     * Shares textName's layout: read and write touch only the "name" key.
     */
    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        public tag() {
        }

        public tag(
                Slot<String> name) {
            this.name = name;

        }

        /**
         * For an ObjectNode lacking "name", and for any node that is not an object, get() returns
         * Java null, and that null is what readSlot receives.
         */
        public static tag read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final tag result = new tag();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        /**
         * Builds a fresh ObjectNode from IntentUtils.objectMapper, so each call returns a new node
         * that no other instance holds.
         */
        public static ObjectNode write(tag data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public tag setName(Slot<String> name) {
            this.name = name;
            return this;
        }

    }

    /**
     * Only the "name" key is read, so any other key in the input is ignored and is gone after a
     * read followed by a write.
     */
    public static class subject implements EntityType {
        @Required
        private Slot<String> name;

        public subject() {
        }

        public subject(
                Slot<String> name) {
            this.name = name;

        }

        public static subject read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final subject result = new subject();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        public static ObjectNode write(subject data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public subject setName(Slot<String> name) {
            this.name = name;
            return this;
        }

    }

    /**
     * Unlike the other fixed variants, this one carries two slots, a string name and a
     * ReferResource. Both are read and written under fixed keys with no presence checks.
     */
    public static class name implements EntityType {
        @Required
        private Slot<String> name;
        @Required
        private Slot<ReferResource> refer_resource;

        public name() {
        }

        public name(
                Slot<String> name,
                Slot<ReferResource> refer_resource) {
            this.name = name;
            this.refer_resource = refer_resource;

        }

        /**
         * Reads "name" before "refer_resource". The second readSlot is passed ReferResource.class
         * instead of String.class. If the first readSlot throws, the new instance is dropped and
         * neither field is set.
         */
        public static name read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final name result = new name();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
            result.setReferResource(IntentUtils.readSlot(node.get("refer_resource"), ReferResource.class));

            return result;
        }

        /**
         * Both keys are set in the order name, then refer_resource. That is also the key order of
         * the returned node, because ObjectNode keeps insertion order.
         */
        public static ObjectNode write(name data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));
            result.set("refer_resource", IntentUtils.writeSlot(data.refer_resource));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public Slot<ReferResource> getReferResource() {
            return refer_resource;
        }

        @Required
        public name setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        @Required
        public name setReferResource(Slot<ReferResource> refer_resource) {
            this.refer_resource = refer_resource;
            return this;
        }

    }

    /**
     * Its JSON key is "name", whereas combination keeps a grade value under its own "grade" key.
     */
    public static class grade implements EntityType {
        @Required
        private Slot<String> name;

        public grade() {
        }

        public grade(
                Slot<String> name) {
            this.name = name;

        }

        public static grade read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final grade result = new grade();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        public static ObjectNode write(grade data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        /**
         * Stores the slot as given, with no Optional wrapper, unlike the optional slots of
         * OpenClass and combination, and returns this so calls can be chained.
         */
        @Required
        public grade setName(Slot<String> name) {
            this.name = name;
            return this;
        }

    }

    public static class exam implements EntityType {
        @Required
        private Slot<String> name;

        public exam() {
        }

        public exam(
                Slot<String> name) {
            this.name = name;

        }

        /**
         * If "name" holds JSON null, get() returns a NullNode rather than Java null, so readSlot
         * gets a different input than it does for a missing key.
         */
        public static exam read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final exam result = new exam();
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        public static ObjectNode write(exam data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.set("name", IntentUtils.writeSlot(data.name));

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public exam setName(Slot<String> name) {
            this.name = name;
            return this;
        }

    }

    /**
     * Every slot here is optional. Each key is read only when has() reports it and written only when
     * isPresent() holds, so a read-then-write keeps absent keys absent. The key "textName" is camelCase,
     * while "refer_resource" uses an underscore.
     */
    public static class combination implements EntityType {
        private Optional<Slot<String>> subject = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> grade = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> exam = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> textName = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<ReferResource>> refer_resource = (Optional<Slot<ReferResource>>) Optional.EMPTY;

        public combination() {
        }

        /**
         * has() is true for a key whose value is JSON null, so such a key still reaches readSlot
         * and its setter. Only a missing key, or a node that is not an object, leaves a slot
         * EMPTY. Example: {"grade":"g1"} sets only grade and leaves the other six slots EMPTY.
         */
        public static combination read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final combination result = new combination();
            if (node.has("subject")) {
                result.setSubject(IntentUtils.readSlot(node.get("subject"), String.class));
            }
            if (node.has("grade")) {
                result.setGrade(IntentUtils.readSlot(node.get("grade"), String.class));
            }
            if (node.has("exam")) {
                result.setExam(IntentUtils.readSlot(node.get("exam"), String.class));
            }
            if (node.has("tag")) {
                result.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("name")) {
                result.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            if (node.has("textName")) {
                result.setTextName(IntentUtils.readSlot(node.get("textName"), String.class));
            }
            if (node.has("refer_resource")) {
                result.setReferResource(IntentUtils.readSlot(node.get("refer_resource"), ReferResource.class));
            }

            return result;
        }

        /**
         * Keys are added in the fixed order subject, grade, exam, tag, name, textName,
         * refer_resource, whatever the input order was. A round trip therefore keeps the same set
         * of keys but can reorder them.
         */
        public static ObjectNode write(combination data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (data.subject.isPresent()) {
                result.set("subject", IntentUtils.writeSlot(data.subject.get()));
            }
            if (data.grade.isPresent()) {
                result.set("grade", IntentUtils.writeSlot(data.grade.get()));
            }
            if (data.exam.isPresent()) {
                result.set("exam", IntentUtils.writeSlot(data.exam.get()));
            }
            if (data.tag.isPresent()) {
                result.set("tag", IntentUtils.writeSlot(data.tag.get()));
            }
            if (data.name.isPresent()) {
                result.set("name", IntentUtils.writeSlot(data.name.get()));
            }
            if (data.textName.isPresent()) {
                result.set("textName", IntentUtils.writeSlot(data.textName.get()));
            }
            if (data.refer_resource.isPresent()) {
                result.set("refer_resource", IntentUtils.writeSlot(data.refer_resource.get()));
            }

            return result;
        }

        /**
         * Getters return the stored Optional itself, so a slot that was never set comes back as
         * Optional.EMPTY, not null.
         */
        public Optional<Slot<String>> getExam() {
            return exam;
        }

        public Optional<Slot<String>> getGrade() {
            return grade;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public Optional<Slot<ReferResource>> getReferResource() {
            return refer_resource;
        }

        public Optional<Slot<String>> getSubject() {
            return subject;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getTextName() {
            return textName;
        }

        /**
         * Setters always wrap with Optional.of, which maps null to EMPTY, so passing null clears a
         * slot.
         */
        public combination setExam(Slot<String> exam) {
            this.exam = Optional.of(exam);
            return this;
        }

        public combination setGrade(Slot<String> grade) {
            this.grade = Optional.of(grade);
            return this;
        }

        public combination setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public combination setReferResource(Slot<ReferResource> refer_resource) {
            this.refer_resource = Optional.of(refer_resource);
            return this;
        }

        public combination setSubject(Slot<String> subject) {
            this.subject = Optional.of(subject);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public combination setTextName(Slot<String> textName) {
            this.textName = Optional.of(textName);
            return this;
        }

    }

    /**
     * Holds mainName and subName, each Optional.EMPTY until its setter wraps a value with Optional.of.
     */
    public static class ReferResource implements DomainType {
        private Optional<String> mainName = (Optional<String>) Optional.EMPTY;
        private Optional<String> subName = (Optional<String>) Optional.EMPTY;

        public Optional<String> getMainName() {
            return mainName;
        }

        public Optional<String> getSubName() {
            return subName;
        }

        /**
         * Both setters return this, so mainName and subName can be set in one chained expression.
         */
        public ReferResource setMainName(String mainName) {
            this.mainName = Optional.of(mainName);
            return this;
        }

        public ReferResource setSubName(String subName) {
            this.subName = Optional.of(subName);
            return this;
        }

    }

    /**
     * Each constant carries an int id and a name string. find, read and write use only the string,
     * and the id is reached only through getId.
     */
    public enum PaymentType {
        /**
         * Free is declared first, which makes it the fallback find returns for an unmatched name.
         * For Jackson deserialization, the annotation also marks Free as the value for unknown
         * names when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled.
         */
        @JsonEnumDefaultValue Free(1, "Free"),
        Pay(2, "Pay");

        private int id;
        private String name;

        PaymentType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Compares each constant's name, in declaration order, using case-sensitive equals.
         * Example: find("Pay") returns Pay, while find("pay") or find(null) matches nothing and
         * falls back to values()[0], which is Free. With two constants the length test holds, so
         * this enum takes the first branch.
         */
        public static PaymentType find(String name) {
            for (PaymentType item : PaymentType.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            if (PaymentType.values().length > 0) {
                return PaymentType.values()[0];
            } else {
                return null;
            }
        }

        /**
         * A plain alias for find, so for this enum it returns one of the two constants and never
         * null.
         */
        public static PaymentType read(String name) {
            return find(name);
        }

        /**
         * Returns the same string find matches, so write followed by read gives back the same
         * constant. A null value throws NullPointerException.
         */
        public static String write(PaymentType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Returns the stored entity_type rather than building a new general as the other entities here
     * do, so it is null until an entity type has been supplied.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Callers get the stored Optional itself and should test isPresent(), as write does, before
     * calling get().
     */
    public Optional<Slot<Miai.Date>> getDate() {
        return date;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Miai.Episode>> getEpisode() {
        return episode;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public Optional<Slot<String>> getKeywordTag() {
        return keyword_tag;
    }

    public Optional<Slot<PaymentType>> getPaymentType() {
        return payment_type;
    }

    public Optional<Slot<String>> getVersion() {
        return version;
    }

    public Optional<Slot<String>> getVolume() {
        return volume;
    }

    /**
     * Setters return the raw OpenClass type, so a chained call loses the type parameter T.
     */
    public OpenClass setDate(Slot<Miai.Date> date) {
        this.date = Optional.of(date);
        return this;
    }

    /**
     * The only setter that stores its argument directly. Calling it after construction changes
     * what entityValue returns from the object passed to the constructor.
     */
    @Required
    public OpenClass setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public OpenClass setEpisode(Slot<Miai.Episode> episode) {
        this.episode = Optional.of(episode);
        return this;
    }

    public OpenClass setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public OpenClass setKeywordTag(Slot<String> keyword_tag) {
        this.keyword_tag = Optional.of(keyword_tag);
        return this;
    }

    public OpenClass setPaymentType(Slot<PaymentType> payment_type) {
        this.payment_type = Optional.of(payment_type);
        return this;
    }

    public OpenClass setVersion(Slot<String> version) {
        this.version = Optional.of(version);
        return this;
    }

    public OpenClass setVolume(Slot<String> volume) {
        this.volume = Optional.of(volume);
        return this;
    }


    /**
     * The entity type is read first, through IntentUtils.readEntityType with the label "OpenClass"
     * and intentKey, and goes into the constructor. The optional slots are then set only for keys
     * that has() reports present.
     */
    public static OpenClass read(JsonNode node, Optional<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // If readEntityType throws, no slot is read and no instance is returned.
        final OpenClass result = new OpenClass(
                IntentUtils.readEntityType(node, "OpenClass", intentKey));
        // Example: if node also holds "version" and "keyword", only those two slots are set and
        // the other five stay EMPTY.
        if (node.has("payment_type")) {
            result.setPaymentType(IntentUtils.readSlot(node.get("payment_type"), PaymentType.class));
        }
        if (node.has("version")) {
            result.setVersion(IntentUtils.readSlot(node.get("version"), String.class));
        }
        if (node.has("date")) {
            result.setDate(IntentUtils.readSlot(node.get("date"), Miai.Date.class));
        }
        if (node.has("volume")) {
            result.setVolume(IntentUtils.readSlot(node.get("volume"), String.class));
        }
        if (node.has("episode")) {
            result.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
        }
        if (node.has("keyword")) {
            result.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        if (node.has("keyword_tag")) {
            result.setKeywordTag(IntentUtils.readSlot(node.get("keyword_tag"), String.class));
        }

        return result;
    }

    /**
     * The output starts from the node written for entity_type, and the slot keys are added to that
     * same node. The cast to ObjectNode throws ClassCastException if writeEntityType returns any other
     * JsonNode. A null entity_type is passed straight to writeEntityType.
     */
    public static JsonNode write(OpenClass data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        // ObjectNode.set replaces an existing key. A slot key that the entity-type node already
        // holds is therefore overwritten by the slot value, and new keys are appended after the
        // entity-type keys in the order below.
        if (data.payment_type.isPresent()) {
            // data is the raw OpenClass type, so its fields' generic types are erased and get()
            // yields Object. The raw (Slot) cast is what lets each of these calls to writeSlot
            // compile.
            result.set("payment_type", IntentUtils.writeSlot((Slot) data.payment_type.get()));
        }
        if (data.version.isPresent()) {
            result.set("version", IntentUtils.writeSlot((Slot) data.version.get()));
        }
        if (data.date.isPresent()) {
            result.set("date", IntentUtils.writeSlot((Slot) data.date.get()));
        }
        if (data.volume.isPresent()) {
            result.set("volume", IntentUtils.writeSlot((Slot) data.volume.get()));
        }
        if (data.episode.isPresent()) {
            result.set("episode", IntentUtils.writeSlot((Slot) data.episode.get()));
        }
        if (data.keyword.isPresent()) {
            result.set("keyword", IntentUtils.writeSlot((Slot) data.keyword.get()));
        }
        if (data.keyword_tag.isPresent()) {
            result.set("keyword_tag", IntentUtils.writeSlot((Slot) data.keyword_tag.get()));
        }

        return result;
    }
}
