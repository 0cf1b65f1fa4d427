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
 * Intent entity whose payload is one of the nested entity types below, selected by T and held in
 * entity_type.
 */
public class WeChat<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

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
     * The literal "WeChat" goes to readEntityType along with intentModule, so renaming this class
     * does not change the name used to read it.
     */
    public static WeChat read(k_2 jsonNode, a_2<String> intentModule) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new WeChat(IntentUtils.readEntityType(jsonNode, "WeChat", intentModule));
    }

    /**
     * Only entity_type is serialized. If writeEntityType returns anything but an r_2, the cast
     * throws ClassCastException. After the no-arg constructor without setEntityType, null is what
     * gets passed.
     */
    public static k_2 write(WeChat weChat) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (r_2) IntentUtils.writeEntityType(weChat.entity_type);
    }

    /**
     * Returns the instance stored in entity_type itself; it stays null until the constructor
     * argument or setEntityType supplies one.
     */
    @Override
    public T __1() {
        return entity_type;
    }


    /**
     * This is a field-less entity type: read ignores the node's contents, and write always returns
     * a new empty node, so a round trip carries only the type itself. qrCode, receiptCode, scan,
     * broadcast, groupAA, collection, voiceChat and videoChat follow the same rule.
     */
    public static class paymentCode implements EntityType{

        public static paymentCode read(k_2 jsonNode) {
            paymentCode _paymentCode = new paymentCode();

            return _paymentCode;
        }

        public static r_2 write(paymentCode obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public paymentCode() {
        }
    }

    public static class qrCode implements EntityType{

        public static qrCode read(k_2 jsonNode) {
            qrCode _qrCode = new qrCode();

            return _qrCode;
        }

        public static r_2 write(qrCode obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public qrCode() {
        }
    }

    public static class receiptCode implements EntityType{

        public static receiptCode read(k_2 jsonNode) {
            receiptCode _receiptCode = new receiptCode();

            return _receiptCode;
        }

        public static r_2 write(receiptCode obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public receiptCode() {
        }
    }

    public static class scan implements EntityType{

        public static scan read(k_2 jsonNode) {
            scan _scan = new scan();

            return _scan;
        }

        public static r_2 write(scan obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public scan() {
        }
    }

    public static class broadcast implements EntityType{

        public static broadcast read(k_2 jsonNode) {
            broadcast _broadcast = new broadcast();

            return _broadcast;
        }

        public static r_2 write(broadcast obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public broadcast() {
        }
    }

    public static class groupAA implements EntityType{

        public static groupAA read(k_2 jsonNode) {
            groupAA _groupAA = new groupAA();

            return _groupAA;
        }

        public static r_2 write(groupAA obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public groupAA() {
        }
    }

    /**
     * One optional String slot under the key "name". It starts at a_2.b. Read sets it only when
     * the key is present, and write emits the key only when b() holds, so an absent key stays
     * absent after a round trip.
     */
    public static class applet implements EntityType{
        private a_2<Slot<String>> name;

        public static applet read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            applet _applet = new applet();
            // A missing key is not an error; name keeps its constructor default.
            if (jsonNode.w("name")) {
                _applet.setName(
                    IntentUtils.readSlot(jsonNode.u("name"), String.class)
                );
            }


            return _applet;
        }

        public static r_2 write(applet obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            // The key written here must be the same string that read looks for, or the value is
            // silently dropped on the next read.
            if (obj.name.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.name.a()), "name");
            }



            return _node;
        }

        public applet() {
            // Unchecked cast of the static a_2.b. Every optional field in these entity types
            // starts from this same object.
            this.name = (a_2<Slot<String>>) a_2.b;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        /**
         * Always stores a_2.c(value). No setter puts the field back to a_2.b, so once set it stays
         * set for this instance.
         */
        public applet setName(Slot<String> value) {
            this.name = a_2.c(value);
            return this;
        }
    }

    public static class collection implements EntityType{

        public static collection read(k_2 jsonNode) {
            collection _collection = new collection();

            return _collection;
        }

        public static r_2 write(collection obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public collection() {
        }
    }

    /**
     * Same optional-slot rules as applet, with one Integer slot under "number".
     */
    public static class image implements EntityType{
        private a_2<Slot<Integer>> number;

        public static image read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            image _image = new image();
            if (jsonNode.w("number")) {
                _image.setNumber(
                    IntentUtils.readSlot(jsonNode.u("number"), Integer.class)
                );
            }


            return _image;
        }

        public static r_2 write(image obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.number.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.number.a()), "number");
            }



            return _node;
        }

        public image() {
            this.number = (a_2<Slot<Integer>>) a_2.b;
        }

        public a_2<Slot<Integer>> getNumber() {
            return number;
        }

        public image setNumber(Slot<Integer> value) {
            this.number = a_2.c(value);
            return this;
        }
    }

    /**
     * Same optional-slot rules as applet, with one String slot under "text".
     */
    public static class message implements EntityType{
        private a_2<Slot<String>> text;

        public static message read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            message _message = new message();
            if (jsonNode.w("text")) {
                _message.setText(
                    IntentUtils.readSlot(jsonNode.u("text"), String.class)
                );
            }


            return _message;
        }

        public static r_2 write(message obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.text.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.text.a()), "text");
            }



            return _node;
        }

        public message() {
            this.text = (a_2<Slot<String>>) a_2.b;
        }

        public a_2<Slot<String>> getText() {
            return text;
        }

        public message setText(Slot<String> value) {
            this.text = a_2.c(value);
            return this;
        }
    }

    /**
     * Five independent optional slots. Each key is checked on its own in read and in write, so any
     * subset may be present, and the rest keep the a_2.b default.
     */
    public static class moments implements EntityType{
        private a_2<Slot<String>> whose;
        private a_2<Slot<String>> text;
        private a_2<Slot<Boolean>> contains_image;
        private a_2<Slot<Integer>> number_image;
        private a_2<Slot<Boolean>> check_messgae;

        public static moments read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            moments _moments = new moments();
            if (jsonNode.w("whose")) {
                _moments.setWhose(
                    IntentUtils.readSlot(jsonNode.u("whose"), String.class)
                );
            }

            if (jsonNode.w("text")) {
                _moments.setText(
                    IntentUtils.readSlot(jsonNode.u("text"), String.class)
                );
            }

            if (jsonNode.w("contains_image")) {
                _moments.setContainsImage(
                    IntentUtils.readSlot(jsonNode.u("contains_image"), Boolean.class)
                );
            }

            if (jsonNode.w("number_image")) {
                _moments.setNumberImage(
                    IntentUtils.readSlot(jsonNode.u("number_image"), Integer.class)
                );
            }

            // The key is the literal "check_messgae", matching the field and accessor names.
            // Incoming JSON must use exactly this spelling, or the slot is skipped. Changing it on
            // only one side breaks round trips.
            if (jsonNode.w("check_messgae")) {
                _moments.setCheckMessgae(
                    IntentUtils.readSlot(jsonNode.u("check_messgae"), Boolean.class)
                );
            }



            return _moments;
        }

        public static r_2 write(moments obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.whose.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.whose.a()), "whose");
            }

            if (obj.text.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.text.a()), "text");
            }

            if (obj.contains_image.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.contains_image.a()), "contains_image");
            }

            if (obj.number_image.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.number_image.a()), "number_image");
            }

            if (obj.check_messgae.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.check_messgae.a()), "check_messgae");
            }



            return _node;
        }

        public moments() {
            this.whose = (a_2<Slot<String>>) a_2.b;
            this.text = (a_2<Slot<String>>) a_2.b;
            this.contains_image = (a_2<Slot<Boolean>>) a_2.b;
            this.number_image = (a_2<Slot<Integer>>) a_2.b;
            this.check_messgae = (a_2<Slot<Boolean>>) a_2.b;
        }

        public a_2<Slot<String>> getWhose() {
            return whose;
        }

        public moments setWhose(Slot<String> value) {
            this.whose = a_2.c(value);
            return this;
        }

        public a_2<Slot<String>> getText() {
            return text;
        }

        public moments setText(Slot<String> value) {
            this.text = a_2.c(value);
            return this;
        }

        public a_2<Slot<Boolean>> getContainsImage() {
            return contains_image;
        }

        public moments setContainsImage(Slot<Boolean> value) {
            this.contains_image = a_2.c(value);
            return this;
        }

        public a_2<Slot<Integer>> getNumberImage() {
            return number_image;
        }

        public moments setNumberImage(Slot<Integer> value) {
            this.number_image = a_2.c(value);
            return this;
        }

        public a_2<Slot<Boolean>> getCheckMessgae() {
            return check_messgae;
        }

        public moments setCheckMessgae(Slot<Boolean> value) {
            this.check_messgae = a_2.c(value);
            return this;
        }
    }

    public static class voiceChat implements EntityType{

        public static voiceChat read(k_2 jsonNode) {
            voiceChat _voiceChat = new voiceChat();

            return _voiceChat;
        }

        public static r_2 write(voiceChat obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public voiceChat() {
        }
    }

    /**
     * Same optional-slot rules as applet, with one Double slot under "amount".
     */
    public static class transfer implements EntityType{
        private a_2<Slot<Double>> amount;

        public static transfer read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            transfer _transfer = new transfer();
            if (jsonNode.w("amount")) {
                _transfer.setAmount(
                    IntentUtils.readSlot(jsonNode.u("amount"), Double.class)
                );
            }


            return _transfer;
        }

        public static r_2 write(transfer obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.amount.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.amount.a()), "amount");
            }



            return _node;
        }

        public transfer() {
            this.amount = (a_2<Slot<Double>>) a_2.b;
        }

        public a_2<Slot<Double>> getAmount() {
            return amount;
        }

        public transfer setAmount(Slot<Double> value) {
            this.amount = a_2.c(value);
            return this;
        }
    }

    public static class videoChat implements EntityType{

        public static videoChat read(k_2 jsonNode) {
            videoChat _videoChat = new videoChat();

            return _videoChat;
        }

        public static r_2 write(videoChat obj) {
            r_2 _node = IntentUtils.objectMapper.k();

            return _node;
        }

        public videoChat() {
        }
    }

    /**
     * Same optional-slot rules as applet, with one String slot under "with".
     */
    public static class conversationHistory implements EntityType{
        private a_2<Slot<String>> with;

        public static conversationHistory read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            conversationHistory _conversationHistory = new conversationHistory();
            if (jsonNode.w("with")) {
                _conversationHistory.setWith(
                    IntentUtils.readSlot(jsonNode.u("with"), String.class)
                );
            }


            return _conversationHistory;
        }

        public static r_2 write(conversationHistory obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.with.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.with.a()), "with");
            }



            return _node;
        }

        public conversationHistory() {
            this.with = (a_2<Slot<String>>) a_2.b;
        }

        public a_2<Slot<String>> getWith() {
            return with;
        }

        public conversationHistory setWith(Slot<String> value) {
            this.with = a_2.c(value);
            return this;
        }
    }

    /**
     * Three independent optional slots: amount (Double), number (Integer) and message (String).
     * Each one is read and written only when present.
     */
    public static class redPacket implements EntityType{
        private a_2<Slot<Double>> amount;
        private a_2<Slot<Integer>> number;
        private a_2<Slot<String>> message;

        public static redPacket read(k_2 jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            redPacket _redPacket = new redPacket();
            if (jsonNode.w("amount")) {
                _redPacket.setAmount(
                    IntentUtils.readSlot(jsonNode.u("amount"), Double.class)
                );
            }

            if (jsonNode.w("number")) {
                _redPacket.setNumber(
                    IntentUtils.readSlot(jsonNode.u("number"), Integer.class)
                );
            }

            if (jsonNode.w("message")) {
                _redPacket.setMessage(
                    IntentUtils.readSlot(jsonNode.u("message"), String.class)
                );
            }



            return _redPacket;
        }

        public static r_2 write(redPacket obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 _node = IntentUtils.objectMapper.k();
            if (obj.amount.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.amount.a()), "amount");
            }

            if (obj.number.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.number.a()), "number");
            }

            if (obj.message.b()) {
                _node.J(
                    IntentUtils.writeSlot(
                        obj.message.a()), "message");
            }



            return _node;
        }

        public redPacket() {
            this.amount = (a_2<Slot<Double>>) a_2.b;
            this.number = (a_2<Slot<Integer>>) a_2.b;
            this.message = (a_2<Slot<String>>) a_2.b;
        }

        public a_2<Slot<Double>> getAmount() {
            return amount;
        }

        public redPacket setAmount(Slot<Double> value) {
            this.amount = a_2.c(value);
            return this;
        }

        public a_2<Slot<Integer>> getNumber() {
            return number;
        }

        public redPacket setNumber(Slot<Integer> value) {
            this.number = a_2.c(value);
            return this;
        }

        public a_2<Slot<String>> getMessage() {
            return message;
        }

        public redPacket setMessage(Slot<String> value) {
            this.message = a_2.c(value);
            return this;
        }
    }
}
