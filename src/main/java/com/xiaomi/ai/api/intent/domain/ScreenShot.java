package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * Intent with three optional slots, full_screen, app_name and package_name, none of them required.
 */
public class ScreenShot<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<Boolean>> full_screen = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> app_name = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> package_name = OptionalValue.EMPTY;

    /**
     * general Constructor of ScreenShot
     */
    public ScreenShot() {
    }

    public static ScreenShot read(k_2 jsonNode, OptionalValue<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ScreenShot instance = new ScreenShot();
        // Each guard leaves its slot EMPTY when the field is missing. An input with none of the
        // three yields an instance with all three empty.
        if (jsonNode.w("full_screen")) {
            instance.setFullScreen(IntentUtils.readSlot(jsonNode.u("full_screen"), Boolean.class));
        }
        if (jsonNode.w("app_name")) {
            instance.setAppName(IntentUtils.readSlot(jsonNode.u("app_name"), String.class));
        }
        if (jsonNode.w("package_name")) {
            instance.setPackageName(IntentUtils.readSlot(jsonNode.u("package_name"), String.class));
        }
        return instance;
    }

    public static k_2 write(ScreenShot instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonNode = IntentUtils.objectMapper.k();
        // Only present slots reach writeSlot, so unset slots are never written.
        if (instance.full_screen.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.full_screen.get()), "full_screen");
        }
        if (instance.app_name.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.app_name.get()), "app_name");
        }
        if (instance.package_name.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.package_name.get()), "package_name");
        }
        return jsonNode;
    }

    @Override
    public T entityValue() {
        // A new general on each call, since this intent has no entity type of its own.
        return (T) new general();
    }

    public OptionalValue<Slot<Boolean>> getFullScreen() {
        return this.full_screen;
    }

    /**
     * OptionalValue.of marks the slot present. No setter here returns it to EMPTY.
     */
    public ScreenShot setFullScreen(Slot<Boolean> full_screen) {
        this.full_screen = OptionalValue.of(full_screen);
        return this;
    }

    public OptionalValue<Slot<String>> getAppName() {
        return this.app_name;
    }

    public ScreenShot setAppName(Slot<String> app_name) {
        this.app_name = OptionalValue.of(app_name);
        return this;
    }

    public OptionalValue<Slot<String>> getPackageName() {
        return this.package_name;
    }

    public ScreenShot setPackageName(Slot<String> package_name) {
        this.package_name = OptionalValue.of(package_name);
        return this;
    }
}
