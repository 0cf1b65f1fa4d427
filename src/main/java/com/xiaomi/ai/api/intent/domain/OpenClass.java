package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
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

import z5.i_2;

/**
 * Entity whose value is the required entity_type. The other seven slots are optional and start as
 * a_2.b, so read sets them and write emits them only when their key or value is present.
 */
public class OpenClass<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Each optional field stays a_2.b until its setter wraps a value with a_2.c. Write checks b()
     * before emitting, so a field that was never set produces no key.
     */
    private a_2<Slot<PaymentType>> payment_type = (a_2<Slot<PaymentType>>) a_2.b;
    private a_2<Slot<String>> version = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Date>> date = (a_2<Slot<Miai.Date>>) a_2.b;
    private a_2<Slot<String>> volume = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Episode>> episode = (a_2<Slot<Miai.Episode>>) a_2.b;
    private a_2<Slot<String>> keyword = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> keyword_tag = (a_2<Slot<String>>) a_2.b;

    /**
     * With this constructor entity_type stays null, so entityValue and write see null until
     * setEntityType runs.
     */
    public OpenClass() {
    }

    public OpenClass(T entity_type) {
        this.entity_type = entity_type;

    }

    /**
     * textName, tag, subject, grade and exam all have the same shape: one required name slot that
     * is read and written without a presence check.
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
         * "name" is fetched with u and no w check first, so a node without that key still reaches
         * readSlot with whatever u gives back.
         */
        public static textName read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final textName result = new textName();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));

            return result;
        }

        public static r_2 write(textName data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");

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

    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        public tag() {
        }

        public tag(
                Slot<String> name) {
            this.name = name;

        }

        public static tag read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final tag result = new tag();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));

            return result;
        }

        public static r_2 write(tag data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");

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

    public static class subject implements EntityType {
        @Required
        private Slot<String> name;

        public subject() {
        }

        public subject(
                Slot<String> name) {
            this.name = name;

        }

        public static subject read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final subject result = new subject();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));

            return result;
        }

        public static r_2 write(subject data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");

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
     * Unlike the other single-slot entities, this one has two required slots, and both are always
     * read and written.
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

        public static name read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final name result = new name();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));
            // refer_resource is read with ReferResource.class, the nested DomainType below, so
            // readSlot is told which class to build.
            result.setReferResource(IntentUtils.readSlot(node.u("refer_resource"), ReferResource.class));

            return result;
        }

        public static r_2 write(name data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");
            result.J(IntentUtils.writeSlot(data.refer_resource), "refer_resource");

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

    public static class grade implements EntityType {
        @Required
        private Slot<String> name;

        public grade() {
        }

        public grade(
                Slot<String> name) {
            this.name = name;

        }

        public static grade read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final grade result = new grade();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));

            return result;
        }

        public static r_2 write(grade data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");

            return result;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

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

        public static exam read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final exam result = new exam();
            result.setName(IntentUtils.readSlot(node.u("name"), String.class));

            return result;
        }

        public static r_2 write(exam data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(data.name), "name");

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
     * Every slot here is optional. Each key is read only when w reports it and written only when
     * b() holds, so a read-then-write keeps absent keys absent. The key "textName" is camelCase,
     * while "refer_resource" uses an underscore.
     */
    public static class combination implements EntityType {
        private a_2<Slot<String>> subject = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> grade = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> exam = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> tag = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<String>> textName = (a_2<Slot<String>>) a_2.b;
        private a_2<Slot<ReferResource>> refer_resource = (a_2<Slot<ReferResource>>) a_2.b;

        public combination() {
        }

        public static combination read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final combination result = new combination();
            // Keys are checked in a fixed order, and each check is independent. Any subset of the
            // seven keys, including none, gives a valid combination.
            if (node.w("subject")) {
                result.setSubject(IntentUtils.readSlot(node.u("subject"), String.class));
            }
            if (node.w("grade")) {
                result.setGrade(IntentUtils.readSlot(node.u("grade"), String.class));
            }
            if (node.w("exam")) {
                result.setExam(IntentUtils.readSlot(node.u("exam"), String.class));
            }
            if (node.w("tag")) {
                result.setTag(IntentUtils.readSlot(node.u("tag"), String.class));
            }
            if (node.w("name")) {
                result.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            if (node.w("textName")) {
                result.setTextName(IntentUtils.readSlot(node.u("textName"), String.class));
            }
            if (node.w("refer_resource")) {
                result.setReferResource(IntentUtils.readSlot(node.u("refer_resource"), ReferResource.class));
            }

            return result;
        }

        public static r_2 write(combination data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 result = IntentUtils.objectMapper.k();
            if (data.subject.b()) {
                result.J(IntentUtils.writeSlot(data.subject.a()), "subject");
            }
            if (data.grade.b()) {
                result.J(IntentUtils.writeSlot(data.grade.a()), "grade");
            }
            if (data.exam.b()) {
                result.J(IntentUtils.writeSlot(data.exam.a()), "exam");
            }
            if (data.tag.b()) {
                result.J(IntentUtils.writeSlot(data.tag.a()), "tag");
            }
            if (data.name.b()) {
                result.J(IntentUtils.writeSlot(data.name.a()), "name");
            }
            if (data.textName.b()) {
                result.J(IntentUtils.writeSlot(data.textName.a()), "textName");
            }
            if (data.refer_resource.b()) {
                result.J(IntentUtils.writeSlot(data.refer_resource.a()), "refer_resource");
            }

            return result;
        }

        public a_2<Slot<String>> getExam() {
            return exam;
        }

        public a_2<Slot<String>> getGrade() {
            return grade;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public a_2<Slot<ReferResource>> getReferResource() {
            return refer_resource;
        }

        public a_2<Slot<String>> getSubject() {
            return subject;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getTextName() {
            return textName;
        }

        /**
         * Setters always wrap with a_2.c. No setter here returns a field to a_2.b, so once a slot
         * is set it stays set for the life of the instance.
         */
        public combination setExam(Slot<String> exam) {
            this.exam = a_2.c(exam);
            return this;
        }

        public combination setGrade(Slot<String> grade) {
            this.grade = a_2.c(grade);
            return this;
        }

        public combination setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }

        public combination setReferResource(Slot<ReferResource> refer_resource) {
            this.refer_resource = a_2.c(refer_resource);
            return this;
        }

        public combination setSubject(Slot<String> subject) {
            this.subject = a_2.c(subject);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public combination setTextName(Slot<String> textName) {
            this.textName = a_2.c(textName);
            return this;
        }

    }

    /**
     * Holds mainName and subName, each a_2.b until its setter wraps a value with a_2.c.
     */
    public static class ReferResource implements DomainType {
        private a_2<String> mainName = (a_2<String>) a_2.b;
        private a_2<String> subName = (a_2<String>) a_2.b;

        public a_2<String> getMainName() {
            return mainName;
        }

        public a_2<String> getSubName() {
            return subName;
        }

        public ReferResource setMainName(String mainName) {
            this.mainName = a_2.c(mainName);
            return this;
        }

        public ReferResource setSubName(String subName) {
            this.subName = a_2.c(subName);
            return this;
        }

    }

    /**
     * Each constant carries a numeric id and a name. The name is the string that find matches and
     * write returns.
     */
    public enum PaymentType {
        @i_2 Free(1, "Free"),
        Pay(2, "Pay");

        private int id;
        private String name;

        PaymentType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matching is exact and case-sensitive. An unknown name falls back to the first constant
         * instead of returning null: find("Pay") gives Pay, while find("pay") and find(null) both
         * give Free. The null branch is reached only if the enum has no constants.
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

        public static PaymentType read(String name) {
            return find(name);
        }

        /**
         * value.getName() means a null value throws NullPointerException, and a non-null value
         * returns its name, such as "Free" or "Pay".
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
     * Returns the stored entity_type, so the value depends on what read or the caller set.
     * OnlineDoctor and OpenIntent instead build a new general on every call.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public a_2<Slot<Miai.Date>> getDate() {
        return date;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<Miai.Episode>> getEpisode() {
        return episode;
    }

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    public a_2<Slot<String>> getKeywordTag() {
        return keyword_tag;
    }

    public a_2<Slot<PaymentType>> getPaymentType() {
        return payment_type;
    }

    public a_2<Slot<String>> getVersion() {
        return version;
    }

    public a_2<Slot<String>> getVolume() {
        return volume;
    }

    public OpenClass setDate(Slot<Miai.Date> date) {
        this.date = a_2.c(date);
        return this;
    }

    @Required
    public OpenClass setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public OpenClass setEpisode(Slot<Miai.Episode> episode) {
        this.episode = a_2.c(episode);
        return this;
    }

    public OpenClass setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }

    public OpenClass setKeywordTag(Slot<String> keyword_tag) {
        this.keyword_tag = a_2.c(keyword_tag);
        return this;
    }

    public OpenClass setPaymentType(Slot<PaymentType> payment_type) {
        this.payment_type = a_2.c(payment_type);
        return this;
    }

    public OpenClass setVersion(Slot<String> version) {
        this.version = a_2.c(version);
        return this;
    }

    public OpenClass setVolume(Slot<String> volume) {
        this.volume = a_2.c(volume);
        return this;
    }


    /**
     * The entity type is read first, through IntentUtils.readEntityType with the label "OpenClass"
     * and intentKey, and goes into the constructor. The optional slots are then set only for keys
     * that w reports present.
     */
    public static OpenClass read(k_2 node, a_2<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final OpenClass result = new OpenClass(
                IntentUtils.readEntityType(node, "OpenClass", intentKey));
        if (node.w("payment_type")) {
            result.setPaymentType(IntentUtils.readSlot(node.u("payment_type"), PaymentType.class));
        }
        if (node.w("version")) {
            result.setVersion(IntentUtils.readSlot(node.u("version"), String.class));
        }
        if (node.w("date")) {
            result.setDate(IntentUtils.readSlot(node.u("date"), Miai.Date.class));
        }
        if (node.w("volume")) {
            result.setVolume(IntentUtils.readSlot(node.u("volume"), String.class));
        }
        if (node.w("episode")) {
            result.setEpisode(IntentUtils.readSlot(node.u("episode"), Miai.Episode.class));
        }
        if (node.w("keyword")) {
            result.setKeyword(IntentUtils.readSlot(node.u("keyword"), String.class));
        }
        if (node.w("keyword_tag")) {
            result.setKeywordTag(IntentUtils.readSlot(node.u("keyword_tag"), String.class));
        }

        return result;
    }

    /**
     * The output starts from the node written for entity_type, and the slot keys are added to that
     * same node. The cast to r_2 throws ClassCastException if writeEntityType returns any other
     * k_2. A null entity_type is passed straight to writeEntityType.
     */
    public static k_2 write(OpenClass data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 result = (r_2) IntentUtils.writeEntityType(data.entity_type);
        if (data.payment_type.b()) {
            // Slots are written in the same order read checks them: payment_type, version, date,
            // volume, episode, keyword, keyword_tag.
            result.J(IntentUtils.writeSlot((Slot) data.payment_type.a()), "payment_type");
        }
        if (data.version.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.version.a()), "version");
        }
        if (data.date.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.date.a()), "date");
        }
        if (data.volume.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.volume.a()), "volume");
        }
        if (data.episode.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.episode.a()), "episode");
        }
        if (data.keyword.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.keyword.a()), "keyword");
        }
        if (data.keyword_tag.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.keyword_tag.a()), "keyword_tag");
        }

        return result;
    }
}
