package com.xiaomi.ai.api.intent.domain;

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
 *<b>执行时间</b>
 *<p>补充其他控制时间</p>
 *
 */
public class ExecuteTime<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All five slots are optional and start as a_2.b. A root with none of the keys yields an
     * instance whose getters all return a_2.b.
     */
    private a_2<Slot<Miai.Datetime>> datetime = (a_2<Slot<Miai.Datetime>>) a_2.b;

    private a_2<Slot<Miai.Duration>> duration = (a_2<Slot<Miai.Duration>>) a_2.b;

    private a_2<Slot<Miai.Date>> date = (a_2<Slot<Miai.Date>>) a_2.b;

    private a_2<Slot<Miai.TimeInterval>> interval = (a_2<Slot<Miai.TimeInterval>>) a_2.b;

    private a_2<Slot<ControlCircle>> circle = (a_2<Slot<ControlCircle>>) a_2.b;

    /**
     * Instantiates a new Execute time.
     */
    public ExecuteTime() {
    }

    /**
     * Each slot is set only when root.w accepts its key. circle is read as ControlCircle from this
     * package, while the other slots use Miai types.
     */
    public static ExecuteTime read(k_2 root, a_2<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExecuteTime ret = new ExecuteTime<>();

        if (root.w("datetime")) {
            ret.setDatetime(IntentUtils.readSlot(root.u("datetime"), Miai.Datetime.class));
        }
        if (root.w("duration")) {
            ret.setDuration(IntentUtils.readSlot(root.u("duration"), Miai.Duration.class));
        }
        if (root.w("date")) {
            ret.setDate(IntentUtils.readSlot(root.u("date"), Miai.Date.class));
        }
        if (root.w("interval")) {
            ret.setInterval(IntentUtils.readSlot(root.u("interval"), Miai.TimeInterval.class));
        }
        if (root.w("circle")) {
            ret.setCircle(IntentUtils.readSlot(root.u("circle"), ControlCircle.class));
        }
        return ret;
    }

    public static k_2 write(ExecuteTime v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // There is no entity type to write, so output starts from objectMapper.k(). It holds only
        // slots whose b() is true, in the order datetime, duration, date, interval, circle.
        r_2 ret = IntentUtils.objectMapper.k();

        if (v.datetime.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.datetime.a()), "datetime");
        }
        if (v.duration.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.duration.a()), "duration");
        }
        if (v.date.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.date.a()), "date");
        }
        if (v.interval.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.interval.a()), "interval");
        }
        if (v.circle.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.circle.a()), "circle");
        }
        return ret;
    }

    /**
     * Each call makes a new general with an unchecked cast to T, and nothing is stored.
     */
    @Override
    public T __1() {
        return (T) new general();
    }

    /**
     * <b>控制周期</b>
     * <p>控制周期</p>
     *
     * @return circle
     */public a_2<Slot<ControlCircle>> getCircle() {
        return circle;
    }

    /**
     * <b>指定日期</b>
     * <p>精确到属日的日期,例如26号</p>
     *
     * @return date
     */public a_2<Slot<Miai.Date>> getDate() {
        return date;
    }

    /**
     * <b>时间点</b>
     * <p>时间点,例如3点,3点20</p>
     *
     * @return datetime
     */public a_2<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    /**
     * <b>持续时间</b>
     * <p>持续时间。例如3小时</p>
     *
     * @return duration
     */public a_2<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    /**
     * <b>时间区间</b>
     * <p>时间区间,例如3点到4点</p>
     *
     * @return interval
     */public a_2<Slot<Miai.TimeInterval>> getInterval() {
        return interval;
    }

    /**
     * <b>控制周期</b>
     * <p>控制周期</p>
     *
     * @param v the v
     * @return circle
     */public ExecuteTime setCircle(Slot<ControlCircle> v) {
        // Each setter replaces the whole a_2 holder, so a second call overwrites the first.
        // Setters return this so calls can be chained.
        this.circle = a_2.c(v);
        return this;
    }

    /**
     * <b>指定日期</b>
     * <p>精确到属日的日期,例如26号</p>
     *
     * @param v the v
     * @return date
     */public ExecuteTime setDate(Slot<Miai.Date> v) {
        this.date = a_2.c(v);
        return this;
    }

    /**
     * <b>时间点</b>
     * <p>时间点,例如3点,3点20</p>
     *
     * @param v the v
     * @return datetime
     */public ExecuteTime setDatetime(Slot<Miai.Datetime> v) {
        this.datetime = a_2.c(v);
        return this;
    }

    /**
     * <b>持续时间</b>
     * <p>持续时间。例如3小时</p>
     *
     * @param v the v
     * @return duration
     */public ExecuteTime setDuration(Slot<Miai.Duration> v) {
        this.duration = a_2.c(v);
        return this;
    }

    /**
     * <b>时间区间</b>
     * <p>时间区间,例如3点到4点</p>
     *
     * @param v the v
     * @return interval
     */public ExecuteTime setInterval(Slot<Miai.TimeInterval> v) {
        this.interval = a_2.c(v);
        return this;
    }

}
