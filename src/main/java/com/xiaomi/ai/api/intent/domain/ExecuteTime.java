package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 *<b>执行时间</b>
 *<p>补充其他控制时间</p>
 *
 */
public class ExecuteTime<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All five slots are optional and start as Optional.EMPTY. A root with none of the keys yields an
     * instance whose getters all return Optional.EMPTY.
     */
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    private Optional<Slot<Miai.Date>> date = (Optional<Slot<Miai.Date>>) Optional.EMPTY;

    private Optional<Slot<Miai.TimeInterval>> interval = (Optional<Slot<Miai.TimeInterval>>) Optional.EMPTY;

    private Optional<Slot<ControlCircle>> circle = (Optional<Slot<ControlCircle>>) Optional.EMPTY;

    /**
     * Instantiates a new Execute time.
     */
    public ExecuteTime() {
    }

    /**
     * Each slot is set only when root.has accepts its key. circle is read as ControlCircle from this
     * package, while the other slots use Miai types.
     */
    public static ExecuteTime read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExecuteTime ret = new ExecuteTime<>();

        if (root.has("datetime")) {
            ret.setDatetime(IntentUtils.readSlot(root.get("datetime"), Miai.Datetime.class));
        }
        if (root.has("duration")) {
            ret.setDuration(IntentUtils.readSlot(root.get("duration"), Miai.Duration.class));
        }
        if (root.has("date")) {
            ret.setDate(IntentUtils.readSlot(root.get("date"), Miai.Date.class));
        }
        if (root.has("interval")) {
            ret.setInterval(IntentUtils.readSlot(root.get("interval"), Miai.TimeInterval.class));
        }
        if (root.has("circle")) {
            ret.setCircle(IntentUtils.readSlot(root.get("circle"), ControlCircle.class));
        }
        return ret;
    }

    public static JsonNode write(ExecuteTime v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // There is no entity type to write, so output starts from objectMapper.createObjectNode(). It holds only
        // slots whose isPresent() is true, in the order datetime, duration, date, interval, circle.
        ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

        if (v.datetime.isPresent()) {
            ret.set("datetime", IntentUtils.writeSlot((Slot) v.datetime.get()));
        }
        if (v.duration.isPresent()) {
            ret.set("duration", IntentUtils.writeSlot((Slot) v.duration.get()));
        }
        if (v.date.isPresent()) {
            ret.set("date", IntentUtils.writeSlot((Slot) v.date.get()));
        }
        if (v.interval.isPresent()) {
            ret.set("interval", IntentUtils.writeSlot((Slot) v.interval.get()));
        }
        if (v.circle.isPresent()) {
            ret.set("circle", IntentUtils.writeSlot((Slot) v.circle.get()));
        }
        return ret;
    }

    /**
     * Each call makes a new general with an unchecked cast to T, and nothing is stored.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * <b>控制周期</b>
     * <p>控制周期</p>
     *
     * @return circle
     */public Optional<Slot<ControlCircle>> getCircle() {
        return circle;
    }

    /**
     * <b>指定日期</b>
     * <p>精确到属日的日期,例如26号</p>
     *
     * @return date
     */public Optional<Slot<Miai.Date>> getDate() {
        return date;
    }

    /**
     * <b>时间点</b>
     * <p>时间点,例如3点,3点20</p>
     *
     * @return datetime
     */public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    /**
     * <b>持续时间</b>
     * <p>持续时间。例如3小时</p>
     *
     * @return duration
     */public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    /**
     * <b>时间区间</b>
     * <p>时间区间,例如3点到4点</p>
     *
     * @return interval
     */public Optional<Slot<Miai.TimeInterval>> getInterval() {
        return interval;
    }

    /**
     * <b>控制周期</b>
     * <p>控制周期</p>
     *
     * @param v the v
     * @return circle
     */public ExecuteTime setCircle(Slot<ControlCircle> v) {
        // Each setter replaces the whole Optional holder, so a second call overwrites the first.
        // Setters return this so calls can be chained.
        this.circle = Optional.of(v);
        return this;
    }

    /**
     * <b>指定日期</b>
     * <p>精确到属日的日期,例如26号</p>
     *
     * @param v the v
     * @return date
     */public ExecuteTime setDate(Slot<Miai.Date> v) {
        this.date = Optional.of(v);
        return this;
    }

    /**
     * <b>时间点</b>
     * <p>时间点,例如3点,3点20</p>
     *
     * @param v the v
     * @return datetime
     */public ExecuteTime setDatetime(Slot<Miai.Datetime> v) {
        this.datetime = Optional.of(v);
        return this;
    }

    /**
     * <b>持续时间</b>
     * <p>持续时间。例如3小时</p>
     *
     * @param v the v
     * @return duration
     */public ExecuteTime setDuration(Slot<Miai.Duration> v) {
        this.duration = Optional.of(v);
        return this;
    }

    /**
     * <b>时间区间</b>
     * <p>时间区间,例如3点到4点</p>
     *
     * @param v the v
     * @return interval
     */public ExecuteTime setInterval(Slot<Miai.TimeInterval> v) {
        this.interval = Optional.of(v);
        return this;
    }

}
