/*
 * Value stores one JsonNode, and each nested subclass adds only a delegating JSON creator. Jackson
 * therefore reads a slot by passing its whole JSON value to the constructor and writes it by
 * emitting toJsonNode. The subclasses differ in nothing but their type, which is what tells slots
 * apart. No subclass checks the node's shape, so an object, a string, a number or an array is
 * accepted alike.
 */
package com.xiaomi.ai.api.intent.slots;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The shared slot value types of the Miai domains. Each keeps the JSON it was read from and
 * writes it back unchanged, so a slot of any of these types reads and writes through
 * IntentUtils.objectMapper like a plain value.
 */
public class Miai {

    /**
     * Abstract with a protected constructor, so only the subclasses below are ever created; they
     * inherit writing and toString and add no state.
     */
    public abstract static class Value {
        /**
         * Set once and never replaced; the constructor stores the caller's node itself without
         * copying, so later changes to that node show in what this value writes.
         */
        private final JsonNode json;

        /**
         * A null node is not rejected here; toJsonNode then returns null and toString throws
         * NullPointerException.
         */
        protected Value(JsonNode json) {
            this.json = json;
        }

        /**
         * Jackson serializes the returned node in place of the object, so a value read from JSON
         * writes back as the same JSON rather than as a bean with a json property.
         */
        @JsonValue
        public JsonNode toJsonNode() {
            return json;
        }

        @Override
        public String toString() {
            // Compact JSON text of the node, not the bare value: a text node holding abc prints
            // with its quotes, as "abc".
            return json.toString();
        }
    }

    public static class Age extends Value {
        /**
         * DELEGATING mode makes Jackson bind the entire incoming JSON value to the one JsonNode
         * argument instead of matching object properties to parameters, so an object arrives here
         * whole.
         */
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Age(JsonNode json) {
            // Passes the node straight to Value; each subclass constructor below does the same and
            // nothing more.
            super(json);
        }
    }

    public static class Artist extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Artist(JsonNode json) {
            super(json);
        }
    }

    public static class City extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public City(JsonNode json) {
            super(json);
        }
    }

    public static class Color extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Color(JsonNode json) {
            super(json);
        }
    }

    public static class Composer extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Composer(JsonNode json) {
            super(json);
        }
    }

    public static class ContentProvider extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public ContentProvider(JsonNode json) {
            super(json);
        }
    }

    public static class Country extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Country(JsonNode json) {
            super(json);
        }
    }

    public static class Currency extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Currency(JsonNode json) {
            super(json);
        }
    }

    /**
     * Date and Datetime keep the raw node as well; nothing here parses a date, so the format is
     * whatever the slot carried.
     */
    public static class Date extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Date(JsonNode json) {
            super(json);
        }
    }

    public static class Datetime extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Datetime(JsonNode json) {
            super(json);
        }
    }

    public static class District extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public District(JsonNode json) {
            super(json);
        }
    }

    /**
     * No unit conversion happens; the node is kept exactly as read.
     */
    public static class Duration extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Duration(JsonNode json) {
            super(json);
        }
    }

    public static class Episode extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Episode(JsonNode json) {
            super(json);
        }
    }

    public static class FictionalCharacter extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public FictionalCharacter(JsonNode json) {
            super(json);
        }
    }

    public static class Fraction extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Fraction(JsonNode json) {
            super(json);
        }
    }

    public static class Language extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Language(JsonNode json) {
            super(json);
        }
    }

    public static class Location extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Location(JsonNode json) {
            super(json);
        }
    }

    public static class Lyricist extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Lyricist(JsonNode json) {
            super(json);
        }
    }

    public static class MeasureUnit extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MeasureUnit(JsonNode json) {
            super(json);
        }
    }

    public static class MovieAward extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MovieAward(JsonNode json) {
            super(json);
        }
    }

    public static class MovieName extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MovieName(JsonNode json) {
            super(json);
        }
    }

    public static class Multiple extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Multiple(JsonNode json) {
            super(json);
        }
    }

    public static class MusicAlbum extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MusicAlbum(JsonNode json) {
            super(json);
        }
    }

    /**
     * Inside Miai this name hides java.lang.Number, so code in this class that means the JDK type
     * has to write java.lang.Number.
     */
    public static class Number extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Number(JsonNode json) {
            super(json);
        }
    }

    public static class Ordinal extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Ordinal(JsonNode json) {
            super(json);
        }
    }

    public static class Province extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Province(JsonNode json) {
            super(json);
        }
    }

    public static class RadioChannel extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public RadioChannel(JsonNode json) {
            super(json);
        }
    }

    public static class RadioName extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public RadioName(JsonNode json) {
            super(json);
        }
    }

    public static class Rating extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Rating(JsonNode json) {
            super(json);
        }
    }

    public static class Season extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Season(JsonNode json) {
            super(json);
        }
    }

    public static class Song extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Song(JsonNode json) {
            super(json);
        }
    }

    public static class Sport extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Sport(JsonNode json) {
            super(json);
        }
    }

    public static class TimeInterval extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public TimeInterval(JsonNode json) {
            super(json);
        }
    }

    /**
     * A new slot type needs only a subclass like this one, with a delegating creator that passes
     * the node to Value; reading and writing come from Value.
     */
    public static class Town extends Value {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Town(JsonNode json) {
            super(json);
        }
    }
}
