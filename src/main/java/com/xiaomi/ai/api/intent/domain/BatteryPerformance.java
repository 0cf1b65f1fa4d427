package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * Battery domain entity with a single optional slot, page. The field initializer makes page EMPTY
 * under both constructors.
 */
public class BatteryPerformance<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    private OptionalValue<Slot<BatteryIndicatorPage>> page = OptionalValue.EMPTY;

    /**
     * Carries no slots; usageStats has the same shape.
     */
    public static class endurance implements EntityType {
        public static endurance read(k_2 __objectNode) {
            return new endurance();
        }

        public static r_2 write(endurance endurance) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class indicator implements EntityType {
        private OptionalValue<Slot<BatteryIndicator>> name = OptionalValue.EMPTY;

        public static indicator read(k_2 __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            indicator __object = new indicator();
            if (__objectNode.w("name")) {
                k_2 __objectNodex = __objectNode.u("name");
                __object.setName(IntentUtils.readSlot(__objectNodex, BatteryIndicator.class));
            }
            return __object;
        }

        public static r_2 write(indicator __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __objectNode = IntentUtils.objectMapper.k();
            if (__object.name.isPresent()) {
                k_2 __valNode = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.J(__valNode, "name");
            }
            return __objectNode;
        }

        public OptionalValue<Slot<BatteryIndicator>> getName() {
            return this.name;
        }

        public indicator setName(Slot<BatteryIndicator> o) {
            this.name = OptionalValue.of(o);
            return this;
        }
    }

    public static class usageStats implements EntityType {
        public static usageStats read(k_2 __objectNode) {
            return new usageStats();
        }

        public static r_2 write(usageStats usagestats) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * This enum has a single constant, so find returns Percentage for every input, whether
     * matched, unknown or null.
     */
    public enum BatteryIndicator {
        @i_2
        Percentage(1, "Percentage");
        
        private int id;
        private String name;

        BatteryIndicator(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static BatteryIndicator find(String name) {
            for (BatteryIndicator value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BatteryIndicator read(String jsonValue) {
            return find(jsonValue);
        }

        public static String write(BatteryIndicator enumValue) {
            return enumValue.getName();
        }

        /**
         * The id is not used by find, read or write.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Names are lowerCamel while constants are UpperCamel. find("powerManagement") gives
     * PowerManagement, but find("PowerManagement") matches nothing and falls back to
     * PowerPerformance.
     */
    public enum BatteryIndicatorPage {
        @i_2
        PowerPerformance(1, "powerPerformance"),
        PowerManagement(2, "powerManagement"),
        UsageStatistics(3, "usageStatistics");
        
        private int id;
        private String name;

        BatteryIndicatorPage(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static BatteryIndicatorPage find(String name) {
            for (BatteryIndicatorPage value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BatteryIndicatorPage read(String jsonValue) {
            return find(jsonValue);
        }

        /**
         * Writes the lowerCamel name, which read() maps back to the same constant; a null argument
         * throws NullPointerException.
         */
        public static String write(BatteryIndicatorPage enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * The entity type is read under the "BatteryPerformance" domain name. page is set only through
     * the checked key and otherwise stays EMPTY.
     */
    public static BatteryPerformance read(k_2 __objectNode, OptionalValue<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        BatteryPerformance __object = new BatteryPerformance(IntentUtils.readEntityType(__objectNode, "BatteryPerformance", entityName));
        if (__objectNode.w("page")) {
            k_2 __objectNodex = __objectNode.u("page");
            __object.setPage(IntentUtils.readSlot(__objectNodex, BatteryIndicatorPage.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an r_2, or a ClassCastException is thrown. page
     * is added only when present.
     */
    public static k_2 write(BatteryPerformance __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 __objectNode = (r_2) IntentUtils.writeEntityType(__object.entity_type);
        if (__object.page.isPresent()) {
            k_2 __valNode = IntentUtils.writeSlot((Slot) __object.page.get());
            __objectNode.J(__valNode, "page");
        }
        return __objectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public BatteryPerformance() {
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<BatteryIndicatorPage>> getPage() {
        return this.page;
    }

    @Required
    public BatteryPerformance setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    public BatteryPerformance setPage(Slot<BatteryIndicatorPage> o) {
        this.page = OptionalValue.of(o);
        return this;
    }

    public BatteryPerformance(T __entity_typex) {
        this.entity_type = __entity_typex;
    }
}
