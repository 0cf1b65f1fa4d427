/*
 * Defines the payload of a "Select" instruction in the Selector namespace and the enum of things
 * it can point at. Every Select field starts as Optional.EMPTY, and each setter fills it and
 * returns the same object so calls chain.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Selector {

    /**
     * Each explicit id is one less than the constant's ordinal: UNKNOWN is -1 and the rest run 0
     * through 6 in declaration order.
     */
    public enum SelectTarget {
        /**
         * Jackson maps unrecognized target strings here only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled; otherwise they fail to
         * deserialize.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        MAP_NAVIGATION_LIST(0),
        PARKING_SPACE(1),
        MUSIC_PLAY_LIST(2),
        TEMPLATE_APPLICATION_LIST(3),
        PARKING_DIRECTION(4),
        MULTI_ADDRESS_LIST(5),
        OUTSIDE_PARKING_DIRECTION(6);

        private int id;

        SelectTarget(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    @NamespaceName(name = "Select", namespace = "Selector")
    public static class Select implements InstructionPayload {
        private Optional<Integer> index = Optional.EMPTY;
        @Deprecated
        private Optional<String> name = Optional.EMPTY;
        private Optional<SelectTarget> target = Optional.EMPTY;
        private Optional<String> poi_id = Optional.EMPTY;

        public Optional<Integer> getIndex() {
            return index;
        }

        @Deprecated
        public Optional<String> getName() {
            return name;
        }

        public Optional<String> getPoiId() {
            return poi_id;
        }

        public Optional<SelectTarget> getTarget() {
            return target;
        }

        @Deprecated
        public Select setIndex(int index) {
            this.index = Optional.of(index);
            return this;
        }

        @Deprecated
        public Select setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        public Select setPoiId(String poi_id) {
            this.poi_id = Optional.of(poi_id);
            return this;
        }

        public Select setTarget(SelectTarget target) {
            this.target = Optional.of(target);
            return this;
        }

        /**
         * Writes the same field as the deprecated int overload, but a plain int such as
         * setIndex(3) binds to that one because an exact match beats boxing.
         */
        public Select setIndex(Integer index) {
            this.index = Optional.of(index);
            return this;
        }

    }
}
