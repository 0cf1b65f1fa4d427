/*
 * Maps a wallpaper-app intent entity to and from JSON with two required fields. write takes the
 * node from IntentUtils.writeEntityType and always adds "package_name". read builds the instance
 * from IntentUtils.readEntityType with the "WallpaperApp" label and then always reads
 * "package_name". The nested ring, font and transparent types serialize to empty objects, while
 * page carries an optional name slot that is written and read only when present.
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

public class WallpaperApp<T extends EntityType> extends IntentionEntity<T, general> {

    public static class ring implements EntityType {

        /**
         * ring, like font and transparent below, has no state: write ignores the value and read
         * ignores the node, so each round trip gives an empty object and a fresh instance.
         */
        public static ObjectNode write(ring value) {

            return IntentUtils.objectMapper.createObjectNode();
        }

        public static ring read(JsonNode node) {

            return new ring();
        }
    }

    public static class font implements EntityType {

        public static ObjectNode write(font value) {

            return IntentUtils.objectMapper.createObjectNode();
        }

        public static font read(JsonNode node) {

            return new font();
        }
    }

    public static class transparent implements EntityType {

        public static ObjectNode write(transparent value) {

            return IntentUtils.objectMapper.createObjectNode();
        }

        public static transparent read(JsonNode node) {

            return new transparent();
        }
    }

    public static class page implements EntityType {

        /**
         * Starts EMPTY; page's write emits "name" only after setName has run.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static ObjectNode write(page value)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            // page builds its own fresh node, separate from the entity-type node used by the outer
            // write.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return node;
        }

        public static page read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            page entity = new page();
            if (node.has("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Both entity_type and package_name are used by write without a presence check, so both must
     * be set before writing.
     */
    @Required
    private T entity_type;

    //apk应用的包名，跟壁纸功能相关
    @Required
    private Slot<String> package_name;

    public static JsonNode write(WallpaperApp value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Nothing guards this call, so package_name is handed to writeSlot as is, even when it was
        // never set.
        node.set("package_name", IntentUtils.writeSlot(value.package_name));

        return node;
    }

    public static WallpaperApp read(JsonNode node, Optional<String> json)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        WallpaperApp result = new WallpaperApp<>(IntentUtils.readEntityType(node, "WallpaperApp", json));
        // There is no has() check: a node lacking "package_name" passes the null from Jackson's
        // get to readSlot.
        result.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));

        return result;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public WallpaperApp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Stores the slot directly; as a required field it is not wrapped in Optional.
     */
    @Required
    public WallpaperApp setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public WallpaperApp() {
    }

    public WallpaperApp(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields, the minimum state write needs.
     */
    public WallpaperApp(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }
}
