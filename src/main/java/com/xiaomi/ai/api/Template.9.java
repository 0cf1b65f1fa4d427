package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 模板卡片指令集。
 */
public class Template {

    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;
        /**
         * Starts as the shared EMPTY instance, cast to this element type; the unchecked cast lets
         * one empty constant serve every OptionalValue field. As a field initializer it runs for
         * both constructors.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public Title() {
        }

        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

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

        /**
         * Always wraps the argument, so this setter gives no way back to EMPTY.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }
    }

    /**
     * min and latest are plain ints with no range or ordering check. The no-arg constructor leaves
     * both at 0, and nothing stops min from exceeding latest.
     */
    public static class AppVersion {
        @Required
        private  int min;
        @Required
        private  int latest;
        private  Optional<String> version_name = (Optional<String>) Optional.EMPTY;

        public AppVersion() {
        }

        /**
         * Arguments are min first, then latest; swapping them at a call site still compiles.
         */
        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        @Required
        public int getMin() {
            return min;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.of(version_name);
            return this;
        }
    }

    /**
     * dark_mode is a primitive, so an instance from the no-arg constructor reads false rather than
     * unset.
     */
    public static class CustomBackground {
        @Required
        private boolean dark_mode;
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.of(backgroundColor);
            return this;
        }
    }

    /**
     * Each constant carries an explicit id, so getId does not follow declaration order. UNKNOWN
     * sits at -1, outside the 0-based range of the others.
     */
    public enum AdditionalCardType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CARD(0),
        TEXT_RULE(1),
        DYNAMIC_IMPORT_CARD(2);
        private int id;
        AdditionalCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids run 0 to 4, with UNKNOWN at -1. getId returns this fixed number, not ordinal(): TOP has
     * id 0 but ordinal 1. Reordering constants is harmless, but changing a number is not.
     */
    public enum CardPosition {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TOP(0),
        BOTTOM(1),
        RIGHT(2),
        LEFT(3),
        MIDDLE(4);
        private int id;
        CardPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @NamespaceName(name = "RefreshFrontendPage", namespace = "Template")
    public static class RefreshFrontendPage implements InstructionPayload {
        private Optional<AdditionalCardType> type;
        @Required
        private String param_type;
        @Required
        private ObjectNode param;

        private Optional<CardPosition> position;
        private Optional<String> id;

        /**
         * Leaves param and param_type null until their setters run.
         */
        public RefreshFrontendPage() {
            type = (Optional<AdditionalCardType>) Optional.EMPTY;
            position = (Optional<CardPosition>) Optional.EMPTY;
            id = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getId() {
            return id;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public String getParamType() {
            return param_type;
        }

        public Optional<CardPosition> getPosition() {
            return position;
        }

        public Optional<AdditionalCardType> getType() {
            return type;
        }

        /**
         * The JSON param comes first and its type string second, the reverse of the field order
         * above.
         */
        public RefreshFrontendPage(ObjectNode param, String paramType) {
            type = (Optional<AdditionalCardType>) Optional.EMPTY;
            position = (Optional<CardPosition>) Optional.EMPTY;
            id = (Optional<String>) Optional.EMPTY;
            this.param = param;
            param_type = paramType;
        }

        public RefreshFrontendPage setId(String id) {
            this.id = Optional.of(id);
            return this;
        }

        @Required
        public RefreshFrontendPage setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public RefreshFrontendPage setParamType(String paramType) {
            param_type = paramType;
            return this;
        }

        public RefreshFrontendPage setPosition(CardPosition position) {
            this.position = Optional.of(position);
            return this;
        }

        public RefreshFrontendPage setType(AdditionalCardType type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    public static class QuickAppLaunchInfo {
        @Required
        private String pkg_name;
        @Required
        private int size;
        private Optional<ObjectNode> params;
        private Optional<CustomBackground> background;
        private Optional<Task> task;
        @Required
        private AppVersion version;

        /**
         * pkg_name and version stay null here; size stays 0.
         */
        public QuickAppLaunchInfo() {
            params = (Optional<ObjectNode>) Optional.EMPTY;
            background = (Optional<CustomBackground>) Optional.EMPTY;
            task = (Optional<Task>) Optional.EMPTY;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public int getSize() {
            return size;
        }

        @Required
        public AppVersion getVersion() {
            return version;
        }

        /**
         * Argument order is package name, size, version.
         */
        public QuickAppLaunchInfo(String pkg_name, int size, AppVersion version) {
            params = (Optional<ObjectNode>) Optional.EMPTY;
            background = (Optional<CustomBackground>) Optional.EMPTY;
            task = (Optional<Task>) Optional.EMPTY;
            this.pkg_name = pkg_name;
            this.size = size;
            this.version = version;
        }

        public QuickAppLaunchInfo setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public QuickAppLaunchInfo setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setPkgName(String pkgName) {
            pkg_name = pkgName;
            return this;
        }

        public QuickAppLaunchInfo setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setSize(int size) {
            this.size = size;
            return this;
        }

        @Required
        public QuickAppLaunchInfo setVersion(AppVersion version) {
            this.version = version;
            return this;
        }
    }

    /**
     * The content list is stored by reference, not copied, so later changes the caller makes to it
     * show through. A null or empty list is not rejected here.
     */
    public static class QabotParagraph {
        @Required
        private List<String> content;
        @Required
        private Title title;
        private Optional<Image> image;
        public QabotParagraph() {
            image = (Optional<Image>) Optional.EMPTY;
        }

        @Required
        public List<String> getContent() {
            return content;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Title comes first, then content.
         */
        public QabotParagraph(Title title, List<String> content) {
            image = (Optional<Image>) Optional.EMPTY;
            this.title = title;
            this.content = content;
        }

        @Required
        public QabotParagraph setContent(List<String> content) {
            this.content = content;
            return this;
        }

        public QabotParagraph setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        @Required
        public QabotParagraph setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Explicit ids; UNKNOWN is -1 and the two real types are 0 and 1.
     */
    public enum QabotParagraphType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        PARAGRAPH(0),
        PARAGRAPH_TURN(1);
        private int id;

        QabotParagraphType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * head and tail are optional strings around the required paragraph list. type and paragraphs
     * stay null under the no-arg constructor.
     */
    public static class QabotParagraphs {
        private Optional<String> tail;
        @Required
        private QabotParagraphType type;
        private Optional<String> head;
        @Required
        private List<QabotParagraph> paragraphs;

        public QabotParagraphs() {
            tail = (Optional<String>) Optional.EMPTY;
            head = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getHead() {
            return head;
        }

        @Required
        public List<QabotParagraph> getParagraphs() {
            return paragraphs;
        }

        public Optional<String> getTail() {
            return tail;
        }

        @Required
        public QabotParagraphType getType() {
            return type;
        }

        public QabotParagraphs(QabotParagraphType type, List<QabotParagraph> paragraphs) {
            tail = (Optional<String>) Optional.EMPTY;
            head = (Optional<String>) Optional.EMPTY;
            this.type = type;
            this.paragraphs = paragraphs;
        }

        public QabotParagraphs setHead(String head) {
            this.head = Optional.of(head);
            return this;
        }

        /**
         * Keeps the caller's list itself; no copy is made.
         */
        @Required
        public QabotParagraphs setParagraphs(List<QabotParagraph> paragraphs) {
            this.paragraphs = paragraphs;
            return this;
        }

        public QabotParagraphs setTail(String tail) {
            this.tail = Optional.of(tail);
            return this;
        }

        @Required
        public QabotParagraphs setType(QabotParagraphType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * 模板卡片图片类型。
     */
    public enum QabotImageType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        SMALL(0),
        FULL(1);
        private int id;
        QabotImageType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * QABOT模板
     */
    @NamespaceName(name = "Qabot", namespace = "Template")
    public static class Qabot implements InstructionPayload {
        @Required
        private QabotType type;
        @Required
        private Title title;
        private Optional<VideoSnapshot> videoSnapshot;
        private Optional<ClickAlbum> images;
        private Optional<Launcher> launcher;
        private Optional<QabotParagraphs> paragraphs;
        private Optional<List<AbstractItem>> abstracts;
        private Optional<String> text;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<QabotImageType> image_type;

        /**
         * All nine optional parts start EMPTY; type and title stay null until set.
         */
        public Qabot() {
            videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            images = (Optional<ClickAlbum>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            text = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            image_type = (Optional<QabotImageType>) Optional.EMPTY;
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<QabotImageType> getImageType() {
            return image_type;
        }

        public Optional<ClickAlbum> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<QabotParagraphs> getParagraphs() {
            return paragraphs;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public QabotType getType() {
            return type;
        }

        public Optional<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public Qabot setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.of(abstracts);
            return this;
        }

        public Qabot setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Qabot setImageType(QabotImageType imageType) {
            this.image_type = Optional.of(imageType);
            return this;
        }

        public Qabot setImages(ClickAlbum images) {
            this.images = Optional.of(images);
            return this;
        }

        public Qabot setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public Qabot setParagraphs(QabotParagraphs paragraphs) {
            this.paragraphs = Optional.of(paragraphs);
            return this;
        }

        public Qabot setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        public Qabot setText(String text) {
            this.text = Optional.of(text);
            return this;
        }

        @Required
        public Qabot setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Qabot setType(QabotType type) {
            this.type = type;
            return this;
        }

        public Qabot setVideoSnapshot(VideoSnapshot videoSnapshot) {
            this.videoSnapshot = Optional.of(videoSnapshot);
            return this;
        }

        /**
         * Repeats every EMPTY assignment of the no-arg constructor. A new optional field must be
         * reset in both constructors, or it is null rather than EMPTY when built through the other
         * one.
         */
        public Qabot(QabotType type, Title title) {
            videoSnapshot = (Optional<VideoSnapshot>) Optional.EMPTY;
            images = (Optional<ClickAlbum>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            paragraphs = (Optional<QabotParagraphs>) Optional.EMPTY;
            abstracts = (Optional<List<AbstractItem>>) Optional.EMPTY;
            text = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            image_type = (Optional<QabotImageType>) Optional.EMPTY;
            this.type = type;
            this.title = title;
        }
    }

    /**
     * Qabot列表
     */
    @NamespaceName(name = "QabotLists", namespace = "Template")
    public static class QabotLists implements InstructionPayload{
        @Required
        private Title title;
        private Optional<Launcher> launcher;
        private Optional<Image> skill_icon;
        @Required
        private List<ListsItem> items;
        private Optional<Integer> max_row_num;
        private Optional<DisplayCommon> display;

        /**
         * Resets only the four optional fields; title and items stay null.
         */
        public QabotLists() {
            launcher = (Optional<Launcher>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            max_row_num = (Optional<Integer>) Optional.EMPTY;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ListsItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Integer> getMaxRowNum() {
            return max_row_num;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * Must reset the same four optional fields as the no-arg constructor; any field left out
         * would be null, not EMPTY.
         */
        public QabotLists(Title title, List<ListsItem> items) {
            launcher = (Optional<Launcher>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            max_row_num = (Optional<Integer>) Optional.EMPTY;
            this.title = title;
            this.items = items;
        }

        public QabotLists setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public QabotLists setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public QabotLists setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Deprecated overload kept beside the Integer one below. A plain int argument such as
         * setMaxRowNum(5) always binds here, because Java tries exact primitive matches before
         * boxing. Such calls compile with a deprecation warning. Pass an Integer to reach the
         * other overload; both store the value the same way.
         */
        @Deprecated
        public QabotLists setMaxRowNum(int maxRowNum) {
            this.max_row_num = Optional.of(maxRowNum);
            return this;
        }

        public QabotLists setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public QabotLists setTitle(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Chosen only for an Integer reference, including a null one, which the int overload
         * cannot accept. What OptionalValue.of does with null is decided outside this class.
         */
        public QabotLists setMaxRowNum(Integer maxRowNum) {
            this.max_row_num = Optional.of(maxRowNum);
            return this;
        }
    }

    /**
     * UNDETERMINED (2) is a value of its own, separate from UNKNOWN (-1).
     */
    public enum TemplateCardControlStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        DISPLAY(0),
        NOT_DISPLAY(1),
        UNDETERMINED(2);
        private int id;

        TemplateCardControlStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids 0 to 3 cover the media kinds, with UNKNOWN at -1.
     */
    public enum QuestionAnswerMediaType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        STATIC_PIC(0),
        DYNAMIC_PIC(1),
        VIDEO(2),
        GIF_VIDEO(3);
        private int id;
        QuestionAnswerMediaType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * QUERY模板
     */
    @NamespaceName(name = "Query", namespace = "Template")
    public static class Query implements InstructionPayload {
        private Optional<Boolean> not_display_in_float;
        private Optional<Boolean> not_display_in_full;
        /**
         * Typed as TemplateCardControlStatus, so this is a choice among DISPLAY, NOT_DISPLAY and
         * UNDETERMINED, not a boolean like the two fields above.
         */
        private Optional<TemplateCardControlStatus> not_show_template_card;
        private Optional<String> text_info;
        /**
         * java.util.List is the same type as the imported List; the full name changes nothing.
         */
        private Optional<java.util.List<String>> image_ids;
        @Required
        private String text;

        /**
         * text, the only required field, stays null here.
         */
        public Query() {
            not_display_in_float = (Optional<Boolean>) Optional.EMPTY;
            not_display_in_full = (Optional<Boolean>) Optional.EMPTY;
            not_show_template_card = (Optional<TemplateCardControlStatus>) Optional.EMPTY;
            text_info = (Optional<String>) Optional.EMPTY;
            image_ids = (Optional<List<String>>) Optional.EMPTY;
        }

        public Optional<List<String>> getImageIds() {
            return image_ids;
        }

        public Optional<TemplateCardControlStatus> getNotShowTemplateCard() {
            return not_show_template_card;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTextInfo() {
            return text_info;
        }

        /**
         * Returns the wrapper, not a boolean, so there are three states: EMPTY, false and true.
         * Callers must not treat EMPTY as false unless that is what they mean.
         */
        public Optional<Boolean> isNotDisplayInFloat() {
            return not_display_in_float;
        }

        public Optional<Boolean> isNotDisplayInFull() {
            return not_display_in_full;
        }

        public Query setImageIds(java.util.List<String> imageIds) {
            this.image_ids = Optional.of(imageIds);
            return this;
        }

        /**
         * Same overload split as QabotLists.setMaxRowNum: a boolean literal such as true binds to
         * this deprecated version rather than the Boolean one below, since no boxing is needed.
         */
        @Deprecated
        public Query setNotDisplayInFloat(boolean notDisplayInFloat) {
            this.not_display_in_float = Optional.of(notDisplayInFloat);
            return this;
        }

        @Deprecated
        public Query setNotDisplayInFull(boolean notDisplayInFull) {
            this.not_display_in_full = Optional.of(notDisplayInFull);
            return this;
        }

        public Query setNotShowTemplateCard(TemplateCardControlStatus notShowTemplateCard) {
            this.not_show_template_card = Optional.of(notShowTemplateCard);
            return this;
        }

        @Required
        public Query setText(String text) {
            this.text = text;
            return this;
        }

        public Query setTextInfo(String textInfo) {
            this.text_info = Optional.of(textInfo);
            return this;
        }

        /**
         * Reached only with a Boolean reference; it writes the same field as the deprecated
         * primitive overload.
         */
        public Query setNotDisplayInFloat(Boolean notDisplayInFloat) {
            this.not_display_in_float = Optional.of(notDisplayInFloat);
            return this;
        }

        public Query setNotDisplayInFull(Boolean notDisplayInFull) {
            this.not_display_in_full = Optional.of(notDisplayInFull);
            return this;
        }

        /**
         * Sets text last, after all five optional fields are reset to EMPTY.
         */
        public Query(String text) {
            not_display_in_float = (Optional<Boolean>) Optional.EMPTY;
            not_display_in_full = (Optional<Boolean>) Optional.EMPTY;
            not_show_template_card = (Optional<TemplateCardControlStatus>) Optional.EMPTY;
            text_info = (Optional<String>) Optional.EMPTY;
            image_ids = (Optional<List<String>>) Optional.EMPTY;
            this.text = text;
        }
    }

    public static class QuestionAnswerVideoInfo {
        @Required
        private Image cover;
        private Optional<Image> pause_icon;
        private Optional<Title> title;
        /**
         * Held as an Integer, so the largest duration is 2,147,483,647 ms, roughly 24.8 days.
         */
        private Optional<Integer> duration_in_ms;
        private Optional<String> md5;
        @Required
        private String url;

        public QuestionAnswerVideoInfo() {
            pause_icon = (Optional<Image>) Optional.EMPTY;
            title = (Optional<Title>) Optional.EMPTY;
            duration_in_ms = (Optional<Integer>) Optional.EMPTY;
            md5 = (Optional<String>) Optional.EMPTY;
        }

        /**
         * Cover image first, then the url string.
         */
        public QuestionAnswerVideoInfo(Image cover, String url) {
            pause_icon = (Optional<Image>) Optional.EMPTY;
            title = (Optional<Title>) Optional.EMPTY;
            duration_in_ms = (Optional<Integer>) Optional.EMPTY;
            md5 = (Optional<String>) Optional.EMPTY;
            this.cover = cover;
            this.url = url;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<String> getMd5() {
            return md5;
        }

        public Optional<Image> getPauseIcon() {
            return pause_icon;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public QuestionAnswerVideoInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        /**
         * A plain int duration binds to this deprecated overload ahead of the Integer one below;
         * both write duration_in_ms.
         */
        @Deprecated
        public QuestionAnswerVideoInfo setDurationInMs(int durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }

        public QuestionAnswerVideoInfo setMd5(String md5) {
            this.md5 = Optional.of(md5);
            return this;
        }

        public QuestionAnswerVideoInfo setPauseIcon(Image pauseIcon) {
            this.pause_icon = Optional.of(pauseIcon);
            return this;
        }

        public QuestionAnswerVideoInfo setTitle(Title title) {
            this.title = Optional.of(title);
            return this;
        }

        @Required
        public QuestionAnswerVideoInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public QuestionAnswerVideoInfo setDurationInMs(Integer durationInMs) {
            this.duration_in_ms = Optional.of(durationInMs);
            return this;
        }
    }

    @NamespaceName(name = "QuestionAnswer", namespace = "Template")
    public static class QuestionAnswer implements InstructionPayload {
        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private QuestionAnswerMediaType media_type;
        private Optional<Image> image;
        private Optional<QuestionAnswerVideoInfo> video_info;
        private Optional<String> tips;
        private Optional<Image> skill_icon;
        private Optional<DisplayCommon> display;
        private Optional<Launcher> launcher;
        private Optional<Button> button;
        private Optional<String> device_name;

        public QuestionAnswer() {
            image = (Optional<Image>) Optional.EMPTY;
            video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            tips = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            button = (Optional<Button>) Optional.EMPTY;
            device_name = (Optional<String>) Optional.EMPTY;
        }

        public Optional<Button> getButton() {
            return button;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public QuestionAnswerMediaType getMediaType() {
            return media_type;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTips() {
            return tips;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<QuestionAnswerVideoInfo> getVideoInfo() {
            return video_info;
        }

        public QuestionAnswer setButton(Button button) {
            this.button = Optional.of(button);
            return this;
        }

        public QuestionAnswer setDeviceName(String deviceName) {
            this.device_name = Optional.of(deviceName);
            return this;
        }

        public QuestionAnswer setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public QuestionAnswer setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        public QuestionAnswer setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        @Required
        public QuestionAnswer setMediaType(QuestionAnswerMediaType mediaType) {
            this.media_type = mediaType;
            return this;
        }

        public QuestionAnswer setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.of(skillIcon);
            return this;
        }

        @Required
        public QuestionAnswer setText(String text) {
            this.text = text;
            return this;
        }

        public QuestionAnswer setTips(String tips) {
            this.tips = Optional.of(tips);
            return this;
        }

        @Required
        public QuestionAnswer setTitle(Title title) {
            this.title = title;
            return this;
        }

        public QuestionAnswer setVideoInfo(QuestionAnswerVideoInfo videoInfo) {
            this.video_info = Optional.of(videoInfo);
            return this;
        }

        /**
         * Argument order is title, text, then media type; the optional fields are reset first.
         */
        public QuestionAnswer(Title title, String text, QuestionAnswerMediaType mediaType) {
            image = (Optional<Image>) Optional.EMPTY;
            video_info = (Optional<QuestionAnswerVideoInfo>) Optional.EMPTY;
            tips = (Optional<String>) Optional.EMPTY;
            skill_icon = (Optional<Image>) Optional.EMPTY;
            display = (Optional<DisplayCommon>) Optional.EMPTY;
            launcher = (Optional<Launcher>) Optional.EMPTY;
            button = (Optional<Button>) Optional.EMPTY;
            device_name = (Optional<String>) Optional.EMPTY;
            this.title = title;
            this.text = text;
            this.media_type = mediaType;
        }
    }



}
