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
 *<b>房产服务</b>
 *<p>房产服务</p>
 *
 */
public class EstateService<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each optional slot starts as the shared a_2.b and changes only through its setter, which
     * wraps the given slot with a_2.c.
     */
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Miai.City>> city = (a_2<Slot<Miai.City>>) a_2.b;

    private a_2<Slot<Miai.District>> district = (a_2<Slot<Miai.District>>) a_2.b;

    private a_2<Slot<String>> area = (a_2<Slot<String>>) a_2.b;

    @Required
    private T entity_type;

    /**
     * Instantiates a new Estate service.
     */
    public EstateService() {
    }

    /**
     * Instantiates a new Estate service.
     *
     * @param entity_type the entity type
     */
    public EstateService(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is built first from the "EstateService" tag and entityName. Each slot is
     * then set only when root.w accepts its key, and any other slot keeps its a_2.b default. These
     * key strings must match those in write, or values will not round-trip.
     */
    public static EstateService read(k_2 root, a_2<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EstateService ret = new EstateService<>(IntentUtils.readEntityType(root, "EstateService", entityName));

        if (root.w("name")) {
            ret.setName(IntentUtils.readSlot(root.u("name"), String.class));
        }
        if (root.w("city")) {
            ret.setCity(IntentUtils.readSlot(root.u("city"), Miai.City.class));
        }
        if (root.w("district")) {
            ret.setDistrict(IntentUtils.readSlot(root.u("district"), Miai.District.class));
        }
        if (root.w("area")) {
            ret.setArea(IntentUtils.readSlot(root.u("area"), String.class));
        }
        return ret;
    }

    public static k_2 write(EstateService v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node made for the entity type, so that node must be an r_2. If
        // it is not, the cast throws ClassCastException.
        r_2 ret = ((r_2) IntentUtils.writeEntityType(v.entity_type));

        // A slot is emitted only when its b() is true, always in the order name, city, district,
        // area.
        if (v.name.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.name.a()), "name");
        }
        if (v.city.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.city.a()), "city");
        }
        if (v.district.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.district.a()), "district");
        }
        if (v.area.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.area.a()), "area");
        }
        return ret;
    }

    /**
     * This returns the stored entity_type, the same object getEntityType gives.
     */
    @Override
    public T __1() {
        return entity_type;
    }

    public a_2<Slot<String>> getArea() {
        return area;
    }

    /**
     * <b>城市</b>
     * 城市
     * @return city
     */public a_2<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * <b>区</b>
     * 区
     * @return district
     */public a_2<Slot<Miai.District>> getDistrict() {
        return district;
    }

    /**
     * Get entity type.
     *
     * @return the entity type
     */@Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<String>> getName() {
        return name;
    }

    public EstateService setArea(Slot<String> v) {
        this.area = a_2.c(v);
        return this;
    }

    /**
     * <b>城市</b>
     * 城市
     *
     * @param v the v
     * @return city
     */public EstateService setCity(Slot<Miai.City> v) {
        this.city = a_2.c(v);
        return this;
    }

    /**
     * <b>区</b>
     * 区
     *
     * @param v the v
     * @return district
     */public EstateService setDistrict(Slot<Miai.District> v) {
        this.district = a_2.c(v);
        return this;
    }

    /**
     * Set entity type.
     *
     * @param v the v
     * @return this entity type
     */@Required
    public EstateService setEntityType(T v) {
        this.entity_type = v;
        return this;
    }

    public EstateService setName(Slot<String> v) {
        this.name = a_2.c(v);
        return this;
    }

    /**
     * evaluation, purchase and rent have no fields. read ignores root, and write returns a fresh
     * objectMapper.k() node on every call.
     */
    public static class evaluation implements EntityType {
        public static evaluation read(k_2 root) {
            evaluation ret = new evaluation();

            return ret;
        }

        public static r_2 write(evaluation v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class purchase implements EntityType {
        public static purchase read(k_2 root) {
            purchase ret = new purchase();

            return ret;
        }

        public static r_2 write(purchase v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

    public static class rent implements EntityType {
        public static rent read(k_2 root) {
            rent ret = new rent();

            return ret;
        }

        public static r_2 write(rent v) {
            r_2 ret = IntentUtils.objectMapper.k();

            return ret;
        }
    }

}
