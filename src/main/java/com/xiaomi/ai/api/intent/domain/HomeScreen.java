/*
 * Converts JSON to and from a HomeScreen entity whose only data is its entity type, which
 * IntentUtils.readEntityType picks from the node and an optional key under the name "HomeScreen",
 * and which IntentUtils.writeEntityType writes back. The nested classes are the entity types.
 * tabPage and mode each carry one optional enum slot and read or write only their own key, while
 * negativeScreen, iconSize, tool, setting and searchBar carry nothing. Page and HomeScreenMode map
 * slot strings to constants by exact name and fall back to their first constant. A HomeScreen gets
 * its entity type through the one-argument constructor or setEntityType before write is called.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class HomeScreen<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both the JSON payload and entityValue come from this field; the no-argument constructor
     * leaves it null until setEntityType runs.
     */
    @Required
    private T entity_type;

    public HomeScreen() {
    }

    /**
     * Returns the raw type, built as a HomeScreen<EntityType>. No other keys of src are read
     * because the entity has no slots of its own, and the reflection exceptions from IntentUtils
     * pass up unchanged.
     */
    public static HomeScreen read(JsonNode src, Optional<String> key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        HomeScreen<EntityType> target = new HomeScreen<>(IntentUtils.readEntityType(src, "HomeScreen", key));
        return target;
    }

    public static JsonNode write(HomeScreen src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast assumes writeEntityType returns an ObjectNode; any other node type makes it
        // throw ClassCastException. Nothing is added afterwards because HomeScreen has no slots.
        ObjectNode target = (ObjectNode) IntentUtils.writeEntityType(src.entity_type);
        return target;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public HomeScreen setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public HomeScreen(T entity_type) {
        this.entity_type = entity_type;
    }

    public enum Page {
        /**
         * Page.find falls back to this first constant. Jackson uses the marked constant for
         * unknown names only when its READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on.
         */
        @JsonEnumDefaultValue
        Mall(1, "Mall"),
        Child(2, "Child"),
        Mine(3, "Mine"),
        VIP(4, "VIP"),
        Show(5, "Show"),
        MiSchool(6, "MiSchool"),
        JiguangTV(7, "JiguangTV"),
        Sing(8, "Sing"),
        Knowledge(9, "Knowledge"),
        Sport(10, "Sport"),
        Fitness(11, "Fitness"),
        Documentary(12, "Documentary"),
        Travel(13, "Travel"),
        Car(14, "Car"),
        App(15, "App"),
        Category(16, "Category"),
        Video(17, "Video"),
        Music(18, "Music"),
        Audiobook(19, "Audiobook"),
        SkillCenter(20, "SkillCenter");

        private int id;
        private String name;

        Page(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public static Page read(String src) {
            return find(src);
        }

        /**
         * Compares key with each constant's name in declaration order, case-sensitively, and
         * returns the first match; a null or unknown key ends on the fallback. For example,
         * find("Sport") gives Sport, but find("sport") gives Mall. Page declares twenty constants,
         * so the null return is never reached.
         */
        public static Page find(String key) {
            for (Page item : Page.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            if (Page.values().length > 0) {
                return Page.values()[0];
            }
            return null;
        }

        /**
         * Gives the same name that find matches on, so write followed by read returns the same
         * constant; a null src throws NullPointerException.
         */
        public static String write(Page src) {
            return src.getName();
        }


    }

    public enum HomeScreenMode {
        /**
         * The matched names are lower case, so find("drawer") yields Drawer, while find("Drawer")
         * matches nothing and yields Standard.
         */
        @JsonEnumDefaultValue
        Standard(1, "standard"),
        Drawer(2, "drawer");

        private int id;
        private String name;

        HomeScreenMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public static HomeScreenMode read(String src) {
            return find(src);
        }

        /**
         * Uses the same lookup as Page.find: an exact, case-sensitive match on name, otherwise the
         * first constant, Standard.
         */
        public static HomeScreenMode find(String key) {
            for (HomeScreenMode item : HomeScreenMode.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            if (HomeScreenMode.values().length > 0) {
                return HomeScreenMode.values()[0];
            }
            return null;
        }

        public static String write(HomeScreenMode src) {
            return src.getName();
        }


    }

    public static class tabPage implements EntityType {


        /**
         * Starts as the shared empty Optional under an unchecked cast and stays empty unless
         * setTabPage gets a slot.
         */
        private Optional<Slot<Page>> tabPage = (Optional<Slot<Page>>) Optional.EMPTY;

        public tabPage() {
        }

        public static tabPage read(JsonNode src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tabPage target = new tabPage();
            // A missing key leaves the slot empty, and write then omits the key, so an absent
            // tabPage survives a read and write round trip.
            if (src.has("tabPage")) {
                target.setTabPage(IntentUtils.<Page>readSlot(src.get("tabPage"), Page.class));
            }
            return target;
        }

        public static ObjectNode write(tabPage src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            // No Slot cast is needed here, unlike in the raw-typed outer write, because this class
            // is not generic.
            if (src.tabPage.isPresent()) {
                target.set("tabPage", IntentUtils.writeSlot(src.tabPage.get()));
            }
            return target;
        }

        public Optional<Slot<Page>> getTabPage() {
            return tabPage;
        }

        /**
         * Optional.of maps null to EMPTY, so setTabPage(null) clears the slot.
         */
        public tabPage setTabPage(Slot<Page> tabPage) {
            this.tabPage = Optional.of(tabPage);
            return this;
        }


    }

    public static class mode implements EntityType {


        /**
         * Starts empty like tabPage and stays so until setMode is given a slot.
         */
        private Optional<Slot<HomeScreenMode>> mode = (Optional<Slot<HomeScreenMode>>) Optional.EMPTY;

        public mode() {
        }

        public static mode read(JsonNode src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode target = new mode();
            // Only the mode key is read; any other key in src is ignored.
            if (src.has("mode")) {
                target.setMode(IntentUtils.<HomeScreenMode>readSlot(src.get("mode"), HomeScreenMode.class));
            }
            return target;
        }

        public static ObjectNode write(mode src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            // An empty slot yields an empty object node.
            if (src.mode.isPresent()) {
                target.set("mode", IntentUtils.writeSlot(src.mode.get()));
            }
            return target;
        }

        public Optional<Slot<HomeScreenMode>> getMode() {
            return mode;
        }

        public mode setMode(Slot<HomeScreenMode> mode) {
            this.mode = Optional.of(mode);
            return this;
        }


    }

    public static class negativeScreen implements EntityType {


        /**
         * negativeScreen holds no data, so read ignores src and returns a new instance, and write
         * returns an empty object node. The same holds for iconSize, tool, setting and searchBar
         * below, where only which class is chosen matters.
         */
        public static com.xiaomi.ai.api.intent.domain.HomeScreen.negativeScreen read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.HomeScreen.negativeScreen();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.HomeScreen.negativeScreen src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }

    public static class iconSize implements EntityType {


        public static com.xiaomi.ai.api.intent.domain.HomeScreen.iconSize read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.HomeScreen.iconSize();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.HomeScreen.iconSize src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }

    public static class tool implements EntityType {


        public static com.xiaomi.ai.api.intent.domain.HomeScreen.tool read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.HomeScreen.tool();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.HomeScreen.tool src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }

    public static class setting implements EntityType {


        public static com.xiaomi.ai.api.intent.domain.HomeScreen.setting read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.HomeScreen.setting();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.HomeScreen.setting src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }

    public static class searchBar implements EntityType {


        public static com.xiaomi.ai.api.intent.domain.HomeScreen.searchBar read(JsonNode src) {
            return new com.xiaomi.ai.api.intent.domain.HomeScreen.searchBar();
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.HomeScreen.searchBar src) {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            return target;
        }

    }
}
