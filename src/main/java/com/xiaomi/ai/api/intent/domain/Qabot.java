/*
 * Models a question-answer intent whose required entity type T selects one of the nested classes,
 * plus three optional slots: entity, attribute and a list of linking info. read first builds the
 * instance around the entity type that IntentUtils.readEntityType returns for the "Qabot" name,
 * then fills each slot whose key is present in the JSON node. write goes the other way: it starts
 * from the node IntentUtils.writeEntityType produces and adds each slot that is set. The nested
 * classes are the entity types, and all but telltale carry no data, so their read and write pairs
 * only create an instance or an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 *  百科问答查询
 */
public class Qabot<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The one field without an Optional default: it stays null until the one-argument constructor
     * or setEntityType assigns it, and both entityValue and write use it as it stands.
     */
    @Required
    private T entity_type;
    /**
     * Slots start as EMPTY rather than null, so write can call isPresent on each without a null
     * check, and a key missing from the input JSON leaves this default in place.
     */
    private Optional<Slot<String>> entity = Optional.EMPTY;
    private Optional<Slot<String>> attribute = Optional.EMPTY;
    /**
     * The whole list sits inside one slot, so it is set or absent as a unit, not element by
     * element.
     */
    private Optional<Slot<List<EntityLinkingInfo>>> edls = Optional.EMPTY;

    
    /**
     * Entity type with no data: read ignores fieldNode entirely, so any content under it is
     * dropped, and write returns a fresh empty object, so a read followed by a write keeps only
     * which class was chosen. Every nested type below that has no fields follows this same pair of
     * methods, differing only in the class name.
     */
    public static class xiehouyu implements EntityType {
        public static xiehouyu read(JsonNode fieldNode) {
            return new xiehouyu();
        }
        public static ObjectNode write(xiehouyu field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class translationEnglish implements EntityType {
        public static translationEnglish read(JsonNode fieldNode) {
            return new translationEnglish();
        }
        public static ObjectNode write(translationEnglish field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotScenic implements EntityType {
        public static touristSpotScenic read(JsonNode fieldNode) {
            return new touristSpotScenic();
        }
        public static ObjectNode write(touristSpotScenic field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotProvince implements EntityType {
        public static touristSpotProvince read(JsonNode fieldNode) {
            return new touristSpotProvince();
        }
        public static ObjectNode write(touristSpotProvince field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotPlace implements EntityType {
        public static touristSpotPlace read(JsonNode fieldNode) {
            return new touristSpotPlace();
        }
        public static ObjectNode write(touristSpotPlace field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotCounty implements EntityType {
        public static touristSpotCounty read(JsonNode fieldNode) {
            return new touristSpotCounty();
        }
        public static ObjectNode write(touristSpotCounty field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotCountry implements EntityType {
        public static touristSpotCountry read(JsonNode fieldNode) {
            return new touristSpotCountry();
        }
        public static ObjectNode write(touristSpotCountry field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class touristSpotCity implements EntityType {
        public static touristSpotCity read(JsonNode fieldNode) {
            return new touristSpotCity();
        }
        public static ObjectNode write(touristSpotCity field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class timeTime implements EntityType {
        public static timeTime read(JsonNode fieldNode) {
            return new timeTime();
        }
        public static ObjectNode write(timeTime field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class timeFestival implements EntityType {
        public static timeFestival read(JsonNode fieldNode) {
            return new timeFestival();
        }
        public static ObjectNode write(timeFestival field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    /**
     * The only nested entity type that carries data: seven optional slots, two of them typed with
     * Miai.Ordinal and Miai.Color instead of String, so those values are read and written as those
     * classes rather than as text.
     */
    public static class telltale implements EntityType {
        /**
         * write reads these fields directly rather than through the getters, so any key added here
         * needs its own branch in both read and write.
         */
        private Optional<Slot<String>> ref = Optional.EMPTY;
        private Optional<Slot<String>> position = Optional.EMPTY;
        private Optional<Slot<Miai.Ordinal>> order = Optional.EMPTY;
        private Optional<Slot<String>> reverse = Optional.EMPTY;
        private Optional<Slot<Miai.Color>> color = Optional.EMPTY;
        private Optional<Slot<String>> keywords = Optional.EMPTY;
        private Optional<Slot<String>> status = Optional.EMPTY;
        /**
         * Getters hand back the Optional itself; an unset slot is EMPTY rather than null.
         */
        public Optional<Slot<String>> getRef() {
            return this.ref;
        }
        public Optional<Slot<String>> getPosition() {
            return this.position;
        }
        public Optional<Slot<Miai.Ordinal>> getOrder() {
            return this.order;
        }
        public Optional<Slot<String>> getReverse() {
            return this.reverse;
        }
        public Optional<Slot<Miai.Color>> getColor() {
            return this.color;
        }
        public Optional<Slot<String>> getKeywords() {
            return this.keywords;
        }
        public Optional<Slot<String>> getStatus() {
            return this.status;
        }
        /**
         * Each setter wraps its argument and replaces any earlier value, then returns this for
         * chaining. Optional.of maps null to EMPTY, so passing null clears a slot.
         */
        public telltale setRef(Slot<String> argRef) {
            this.ref = Optional.of(argRef);
            return this;
        }
        public telltale setPosition(Slot<String> argPosition) {
            this.position = Optional.of(argPosition);
            return this;
        }
        public telltale setOrder(Slot<Miai.Ordinal> argOrder) {
            this.order = Optional.of(argOrder);
            return this;
        }
        public telltale setReverse(Slot<String> argReverse) {
            this.reverse = Optional.of(argReverse);
            return this;
        }
        public telltale setColor(Slot<Miai.Color> argColor) {
            this.color = Optional.of(argColor);
            return this;
        }
        public telltale setKeywords(Slot<String> argKeywords) {
            this.keywords = Optional.of(argKeywords);
            return this;
        }
        public telltale setStatus(Slot<String> argStatus) {
            this.status = Optional.of(argStatus);
            return this;
        }
        /**
         * Builds the instance through the setters: each of the seven keys is checked on its own, a
         * present key replaces the EMPTY default with the slot readSlot returns, and an absent key
         * leaves it EMPTY. Keys outside this list are ignored, and an empty object yields an
         * instance with every slot EMPTY. The checked exceptions come from IntentUtils.readSlot
         * and pass through unchanged.
         */
        public static telltale read(JsonNode fieldNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            telltale field = new telltale();
            // Jackson's has returns true for a key whose value is an explicit JSON null, so such a
            // key still reaches readSlot rather than being treated as absent.
            if (fieldNode.has("ref")) {
                field.setRef(IntentUtils.readSlot(fieldNode.get("ref"), String.class));
            }
            if (fieldNode.has("position")) {
                field.setPosition(IntentUtils.readSlot(fieldNode.get("position"), String.class));
            }
            if (fieldNode.has("order")) {
                // Passing Miai.Ordinal.class tells readSlot which value type to build for this
                // slot; Miai.Color.class plays the same role for the color key.
                field.setOrder(IntentUtils.readSlot(fieldNode.get("order"), Miai.Ordinal.class));
            }
            if (fieldNode.has("reverse")) {
                field.setReverse(IntentUtils.readSlot(fieldNode.get("reverse"), String.class));
            }
            if (fieldNode.has("color")) {
                field.setColor(IntentUtils.readSlot(fieldNode.get("color"), Miai.Color.class));
            }
            if (fieldNode.has("keywords")) {
                field.setKeywords(IntentUtils.readSlot(fieldNode.get("keywords"), String.class));
            }
            if (fieldNode.has("status")) {
                field.setStatus(IntentUtils.readSlot(fieldNode.get("status"), String.class));
            }
            return field;
        }
        /**
         * Mirror of read. The key names here must match the ones read checks, or a written value
         * is not read back. set takes the key name first and the child node second. Empty slots
         * are skipped, so an instance with nothing set writes an empty object.
         */
        public static ObjectNode write(telltale field) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            // A new node is created on every call, so separate writes share no object.
            ObjectNode fieldNode = IntentUtils.objectMapper.createObjectNode();
            if (field.ref.isPresent()) {
                fieldNode.set("ref", IntentUtils.writeSlot(field.ref.get()));
            }
            if (field.position.isPresent()) {
                fieldNode.set("position", IntentUtils.writeSlot(field.position.get()));
            }
            if (field.order.isPresent()) {
                fieldNode.set("order", IntentUtils.writeSlot(field.order.get()));
            }
            if (field.reverse.isPresent()) {
                fieldNode.set("reverse", IntentUtils.writeSlot(field.reverse.get()));
            }
            if (field.color.isPresent()) {
                fieldNode.set("color", IntentUtils.writeSlot(field.color.get()));
            }
            if (field.keywords.isPresent()) {
                fieldNode.set("keywords", IntentUtils.writeSlot(field.keywords.get()));
            }
            if (field.status.isPresent()) {
                fieldNode.set("status", IntentUtils.writeSlot(field.status.get()));
            }
            return fieldNode;
        }
    }
    
    public static class surnames implements EntityType {
        public static surnames read(JsonNode fieldNode) {
            return new surnames();
        }
        public static ObjectNode write(surnames field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class sportsFootballTeam implements EntityType {
        public static sportsFootballTeam read(JsonNode fieldNode) {
            return new sportsFootballTeam();
        }
        public static ObjectNode write(sportsFootballTeam field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class shoppingBrand implements EntityType {
        public static shoppingBrand read(JsonNode fieldNode) {
            return new shoppingBrand();
        }
        public static ObjectNode write(shoppingBrand field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class search implements EntityType {
        public static search read(JsonNode fieldNode) {
            return new search();
        }
        public static ObjectNode write(search field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class recipe implements EntityType {
        public static recipe read(JsonNode fieldNode) {
            return new recipe();
        }
        public static ObjectNode write(recipe field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class readingBook implements EntityType {
        public static readingBook read(JsonNode fieldNode) {
            return new readingBook();
        }
        public static ObjectNode write(readingBook field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class plant implements EntityType {
        public static plant read(JsonNode fieldNode) {
            return new plant();
        }
        public static ObjectNode write(plant field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class phonecallOrganization implements EntityType {
        public static phonecallOrganization read(JsonNode fieldNode) {
            return new phonecallOrganization();
        }
        public static ObjectNode write(phonecallOrganization field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class personUltraman implements EntityType {
        public static personUltraman read(JsonNode fieldNode) {
            return new personUltraman();
        }
        public static ObjectNode write(personUltraman field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class person implements EntityType {
        public static person read(JsonNode fieldNode) {
            return new person();
        }
        public static ObjectNode write(person field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class networds implements EntityType {
        public static networds read(JsonNode fieldNode) {
            return new networds();
        }
        public static ObjectNode write(networds field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class music implements EntityType {
        public static music read(JsonNode fieldNode) {
            return new music();
        }
        public static ObjectNode write(music field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class motto implements EntityType {
        public static motto read(JsonNode fieldNode) {
            return new motto();
        }
        public static ObjectNode write(motto field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class mobileVideoTvSeries implements EntityType {
        public static mobileVideoTvSeries read(JsonNode fieldNode) {
            return new mobileVideoTvSeries();
        }
        public static ObjectNode write(mobileVideoTvSeries field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class mobileVideoFilm implements EntityType {
        public static mobileVideoFilm read(JsonNode fieldNode) {
            return new mobileVideoFilm();
        }
        public static ObjectNode write(mobileVideoFilm field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class medicalSpecial implements EntityType {
        public static medicalSpecial read(JsonNode fieldNode) {
            return new medicalSpecial();
        }
        public static ObjectNode write(medicalSpecial field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class medicalHerbal implements EntityType {
        public static medicalHerbal read(JsonNode fieldNode) {
            return new medicalHerbal();
        }
        public static ObjectNode write(medicalHerbal field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class medicalFood implements EntityType {
        public static medicalFood read(JsonNode fieldNode) {
            return new medicalFood();
        }
        public static ObjectNode write(medicalFood field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class medicalDisease implements EntityType {
        public static medicalDisease read(JsonNode fieldNode) {
            return new medicalDisease();
        }
        public static ObjectNode write(medicalDisease field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class medicalDepartment implements EntityType {
        public static medicalDepartment read(JsonNode fieldNode) {
            return new medicalDepartment();
        }
        public static ObjectNode write(medicalDepartment field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class invention implements EntityType {
        public static invention read(JsonNode fieldNode) {
            return new invention();
        }
        public static ObjectNode write(invention field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class event implements EntityType {
        public static event read(JsonNode fieldNode) {
            return new event();
        }
        public static ObjectNode write(event field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class epidemic implements EntityType {
        public static epidemic read(JsonNode fieldNode) {
            return new epidemic();
        }
        public static ObjectNode write(epidemic field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class dictionary implements EntityType {
        public static dictionary read(JsonNode fieldNode) {
            return new dictionary();
        }
        public static ObjectNode write(dictionary field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class constellationZodiac implements EntityType {
        public static constellationZodiac read(JsonNode fieldNode) {
            return new constellationZodiac();
        }
        public static ObjectNode write(constellationZodiac field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class conception implements EntityType {
        public static conception read(JsonNode fieldNode) {
            return new conception();
        }
        public static ObjectNode write(conception field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class composition implements EntityType {
        public static composition read(JsonNode fieldNode) {
            return new composition();
        }
        public static ObjectNode write(composition field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class company implements EntityType {
        public static company read(JsonNode fieldNode) {
            return new company();
        }
        public static ObjectNode write(company field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class chemistryElement implements EntityType {
        public static chemistryElement read(JsonNode fieldNode) {
            return new chemistryElement();
        }
        public static ObjectNode write(chemistryElement field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class chemistryCompound implements EntityType {
        public static chemistryCompound read(JsonNode fieldNode) {
            return new chemistryCompound();
        }
        public static ObjectNode write(chemistryCompound field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class carInstruction implements EntityType {
        public static carInstruction read(JsonNode fieldNode) {
            return new carInstruction();
        }
        public static ObjectNode write(carInstruction field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class car implements EntityType {
        public static car read(JsonNode fieldNode) {
            return new car();
        }
        public static ObjectNode write(car field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class baikeSchoolUniversity implements EntityType {
        public static baikeSchoolUniversity read(JsonNode fieldNode) {
            return new baikeSchoolUniversity();
        }
        public static ObjectNode write(baikeSchoolUniversity field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class arithMathematicsTheorem implements EntityType {
        public static arithMathematicsTheorem read(JsonNode fieldNode) {
            return new arithMathematicsTheorem();
        }
        public static ObjectNode write(arithMathematicsTheorem field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class arithMathematicalTerm implements EntityType {
        public static arithMathematicalTerm read(JsonNode fieldNode) {
            return new arithMathematicalTerm();
        }
        public static ObjectNode write(arithMathematicalTerm field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class animal implements EntityType {
        public static animal read(JsonNode fieldNode) {
            return new animal();
        }
        public static ObjectNode write(animal field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    public static class ancientPoem implements EntityType {
        public static ancientPoem read(JsonNode fieldNode) {
            return new ancientPoem();
        }
        public static ObjectNode write(ancientPoem field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    /**
     * Returns the stored entity type unchanged, the same reference getEntityType gives, so both
     * return null on an instance built with the no-argument constructor until setEntityType runs.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T entityValue() {
        return this.entity_type;
    }
    public Optional<Slot<String>> getAttribute() {
        return this.attribute;
    }
    public Optional<Slot<List<EntityLinkingInfo>>> getEdls() {
        return this.edls;
    }
    public Optional<Slot<String>> getEntity() {
        return this.entity;
    }
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    /**
     * The slot setters return the raw Qabot type, so a chained call loses the type argument T.
     */
    public Qabot setAttribute(Slot<String> argAttribute) {
        this.attribute = Optional.of(argAttribute);
        return this;
    }
    /**
     * Takes the whole list as one slot, so changing a single EntityLinkingInfo means passing a new
     * slot with the full list.
     */
    public Qabot setEdls(Slot<List<EntityLinkingInfo>> argEdls) {
        this.edls = Optional.of(argEdls);
        return this;
    }
    public Qabot setEntity(Slot<String> argEntity) {
        this.entity = Optional.of(argEntity);
        return this;
    }
    /**
     * Unlike the slot setters, this stores the value directly with no Optional wrapper, so a
     * null argument is stored as null.
     */
    @Required
    public Qabot setEntityType(T argEntityType) {
        this.entity_type = argEntityType;
        return this;
    }
    
    /**
     * Leaves entity_type null even though it is marked Required. read never takes this path, so an
     * instance built here needs setEntityType, or entityValue returns null and write hands null to
     * IntentUtils.writeEntityType.
     */
    public Qabot() {
    }
    /**
     * The path read uses: the entity type arrives complete, and the slots stay EMPTY until they
     * are set afterwards.
     */
    public Qabot(T type) {
        this.entity_type = type;
    }
    @SuppressWarnings("unchecked")
    public static Qabot read(JsonNode node, Optional<String> entityFieldName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // The entity type is read before any slot, from the same node that holds the slots, with
        // the "Qabot" name and entityFieldName passed through unchanged; the diamond infers T from
        // the value readEntityType returns.
        Qabot o = new Qabot<>(IntentUtils.readEntityType(node, "Qabot", entityFieldName));
        // Each slot key is optional and checked separately, so an input holding only the entity
        // type still reads, with all three slots EMPTY.
        if (node.has("entity")) {
            o.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
        }
        if (node.has("attribute")) {
            o.setAttribute(IntentUtils.readSlot(node.get("attribute"), String.class));
        }
        if (node.has("edls")) {
            // Only the raw List.class is passed, so the EntityLinkingInfo element type declared on
            // edls does not reach readSlot; the unchecked suppression on read covers this raw use.
            o.setEdls(IntentUtils.readSlot(node.get("edls"), List.class));
        }
        return o;
    }
    
    public static JsonNode write(Qabot o) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The entity type's node becomes the base object, so its keys and the slot keys end up
        // side by side in one object. The cast throws ClassCastException if writeEntityType
        // returns a node that is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(o.entity_type);
        // Slots are set after the entity type's keys, and ObjectNode.set replaces an existing key,
        // so a slot with the same name as a key from the entity type would overwrite it. Empty
        // slots are left out rather than written as null.
        if (o.entity.isPresent()) {
            node.set("entity", IntentUtils.writeSlot((Slot) o.entity.get()));
        }
        if (o.attribute.isPresent()) {
            node.set("attribute", IntentUtils.writeSlot((Slot) o.attribute.get()));
        }
        if (o.edls.isPresent()) {
            // The raw Slot cast lets writeSlot take the slot whatever its type argument; edls is
            // written as a single slot holding the whole list.
            node.set("edls", IntentUtils.writeSlot((Slot) o.edls.get()));
        }
        // The returned node is the one writeEntityType produced, with the slot keys added to it.
        return node;
    }
}
