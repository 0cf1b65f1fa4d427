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

/**
 * Cockpit info intent with a required entity type and an optional AutoStatus slot. telltale,
 * information, buttonManipulate and buttonLocation are entity types. Each reads and writes only
 * its own optional slots.
 */
public class CockpitInfo<T extends EntityType> extends IntentionEntity<T, general>
{

    /**
     * Telltale entity with eight optional slots. Each slot is read only when its key is present in
     * the node, and written only when b() is true on it.
     */
    public static class telltale implements EntityType {

        private a_2<Slot<String>> ref;

        private a_2<Slot<Miai.Ordinal>> order;

        private a_2<Slot<String>> position;

        private a_2<Slot<Boolean>> reverse;

        private a_2<Slot<Miai.Color>> color;

        private a_2<Slot<String>> tags;

        private a_2<Slot<String>> signal;

        private a_2<Slot<Boolean>> use_client_signal;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public telltale() {
            // One raw value is assigned to all eight fields, which avoids a cast per field. The
            // suppression covers the raw and unchecked assignments. Setters reassign the field and
            // never call anything on this shared value.
            a_2 empty = a_2.b;
            ref = empty;
            order = empty;
            position = empty;
            reverse = empty;
            color = empty;
            tags = empty;
            signal = empty;
            use_client_signal = empty;
        }

        public a_2<Slot<String>> getRef() {
            return ref;
        }

        public telltale setRef(Slot<String> ref) {
            this.ref = a_2.c(ref);
            return this;
        }

        public a_2<Slot<Miai.Ordinal>> getOrder() {
            return order;
        }

        public telltale setOrder(Slot<Miai.Ordinal> order) {
            this.order = a_2.c(order);
            return this;
        }

        public a_2<Slot<String>> getPosition() {
            return position;
        }

        public telltale setPosition(Slot<String> position) {
            this.position = a_2.c(position);
            return this;
        }

        public a_2<Slot<Boolean>> getReverse() {
            return reverse;
        }

        public telltale setReverse(Slot<Boolean> reverse) {
            this.reverse = a_2.c(reverse);
            return this;
        }

        public a_2<Slot<Miai.Color>> getColor() {
            return color;
        }

        public telltale setColor(Slot<Miai.Color> color) {
            this.color = a_2.c(color);
            return this;
        }

        public a_2<Slot<String>> getTags() {
            return tags;
        }

        public telltale setTags(Slot<String> tags) {
            this.tags = a_2.c(tags);
            return this;
        }

        public a_2<Slot<String>> getSignal() {
            return signal;
        }

        public telltale setSignal(Slot<String> signal) {
            this.signal = a_2.c(signal);
            return this;
        }

        public a_2<Slot<Boolean>> getUseClientSignal() {
            return use_client_signal;
        }

        /**
         * The key stays snake case, "use_client_signal", while the accessors use camel case.
         * Renaming the accessor does not change the key.
         */
        public telltale setUseClientSignal(Slot<Boolean> use_client_signal) {
            this.use_client_signal = a_2.c(use_client_signal);
            return this;
        }

        /**
         * Keys missing from node leave their fields at the constructor value, so a node with none
         * of these keys reads as an entity with nothing set.
         */
        public static telltale read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            telltale entity = new telltale();
            if (node.w("ref")) {
                entity.setRef(IntentUtils.readSlot(node.u("ref"), String.class));
            }
            if (node.w("order")) {
                // The class passed to readSlot matches each field's Slot type argument. Changing a
                // field's type means changing the class passed here as well.
                entity.setOrder(IntentUtils.readSlot(node.u("order"), Miai.Ordinal.class));
            }
            if (node.w("position")) {
                entity.setPosition(IntentUtils.readSlot(node.u("position"), String.class));
            }
            if (node.w("reverse")) {
                entity.setReverse(IntentUtils.readSlot(node.u("reverse"), Boolean.class));
            }
            if (node.w("color")) {
                entity.setColor(IntentUtils.readSlot(node.u("color"), Miai.Color.class));
            }
            if (node.w("tags")) {
                entity.setTags(IntentUtils.readSlot(node.u("tags"), String.class));
            }
            if (node.w("signal")) {
                entity.setSignal(IntentUtils.readSlot(node.u("signal"), String.class));
            }
            if (node.w("use_client_signal")) {
                entity.setUseClientSignal(IntentUtils.readSlot(node.u("use_client_signal"), Boolean.class));
            }
            return entity;
        }

        /**
         * Fields are written in declaration order, the same order read uses. A key spelled
         * differently here than in read would not survive a round trip.
         */
        public static r_2 write(telltale entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.ref.b()) {
                node.J(IntentUtils.writeSlot(entity.ref.a()), "ref");
            }
            if (entity.order.b()) {
                node.J(IntentUtils.writeSlot(entity.order.a()), "order");
            }
            if (entity.position.b()) {
                node.J(IntentUtils.writeSlot(entity.position.a()), "position");
            }
            if (entity.reverse.b()) {
                node.J(IntentUtils.writeSlot(entity.reverse.a()), "reverse");
            }
            if (entity.color.b()) {
                node.J(IntentUtils.writeSlot(entity.color.a()), "color");
            }
            if (entity.tags.b()) {
                node.J(IntentUtils.writeSlot(entity.tags.a()), "tags");
            }
            if (entity.signal.b()) {
                node.J(IntentUtils.writeSlot(entity.signal.a()), "signal");
            }
            if (entity.use_client_signal.b()) {
                node.J(IntentUtils.writeSlot(entity.use_client_signal.a()), "use_client_signal");
            }
            return node;
        }
    }


    /**
     * Entity with a single optional string slot, parameters. Its text is passed through as a
     * String and not parsed here.
     */
    public static class information implements EntityType {

        private a_2<Slot<String>> parameters;

        @SuppressWarnings("unchecked")
        public information() {
            parameters = (a_2<Slot<String>>) a_2.b;
        }

        public a_2<Slot<String>> getParameters() {
            return parameters;
        }

        public information setParameters(Slot<String> parameters) {
            this.parameters = a_2.c(parameters);
            return this;
        }

        public static information read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            information entity = new information();
            if (node.w("parameters")) {
                entity.setParameters(IntentUtils.readSlot(node.u("parameters"), String.class));
            }
            return entity;
        }

        public static r_2 write(information entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.parameters.b()) {
                node.J(IntentUtils.writeSlot(entity.parameters.a()), "parameters");
            }
            return node;
        }
    }


    /**
     * Entity with four optional string slots. car_version, control and mention use the same keys
     * as in buttonLocation but are separate fields of a separate class.
     */
    public static class buttonManipulate implements EntityType {

        private a_2<Slot<String>> car_version;

        private a_2<Slot<String>> control;

        private a_2<Slot<String>> mention;

        private a_2<Slot<String>> action;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public buttonManipulate() {
            a_2 empty = a_2.b;
            car_version = empty;
            control = empty;
            mention = empty;
            action = empty;
        }

        public a_2<Slot<String>> getCarVersion() {
            return car_version;
        }

        public buttonManipulate setCarVersion(Slot<String> car_version) {
            this.car_version = a_2.c(car_version);
            return this;
        }

        public a_2<Slot<String>> getControl() {
            return control;
        }

        public buttonManipulate setControl(Slot<String> control) {
            this.control = a_2.c(control);
            return this;
        }

        public a_2<Slot<String>> getMention() {
            return mention;
        }

        public buttonManipulate setMention(Slot<String> mention) {
            this.mention = a_2.c(mention);
            return this;
        }

        public a_2<Slot<String>> getAction() {
            return action;
        }

        public buttonManipulate setAction(Slot<String> action) {
            this.action = a_2.c(action);
            return this;
        }

        public static buttonManipulate read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            buttonManipulate entity = new buttonManipulate();
            if (node.w("car_version")) {
                entity.setCarVersion(IntentUtils.readSlot(node.u("car_version"), String.class));
            }
            if (node.w("control")) {
                entity.setControl(IntentUtils.readSlot(node.u("control"), String.class));
            }
            if (node.w("mention")) {
                entity.setMention(IntentUtils.readSlot(node.u("mention"), String.class));
            }
            if (node.w("action")) {
                entity.setAction(IntentUtils.readSlot(node.u("action"), String.class));
            }
            return entity;
        }

        public static r_2 write(buttonManipulate entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.car_version.b()) {
                node.J(IntentUtils.writeSlot(entity.car_version.a()), "car_version");
            }
            if (entity.control.b()) {
                node.J(IntentUtils.writeSlot(entity.control.a()), "control");
            }
            if (entity.mention.b()) {
                node.J(IntentUtils.writeSlot(entity.mention.a()), "mention");
            }
            if (entity.action.b()) {
                node.J(IntentUtils.writeSlot(entity.action.a()), "action");
            }
            return node;
        }
    }


    /**
     * Entity with the button slots plus similarity data. similar_score is a Float slot and fuzzy a
     * Boolean slot; the rest are strings.
     */
    public static class buttonLocation implements EntityType {

        private a_2<Slot<String>> car_version;

        private a_2<Slot<String>> control;

        private a_2<Slot<String>> type;

        private a_2<Slot<String>> mention;

        private a_2<Slot<String>> similar_query;

        private a_2<Slot<String>> similar_source;

        private a_2<Slot<Float>> similar_score;

        private a_2<Slot<Boolean>> fuzzy;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public buttonLocation() {
            a_2 empty = a_2.b;
            car_version = empty;
            control = empty;
            type = empty;
            mention = empty;
            similar_query = empty;
            similar_source = empty;
            similar_score = empty;
            fuzzy = empty;
        }

        public a_2<Slot<String>> getCarVersion() {
            return car_version;
        }

        public buttonLocation setCarVersion(Slot<String> car_version) {
            this.car_version = a_2.c(car_version);
            return this;
        }

        public a_2<Slot<String>> getControl() {
            return control;
        }

        public buttonLocation setControl(Slot<String> control) {
            this.control = a_2.c(control);
            return this;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        public buttonLocation setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        public a_2<Slot<String>> getMention() {
            return mention;
        }

        public buttonLocation setMention(Slot<String> mention) {
            this.mention = a_2.c(mention);
            return this;
        }

        public a_2<Slot<String>> getSimilarQuery() {
            return similar_query;
        }

        public buttonLocation setSimilarQuery(Slot<String> similar_query) {
            this.similar_query = a_2.c(similar_query);
            return this;
        }

        public a_2<Slot<String>> getSimilarSource() {
            return similar_source;
        }

        public buttonLocation setSimilarSource(Slot<String> similar_source) {
            this.similar_source = a_2.c(similar_source);
            return this;
        }

        public a_2<Slot<Float>> getSimilarScore() {
            return similar_score;
        }

        public buttonLocation setSimilarScore(Slot<Float> similar_score) {
            this.similar_score = a_2.c(similar_score);
            return this;
        }

        public a_2<Slot<Boolean>> getFuzzy() {
            return fuzzy;
        }

        public buttonLocation setFuzzy(Slot<Boolean> fuzzy) {
            this.fuzzy = a_2.c(fuzzy);
            return this;
        }

        public static buttonLocation read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            buttonLocation entity = new buttonLocation();
            if (node.w("car_version")) {
                entity.setCarVersion(IntentUtils.readSlot(node.u("car_version"), String.class));
            }
            if (node.w("control")) {
                entity.setControl(IntentUtils.readSlot(node.u("control"), String.class));
            }
            if (node.w("type")) {
                entity.setType(IntentUtils.readSlot(node.u("type"), String.class));
            }
            if (node.w("mention")) {
                entity.setMention(IntentUtils.readSlot(node.u("mention"), String.class));
            }
            if (node.w("similar_query")) {
                entity.setSimilarQuery(IntentUtils.readSlot(node.u("similar_query"), String.class));
            }
            if (node.w("similar_source")) {
                entity.setSimilarSource(IntentUtils.readSlot(node.u("similar_source"), String.class));
            }
            if (node.w("similar_score")) {
                // Float.class here must match similar_score's declared Slot<Float>.
                entity.setSimilarScore(IntentUtils.readSlot(node.u("similar_score"), Float.class));
            }
            if (node.w("fuzzy")) {
                entity.setFuzzy(IntentUtils.readSlot(node.u("fuzzy"), Boolean.class));
            }
            return entity;
        }

        public static r_2 write(buttonLocation entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 node = IntentUtils.objectMapper.k();
            if (entity.car_version.b()) {
                node.J(IntentUtils.writeSlot(entity.car_version.a()), "car_version");
            }
            if (entity.control.b()) {
                node.J(IntentUtils.writeSlot(entity.control.a()), "control");
            }
            if (entity.type.b()) {
                node.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.mention.b()) {
                node.J(IntentUtils.writeSlot(entity.mention.a()), "mention");
            }
            if (entity.similar_query.b()) {
                node.J(IntentUtils.writeSlot(entity.similar_query.a()), "similar_query");
            }
            if (entity.similar_source.b()) {
                node.J(IntentUtils.writeSlot(entity.similar_source.a()), "similar_source");
            }
            if (entity.similar_score.b()) {
                node.J(IntentUtils.writeSlot(entity.similar_score.a()), "similar_score");
            }
            if (entity.fuzzy.b()) {
                node.J(IntentUtils.writeSlot(entity.fuzzy.a()), "fuzzy");
            }
            return node;
        }
    }

    /**
     * Optional status slot. entity_type below is the required part of this intent.
     */
    private a_2<Slot<AutoStatus>> status;

    @Required
    private T entity_type;

    @SuppressWarnings("unchecked")
    public CockpitInfo() {
        // status must be initialised because write calls b() on it. The no-arg constructor leaves
        // entity_type null.
        status = (a_2<Slot<AutoStatus>>) a_2.b;
    }

    public CockpitInfo(T entity_type) {
        this();
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<AutoStatus>> getStatus() {
        return status;
    }

    @Required
    public CockpitInfo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public CockpitInfo setStatus(Slot<AutoStatus> status) {
        this.status = a_2.c(status);
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static CockpitInfo read(k_2 node, a_2<String> id) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The literal "CockpitInfo" and id are passed to resolve the entity type, which then goes
        // to the constructor that sets entity_type.
        CockpitInfo intentionEntity = new CockpitInfo(IntentUtils.readEntityType(node, "CockpitInfo", id));
        if (node.w("status")) {
            intentionEntity.setStatus(IntentUtils.readSlot(node.u("status"), AutoStatus.class));
        }
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static k_2 write(CockpitInfo data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // status is added to the node built for the entity type. The r_2 cast throws
        // ClassCastException if another node type comes back.
        r_2 objectNode = (r_2) IntentUtils.writeEntityType(data.entity_type);
        if (data.status.b()) {
            // The raw parameter erases the field's type argument, so a() returns Object and needs
            // the Slot cast.
            objectNode.J(IntentUtils.writeSlot((Slot) data.status.a()), "status");
        }
        return objectNode;
    }

}
