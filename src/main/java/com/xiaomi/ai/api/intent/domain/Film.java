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
 *<b>电影</b>
 *<p>电影</p>
 *
 */
public class Film<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * name, artist and playtime are optional and start as a_2.b, while entity_type below is
     * required and held bare.
     */
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Miai.Artist>> artist = (a_2<Slot<Miai.Artist>>) a_2.b;

    private a_2<Slot<Miai.Datetime>> playtime = (a_2<Slot<Miai.Datetime>>) a_2.b;

    @Required
    private T entity_type;

    /**
     * Instantiates a new Film.
     */
    public Film() {
    }

    /**
     * Instantiates a new Film.
     *
     * @param entity_type the entity type
     */
    public Film(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Film read(k_2 root, a_2<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is built first from the "Film" tag and entityName. Slots are then set
        // only for keys that root.w accepts.
        Film ret = new Film<>(IntentUtils.readEntityType(root, "Film", entityName));

        if (root.w("name")) {
            ret.setName(IntentUtils.readSlot(root.u("name"), String.class));
        }
        if (root.w("artist")) {
            ret.setArtist(IntentUtils.readSlot(root.u("artist"), Miai.Artist.class));
        }
        if (root.w("playtime")) {
            ret.setPlaytime(IntentUtils.readSlot(root.u("playtime"), Miai.Datetime.class));
        }
        return ret;
    }

    public static k_2 write(Film v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are written into the entity type's node, cast to r_2, only when b() is true, in
        // the order name, artist, playtime. The keys must stay identical to those read uses.
        r_2 ret = ((r_2) IntentUtils.writeEntityType(v.entity_type));

        if (v.name.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.name.a()), "name");
        }
        if (v.artist.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.artist.a()), "artist");
        }
        if (v.playtime.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.playtime.a()), "playtime");
        }
        return ret;
    }

    /**
     * This returns the stored entity_type, the same object as getEntityType.
     */
    @Override
    public T __1() {
        return entity_type;
    }

    /**
     * <b>演员</b>
     * <p>演员</p>
     *
     * @return artist
     */public a_2<Slot<Miai.Artist>> getArtist() {
        return artist;
    }

    /**
     * <b>返回名称</b>
     * <p>返回名称</p>
     *
     * @return name
     */public a_2<Slot<String>> getName() {
        return name;
    }

    /**
     * <b>放映时间</b>
     * <p>放映时间</p>
     *
     * @return playtime
     */public a_2<Slot<Miai.Datetime>> getPlaytime() {
        return playtime;
    }

    /**
     * <b>演员</b>
     * <p>演员</p>
     *
     * @param v the v
     * @return artist
     */public Film setArtist(Slot<Miai.Artist> v) {
        this.artist = a_2.c(v);
        return this;
    }

    /**
     * <b>返回名称</b>
     * <p>返回名称</p>
     *
     * @param v the v
     * @return name
     */public Film setName(Slot<String> v) {
        // This replaces the whole a_2 holder, so calling it again overwrites the earlier name
        // slot.
        this.name = a_2.c(v);
        return this;
    }

    /**
     * <b>放映时间</b>
     * <p>放映时间</p>
     *
     * @param v the v
     * @return playtime
     */public Film setPlaytime(Slot<Miai.Datetime> v) {
        this.playtime = a_2.c(v);
        return this;
    }

    /**
     * Get entity type.
     *
     * @return the entity type
     */@Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Set entity type.
     *
     * @param v the v
     * @return this entity type
     */@Required
    public Film setEntityType(T v) {
        this.entity_type = v;
        return this;
    }

    /**
     * boxOffice, duration, onShow, rating, review, showtime and upcoming have no fields. read
     * ignores root, and write returns a fresh objectMapper.k() node. Film.duration is a class
     * here, separate from the Miai.Duration slot type.
     */
    public static class boxOffice implements EntityType {
        public static boxOffice read(k_2 root) {
            boxOffice ret = new boxOffice();

            return ret;
        }

        public static r_2 write(boxOffice v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class duration implements EntityType {
        public static duration read(k_2 root) {
            duration ret = new duration();

            return ret;
        }

        public static r_2 write(duration v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class onShow implements EntityType {
        public static onShow read(k_2 root) {
            onShow ret = new onShow();

            return ret;
        }

        public static r_2 write(onShow v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class rating implements EntityType {
        public static rating read(k_2 root) {
            rating ret = new rating();

            return ret;
        }

        public static r_2 write(rating v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class review implements EntityType {
        public static review read(k_2 root) {
            review ret = new review();

            return ret;
        }

        public static r_2 write(review v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class showtime implements EntityType {
        public static showtime read(k_2 root) {
            showtime ret = new showtime();

            return ret;
        }

        public static r_2 write(showtime v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class upcoming implements EntityType {
        public static upcoming read(k_2 root) {
            upcoming ret = new upcoming();

            return ret;
        }

        public static r_2 write(upcoming v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

}
