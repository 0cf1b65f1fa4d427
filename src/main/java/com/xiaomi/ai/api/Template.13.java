package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    public static class CustomBackground {
        /**
         * Every optional field starts as the shared EMPTY constant, with an unchecked cast to the
         * field's type. Setters replace the field's reference with a new OptionalValue and never
         * alter EMPTY itself.
         */
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        /**
         * dark_mode is a primitive, so the no-arg constructor leaves it false. An unset value
         * cannot be told apart from an explicit false, unlike background_color, which stays EMPTY
         * until set.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        /**
         * Returns the holder itself, never the bare value. Callers check whether a value is
         * present through OptionalValue.
         */
        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        /**
         * The argument is wrapped with OptionalValue.of, and this is returned so that calls can
         * chain.
         */
        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }
    }

    public static class Title {
        @Required
        private String main_title;

        @Required
        private String sub_title;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
            return this;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * This constructor fills both required strings and leaves launcher EMPTY.
         */
        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Title() {
        }
    }

    public enum MessageSendType {
        /**
         * Ids here equal ordinal(), but only getId() is fixed by the declaration. Inserting a
         * constant before GROUP would shift its ordinal but not its id.
         */
        @JsonEnumDefaultValue SINGLE(0),
        GROUP(1);
        private int id;
        MessageSendType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceType {
        @JsonEnumDefaultValue FAMILY(0),
        PERSONAL(1);
        private int id;
        MessageSendDeviceType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum MessageSendDeviceCategory {
        /**
         * The ids run 0 to 4 in declaration order. A new constant needs its own explicit id,
         * because the constructor takes no default.
         */
        @JsonEnumDefaultValue PHONE(0),
        SOUNDBOX(1),
        TV(2),
        PC(3),
        SOUNDBOX_APP(4);

        private int id;
        MessageSendDeviceCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * The annotated name matches the class's simple name and uses the shared Template namespace.
     * Renaming the class does not change the annotation, so the two can drift apart.
     */
    @NamespaceName(name = "Message", namespace = "Template")
    public static class Message implements InstructionPayload {
        @Required
        private MessageSendType send_type;
        @Required
        private MessageSendDeviceType send_device_type;
        @Required
        private MessageSendDeviceCategory send_device_category;

        /**
         * All optional fields below start as the shared EMPTY constant. Each setter overwrites
         * only its own field, so calling one setter twice keeps the last value.
         */
        private Optional<String> asr_text = (Optional<String>) Optional.EMPTY;
        private Optional<String> room_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> device_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> home_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> home_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> room_id = (Optional<String>) Optional.EMPTY;
        private Optional<String> sender_device_id = (Optional<String>) Optional.EMPTY;
        private Optional<Image> family_avatar = (Optional<Image>) Optional.EMPTY;
        private Optional<Image> personal_avatar = (Optional<Image>) Optional.EMPTY;

        private Optional<String> id = (Optional<String>) Optional.EMPTY;

        @Required
        public MessageSendType getSendType() {
            return send_type;
        }

        @Required
        public MessageSendDeviceType getSendDeviceType() {
            return send_device_type;
        }

        @Required
        public MessageSendDeviceCategory getSendDeviceCategory() {
            return send_device_category;
        }

        public Optional<String> getAsrText() {
            return asr_text;
        }

        public Optional<String> getRoomName() {
            return room_name;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Optional<String> getHomeName() {
            return home_name;
        }

        public Optional<String> getHomeId() {
            return home_id;
        }

        public Optional<String> getRoomId() {
            return room_id;
        }

        public Optional<String> getSenderDeviceId() {
            return sender_device_id;
        }

        public Optional<Image> getFamilyAvatar() {
            return family_avatar;
        }

        public Optional<Image> getPersonalAvatar() {
            return personal_avatar;
        }

        public Optional<String> getId() {
            return id;
        }

        @Required
        public Message setSendType(MessageSendType send_type) {
            this.send_type = send_type;
            return this;
        }

        @Required
        public Message setSendDeviceType(MessageSendDeviceType send_device_type) {
            this.send_device_type = send_device_type;
            return this;
        }

        @Required
        public Message setSendDeviceCategory(MessageSendDeviceCategory send_device_category) {
            this.send_device_category = send_device_category;
            return this;
        }

        public Message setAsrText(String asr_text) {
            this.asr_text = Optional.of(asr_text);
            return this;
        }

        public Message setRoomName(String room_name) {
            this.room_name = Optional.of(room_name);
            return this;
        }

        public Message setDeviceName(String device_name) {
            this.device_name = Optional.of(device_name);
            return this;
        }

        public Message setHomeName(String home_name) {
            this.home_name = Optional.of(home_name);
            return this;
        }

        public Message setHomeId(String home_id) {
            this.home_id = Optional.of(home_id);
            return this;
        }

        public Message setRoomId(String room_id) {
            this.room_id = Optional.of(room_id);
            return this;
        }

        public Message setSenderDeviceId(String sender_device_id) {
            this.sender_device_id = Optional.of(sender_device_id);
            return this;
        }

        public Message setFamilyAvatar(Image family_avatar) {
            this.family_avatar = Optional.of(family_avatar);
            return this;
        }

        public Message setPersonalAvatar(Image personal_avatar) {
            this.personal_avatar = Optional.of(personal_avatar);
            return this;
        }

        public Message setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        /**
         * This constructor takes exactly the three required fields. All optional fields keep their
         * EMPTY defaults.
         */
        public Message(MessageSendType send_type, MessageSendDeviceType send_device_type, MessageSendDeviceCategory send_device_category) {
            this.send_type = send_type;
            this.send_device_type = send_device_type;
            this.send_device_category = send_device_category;
        }

        public Message() {
        }
    }

    @NamespaceName(name = "Menstruation", namespace = "Template")
    public static class Menstruation implements InstructionPayload {
        @Required
        private ApplicationSettings.MenstruationOperationType operation_type;

        /**
         * The list is stored and returned by reference. Changes the caller makes to it after
         * setItems also show through getItems.
         */
        @Required
        private List<ApplicationSettings.MenstrualPeriod> items;

        private Optional<Launcher> intent = (Optional<Launcher>) Optional.EMPTY;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        @Required
        public ApplicationSettings.MenstruationOperationType getOperationType() {
            return operation_type;
        }

        @Required
        public List<ApplicationSettings.MenstrualPeriod> getItems() {
            return items;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Menstruation setOperationType(ApplicationSettings.MenstruationOperationType operation_type) {
            this.operation_type = operation_type;
            return this;
        }

        @Required
        public Menstruation setItems(List<ApplicationSettings.MenstrualPeriod> items) {
            this.items = items;
            return this;
        }

        public Menstruation setIntent(Launcher intent) {
            this.intent = Optional.of(intent);
            return this;
        }

        public Menstruation setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }

        /**
         * This constructor sets only the two required fields. intent and skill_icon stay EMPTY
         * until their setters run.
         */
        public Menstruation(ApplicationSettings.MenstruationOperationType operation_type, List<ApplicationSettings.MenstrualPeriod> items) {
            this.operation_type = operation_type;
            this.items = items;
        }

        public Menstruation() {}
    }

    public enum MemoryModifyType {
        /**
         * Ids are given explicitly, so they differ from ordinal(): UNKNOWN has ordinal 0 but id
         * -1, and ADD has ordinal 1 but id 0. Reordering the constants keeps getId() stable, but
         * editing a number changes it.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        ADD(0),
        UPDATE(1);
        private int id;
        MemoryModifyType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public static class MemoryBaseInfo {
        @Required
        private String content;

        private Optional<Long> create_time = (Optional<Long>) Optional.EMPTY;
        /**
         * Two overloads share this name. A primitive argument such as setCreateTime(5L) binds to
         * this deprecated one, because Java prefers an exact primitive match over boxing. Only a
         * Long reference, such as Long.valueOf(5), reaches the overload below. Both store the same
         * wrapped value.
         */
        @Deprecated
        public MemoryBaseInfo setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
        public MemoryBaseInfo setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }
        public Optional<Long> getCreateTime() { return create_time; }

        private Optional<String> memory_id = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setMemoryId(String memoryId) {
            this.memory_id = Optional.of(memoryId);
            return this;
        }
        public Optional<String> getMemoryId() { return memory_id; }

        @Required
        private MemoryCategory type;

        private Optional<Boolean> l4_tag = (Optional<Boolean>) Optional.EMPTY;
        /**
         * A primitive argument such as setL4Tag(true) picks this deprecated overload over the
         * Boolean one, since an exact primitive match wins before boxing is tried.
         */
        @Deprecated
        public MemoryBaseInfo setL4Tag(boolean l4Tag) {
            this.l4_tag = Optional.of(l4Tag);
            return this;
        }
        public MemoryBaseInfo setL4Tag(Boolean l4Tag) {
            this.l4_tag = Optional.of(l4Tag);
            return this;
        }
        public Optional<Boolean> isL4Tag() { return l4_tag; }

        private Optional<String> secondary_category = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setSecondaryCategory(String secondaryCategory) {
            this.secondary_category = Optional.of(secondaryCategory);
            return this;
        }
        public Optional<String> getSecondaryCategory() { return secondary_category; }

        private Optional<String> page_name = (Optional<String>) Optional.EMPTY;
        public MemoryBaseInfo setPageName(String pageName) {
            this.page_name = Optional.of(pageName);
            return this;
        }
        public Optional<String> getPageName() { return page_name; }

        /**
         * soft_data keeps the given JsonObjectNode by reference. Later changes to that node are
         * visible through getSoftData.
         */
        private Optional<ObjectNode> soft_data = (Optional<ObjectNode>) Optional.EMPTY;
        public MemoryBaseInfo setSoftData(ObjectNode softData) {
            this.soft_data = Optional.of(softData);
            return this;
        }
        public Optional<ObjectNode> getSoftData() { return soft_data; }

        /**
         * modify_type is optional. When it is unset, getModifyType returns EMPTY rather than the
         * UNKNOWN constant.
         */
        private Optional<MemoryModifyType> modify_type = (Optional<MemoryModifyType>) Optional.EMPTY;
        public MemoryBaseInfo setModifyType(MemoryModifyType modifyType) {
            this.modify_type = Optional.of(modifyType);
            return this;
        }
        public Optional<MemoryModifyType> getModifyType() { return modify_type; }

        @Required
        public MemoryBaseInfo setContent(String content) {
            this.content = content;
            return this;
        }
        @Required
        public String getContent() { return content; }

        @Required
        public MemoryBaseInfo setType(MemoryCategory type) {
            this.type = type;
            return this;
        }
        @Required
        public MemoryCategory getType() { return type; }


        /**
         * The arguments come in the order type then content, which is the reverse of the order the
         * fields are declared in. Swapping them at a call site does not compile, because the two
         * types differ.
         */
        public MemoryBaseInfo(MemoryCategory type, String content) {
            this.type = type;
            this.content = content;
        }

        public MemoryBaseInfo() {
        }
    }

    public enum MemoryCategory {
        /**
         * The same offset applies here: KNOWLEDGE has ordinal 3 but id 2. Anything that needs the
         * declared number must read getId(), not ordinal().
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        ABOUT_ME(0),
        TOPIC(1),
        KNOWLEDGE(2);
        private int id;
        MemoryCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    @NamespaceName(name = "MemoryUpdate", namespace = "Template")
    public static class MemoryUpdate implements InstructionPayload {
        private Optional<Boolean> is_full = (Optional<Boolean>) Optional.EMPTY;

        /**
         * The list given to the constructor or setter is kept as is, not copied. Later edits by
         * its owner are visible here.
         */
        @Required
        private List<MemoryBaseInfo> memory_base_infos;

        public Optional<Boolean> isFull() {
            return is_full;
        }

        /**
         * setIsFull(true) resolves to this deprecated overload. Only a Boolean reference selects
         * the non-deprecated one below. The stored result is the same either way.
         */
        @Deprecated
        public MemoryUpdate setIsFull(boolean is_full) {
            this.is_full = Optional.of(is_full);
            return this;
        }
        @Required
        public List<MemoryBaseInfo> getMemoryBaseInfos() {
            return memory_base_infos;
        }

        public MemoryUpdate setIsFull(Boolean is_full) {
            this.is_full = Optional.of(is_full);
            return this;
        }
        @Required
        public MemoryUpdate setMemoryBaseInfos(List<MemoryBaseInfo> memory_tags) {
            this.memory_base_infos = memory_tags;
            return this;
        }

        /**
         * The argument becomes memory_base_infos directly. is_full stays EMPTY.
         */
        public MemoryUpdate(List<MemoryBaseInfo> memory_tags) {
            this.memory_base_infos = memory_tags;
        }

        public MemoryUpdate() {
        }
    }

    @NamespaceName(name = "MemoryUse", namespace = "Template")
    public static class MemoryUse implements InstructionPayload {

        @Required
        private String content;

        @Required
        public String getContent() {
            return content;
        }

        @Required
        public MemoryUse setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * content is the only field, and it is required. This constructor is the one path that
         * sets it without a setter call.
         */
        public MemoryUse(String content) {
            this.content = content;
        }

        public MemoryUse() {
        }
    }

    public enum MemoryAddressScene {
        /**
         * Ids start at -1, so each ordinal is one more than its id. For example,
         * NAVIGATION_ANSWER_MULTIPLE is ordinal 4 and id 3.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        SEARCH(0),
        NAVIGATION(1),
        NAVIGATION_ANSWER_SINGLE(2),
        NAVIGATION_ANSWER_MULTIPLE(3);

        private int id;
        MemoryAddressScene(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Every field is optional, so the only constructor takes no arguments and every getter may
     * return an empty holder.
     */
    public static class MemoryAddress {

        private Optional<String> entity_id = (Optional<String>) Optional.EMPTY;

        private Optional<String> category = (Optional<String>) Optional.EMPTY;
        private Optional<String> second_category = (Optional<String>) Optional.EMPTY;
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        private Optional<String> nick_name = (Optional<String>) Optional.EMPTY;
        private Optional<String> relationship = (Optional<String>) Optional.EMPTY;
        /**
         * meta keeps the given JsonObjectNode by reference, the same way soft_data does in
         * MemoryBaseInfo.
         */
        private Optional<ObjectNode> meta = (Optional<ObjectNode>) Optional.EMPTY;
        private Optional<Boolean> is_navigated = (Optional<Boolean>) Optional.EMPTY;
        private Optional<String> privacy_id = (Optional<String>) Optional.EMPTY;

        /**
         * A literal argument such as setIsNavigated(false) binds here rather than to the Boolean
         * overload, because Java tries an exact primitive match before boxing.
         */
        @Deprecated
        public MemoryAddress setIsNavigated(boolean isNavigated) {
            this.is_navigated = Optional.of(isNavigated);
            return this;
        }

        public MemoryAddress setIsNavigated(Boolean isNavigated) {
            this.is_navigated = Optional.of(isNavigated);
            return this;
        }

        public MemoryAddress setPrivacyId(String privacyId) {
            this.privacy_id = Optional.of(privacyId);
            return this;
        }
        public Optional<String> getPrivacyId() { return privacy_id; }

        public MemoryAddress setEntityId(String entityId) {
            this.entity_id = Optional.of(entityId);
            return this;
        }
        public Optional<String> getEntityId() { return entity_id; }

        public MemoryAddress setCategory(String category) {
            this.category = Optional.of(category);
            return this;
        }
        public Optional<String> getCategory() { return category; }

        public MemoryAddress setSecondCategory(String secondCategory) {
            this.second_category = Optional.of(secondCategory);
            return this;
        }
        public Optional<String> getSecondCategory() { return second_category; }

        public MemoryAddress setName(String name) {
            this.name = Optional.of(name);
            return this;
        }
        public Optional<String> getName() { return name; }

        public MemoryAddress setNickName(String nickName) {
            this.nick_name = Optional.of(nickName);
            return this;
        }
        public Optional<String> getNickName() { return nick_name; }

        public MemoryAddress setRelationship(String relationship) {
            this.relationship = Optional.of(relationship);
            return this;
        }

        public Optional<Boolean> isNavigated() { return is_navigated; }

        public Optional<ObjectNode> getMeta() {
            return meta;
        }

        public Optional<String> getRelationship() {
            return relationship;
        }

        public MemoryAddress setMeta(ObjectNode meta) {
            this.meta = Optional.of(meta);
            return this;
        }

        public MemoryAddress() {
        }
    }

    public static class MemoryAddressItem {

        private Optional<String> title = (Optional<String>) Optional.EMPTY;

        /**
         * The list is held by reference. A null list from the no-arg constructor stays null until
         * setAddressList runs.
         */
        @Required
        private List<MemoryAddress> addressList;

        public Optional<String> getTitle() {
            return title;
        }

        @Required
        public List<MemoryAddress> getAddressList() {
            return addressList;
        }

        public MemoryAddressItem setTitle(String title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public MemoryAddressItem setAddressList(List<MemoryAddress> addressList) {
            this.addressList = addressList;
            return this;
        }

        public MemoryAddressItem(List<MemoryAddress> addressList) {
            this.addressList = addressList;
        }

        public MemoryAddressItem() {
        }
    }

    @NamespaceName(name = "MemoryAddressList", namespace = "Template")
    public static class MemoryAddressList implements InstructionPayload {

        /**
         * scene is optional. When it is unset, getScene returns EMPTY, not UNKNOWN.
         */
        private Optional<MemoryAddressScene> scene = (Optional<MemoryAddressScene>) Optional.EMPTY;

        /**
         * The items list is shared with whoever passed it in. Nothing here copies it or checks it
         * for null or emptiness.
         */
        @Required
        private List<MemoryAddressItem> items;

        @Required
        public List<MemoryAddressItem> getItems() {
            return items;
        }

        public Optional<MemoryAddressScene> getScene() {
            return scene;
        }

        @Required
        public MemoryAddressList setItems(List<MemoryAddressItem> items) {
            this.items = items;
            return this;
        }

        public MemoryAddressList setScene(MemoryAddressScene scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public MemoryAddressList(List<MemoryAddressItem> items) {
            this.items = items;
        }

        public MemoryAddressList() {
        }
    }

    /**
     * item_id and text are required. audio, create_time and image start EMPTY.
     */
    public static class MemoItem {
        @Required
        private String item_id;
        @Required
        private String text;
        private Optional<AudioPlayer.Stream> audio = (Optional<AudioPlayer.Stream>) Optional.EMPTY;
        private Optional<Long> create_time = (Optional<Long>) Optional.EMPTY;
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        @Required
        public String getItemId() {
            return item_id;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<AudioPlayer.Stream> getAudio() {
            return audio;
        }

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public MemoItem setItemId(String itemId) {
            this.item_id = itemId;
            return this;
        }

        @Required
        public MemoItem setText(String text) {
            this.text = text;
            return this;
        }

        public MemoItem setAudio(AudioPlayer.Stream audio) {
            this.audio = Optional.of(audio);
            return this;
        }

        /**
         * setCreateTime(5L) picks this deprecated overload. A Long reference picks the one below.
         * Removing this method would silently move primitive callers onto the boxed version.
         */
        @Deprecated
        public MemoItem setCreateTime(long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public MemoItem setCreateTime(Long createTime) {
            this.create_time = Optional.of(createTime);
            return this;
        }

        public MemoItem setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * This constructor sets only the two required strings.
         */
        public MemoItem(String item_id, String text) {
            this.item_id = item_id;
            this.text = text;
        }

        public MemoItem() {
        }
    }

    @NamespaceName(name = "Memo", namespace = "Template")
    public static class Memo implements InstructionPayload {
        @Required
        private Title title;
        @Required
        private Image skill_icon;
        @Required
        private List<MemoItem> items;

        /**
         * Template.CustomBackground is the same nested type that MatchUp refers to simply as
         * CustomBackground.
         */
        private Optional<Template.CustomBackground> background = (Optional<Template.CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<MemoItem> getItems() {
            return items;
        }

        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Memo setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Memo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public Memo setItems(List<MemoItem> items) {
            this.items = items;
            return this;
        }

        public Memo setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Display the universal component information of the template.
         *
         * @param display display object.
         * @return template object.
         */
        public Memo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * The argument order matches the field order: title, skill_icon, items.
         */
        public Memo(Title title, Image skill_icon, List<MemoItem> items) {
            this.title = title;
            this.skill_icon = skill_icon;
            this.items = items;
        }

        public Memo() {
        }
    }

    @NamespaceName(name = "MemoDraftPanel", namespace = "Template")
    public static class MemoDraftPanel implements InstructionPayload {

    }

    @NamespaceName(name = "MatchUp", namespace = "Template")
    @Deprecated
    public static class MatchUp implements InstructionPayload {
        /**
         * data is kept by reference, like the other list fields in this file.
         */
        @Required
        private List<Match> data;
        @Required
        private Image skill_icon;

        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public List<Match> getData() {
            return data;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Set match data.
         *
         * @param data data array
         * @return template instance.
         */
        @Required
        public MatchUp setData(List<Match> data) {
            this.data = data;
            return this;
        }

        /**
         * Set skill icon.
         *
         * @param skill_icon image.
         * @return template instance.
         */
        @Required
        public MatchUp setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public MatchUp setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * Display the universal component information of the template.
         *
         * @param display display object.
         * @return template object.
         */
        public MatchUp setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        /**
         * data and skill_icon are the two required fields. background and display stay EMPTY.
         */
        public MatchUp(List<Match> data, Image skill_icon) {
            this.data = data;
            this.skill_icon = skill_icon;
        }

        public MatchUp() {
        }
    }

}
