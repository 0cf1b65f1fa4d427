package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import ml.OptionalValue;

import annotation.EnumNameMarker;

public class LifeService {

    @NamespaceName(namespace = "LifeService", name = "UploadLifeInfo")
    public static class UploadLifeInfo implements EventPayload {
        /**
         * Starts as OptionalValue.EMPTY, so getFlightInfo does not return null when no flight info
         * was set.
         */
        private OptionalValue<FlightInfo> flight_info = OptionalValue.EMPTY;

        @Required
        private LifeServiceClickType click_type;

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

        public OptionalValue<FlightInfo> getFlightInfo() {
            return flight_info;
        }

        @Required
        public UploadLifeInfo setClickType(LifeServiceClickType clickType) {
            click_type = clickType;
            return this;
        }

        /**
         * Replaces any earlier flight info and returns this so setters can be chained.
         */
        public UploadLifeInfo setFlightInfo(FlightInfo flightInfo) {
            flight_info = OptionalValue.of(flightInfo);
            return this;
        }
    }

    public enum LifeServiceClickType {
        @EnumNameMarker
        UNKNOWN(-1),
        FLIGHT_INFO_ANSWER(0);
        private int id;

        LifeServiceClickType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class FlightInfo {
        private OptionalValue<String> name;
        private OptionalValue<String> time;
        private OptionalValue<String> departure;
        private OptionalValue<String> arrival;

        /**
         * Every field starts EMPTY, so each getter returns an empty value rather than null until
         * its setter runs.
         */
        public FlightInfo() {
            super();
            name = OptionalValue.EMPTY;
            time = OptionalValue.EMPTY;
            departure = OptionalValue.EMPTY;
            arrival = OptionalValue.EMPTY;
        }

        public OptionalValue<String> getArrival() {
            return arrival;
        }

        public OptionalValue<String> getDeparture() {
            return departure;
        }

        public OptionalValue<String> getName() {
            return name;
        }

        public OptionalValue<String> getTime() {
            return time;
        }

        public FlightInfo setArrival(String str) {
            arrival = OptionalValue.of(str);
            return this;
        }

        public FlightInfo setDeparture(String str) {
            departure = OptionalValue.of(str);
            return this;
        }

        public FlightInfo setName(String str) {
            name = OptionalValue.of(str);
            return this;
        }

        public FlightInfo setTime(String str) {
            time = OptionalValue.of(str);
            return this;
        }
    }

}
