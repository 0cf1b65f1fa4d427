/*
 * Describes a broadcast, station or channel entity. Four optional slots (radio name, sound name,
 * artist and content provider) sit beside a required entity type chosen from the nested
 * seasonEpisode, content and artist types. read obtains the entity type from
 * IntentUtils.readEntityType with the literal "StationInfo", then copies each optional key that
 * appears in the same JSON node. write starts from the JSON produced for the entity type and sets
 * each present slot on that same object, so entity-type keys and slot keys end up flattened into
 * one object. Each nested type has its own read and write for its share of that object.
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

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/*广播、电台、频道实体
* */
public class StationInfo<T extends EntityType> extends IntentionEntity<T, general> {
    
    /**
     * All four optional slots start as EMPTY so that write can test isPresent. read fills only
     * those whose key appears in the input.
     */
    private Optional<Slot<Miai.RadioName>> name = (Optional<Slot<Miai.RadioName>>) Optional.EMPTY;
    private Optional<Slot<String>> sound_name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Artist>> artist = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;
    private Optional<Slot<Miai.ContentProvider>> content_provider = (Optional<Slot<Miai.ContentProvider>>) Optional.EMPTY;

    /**
     * Set by read through the constructor, and left null by the no-argument constructor. write
     * passes it straight to writeEntityType and casts the result to ObjectNode.
     */
    @Required
    private T entity_type;

    public StationInfo() {
    }

    /**
     * Entity type with optional season and episode slots. Either key may be missing, and write
     * mirrors read by emitting only the keys that are set. For example, input holding only season
     * reads with episode empty and writes back with season alone.
     */
    public static class seasonEpisode implements EntityType {

        private Optional<Slot<Miai.Season>> season = (Optional<Slot<Miai.Season>>) Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
        public seasonEpisode() {
        }

        public static seasonEpisode read(JsonNode json)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            seasonEpisode object = new seasonEpisode();
            // Jackson's has is true for a key whose value is JSON null, because that is a NullNode
            // and not a Java null. Such a key still counts as present and is passed to readSlot.
            if(json.has("season")){
                object.setSeason(IntentUtils.readSlot(json.get("season"), Miai.Season.class));
            }
            if(json.has("episode")){
                object.setEpisode(IntentUtils.readSlot(json.get("episode"), Miai.Episode.class));
            }
            return object;
        }

        public static ObjectNode write(seasonEpisode object)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // One local variable is reused for every key. set stores the node reference in the
            // object, so reassigning the local does not disturb keys already set.
            JsonNode jsonNode;
            if(object.season.isPresent()) {
                jsonNode = IntentUtils.writeSlot(object.season.get());
                json.set("season", jsonNode);
            }
            if(object.episode.isPresent()) {
                jsonNode = IntentUtils.writeSlot(object.episode.get());
                json.set("episode", jsonNode);
            }
            return json;
        }
        
        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }
        
        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }
        
        public seasonEpisode setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }
        
        public seasonEpisode setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }
    }

    /**
     * Entity type with optional type and tag string slots, handled like seasonEpisode: each key is
     * read only if present and written only if set.
     */
    public static class content implements EntityType {

        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
        public content() {
        }

        public static content read(JsonNode json)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            content object = new content();
            if(json.has("type")){
                object.setType(IntentUtils.readSlot(json.get("type"), String.class));
            }
            if(json.has("tag")){
                object.setTag(IntentUtils.readSlot(json.get("tag"), String.class));
            }
            return object;
        }

        public static ObjectNode write(content object)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            JsonNode jsonNode;
            if(object.type.isPresent()) {
                jsonNode = IntentUtils.writeSlot(object.type.get());
                json.set("type", jsonNode);
            }
            if(object.tag.isPresent()) {
                jsonNode = IntentUtils.writeSlot(object.tag.get());
                json.set("tag", jsonNode);
            }
            return json;
        }
        
        public Optional<Slot<String>> getTag() {
            return this.tag;
        }
        
        public Optional<Slot<String>> getType() {
            return this.type;
        }
        
        public content setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
        
        public content setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Entity type with no fields: read ignores its input and write returns an empty object, so
     * only the choice of this type carries meaning. It is separate from the outer class's artist
     * slot, which holds a Miai.Artist and can accompany any entity type.
     */
    public static class artist implements EntityType {
        public artist() {
        }

        public static artist read(JsonNode json) {
            artist object = new artist();
            return object;
        }

        public static ObjectNode write(artist object) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }
    
    public static StationInfo read(JsonNode jsonNode,
                                   Optional<String> optionalType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first and fixed through the constructor. The optional keys
        // below are then read from the same jsonNode, so the entity type's keys and the slot keys
        // share one JSON object.
        EntityType entitytype = IntentUtils.readEntityType(jsonNode,"StationInfo",optionalType);
        StationInfo<EntityType> result = new StationInfo<>(entitytype);
        if (jsonNode.has("name")) {
            result.setName(IntentUtils.readSlot(jsonNode.get("name"), Miai.RadioName.class));
        }
        if (jsonNode.has("sound_name")) {
            result.setSoundName(IntentUtils.readSlot(jsonNode.get("sound_name"), String.class));
        }
        if (jsonNode.has("artist")) {
            result.setArtist(IntentUtils.readSlot(jsonNode.get("artist"), Miai.Artist.class));
        }
        if (jsonNode.has("content_provider")) {
            result.setContentProvider(IntentUtils.readSlot(jsonNode.get("content_provider"), Miai.ContentProvider.class));
        }
        return result;
    }
    
    public static JsonNode write(StationInfo entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from the entity type's JSON rather than a new object, so the slot keys below are
        // added beside the entity type's own keys. ObjectNode.set replaces any existing key of the
        // same name.
        ObjectNode jsonObj = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        JsonNode jsonNode;
        if (entity.name.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.name.get());
            jsonObj.set("name", jsonNode);
        }
        if (entity.sound_name.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.sound_name.get());
            jsonObj.set("sound_name", jsonNode);
        }
        if (entity.artist.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.artist.get());
            jsonObj.set("artist", jsonNode);
        }
        if (entity.content_provider.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.content_provider.get());
            jsonObj.set("content_provider", jsonNode);
        }
        return jsonObj;
    }
    
    public Optional<Slot<Miai.Artist>> getArtist() {
        return this.artist;
    }
    
    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    public Optional<Slot<Miai.RadioName>> getName() {
        return this.name;
    }
    
    public Optional<Slot<String>> getSoundName() {
        return this.sound_name;
    }
    
    /**
     * These setters wrap with Optional.of, which maps null to EMPTY, so passing null clears a slot.
     */
    public StationInfo setArtist(Slot<Miai.Artist> artist) {
        this.artist = Optional.of(artist);
        return this;
    }
    
    public StationInfo setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = Optional.of(content_provider);
        return this;
    }
    
    @Required
    public StationInfo setEntityType(T entitytype) {
        this.entity_type = entitytype;
        return this;
    }
    
    public StationInfo setName(Slot<Miai.RadioName> name) {
        this.name = Optional.of(name);
        return this;
    }
    
    public StationInfo setSoundName(Slot<String> sound_name) {
        this.sound_name = Optional.of(sound_name);
        return this;
    }
    
    /**
     * Used by read so that the required entity type is in place before any optional slot is
     * filled.
     */
    public StationInfo(T entitytype) {
        this.entity_type = entitytype;
    }
    
    @Override
    public T entityValue() {
        // Returns the stored entity type, the same object as getEntityType.
        return this.entity_type;
    }
}
