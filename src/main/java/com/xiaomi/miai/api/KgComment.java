/*
 * Holds the data classes of a comment request and its response. A CommentRequest carries a
 * data_type and a list of CommentInfo entries, each with an id, text, gid, pid and score plus two
 * optional extras. A CommentResponse carries a data_type and a list of ContentResult entries,
 * whose tags and buckets are built from Tag. Fields keep underscore names such as _id and
 * data_type while accessors use camel case, and every setter returns the object so calls can be
 * chained.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class KgComment {

    /**
     * A tag pairs a name and a string id with an int positive value; the same type fills
     * ContentResult.tags and Buckets.main.
     */
    public static class Tag {
        @Required private String name;
        @Required private int positive;
        @Required private String id;

        /**
         * The empty constructor leaves name and id null and positive at 0 until setters fill them.
         */
        public Tag() {
        }

        public Tag(String name, int positive, String id) {
            this.name = name;
            this.positive = positive;
            this.id = id;
        }

        /**
         * Setters return this, so a tag can be built as new
         * Tag().setName(n).setPositive(p).setId(i).
         */
        @Required
        public Tag setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public Tag setPositive(int positive) {
            this.positive = positive;
            return this;
        }

        @Required
        public int getPositive() {
            return positive;
        }

        @Required
        public Tag setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

    }

    /**
     * Unlike CommentInfo, where gid is an int, a result's gid is a String, while _id is an int in
     * both.
     */
    public static class ContentResult {
        @Required private int _id;
        @Required private List<Tag> tags;
        @Required private Buckets buckets;
        /**
         * The dollar sign is part of the field name and is kept in its accessors,
         * set$atthirdClassify and get$atthirdClassify.
         */
        @Required private String $atthirdClassify;
        /**
         * This is the only long field in these classes, and its accessors drop the underscores:
         * setUpdateAtMs and getUpdateAtMs.
         */
        @Required private long update_at_ms;
        @Required private String gid;

        public ContentResult() {
        }

        /**
         * The id parameter is stored in the _id field, which getId and setId also use; there is no
         * field named id.
         */
        public ContentResult(int id, List<Tag> tags, Buckets buckets, String $atthirdClassify, long update_at_ms, String gid) {
            this._id = id;
            this.tags = tags;
            this.buckets = buckets;
            this.$atthirdClassify = $atthirdClassify;
            this.update_at_ms = update_at_ms;
            this.gid = gid;
        }

        @Required
        public ContentResult setId(int id) {
            this._id = id;
            return this;
        }

        @Required
        public int getId() {
            return _id;
        }

        @Required
        public ContentResult setTags(List<Tag> tags) {
            this.tags = tags;
            return this;
        }

        @Required
        public List<Tag> getTags() {
            return tags;
        }

        @Required
        public ContentResult setBuckets(Buckets buckets) {
            this.buckets = buckets;
            return this;
        }

        @Required
        public Buckets getBuckets() {
            return buckets;
        }

        @Required
        public ContentResult set$atthirdClassify(String $atthirdClassify) {
            this.$atthirdClassify = $atthirdClassify;
            return this;
        }

        @Required
        public String get$atthirdClassify() {
            return $atthirdClassify;
        }

        @Required
        public ContentResult setUpdateAtMs(long update_at_ms) {
            this.update_at_ms = update_at_ms;
            return this;
        }

        @Required
        public long getUpdateAtMs() {
            return update_at_ms;
        }

        @Required
        public ContentResult setGid(String gid) {
            this.gid = gid;
            return this;
        }

        @Required
        public String getGid() {
            return gid;
        }

    }

    /**
     * Has the same data_type field as the request but holds ContentResult entries instead of
     * CommentInfo.
     */
    public static class CommentResponse {
        @Required private String data_type;
        @Required private List<ContentResult> result;

        public CommentResponse() {
        }

        public CommentResponse(String data_type, List<ContentResult> result) {
            this.data_type = data_type;
            this.result = result;
        }

        @Required
        public CommentResponse setDataType(String data_type) {
            this.data_type = data_type;
            return this;
        }

        @Required
        public String getDataType() {
            return data_type;
        }

        @Required
        public CommentResponse setResult(List<ContentResult> result) {
            this.result = result;
            return this;
        }

        @Required
        public List<ContentResult> getResult() {
            return result;
        }

    }

    /**
     * Lists are stored as given, not copied, so later changes to the caller's list show up in
     * content.
     */
    public static class CommentRequest {
        @Required private String data_type;
        @Required private List<CommentInfo> content;

        public CommentRequest() {
        }

        public CommentRequest(String data_type, List<CommentInfo> content) {
            this.data_type = data_type;
            this.content = content;
        }

        @Required
        public CommentRequest setDataType(String data_type) {
            this.data_type = data_type;
            return this;
        }

        @Required
        public String getDataType() {
            return data_type;
        }

        @Required
        public CommentRequest setContent(List<CommentInfo> content) {
            this.content = content;
            return this;
        }

        @Required
        public List<CommentInfo> getContent() {
            return content;
        }

    }

    public static class CommentInfo {
        private Optional<List<String>> new_category = Optional.empty();

        private Optional<ClassParameter> class_parameters = Optional.empty();
        @Required private int _id;
        @Required private String comment_text;
        @Required private int gid;
        @Required private String gid_name;
        @Required private int pid;
        @Required private int score;

        public CommentInfo() {
        }

        /**
         * This constructor sets only the six required fields; the optional extras keep their empty
         * defaults.
         */
        public CommentInfo(int id, String comment_text, int gid, String gid_name, int pid, int score) {
            this._id = id;
            this.comment_text = comment_text;
            this.gid = gid;
            this.gid_name = gid_name;
            this.pid = pid;
            this.score = score;
        }

        @Required
        public CommentInfo setId(int id) {
            this._id = id;
            return this;
        }

        @Required
        public int getId() {
            return _id;
        }

        @Required
        public CommentInfo setCommentText(String comment_text) {
            this.comment_text = comment_text;
            return this;
        }

        @Required
        public String getCommentText() {
            return comment_text;
        }

        @Required
        public CommentInfo setGid(int gid) {
            this.gid = gid;
            return this;
        }

        @Required
        public int getGid() {
            return gid;
        }

        @Required
        public CommentInfo setGidName(String gid_name) {
            this.gid_name = gid_name;
            return this;
        }

        @Required
        public String getGidName() {
            return gid_name;
        }

        @Required
        public CommentInfo setPid(int pid) {
            this.pid = pid;
            return this;
        }

        @Required
        public int getPid() {
            return pid;
        }

        @Required
        public CommentInfo setScore(int score) {
            this.score = score;
            return this;
        }

        @Required
        public int getScore() {
            return score;
        }

        /**
         * The list is wrapped with Optional.ofNullable instead of being stored raw, so
         * getNewCategory hands back the wrapper rather than the list.
         */
        public CommentInfo setNewCategory(List<String> new_category) {
            this.new_category = Optional.ofNullable(new_category);
            return this;
        }

        public Optional<List<String>> getNewCategory() {
            return new_category;
        }

        /**
         * Uses the same wrapping as setNewCategory, applied to the class parameter.
         */
        public CommentInfo setClassParameters(ClassParameter class_parameters) {
            this.class_parameters = Optional.ofNullable(class_parameters);
            return this;
        }

        /**
         * Callers get an Optional back and must unwrap it before reading the class name.
         */
        public Optional<ClassParameter> getClassParameters() {
            return class_parameters;
        }

    }

    /**
     * Holds a single class name; CommentInfo carries it only through its optional class_parameters
     * field.
     */
    public static class ClassParameter {
        @Required private String class_name;

        public ClassParameter() {
        }

        public ClassParameter(String class_name) {
            this.class_name = class_name;
        }

        @Required
        public ClassParameter setClassName(String class_name) {
            this.class_name = class_name;
            return this;
        }

        @Required
        public String getClassName() {
            return class_name;
        }

    }

    /**
     * Groups tags under main, a second Tag list beside ContentResult.tags.
     */
    public static class Buckets {
        @Required private List<Tag> main;

        public Buckets() {
        }

        public Buckets(List<Tag> main) {
            this.main = main;
        }

        @Required
        public Buckets setMain(List<Tag> main) {
            this.main = main;
            return this;
        }

        @Required
        public List<Tag> getMain() {
            return main;
        }

    }
}
