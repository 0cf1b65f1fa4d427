/*
 * Converts a ScreenShot intent with three optional slots: full_screen as a Boolean, and app_name
 * and package_name as Strings. read fills a slot only when its key exists in the node. write emits
 * a key only for slots that are present, in the order full_screen, app_name, package_name.
 * entityValue builds a new general on each call instead of returning stored state.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ScreenShot<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every slot starts as Optional.EMPTY, so write emits nothing for slots that neither read nor
     * a setter has filled.
     */
    private Optional<Slot<Boolean>> full_screen = Optional.EMPTY;
    private Optional<Slot<String>> app_name = Optional.EMPTY;
    private Optional<Slot<String>> package_name = Optional.EMPTY;

    /**
     * general Constructor of ScreenShot
     */
    public ScreenShot() {
    }

    public static ScreenShot read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ScreenShot instance = new ScreenShot();
        // Jackson's has is true for a key with an explicit JSON null value too, so such a key
        // still goes through readSlot and marks the slot as set.
        if (jsonNode.has("full_screen")) {
            instance.setFullScreen(IntentUtils.readSlot(jsonNode.get("full_screen"), Boolean.class));
        }
        if (jsonNode.has("app_name")) {
            instance.setAppName(IntentUtils.readSlot(jsonNode.get("app_name"), String.class));
        }
        if (jsonNode.has("package_name")) {
            instance.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));
        }
        return instance;
    }

    /**
     * For example, an instance read from {"app_name": ...} writes back a node holding only
     * app_name, since the other two slots stay EMPTY.
     */
    public static JsonNode write(ScreenShot instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (instance.full_screen.isPresent()) {
            jsonNode.set("full_screen", IntentUtils.writeSlot(instance.full_screen.get()));
        }
        if (instance.app_name.isPresent()) {
            jsonNode.set("app_name", IntentUtils.writeSlot(instance.app_name.get()));
        }
        if (instance.package_name.isPresent()) {
            jsonNode.set("package_name", IntentUtils.writeSlot(instance.package_name.get()));
        }
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Returns the wrapper; callers call isPresent before get.
     */
    public Optional<Slot<Boolean>> getFullScreen() {
        return this.full_screen;
    }

    /**
     * Optional.of marks the slot present. It maps null to EMPTY, so passing null clears it.
     */
    public ScreenShot setFullScreen(Slot<Boolean> full_screen) {
        this.full_screen = Optional.of(full_screen);
        return this;
    }

    public Optional<Slot<String>> getAppName() {
        return this.app_name;
    }

    /**
     * Like setFullScreen, wrapping with Optional.of makes write include app_name from then on.
     */
    public ScreenShot setAppName(Slot<String> app_name) {
        this.app_name = Optional.of(app_name);
        return this;
    }

    public Optional<Slot<String>> getPackageName() {
        return this.package_name;
    }

    /**
     * Same pattern for package_name: the wrapped slot is written through IntentUtils.writeSlot
     * when present.
     */
    public ScreenShot setPackageName(Slot<String> package_name) {
        this.package_name = Optional.of(package_name);
        return this;
    }
}
