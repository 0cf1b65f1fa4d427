package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Besides the variant in entity_type, it always carries a required package_name slot. write adds
 * package_name to the same r_2 the variant was written into.
 */
public class Aqiyi<T extends EntityType> extends IntentionEntity<T, general> {
    // 爱奇艺


    public static class channel implements EntityType {
        @Required
        private Slot<String>  name;

        public channel() {
        }

        public static channel read(k_2 node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            channel entity = new channel();
            entity.setName(
                    IntentUtils.readSlot(node.u("name"), String.class));
            return entity;
        }

        public static r_2 write(channel entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final r_2 res = IntentUtils.objectMapper.k();
            res.J(IntentUtils.writeSlot(entity.name), "name");
            return res;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public channel setName(Slot<String>  name) {
            this.name = name;
            return this;
        }

        public channel(Slot<String>  name) {
            this.name = name;
        }
    }

    /**
     * danmu, fullScreen and screenProjection have no fields, so read ignores the node and write
     * adds nothing.
     */
    public static class danmu implements EntityType {





        public static danmu read(
                final k_2 __jsonNode
        ) {
            return new danmu(

            )
                    ;
        }

        public static r_2 write(danmu entity) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class fullScreen implements EntityType {





        public static fullScreen read(
                final k_2 __jsonNode
        ) {
            return new fullScreen(

            )
                    ;
        }

        public static r_2 write(fullScreen entity) {
            return IntentUtils.objectMapper.k();
        }

    }

    /**
     * page and videoName keep name wrapped in a_2 so that "name" may be absent on both read and
     * write.
     */
    public static class page implements EntityType {


        /**
         * Starts as a_2.b so that write can skip the key when no name was ever set.
         */
        private a_2<Slot<String>>  name = (a_2<Slot<String>>) a_2.b;

        public page() {
        }

        public static page read(k_2 node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            page entity = new page();
            // Reads "name" only when the node passes w("name"). Otherwise name stays a_2.b.
            if (node.w("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entity;
        }

        public static r_2 write(page entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final r_2 res = IntentUtils.objectMapper.k();
            // Writes "name" only when name.b() holds, so an entity read without "name" is also
            // written without it.
            if (entity.name.b()) {
                res.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return res;
        }

        public a_2<Slot<String>> getName() {
            return this.name;
        }

        /**
         * Takes a bare Slot and wraps it with a_2.c. No setter puts name back to a_2.b.
         */
        public page setName(Slot<String>  name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    public static class screenProjection implements EntityType {




        public static screenProjection read(
                final k_2 __jsonNode
        ) {
            return new screenProjection(

            )
                    ;
        }

        public static r_2 write(screenProjection entity) {
            return IntentUtils.objectMapper.k();
        }

    }

    public static class videoName implements EntityType {


        private a_2<Slot<String>>  name = (a_2<Slot<String>>) a_2.b;

        public videoName() {
        }

        public static videoName read(k_2 node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            videoName entity = new videoName();
            if (node.w("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.u("name"), String.class));
            }
            return entity;
        }

        public static r_2 write(videoName entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final r_2 res = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                res.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return res;
        }

        public a_2<Slot<String>> getName() {
            return this.name;
        }

        public videoName setName(Slot<String>  name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    // 爱奇艺
    public static Aqiyi read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Reads both the variant and package_name from the same node. package_name is read with no
        // w() check.
        return new Aqiyi(
                IntentUtils.readEntityType(__jsonNode, "Aqiyi", __emptySlotAsError),
                IntentUtils.readSlot(__jsonNode.u("package_name"), String.class));
    }

    public static k_2 write(Aqiyi entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Cast to r_2 because J is called on the result.
        final r_2 res = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        res.J(IntentUtils.writeSlot(entity.package_name), "package_name");
        return res;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Aqiyi setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Aqiyi setPackageName(Slot<String>  package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Leaves both entity_type and package_name null.
     */
    public Aqiyi() {
    }

    /**
     * Leaves package_name null, yet write still emits the "package_name" key with whatever
     * writeSlot returns for it.
     */
    public Aqiyi(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    private Slot<String>  package_name;

    public Aqiyi(T entity_type, Slot<String>  package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }
}
