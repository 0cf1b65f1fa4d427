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
 * MiHome domain: an entity type plus a city slot, which is not required.
 */
public class MiHome<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The entity type is resolved under "MiHome" with ref passed through. city is read only when
     * w("city") passes; otherwise it stays a_2.b.
     */
    public static MiHome read(k_2 jsonObjectNode, a_2<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiHome<?> mihome = new MiHome<>(IntentUtils.readEntityType(jsonObjectNode, "MiHome", ref));
        if (jsonObjectNode.w("city")) {
            mihome.setCity(IntentUtils.readSlot(jsonObjectNode.u("city"), Miai.City.class));
        }
        return mihome;
    }

    public static k_2 write(MiHome obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // writeEntityType must return an r_2 for the cast to hold. The city key is written only
        // when the wrapper's b() test passes.
        r_2 jsonObjectNode = (r_2) IntentUtils.writeEntityType(obj.getEntityType());
        if (obj.getCity().b()) {
            // obj is raw, so a() yields Object. The cast to raw Slot is what writeSlot takes.
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) obj.getCity().a()), "city");
        }
        return jsonObjectNode;
    }

    @Required
    private T entity_type;

    private a_2<Slot<Miai.City>> city = (a_2<Slot<Miai.City>>) a_2.b;

    /**
     * Marker type with no fields. It reads nothing and writes IntentUtils.objectMapper.k().
     */
    public static class nearby implements EntityType {
        public static nearby read(k_2 jsonObjectNode) {
            return new nearby();
        }

        public static r_2 write(nearby obj) {
            return IntentUtils.objectMapper.k();
        }

    }

    /**
     * Entity type that carries a required location slot.
     */
    public static class specified implements EntityType {
        /**
         * location is read with no presence check, unlike MiHome's city.
         */
        public static specified read(k_2 jsonObjectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            specified specified = new specified();
            specified.setLocation(IntentUtils.readSlot(jsonObjectNode.u("location"), Miai.Location.class));
            return specified;
        }

        /**
         * Always writes the location key from getLocation.
         */
        public static r_2 write(specified obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            jsonObjectNode.J(IntentUtils.writeSlot(obj.getLocation()), "location");
            return jsonObjectNode;
        }

        @Required
        private Slot<Miai.Location> location;

        public specified() {
        }

        public specified(Slot<Miai.Location> location) {
            this.location = location;
        }

        @Required
        public Slot<Miai.Location> getLocation() {
            return location;
        }

        @Required
        public specified setLocation(Slot<Miai.Location> location) {
            this.location = location;
            return this;
        }

    }

    public MiHome() {
    }

    public MiHome(T entityType) {
        this.entity_type = entityType;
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
    public MiHome setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public a_2<Slot<Miai.City>> getCity() {
        return city;
    }

    public MiHome setCity(Slot<Miai.City> city) {
        this.city = a_2.c(city);
        return this;
    }

}
