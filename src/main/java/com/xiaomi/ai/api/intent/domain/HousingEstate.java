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
 * Entity whose type parameter is one of the nested marker classes below. The four slots are
 * optional, independent of each other and independent of the chosen type.
 */
public class HousingEstate<T extends EntityType> extends IntentionEntity<T,general> {

    public static HousingEstate read(k_2 json, a_2<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the fixed name "HousingEstate" together with
        // entity_type_name. The slots are then set on that instance. A slot key that fails json.w
        // keeps its field at the initial a_2.b value.
        HousingEstate o = new HousingEstate(IntentUtils.<EntityType>readEntityType(json, "HousingEstate", entity_type_name));
        if (json.w("name")) {
            o.setName(IntentUtils.readSlot(json.u("name"), String.class));
        }
        if (json.w("city")) {
            o.setCity(IntentUtils.readSlot(json.u("city"), Miai.City.class));
        }
        if (json.w("district")) {
            o.setDistrict(IntentUtils.readSlot(json.u("district"), Miai.District.class));
        }
        if (json.w("area")) {
            o.setArea(IntentUtils.readSlot(json.u("area"), String.class));
        }
        return o;
    }

    public static k_2 write(HousingEstate entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slot keys are added to the node built for entity_type, so one node carries both. The
        // cast throws ClassCastException if writeEntityType returns anything other than an r_2.
        r_2 objectNode = (r_2) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        // entity is a raw HousingEstate, so a() yields Object and the (Slot) cast is needed for
        // writeSlot. The keys here must stay spelled as in read, or a written entity will not read
        // back with the same slots.
        if (entity.name.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.name.a()), "name");
        }
        if (entity.city.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.city.a()), "city");
        }
        if (entity.district.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.district.a()), "district");
        }
        if (entity.area.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) entity.area.a()), "area");
        }
        return objectNode;
    }

    /**
     * Every slot field starts as a_2.b and is replaced by a_2.c(value) in its setter. write emits
     * a key only when b() holds on the field.
     */
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getName() { return this.name; }
    public HousingEstate setName(Slot<String> name) {
        this.name = a_2.<Slot<String>>c(name);
        return this;
    }

    private a_2<Slot<Miai.City>> city = (a_2<Slot<Miai.City>>) a_2.b;
    public a_2<Slot<Miai.City>> getCity() { return this.city; }
    public HousingEstate setCity(Slot<Miai.City> city) {
        this.city = a_2.<Slot<Miai.City>>c(city);
        return this;
    }

    private a_2<Slot<Miai.District>> district = (a_2<Slot<Miai.District>>) a_2.b;
    public a_2<Slot<Miai.District>> getDistrict() { return this.district; }
    public HousingEstate setDistrict(Slot<Miai.District> district) {
        this.district = a_2.<Slot<Miai.District>>c(district);
        return this;
    }

    private a_2<Slot<String>> area = (a_2<Slot<String>>) a_2.b;
    public a_2<Slot<String>> getArea() { return this.area; }
    public HousingEstate setArea(Slot<String> area) {
        this.area = a_2.<Slot<String>>c(area);
        return this;
    }

    @Required
    private T entity_type;

    @Override
    public T __1() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public HousingEstate setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * All four slots keep their initial a_2.b values until their setters are called.
     */
    public HousingEstate(T entity_type) {
        this.entity_type = entity_type;
    }

    public HousingEstate() {}

    //*************** Entity types ***************
    public static class developer implements EntityType {
        /**
         * Marker type with no slots. read never consults json and returns a new instance. write
         * returns a fresh node from IntentUtils.objectMapper.k() and adds no keys. Every other
         * nested type in this class follows the same pattern.
         */
        public static developer read(k_2 json) {
            developer o = new developer();
            return o;
        }

        public static r_2 write(developer entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class intro implements EntityType {
        public static intro read(k_2 json) {
            intro o = new intro();
            return o;
        }

        public static r_2 write(intro entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class info implements EntityType {
        public static info read(k_2 json) {
            info o = new info();
            return o;
        }

        public static r_2 write(info entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class address implements EntityType {
        public static address read(k_2 json) {
            address o = new address();
            return o;
        }

        public static r_2 write(address entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class dateBuilt implements EntityType {
        public static dateBuilt read(k_2 json) {
            dateBuilt o = new dateBuilt();
            return o;
        }

        public static r_2 write(dateBuilt entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class community implements EntityType {
        public static community read(k_2 json) {
            community o = new community();
            return o;
        }

        public static r_2 write(community entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class numberBuildings implements EntityType {
        public static numberBuildings read(k_2 json) {
            numberBuildings o = new numberBuildings();
            return o;
        }

        public static r_2 write(numberBuildings entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class communitySupporting implements EntityType {
        public static communitySupporting read(k_2 json) {
            communitySupporting o = new communitySupporting();
            return o;
        }

        public static r_2 write(communitySupporting entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class communityType implements EntityType {
        public static communityType read(k_2 json) {
            communityType o = new communityType();
            return o;
        }

        public static r_2 write(communityType entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class questionAnswer implements EntityType {
        public static questionAnswer read(k_2 json) {
            questionAnswer o = new questionAnswer();
            return o;
        }

        public static r_2 write(questionAnswer entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class communityProperty implements EntityType {
        public static communityProperty read(k_2 json) {
            communityProperty o = new communityProperty();
            return o;
        }

        public static r_2 write(communityProperty entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class price implements EntityType {
        public static price read(k_2 json) {
            price o = new price();
            return o;
        }

        public static r_2 write(price entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

}
