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
 * Entity whose entity_type is required and whose attribute slot is the only required slot; every
 * other slot is optional and held in an a_2 wrapper. read and write cover the same fifteen slot
 * keys, so a new slot needs a field, a getter, a setter, a line in all three constructors and a
 * branch in both read and write.
 */
public class ControlModule<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Builds the entity from a node. The entity type comes from IntentUtils.readEntityType under
     * the name "ControlModule", and then each slot key is copied in. Reflection exceptions from
     * IntentUtils pass through unchanged.
     */
    public static ControlModule read(k_2 node, a_2<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ControlModule controlModuleOut = new ControlModule(IntentUtils.readEntityType(node, "ControlModule", entityTypeName));
        // attribute is read with no w() check, unlike every other key, which matches its @Required
        // mark. What happens for a node that lacks it rests on node.u and IntentUtils.readSlot.
        controlModuleOut.setAttribute(IntentUtils.readSlot(node.u("attribute"), String.class));
        // Optional keys are read only when node.w(key) holds. Otherwise the field keeps the a_2.b
        // it got in the constructor.
        if (node.w("attribute_type")) {
            controlModuleOut.setAttributeType(IntentUtils.readSlot(node.u("attribute_type"), String.class));
        }
        if (node.w("datetime")) {
            controlModuleOut.setDatetime(IntentUtils.readSlot(node.u("datetime"), Miai.Datetime.class));
        }
        if (node.w("duration")) {
            controlModuleOut.setDuration(IntentUtils.readSlot(node.u("duration"), Miai.Duration.class));
        }
        if (node.w("device")) {
            controlModuleOut.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            controlModuleOut.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("date")) {
            controlModuleOut.setDate(IntentUtils.readSlot(node.u("date"), Miai.Date.class));
        }
        if (node.w("interval")) {
            controlModuleOut.setInterval(IntentUtils.readSlot(node.u("interval"), Miai.TimeInterval.class));
        }
        if (node.w("circle")) {
            controlModuleOut.setCircle(IntentUtils.readSlot(node.u("circle"), ControlCircle.class));
        }
        if (node.w("target")) {
            controlModuleOut.setTarget(IntentUtils.readSlot(node.u("target"), SoundVolume.SoundVolumeType.class));
        }
        if (node.w("app")) {
            controlModuleOut.setApp(IntentUtils.readSlot(node.u("app"), String.class));
        }
        if (node.w("ordinal")) {
            controlModuleOut.setOrdinal(IntentUtils.readSlot(node.u("ordinal"), Integer.class));
        }
        if (node.w("target_window")) {
            controlModuleOut.setTargetWindow(IntentUtils.readSlot(node.u("target_window"), String.class));
        }
        if (node.w("target_brightness")) {
            controlModuleOut.setTargetBrightness(IntentUtils.readSlot(node.u("target_brightness"), String.class));
        }
        if (node.w("position")) {
            controlModuleOut.setPosition(IntentUtils.readSlot(node.u("position"), String.class));
        }
        return controlModuleOut;
    }

    /**
     * Mirror of read, with the same keys in the same order. The node from writeEntityType is cast
     * to r_2, so any other node type returned there throws ClassCastException.
     */
    public static k_2 write(ControlModule input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonObjectNode = (r_2) IntentUtils.writeEntityType(input.entity_type);
        // Written with no b() check, matching read. If the entity was built by a constructor that
        // takes no slot and setAttribute never ran, input.attribute is null here.
        jsonObjectNode.J(IntentUtils.writeSlot(input.attribute), "attribute");
        // An optional key is emitted only when its field's b() holds, so a field left at its
        // constructor value is not written.
        if (input.attribute_type.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.attribute_type.a()), "attribute_type");
        }
        if (input.datetime.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.datetime.a()), "datetime");
        }
        if (input.duration.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.duration.a()), "duration");
        }
        if (input.device.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.device.a()), "device");
        }
        if (input.room.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.room.a()), "room");
        }
        if (input.date.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.date.a()), "date");
        }
        if (input.interval.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.interval.a()), "interval");
        }
        if (input.circle.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.circle.a()), "circle");
        }
        if (input.target.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.target.a()), "target");
        }
        if (input.app.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.app.a()), "app");
        }
        if (input.ordinal.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.ordinal.a()), "ordinal");
        }
        if (input.target_window.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.target_window.a()), "target_window");
        }
        if (input.target_brightness.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.target_brightness.a()), "target_brightness");
        }
        if (input.position.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.position.a()), "position");
        }
        return jsonObjectNode;
    }

    /**
     * Same value as getEntityType, since both return the entity_type field.
     */
    @Override
    public T __1() {
        return entity_type;
    }

    @Required
    private T entity_type;

    public a_2<Slot<String>> getApp() {
        return this.app;
    }

    @Required
    public Slot<String> getAttribute() {
        return this.attribute;
    }

    public a_2<Slot<String>> getAttributeType() {
        return this.attribute_type;
    }

    public a_2<Slot<ControlCircle>> getCircle() {
        return this.circle;
    }

    public a_2<Slot<Miai.Date>> getDate() {
        return this.date;
    }

    public a_2<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public a_2<Slot<String>> getDevice() {
        return this.device;
    }

    public a_2<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public a_2<Slot<Miai.TimeInterval>> getInterval() {
        return this.interval;
    }

    public a_2<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public a_2<Slot<String>> getPosition() {
        return this.position;
    }

    public a_2<Slot<String>> getRoom() {
        return this.room;
    }

    public a_2<Slot<SoundVolume.SoundVolumeType>> getTarget() {
        return this.target;
    }

    public a_2<Slot<String>> getTargetBrightness() {
        return this.target_brightness;
    }

    public a_2<Slot<String>> getTargetWindow() {
        return this.target_window;
    }

    private a_2<Slot<String>> app;
    @Required
    private Slot<String> attribute;
    private a_2<Slot<String>> attribute_type;
    private a_2<Slot<Miai.Datetime>> datetime;
    private a_2<Slot<Miai.Duration>> duration;
    private a_2<Slot<String>> device;
    private a_2<Slot<String>> room;
    private a_2<Slot<Miai.Date>> date;
    private a_2<Slot<Miai.TimeInterval>> interval;
    private a_2<Slot<ControlCircle>> circle;
    private a_2<Slot<SoundVolume.SoundVolumeType>> target;
    private a_2<Slot<Integer>> ordinal;
    private a_2<Slot<String>> target_window;
    private a_2<Slot<String>> target_brightness;
    private a_2<Slot<String>> position;

    /**
     * Setters wrap the slot with a_2.c and return this for chaining. No setter puts a field back
     * to a_2.b, so once set, an optional slot can be replaced but not cleared.
     */
    public ControlModule setApp(Slot<String> slot) {
        this.app = a_2.c(slot);
        return this;
    }

    /**
     * Stores the slot directly without a_2.c, because attribute is the one slot field that is not
     * wrapped.
     */
    @Required
    public ControlModule setAttribute(Slot<String> slot) {
        this.attribute = slot;
        return this;
    }

    public ControlModule setAttributeType(Slot<String> slot) {
        this.attribute_type = a_2.c(slot);
        return this;
    }

    public ControlModule setCircle(Slot<ControlCircle> slot) {
        this.circle = a_2.c(slot);
        return this;
    }

    public ControlModule setDate(Slot<Miai.Date> slot) {
        this.date = a_2.c(slot);
        return this;
    }

    public ControlModule setDatetime(Slot<Miai.Datetime> slot) {
        this.datetime = a_2.c(slot);
        return this;
    }

    public ControlModule setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    public ControlModule setDuration(Slot<Miai.Duration> slot) {
        this.duration = a_2.c(slot);
        return this;
    }

    @Required
    public ControlModule setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public ControlModule setInterval(Slot<Miai.TimeInterval> slot) {
        this.interval = a_2.c(slot);
        return this;
    }

    public ControlModule setOrdinal(Slot<Integer> slot) {
        this.ordinal = a_2.c(slot);
        return this;
    }

    public ControlModule setPosition(Slot<String> slot) {
        this.position = a_2.c(slot);
        return this;
    }

    public ControlModule setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public ControlModule setTarget(Slot<SoundVolume.SoundVolumeType> slot) {
        this.target = a_2.c(slot);
        return this;
    }

    public ControlModule setTargetBrightness(Slot<String> slot) {
        this.target_brightness = a_2.c(slot);
        return this;
    }

    public ControlModule setTargetWindow(Slot<String> slot) {
        this.target_window = a_2.c(slot);
        return this;
    }

    /**
     * All three constructors set the fourteen optional fields to a_2.b, so the b() calls in write
     * never meet a null field. entity_type and attribute stay null here until their setters run.
     */
    public ControlModule() {
        this.attribute_type = a_2.b;
        this.datetime = a_2.b;
        this.duration = a_2.b;
        this.device = a_2.b;
        this.room = a_2.b;
        this.date = a_2.b;
        this.interval = a_2.b;
        this.circle = a_2.b;
        this.target = a_2.b;
        this.app = a_2.b;
        this.ordinal = a_2.b;
        this.target_window = a_2.b;
        this.target_brightness = a_2.b;
        this.position = a_2.b;
    }

    /**
     * attribute stays null until setAttribute runs; read always calls it right after this
     * constructor.
     */
    public ControlModule(T entityType) {
        this.attribute_type = a_2.b;
        this.datetime = a_2.b;
        this.duration = a_2.b;
        this.device = a_2.b;
        this.room = a_2.b;
        this.date = a_2.b;
        this.interval = a_2.b;
        this.circle = a_2.b;
        this.target = a_2.b;
        this.app = a_2.b;
        this.ordinal = a_2.b;
        this.target_window = a_2.b;
        this.target_brightness = a_2.b;
        this.position = a_2.b;
        this.entity_type = entityType;
    }

    public ControlModule(T entityType, Slot<String> slot) {
        this.attribute_type = a_2.b;
        this.datetime = a_2.b;
        this.duration = a_2.b;
        this.device = a_2.b;
        this.room = a_2.b;
        this.date = a_2.b;
        this.interval = a_2.b;
        this.circle = a_2.b;
        this.target = a_2.b;
        this.app = a_2.b;
        this.ordinal = a_2.b;
        this.target_window = a_2.b;
        this.target_brightness = a_2.b;
        this.position = a_2.b;
        this.entity_type = entityType;
        this.attribute = slot;
    }

    /**
     * Entity type carrying adjustment slots. All six are optional, and it has no entity_type or
     * required field.
     */
    public static class adjustment implements EntityType {

        /**
         * Same presence rule as the outer read: a key absent from the node leaves its field at
         * a_2.b.
         */
        public static adjustment read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            adjustment adjustVar = new adjustment();
            if (node.w("name")) {
                adjustVar.setName(IntentUtils.readSlot(node.u("name"), String.class));
            }
            if (node.w("number")) {
                adjustVar.setNumber(IntentUtils.readSlot(node.u("number"), Miai.Number.class));
            }
            if (node.w("percent")) {
                adjustVar.setPercent(IntentUtils.readSlot(node.u("percent"), Miai.Fraction.class));
            }
            if (node.w("multiple")) {
                adjustVar.setMultiple(IntentUtils.readSlot(node.u("multiple"), Miai.Multiple.class));
            }
            // Reuses SoundVolume.SoundVolumeType, the same slot type as the outer target.
            if (node.w("target")) {
                adjustVar.setTarget(IntentUtils.readSlot(node.u("target"), SoundVolume.SoundVolumeType.class));
            }
            if (node.w("description")) {
                adjustVar.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
            }
            return adjustVar;
        }

        public static r_2 write(adjustment input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from IntentUtils.objectMapper.k() rather than writeEntityType, since this
            // class is itself the entity type. Only keys whose field's b() holds are added.
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            if (input.name.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.name.a()), "name");
            }
            if (input.number.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.number.a()), "number");
            }
            if (input.percent.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.percent.a()), "percent");
            }
            if (input.multiple.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.multiple.a()), "multiple");
            }
            if (input.target.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.target.a()), "target");
            }
            if (input.description.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.description.a()), "description");
            }
            return jsonObjectNode;
        }

        public a_2<Slot<String>> getDescription() {
            return this.description;
        }

        public a_2<Slot<Miai.Multiple>> getMultiple() {
            return this.multiple;
        }

        public a_2<Slot<String>> getName() {
            return this.name;
        }

        public a_2<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public a_2<Slot<Miai.Fraction>> getPercent() {
            return this.percent;
        }

        public a_2<Slot<SoundVolume.SoundVolumeType>> getTarget() {
            return this.target;
        }

        private a_2<Slot<String>> name;
        private a_2<Slot<Miai.Number>> number;
        private a_2<Slot<Miai.Fraction>> percent;
        private a_2<Slot<Miai.Multiple>> multiple;
        private a_2<Slot<SoundVolume.SoundVolumeType>> target;
        private a_2<Slot<String>> description;

        public adjustment setDescription(Slot<String> slot) {
            this.description = a_2.c(slot);
            return this;
        }

        public adjustment setMultiple(Slot<Miai.Multiple> slot) {
            this.multiple = a_2.c(slot);
            return this;
        }

        public adjustment setName(Slot<String> slot) {
            this.name = a_2.c(slot);
            return this;
        }

        public adjustment setNumber(Slot<Miai.Number> slot) {
            this.number = a_2.c(slot);
            return this;
        }

        public adjustment setPercent(Slot<Miai.Fraction> slot) {
            this.percent = a_2.c(slot);
            return this;
        }

        public adjustment setTarget(Slot<SoundVolume.SoundVolumeType> slot) {
            this.target = a_2.c(slot);
            return this;
        }

        public adjustment() {
            this.name = a_2.b;
            this.number = a_2.b;
            this.percent = a_2.b;
            this.multiple = a_2.b;
            this.target = a_2.b;
            this.description = a_2.b;
        }
    }

    /**
     * Entity type with a single optional sub_type slot.
     */
    public static class status implements EntityType {

        public static status read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            status statusVar = new status();
            if (node.w("sub_type")) {
                statusVar.setSubType(IntentUtils.readSlot(node.u("sub_type"), String.class));
            }
            return statusVar;
        }

        public static r_2 write(status statusVar) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            if (statusVar.sub_type.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(statusVar.sub_type.a()), "sub_type");
            }
            return jsonObjectNode;
        }

        public a_2<Slot<String>> getSubType() {
            return this.sub_type;
        }

        /**
         * Initialised at its declaration, so the implicit no-arg constructor used by read already
         * leaves the field set.
         */
        private a_2<Slot<String>> sub_type = (a_2<Slot<String>>) a_2.b;

        public status setSubType(Slot<String> slot) {
            this.sub_type = a_2.c(slot);
            return this;
        }
    }
}
