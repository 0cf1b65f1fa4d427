/*
 * Defines the data types for sky images. ZkSkyData lists ZkSkySence entries, each holding a
 * scene's date, name, file suffix and image count. SkyRequest names a scene with an optional image
 * index, and SkyResponse returns one image as a base64 string with its ImageType, scene and index.
 * Unlike the speech payloads, these classes carry no namespace annotation or payload interface.
 * Setters assign one field and return the object for chaining, and no method relates an index to a
 * scene's total.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

@SuppressWarnings("all")
public class VisionSKY {

    /** 场景 */
    public static class ZkSkySence {
        /** 年-月-日 */
        @Required
        private String date;
        /** 景象名称 */
        @Required
        private String scene;
        /** 天空图后缀 */
        @Required
        private String suffix;
        /** 天空图总数 */
        @Required
        private int total;
        /**
         * Leaves the three strings null and total at zero until they are set.
         */
        public ZkSkySence() {}
        public ZkSkySence(String date, String scene, String suffix, int total) {
            this.date = date;
            this.scene = scene;
            this.suffix = suffix;
            this.total = total;
        }
        /** 年-月-日 */
        @Required
        public ZkSkySence setDate(String date) {
            this.date = date;
            return this;
        }
        /** 年-月-日 */
        @Required
        public String getDate() {
            return this.date;
        }
        /** 景象名称 */
        @Required
        public ZkSkySence setScene(String scene) {
            this.scene = scene;
            return this;
        }
        /** 景象名称 */
        @Required
        public String getScene() {
            return this.scene;
        }
        /** 天空图后缀 */
        @Required
        public ZkSkySence setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }
        /** 天空图后缀 */
        @Required
        public String getSuffix() {
            return this.suffix;
        }
        /** 天空图总数 */
        @Required
        public ZkSkySence setTotal(int total) {
            this.total = total;
            return this;
        }
        /** 天空图总数 */
        @Required
        public int getTotal() {
            return this.total;
        }
    }
    
    /** 查询返回数据 */
    public static class ZkSkyData {
        /** 景象信息 */
        @Required
        private List<ZkSkySence> sceneInfo;
        public ZkSkyData() {}
        /**
         * Keeps the caller's list reference as given, so a null list stays null and an empty list
         * means no scenes.
         */
        public ZkSkyData(List<ZkSkySence> sceneInfo) {
            this.sceneInfo = sceneInfo;
        }
        /** 景象信息 */
        @Required
        public ZkSkyData setSceneInfo(List<ZkSkySence> sceneInfo) {
            this.sceneInfo = sceneInfo;
            return this;
        }
        /** 景象信息 */
        @Required
        public List<ZkSkySence> getSceneInfo() {
            return this.sceneInfo;
        }
    }
    
    /** 天空生成 */
    public static class SkyResponse {
        /** 图片数据base64编码 */
        @Required
        private String image;
        /** jpg, png或webp */
        @Required
        private ImageType image_type;
        /** 景象名称 */
        @Required
        private String scene;
        /** 图片编号 */
        @Required
        private int index;
        /**
         * Leaves image, image_type and scene null and index at zero; image_type must be set before
         * getId or toString can be called on it.
         */
        public SkyResponse() {}
        public SkyResponse(String image, ImageType image_type, String scene, int index) {
            this.image = image;
            this.image_type = image_type;
            this.scene = scene;
            this.index = index;
        }
        /** 图片数据base64编码 */
        @Required
        public SkyResponse setImage(String image) {
            // Expects the image already base64-encoded and stores the string as is.
            this.image = image;
            return this;
        }
        /** 图片数据base64编码 */
        @Required
        public String getImage() {
            return this.image;
        }
        /** jpg, png或webp */
        @Required
        public SkyResponse setImageType(ImageType image_type) {
            this.image_type = image_type;
            return this;
        }
        /** jpg, png或webp */
        @Required
        public ImageType getImageType() {
            return this.image_type;
        }
        /** 景象名称 */
        @Required
        public SkyResponse setScene(String scene) {
            this.scene = scene;
            return this;
        }
        /** 景象名称 */
        @Required
        public String getScene() {
            return this.scene;
        }
        /** 图片编号 */
        @Required
        public SkyResponse setIndex(int index) {
            this.index = index;
            return this;
        }
        /** 图片编号 */
        @Required
        public int getIndex() {
            return this.index;
        }
    }
    
    /** 天空生成 */
    public static class SkyRequest {
        /** 景象名称 */
        @Required
        private String scene;
        /** 图片编号 */
        private Optional<Integer> index = Optional.empty();
        /**
         * Leaves scene null and keeps index as an empty Optional, so a request without setIndex
         * carries no image number.
         */
        public SkyRequest() {}
        public SkyRequest(String scene) {
            this.scene = scene;
        }
        /** 景象名称 */
        @Required
        public SkyRequest setScene(String scene) {
            this.scene = scene;
            return this;
        }
        /** 景象名称 */
        @Required
        public String getScene() {
            return this.scene;
        }
        /** 图片编号 */
        public SkyRequest setIndex(int index) {
            // The int is boxed to a non-null Integer before it reaches Optional.ofNullable, so,
            // unlike setVendor in the translation types, this setter cannot be handed null; never
            // calling it keeps the empty default.
            this.index = Optional.ofNullable(index);
            return this;
        }
        /** 图片编号 */
        public Optional<Integer> getIndex() {
            return this.index;
        }
    }
    
    /**
     * Each constant carries a lowercase name returned by toString and an id returned by getId; the
     * ids run 0, 1, 2 in declaration order like ordinal(), but getId reads the stored field, so
     * reordering the constants changes ordinal() and leaves getId as it was.
     */
    public enum ImageType {
        jpg("jpg", 0),
        png("png", 1),
        webp("webp", 2);
        private String _name;
        private int id;
        ImageType(String name, int id) {
            this._name = name;
            this.id = id;
        }
        public int getId() {
            return id;
        }
        @Override
        public String toString(){
            // Returns the stored name rather than name(); for these three constants the two
            // strings match, so editing one string would make toString and name() differ.
            return this._name;
        }
    }
    
}
