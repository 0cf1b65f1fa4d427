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

/**
 *<b>反馈</b>
 *
 *
 */
public class Feedback<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * entity_type is the only state. Feedback has no slots of its own, so read and write reduce to
     * the entity type.
     */
    @Required
    private T entity_type;

    /**
     * Instantiates a new Feedback.
     */
    public Feedback() {
    }

    /**
     * Instantiates a new Feedback.
     *
     * @param entity_type the entity type
     */
    public Feedback(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The whole result is the entity type resolved from the "Feedback" tag and entityName.
     */
    public static Feedback read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new Feedback<>(IntentUtils.readEntityType(root, "Feedback", entityName));
    }

    public static JsonNode write(Feedback v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns any other node
        // kind.
        return ((ObjectNode) IntentUtils.writeEntityType(v.entity_type));
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Feedback setEntityType(T v) {
        this.entity_type = v;
        return this;
    }

    /**
     * <b>满意度评价</b>
     *
     */public static class satisfactionEvaluation implements EntityType {
        /**
         * This is the one entity type here with fields: result is optional and starts as Optional.EMPTY,
         * while source below is required.
         */
        private Optional<Slot<SatisfactionEvaluationResult>> result = (Optional<Slot<SatisfactionEvaluationResult>>) Optional.EMPTY;

        @Required
        private Slot<String> source;

        /**
         * Instantiates a new satisfaction evaluation.
         */
        public satisfactionEvaluation() {
        }

        /**
         * Instantiates a new satisfaction evaluation.
         *
         * @param source the source
         */
        public satisfactionEvaluation(Slot<String> source) {
            this.source = source;
        }

        public static satisfactionEvaluation read(JsonNode root) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            satisfactionEvaluation ret = new satisfactionEvaluation();

            // source is read with no presence test, and result only when root.has accepts its key.
            ret.setSource(IntentUtils.readSlot(root.get("source"), String.class));
            if (root.has("result")) {
                ret.setResult(IntentUtils.readSlot(root.get("result"), SatisfactionEvaluationResult.class));
            }
            return ret;
        }

        public static ObjectNode write(satisfactionEvaluation v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            // source is always written, and result only when its isPresent() is true, mirroring read.
            ret.set("source", IntentUtils.writeSlot(v.source));
            if (v.result.isPresent()) {
                ret.set("result", IntentUtils.writeSlot(v.result.get()));
            }
            return ret;
        }

        /**
         * <b>满意度分类</b>
         * 满意度分类
         *
         * @return result
         */public Optional<Slot<SatisfactionEvaluationResult>> getResult() {
            return result;
        }

        /**
         * <b>来源</b>
         * 来源
         *
         * @return source
         */@Required
        public Slot<String> getSource() {
            return source;
        }

        /**
         * <b>满意度分类</b>
         * 满意度分类
         *
         * @param v the v
         * @return result
         */public satisfactionEvaluation setResult(Slot<SatisfactionEvaluationResult> v) {
            this.result = Optional.of(v);
            return this;
        }

        /**
         * <b>来源</b>
         * 来源
         *
         * @param v the v
         * @return source
         */@Required
        public satisfactionEvaluation setSource(Slot<String> v) {
            this.source = v;
            return this;
        }

    }

    /**
     * active, chat, defect, evaluation and swear have no fields. read ignores root, and write
     * returns a fresh objectMapper.createObjectNode() node.
     */
    public static class active implements EntityType {
        public static active read(JsonNode root) {
            active ret = new active();

            return ret;
        }

        public static ObjectNode write(active v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class chat implements EntityType {
        public static chat read(JsonNode root) {
            chat ret = new chat();

            return ret;
        }

        public static ObjectNode write(chat v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class defect implements EntityType {
        public static defect read(JsonNode root) {
            defect ret = new defect();

            return ret;
        }

        public static ObjectNode write(defect v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class evaluation implements EntityType {
        public static evaluation read(JsonNode root) {
            evaluation ret = new evaluation();

            return ret;
        }

        public static ObjectNode write(evaluation v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class swear implements EntityType {
        public static swear read(JsonNode root) {
            swear ret = new swear();

            return ret;
        }

        public static ObjectNode write(swear v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    /**
     * The enum Satisfaction evaluation result.
     */
public  enum SatisfactionEvaluationResult {
        /**
         * Like satisfaction evaluation result.
         */
@JsonEnumDefaultValue LIKE(0, "LIKE"),
        /**
         * Dislike satisfaction evaluation result.
         */
DISLIKE(1, "DISLIKE"),
        /**
         * Other satisfaction evaluation result.
         */
OTHER(2, "OTHER"),
        /**
         * The ids 0, 1, 2 follow declaration order, but read and write use only the name string,
         * never the id.
         */
        ;

        private int id;
        private String name;
        SatisfactionEvaluationResult(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Find satisfaction evaluation result.
         *
         * @param name the name
         * @return the satisfaction evaluation result
         */
        public static SatisfactionEvaluationResult find(String name) {
            // This is an exact, case-sensitive match, so "like" does not match LIKE. A null name
            // matches nothing, because equals(null) is false.
            for(SatisfactionEvaluationResult item : SatisfactionEvaluationResult.values()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            // An unknown or null name falls back to values()[0], which is LIKE. Reordering the
            // constants changes what unrecognised input becomes. With three constants this branch
            // always returns.
            if (SatisfactionEvaluationResult.values().length > 0) {
                return SatisfactionEvaluationResult.values()[0];
            }
            return null;
        }
        public static SatisfactionEvaluationResult read(String name) {
            return find(name);
        }

        public static String write(SatisfactionEvaluationResult value) {
            // value must be non-null, or getName throws NullPointerException.
            return value.getName();
        }
        public int getId() {
            return this.id;
        }
        public String getName() {
            return this.name;
        }
    }

}
