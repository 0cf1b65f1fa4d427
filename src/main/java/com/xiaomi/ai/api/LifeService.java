/*
 * Defines the data carried by an UploadLifeInfo event in the LifeService namespace. That event
 * holds a required click type and, optionally, a FlightInfo with four optional text fields. Unset
 * optional fields hold Optional.EMPTY rather than null, and every setter returns its own object so
 * calls can be chained.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class LifeService {

    /**
     * The namespace and name in this annotation identify the payload as a
     * LifeService/UploadLifeInfo event.
     */
    @NamespaceName(namespace = "LifeService", name = "UploadLifeInfo")
    public static class UploadLifeInfo implements EventPayload {
        /**
         * Starts as Optional.EMPTY, so getFlightInfo does not return null when no flight info
         * was set.
         */
        private Optional<FlightInfo> flight_info = Optional.EMPTY;

        @Required
        private LifeServiceClickType click_type;

        /**
         * With this constructor, click_type stays null until setClickType is called, even though
         * the field is marked required.
         */
        public UploadLifeInfo() {
            super();
        }

        public UploadLifeInfo(LifeServiceClickType clickType) {
            super();
            click_type = clickType;
        }

        @Required
        public LifeServiceClickType getClickType() {
            return click_type;
        }

        public Optional<FlightInfo> getFlightInfo() {
            return flight_info;
        }

        @Required
        public UploadLifeInfo setClickType(LifeServiceClickType clickType) {
            click_type = clickType;
            return this;
        }

        /**
         * Each call replaces any earlier flight info rather than merging with it.
         */
        public UploadLifeInfo setFlightInfo(FlightInfo flightInfo) {
            flight_info = Optional.of(flightInfo);
            return this;
        }
    }

    public enum LifeServiceClickType {
        /**
         * Jackson can map an unrecognised click type name to UNKNOWN when it is set to read
         * unknown enum values using the default value.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        FLIGHT_INFO_ANSWER(0);
        /**
         * The id is separate from the ordinal: UNKNOWN has ordinal 0 but id -1, and
         * FLIGHT_INFO_ANSWER has ordinal 1 but id 0.
         */
        private int id;

        LifeServiceClickType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class FlightInfo {
        private Optional<String> name;
        private Optional<String> time;
        private Optional<String> departure;
        private Optional<String> arrival;

        /**
         * All four fields start empty, so a getter returns an empty Optional rather than null
         * until its setter runs.
         */
        public FlightInfo() {
            super();
            name = Optional.EMPTY;
            time = Optional.EMPTY;
            departure = Optional.EMPTY;
            arrival = Optional.EMPTY;
        }

        public Optional<String> getArrival() {
            return arrival;
        }

        public Optional<String> getDeparture() {
            return departure;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<String> getTime() {
            return time;
        }

        /**
         * Setters chain, as in new FlightInfo().setName(a).setTime(b), and each call overwrites
         * the previous value.
         */
        public FlightInfo setArrival(String str) {
            arrival = Optional.of(str);
            return this;
        }

        public FlightInfo setDeparture(String str) {
            departure = Optional.of(str);
            return this;
        }

        public FlightInfo setName(String str) {
            name = Optional.of(str);
            return this;
        }

        public FlightInfo setTime(String str) {
            time = Optional.of(str);
            return this;
        }
    }

}
