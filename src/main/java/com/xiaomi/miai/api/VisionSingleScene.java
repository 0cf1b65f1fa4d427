/*
 * Defines the request and response objects for a single-scene check on an image. The request needs
 * a URL and may also carry optional id, category and ctype strings. The response holds an optional
 * flag, two scores and two messages. Every setter returns the same object so calls can be chained.
 * Each optional field starts as Optional.empty() and its setter wraps the argument with
 * Optional.ofNullable.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

/**
 * Only groups the two nested types and has no members of its own.
 */
public class VisionSingleScene {

    public static class SingleSceneRequest {

        @Required
        private String url;

        public SingleSceneRequest() {
        }

        /**
         * Sets only the URL, so the three optional fields stay at their empty defaults.
         */
        public SingleSceneRequest(String url) {
            this.url = url;
        }

        /**
         * 图片URL
         */
        @Required
        public SingleSceneRequest setUrl(String url) {
            this.url = url;
            return this;
        }
        @Required
        public String getUrl() {
            return this.url;
        }

        /**
         * id
         */
        private Optional<String> id = Optional.empty();

        public SingleSceneRequest setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }
        public Optional<String> getId() {
            return this.id;
        }

        /**
         * category
         */
        private Optional<String> category = Optional.empty();

        public SingleSceneRequest setCategory(String category) {
            this.category = Optional.ofNullable(category);
            return this;
        }
        public Optional<String> getCategory() {
            return this.category;
        }

        /**
         * ctype
         */
        private Optional<String> ctype = Optional.empty();

        public SingleSceneRequest setCtype(String ctype) {
            this.ctype = Optional.ofNullable(ctype);
            return this;
        }
        public Optional<String> getCtype() {
            return this.ctype;
        }

    }

    /**
     * The fields are snake_case while the accessors are camelCase, and reflective serializers such
     * as Gson read the field names.
     */
    public static class SingleSceneResponse {

        /**
         * 是否单一场景
         */
        private Optional<Boolean> is_single_scene = Optional.empty();

        /**
         * The argument is a primitive boolean, which is boxed before it is wrapped, so a value is
         * always stored and this setter cannot clear the field back to empty.
         */
        public SingleSceneResponse setIsSingleScene(boolean is_single_scene) {
            this.is_single_scene = Optional.ofNullable(is_single_scene);
            return this;
        }
        public Optional<Boolean> isSingleScene() {
            return this.is_single_scene;
        }

        /**
         * 单场景概率
         */
        private Optional<Double> single_score = Optional.empty();

        /**
         * The setters for both scores take a primitive double, so, as with the flag, they always
         * store a value.
         */
        public SingleSceneResponse setSingleScore(double single_score) {
            this.single_score = Optional.ofNullable(single_score);
            return this;
        }
        public Optional<Double> getSingleScore() {
            return this.single_score;
        }

        /**
         * 非单场景概率
         */
        private Optional<Double> not_single_score = Optional.empty();

        public SingleSceneResponse setNotSingleScore(double not_single_score) {
            this.not_single_score = Optional.ofNullable(not_single_score);
            return this;
        }
        public Optional<Double> getNotSingleScore() {
            return this.not_single_score;
        }

        /**
         * 描述消息
         */
        private Optional<String> desc_msg = Optional.empty();

        public SingleSceneResponse setDescMsg(String desc_msg) {
            this.desc_msg = Optional.ofNullable(desc_msg);
            return this;
        }
        public Optional<String> getDescMsg() {
            return this.desc_msg;
        }

        /**
         * 错误消息
         */
        private Optional<String> error_msg = Optional.empty();

        public SingleSceneResponse setErrorMsg(String error_msg) {
            this.error_msg = Optional.ofNullable(error_msg);
            return this;
        }
        public Optional<String> getErrorMsg() {
            return this.error_msg;
        }

    }
}
