/*
 * Models an intent entity whose value is one entity-type object, and holds the nested entity-type
 * classes that value may be. WeChat.read passes the whole JSON node, the name "WeChat" and the
 * intent module to IntentUtils.readEntityType, and write passes the held value to
 * IntentUtils.writeEntityType, so how the value's class is picked is left to those calls. Each
 * nested class pairs a static read(JsonNode) with a static write(obj) over the same JSON keys. The
 * nested classes without fields ignore their input and emit an empty object. Slot fields start as
 * Optional.EMPTY and are filled only through their setters.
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

/**
 * T is the type of the held entity value, and the second type argument of IntentionEntity is fixed
 * to general; the setter and the static read return raw WeChat, so chained calls lose T.
 */
public class WeChat<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * This is the outer class's only state. After the no-arg constructor it stays null until
     * setEntityType runs, and getEntityType, entityValue and write all read it directly.
     */
    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Returns this so calls can be chained; the value is stored as given, with no null check.
     */
    @Required
    public WeChat setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public WeChat() {
    }

    public WeChat(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Builds the instance through the one-argument constructor with whatever readEntityType
     * returns; the three reflection exceptions are not caught here and pass straight to the
     * caller.
     */
    public static WeChat read(JsonNode jsonNode, Optional<String> intentModule) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new WeChat(IntentUtils.readEntityType(jsonNode, "WeChat", intentModule));
    }

    /**
     * Only entity_type is serialized. If writeEntityType returns anything but an ObjectNode, the cast
     * throws ClassCastException. After the no-arg constructor without setEntityType, null is what
     * gets passed.
     */
    public static JsonNode write(WeChat weChat) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (ObjectNode) IntentUtils.writeEntityType(weChat.entity_type);
    }

    /**
     * Returns the same field as getEntityType, so the two never disagree.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }


    /**
     * Marker entity type with no slots. Its read and write keep no data, so a round trip always
     * produces an empty object {} whatever keys the input held.
     */
    public static class paymentCode implements EntityType{

        /**
         * jsonNode is never dereferenced, so even a null node yields a new instance without error.
         */
        public static paymentCode read(JsonNode jsonNode) {
            paymentCode _paymentCode = new paymentCode();

            return _paymentCode;
        }

        public static ObjectNode write(paymentCode obj) {
            // Each call creates a new node from the shared static IntentUtils.objectMapper; obj is
            // not read, so a null obj also gives {}.
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public paymentCode() {
        }
    }

    /**
     * Same slot-free shape as paymentCode: read ignores its node and write returns a new empty
     * object.
     */
    public static class qrCode implements EntityType{

        public static qrCode read(JsonNode jsonNode) {
            qrCode _qrCode = new qrCode();

            return _qrCode;
        }

        public static ObjectNode write(qrCode obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public qrCode() {
        }
    }

    /**
     * Another marker type with no fields; any keys in the input are dropped on a round trip.
     */
    public static class receiptCode implements EntityType{

        public static receiptCode read(JsonNode jsonNode) {
            receiptCode _receiptCode = new receiptCode();

            return _receiptCode;
        }

        public static ObjectNode write(receiptCode obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public receiptCode() {
        }
    }

    /**
     * Slot-free marker type; read and write never touch their arguments.
     */
    public static class scan implements EntityType{

        public static scan read(JsonNode jsonNode) {
            scan _scan = new scan();

            return _scan;
        }

        public static ObjectNode write(scan obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public scan() {
        }
    }

    /**
     * Slot-free marker type; write always returns a fresh, empty ObjectNode.
     */
    public static class broadcast implements EntityType{

        public static broadcast read(JsonNode jsonNode) {
            broadcast _broadcast = new broadcast();

            return _broadcast;
        }

        public static ObjectNode write(broadcast obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public broadcast() {
        }
    }

    /**
     * Slot-free marker type with the same empty read and write pair as paymentCode.
     */
    public static class groupAA implements EntityType{

        public static groupAA read(JsonNode jsonNode) {
            groupAA _groupAA = new groupAA();

            return _groupAA;
        }

        public static ObjectNode write(groupAA obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public groupAA() {
        }
    }

    /**
     * One optional String slot under the key "name". It starts at Optional.EMPTY. Read sets it only when
     * the key is present, and write emits the key only when isPresent() holds, so an absent key stays
     * absent after a round trip.
     */
    public static class applet implements EntityType{
        /**
         * Never null after construction: the constructor sets EMPTY and setName always stores an
         * Optional.
         */
        private Optional<Slot<String>> name;

        /**
         * jsonNode must be non-null, because has is called on it. Jackson's has is true even for a
         * key mapped to JSON null, so that case still reaches readSlot, with a NullNode.
         */
        public static applet read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            applet _applet = new applet();
            if (jsonNode.has("name")) {
                _applet.setName(
                    IntentUtils.readSlot(jsonNode.get("name"), String.class)
                );
            }


            return _applet;
        }

        /**
         * obj must be non-null. The output has at most one key, so an applet read from {"name":
         * ...} with other keys comes back with only "name".
         */
        public static ObjectNode write(applet obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent()) {
                _node.set("name", IntentUtils.writeSlot(
                        obj.name.get()));
            }



            return _node;
        }

        public applet() {
            // Unchecked cast of the static Optional.EMPTY. Every optional field in these entity types
            // starts from this same object.
            this.name = (Optional<Slot<String>>) Optional.EMPTY;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        /**
         * Always stores Optional.of(value), which is EMPTY for a null value, so setName(null)
         * clears the field.
         */
        public applet setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * Slot-free marker type; input keys are ignored and the output is {}.
     */
    public static class collection implements EntityType{

        public static collection read(JsonNode jsonNode) {
            collection _collection = new collection();

            return _collection;
        }

        public static ObjectNode write(collection obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public collection() {
        }
    }

    /**
     * One optional Integer slot under the key "number", following the same has and isPresent
     * pattern as applet.
     */
    public static class image implements EntityType{
        private Optional<Slot<Integer>> number;

        public static image read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            image _image = new image();
            // Integer.class sets the slot's value type; the other classes pass String, Double or
            // Boolean to readSlot in the same way.
            if (jsonNode.has("number")) {
                _image.setNumber(
                    IntentUtils.readSlot(jsonNode.get("number"), Integer.class)
                );
            }


            return _image;
        }

        public static ObjectNode write(image obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            // When the slot is absent, nothing is written, so an image with an empty number
            // serialises to {}.
            if (obj.number.isPresent()) {
                _node.set("number", IntentUtils.writeSlot(
                        obj.number.get()));
            }



            return _node;
        }

        public image() {
            // Write calls isPresent on this field, so it must start as an Optional and not null.
            this.number = (Optional<Slot<Integer>>) Optional.EMPTY;
        }

        public Optional<Slot<Integer>> getNumber() {
            return number;
        }

        /**
         * The only way to fill number. read calls this setter, so any check added here also
         * applies to parsed input.
         */
        public image setNumber(Slot<Integer> value) {
            this.number = Optional.of(value);
            return this;
        }
    }

    /**
     * One optional String slot under the key "text", which is also the key used by the text field
     * of moments.
     */
    public static class message implements EntityType{
        private Optional<Slot<String>> text;

        public static message read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            message _message = new message();
            // Only the "text" key is examined; any other key in the node is ignored.
            if (jsonNode.has("text")) {
                _message.setText(
                    IntentUtils.readSlot(jsonNode.get("text"), String.class)
                );
            }


            return _message;
        }

        public static ObjectNode write(message obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            // Emits "text" only for a present slot, so message output is either {} or a one-key
            // object.
            if (obj.text.isPresent()) {
                _node.set("text", IntentUtils.writeSlot(
                        obj.text.get()));
            }



            return _node;
        }

        public message() {
            this.text = (Optional<Slot<String>>) Optional.EMPTY;
        }

        public Optional<Slot<String>> getText() {
            return text;
        }

        public message setText(Slot<String> value) {
            this.text = Optional.of(value);
            return this;
        }
    }

    /**
     * Five independent optional slots. Each key is checked on its own in read and in write, so any
     * subset may be present, and the rest keep the Optional.EMPTY default.
     */
    public static class moments implements EntityType{
        private Optional<Slot<String>> whose;
        private Optional<Slot<String>> text;
        private Optional<Slot<Boolean>> contains_image;
        private Optional<Slot<Integer>> number_image;
        /**
         * The JSON key is spelled "check_messgae" in both read and write; changing the spelling on
         * one side only would drop this slot on a round trip.
         */
        private Optional<Slot<Boolean>> check_messgae;

        /**
         * Five independent has checks in field order. For input {"text": ..., "number_image":
         * ...}, only setText and setNumberImage run, and whose, contains_image and check_messgae
         * stay EMPTY.
         */
        public static moments read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            moments _moments = new moments();
            if (jsonNode.has("whose")) {
                _moments.setWhose(
                    IntentUtils.readSlot(jsonNode.get("whose"), String.class)
                );
            }

            if (jsonNode.has("text")) {
                _moments.setText(
                    IntentUtils.readSlot(jsonNode.get("text"), String.class)
                );
            }

            if (jsonNode.has("contains_image")) {
                _moments.setContainsImage(
                    IntentUtils.readSlot(jsonNode.get("contains_image"), Boolean.class)
                );
            }

            if (jsonNode.has("number_image")) {
                _moments.setNumberImage(
                    IntentUtils.readSlot(jsonNode.get("number_image"), Integer.class)
                );
            }

            if (jsonNode.has("check_messgae")) {
                _moments.setCheckMessgae(
                    IntentUtils.readSlot(jsonNode.get("check_messgae"), Boolean.class)
                );
            }



            return _moments;
        }

        /**
         * Keys are emitted in field order (whose, text, contains_image, number_image,
         * check_messgae), and empty slots are skipped, so the two-slot example from read writes
         * exactly two keys, in that order.
         */
        public static ObjectNode write(moments obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            if (obj.whose.isPresent()) {
                _node.set("whose", IntentUtils.writeSlot(
                        obj.whose.get()));
            }

            if (obj.text.isPresent()) {
                _node.set("text", IntentUtils.writeSlot(
                        obj.text.get()));
            }

            if (obj.contains_image.isPresent()) {
                _node.set("contains_image", IntentUtils.writeSlot(
                        obj.contains_image.get()));
            }

            if (obj.number_image.isPresent()) {
                _node.set("number_image", IntentUtils.writeSlot(
                        obj.number_image.get()));
            }

            if (obj.check_messgae.isPresent()) {
                _node.set("check_messgae", IntentUtils.writeSlot(
                        obj.check_messgae.get()));
            }



            return _node;
        }

        /**
         * All five fields must be set here, because write calls isPresent on every one, and a
         * field left null would throw NullPointerException there.
         */
        public moments() {
            this.whose = (Optional<Slot<String>>) Optional.EMPTY;
            this.text = (Optional<Slot<String>>) Optional.EMPTY;
            this.contains_image = (Optional<Slot<Boolean>>) Optional.EMPTY;
            this.number_image = (Optional<Slot<Integer>>) Optional.EMPTY;
            this.check_messgae = (Optional<Slot<Boolean>>) Optional.EMPTY;
        }

        public Optional<Slot<String>> getWhose() {
            return whose;
        }

        public moments setWhose(Slot<String> value) {
            this.whose = Optional.of(value);
            return this;
        }

        public Optional<Slot<String>> getText() {
            return text;
        }

        public moments setText(Slot<String> value) {
            this.text = Optional.of(value);
            return this;
        }

        public Optional<Slot<Boolean>> getContainsImage() {
            return contains_image;
        }

        public moments setContainsImage(Slot<Boolean> value) {
            this.contains_image = Optional.of(value);
            return this;
        }

        public Optional<Slot<Integer>> getNumberImage() {
            return number_image;
        }

        public moments setNumberImage(Slot<Integer> value) {
            this.number_image = Optional.of(value);
            return this;
        }

        public Optional<Slot<Boolean>> getCheckMessgae() {
            return check_messgae;
        }

        public moments setCheckMessgae(Slot<Boolean> value) {
            this.check_messgae = Optional.of(value);
            return this;
        }
    }

    /**
     * Slot-free marker type; read and write carry no data.
     */
    public static class voiceChat implements EntityType{

        public static voiceChat read(JsonNode jsonNode) {
            voiceChat _voiceChat = new voiceChat();

            return _voiceChat;
        }

        public static ObjectNode write(voiceChat obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public voiceChat() {
        }
    }

    /**
     * One optional Double slot under the key "amount". Double.class is what readSlot receives, so
     * the amount is typed as a floating-point value.
     */
    public static class transfer implements EntityType{
        private Optional<Slot<Double>> amount;

        public static transfer read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            transfer _transfer = new transfer();
            if (jsonNode.has("amount")) {
                _transfer.setAmount(
                    IntentUtils.readSlot(jsonNode.get("amount"), Double.class)
                );
            }


            return _transfer;
        }

        public static ObjectNode write(transfer obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            // With no amount set, transfer serialises to {}, just like the slot-free types.
            if (obj.amount.isPresent()) {
                _node.set("amount", IntentUtils.writeSlot(
                        obj.amount.get()));
            }



            return _node;
        }

        public transfer() {
            this.amount = (Optional<Slot<Double>>) Optional.EMPTY;
        }

        public Optional<Slot<Double>> getAmount() {
            return amount;
        }

        public transfer setAmount(Slot<Double> value) {
            this.amount = Optional.of(value);
            return this;
        }
    }

    /**
     * Slot-free marker type; its output is always {}.
     */
    public static class videoChat implements EntityType{

        public static videoChat read(JsonNode jsonNode) {
            videoChat _videoChat = new videoChat();

            return _videoChat;
        }

        public static ObjectNode write(videoChat obj) {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();

            return _node;
        }

        public videoChat() {
        }
    }

    /**
     * One optional String slot under the key "with", handled by the same read and write pattern as
     * applet.
     */
    public static class conversationHistory implements EntityType{
        private Optional<Slot<String>> with;

        public static conversationHistory read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            conversationHistory _conversationHistory = new conversationHistory();
            // A missing "with" key leaves the field at EMPTY, which write then skips.
            if (jsonNode.has("with")) {
                _conversationHistory.setWith(
                    IntentUtils.readSlot(jsonNode.get("with"), String.class)
                );
            }


            return _conversationHistory;
        }

        public static ObjectNode write(conversationHistory obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            if (obj.with.isPresent()) {
                _node.set("with", IntentUtils.writeSlot(
                        obj.with.get()));
            }



            return _node;
        }

        public conversationHistory() {
            this.with = (Optional<Slot<String>>) Optional.EMPTY;
        }

        public Optional<Slot<String>> getWith() {
            return with;
        }

        public conversationHistory setWith(Slot<String> value) {
            this.with = Optional.of(value);
            return this;
        }
    }

    /**
     * Three optional slots: amount (Double), number (Integer) and message (String). Each is read
     * and written on its own, so any subset, from none to all three, can be present.
     */
    public static class redPacket implements EntityType{
        private Optional<Slot<Double>> amount;
        private Optional<Slot<Integer>> number;
        private Optional<Slot<String>> message;

        public static redPacket read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            redPacket _redPacket = new redPacket();
            // The keys are checked in the order amount, number, message. Each present key calls
            // its own setter, and absent keys leave their EMPTY default.
            if (jsonNode.has("amount")) {
                _redPacket.setAmount(
                    IntentUtils.readSlot(jsonNode.get("amount"), Double.class)
                );
            }

            if (jsonNode.has("number")) {
                _redPacket.setNumber(
                    IntentUtils.readSlot(jsonNode.get("number"), Integer.class)
                );
            }

            if (jsonNode.has("message")) {
                _redPacket.setMessage(
                    IntentUtils.readSlot(jsonNode.get("message"), String.class)
                );
            }



            return _redPacket;
        }

        /**
         * For an object with only number set, the output holds just the "number" key. With all
         * three set, the keys appear in the order amount, number, message.
         */
        public static ObjectNode write(redPacket obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
            if (obj.amount.isPresent()) {
                _node.set("amount", IntentUtils.writeSlot(
                        obj.amount.get()));
            }

            if (obj.number.isPresent()) {
                _node.set("number", IntentUtils.writeSlot(
                        obj.number.get()));
            }

            if (obj.message.isPresent()) {
                _node.set("message", IntentUtils.writeSlot(
                        obj.message.get()));
            }



            return _node;
        }

        /**
         * Every field gets EMPTY so that write's three isPresent calls never meet null.
         */
        public redPacket() {
            this.amount = (Optional<Slot<Double>>) Optional.EMPTY;
            this.number = (Optional<Slot<Integer>>) Optional.EMPTY;
            this.message = (Optional<Slot<String>>) Optional.EMPTY;
        }

        public Optional<Slot<Double>> getAmount() {
            return amount;
        }

        public redPacket setAmount(Slot<Double> value) {
            this.amount = Optional.of(value);
            return this;
        }

        public Optional<Slot<Integer>> getNumber() {
            return number;
        }

        public redPacket setNumber(Slot<Integer> value) {
            this.number = Optional.of(value);
            return this;
        }

        public Optional<Slot<String>> getMessage() {
            return message;
        }

        public redPacket setMessage(Slot<String> value) {
            this.message = Optional.of(value);
            return this;
        }
    }
}
