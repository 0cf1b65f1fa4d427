package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holds the enums and payload classes of the Template namespace. Each enum keeps its numeric id
 * apart from its declaration position. In the classes, an optional field that was never set reads
 * as OptionalValue.EMPTY, while a required field is a plain field that stays null until it is set.
 */
public class Template {

    public enum QueryType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  SONG_SEARCH(0),
      	  SONG_RECOMMENDATION(1),
      	  TAG_SEARCH(2),
      	  ARTIST_SEARCH(3),
      	  OTHER(4),
      	  ;

        /**
         * Only the constructor sets this, and the ids run from -1 upward with no gaps or
         * duplicates. A new constant takes the next free number (5 here). Renumbering an existing
         * constant would change what its value maps to.
         */
        private int id;
        QueryType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SearchHitLevel {
      	  /**
      	   * This follows the same scheme as QueryType, so ordinal is id + 1 for every constant.
      	   * For example, ERROR_RANDOM has ordinal 7 and id 6.
      	   */
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  ACCURATE(0),
      	  FALLBACK_OPT_INTENTION(1),
      	  FALLBACK_FUZZY(2),
      	  FALLBACK_LESS_SLOT(3),
      	  FALLBACK_RANDOM(4),
      	  HOT_RECOMMEND(5),
      	  ERROR_RANDOM(6),
      	  ;

        private int id;
        SearchHitLevel(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TemplateCardControlStatus {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DISPLAY(0),
      	  NOT_DISPLAY(1),
      	  UNDETERMINED(2),
      	  ;

        private int id;
        TemplateCardControlStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum QuestionAnswerMediaType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  STATIC_PIC(0),
      	  DYNAMIC_PIC(1),
      	  VIDEO(2),
      	  GIF_VIDEO(3),
      	  ;

        private int id;
        QuestionAnswerMediaType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VehicleControlResultType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  SUCC(0),
      	  INOPERABLE(1),
      	  FAILED(2),
      	  CONFIRMATION(3),
      	  ;

        private int id;
        VehicleControlResultType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VehicleDeviceIcon {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  WINDOW(0),
      	  LEFT_DOOR(1),
      	  RIGHT_DOOR(2),
      	  READING_LIGHT(3),
      	  SEAT(4),
      	  ;

        private int id;
        VehicleDeviceIcon(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VehicleStatus {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  NORMAL(0),
      	  STOP(1),
      	  POWER_OFF(2),
      	  ;

        private int id;
        VehicleStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VideoActorRole {
      	  @JsonEnumDefaultValue
      	  DEFAULT(0),
      	  DIRECTOR(1),
      	  MAIN_ACTOR(2),
      	  ACTOR(3),
      	  PRODUCER(4),
      	  ;

        private int id;
        VideoActorRole(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VideoLengthType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  LONG(0),
      	  SHORT(1),
      	  ;

        private int id;
        VideoLengthType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum VideoShowStatus {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  OFFLINE(0),
      	  PRE_ONLINE(1),
      	  ONLINE(2),
      	  PRE_SALE(3),
      	  FINISHED(4),
      	  NOT_FINISHED(5),
      	  ;

        private int id;
        VideoShowStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum WikiEventType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  POLYSEMY(0),
      	  ENTITY(1),
      	  ;

        private int id;
        WikiEventType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SwitchPanelType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DEFAULT(0),
      	  COUNTDOWN(1),
      	  ;

        private int id;
        SwitchPanelType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ResolveWordsType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DETAILS(0),
      	  MORE_HOMOPHONES(1),
      	  TARGET(2),
      	  ;

        private int id;
        ResolveWordsType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ShowOneCardType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  START(0),
      	  APPEND(1),
      	  ;

        private int id;
        ShowOneCardType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SportMatchStatus {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  NOT_STARTED(0),
      	  ON_GOING(1),
      	  FINISHED(2),
      	  IN_LIVE(3),
      	  LIVE_EXCEPTION(4),
      	  ;

        private int id;
        SportMatchStatus(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum QabotType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  WIKI(0),
      	  PARAGRAPH(1),
      	  ;

        private int id;
        QabotType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum RefreshCardType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  H5(0),
      	  RN(1),
      	  ;

        private int id;
        RefreshCardType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum StreamIconPosition {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  CENTER(0),
      	  TOP_LEFT(1),
      	  TOP_RIGHT(2),
      	  BOTTOM_LEFT(3),
      	  BOTTOM_RIGHT(4),
      	  ;

        private int id;
        StreamIconPosition(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum StreamImagePosition {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  TOP(0),
      	  BOTTOM(1),
      	  RIGHT(2),
      	  LEFT(3),
      	  ;

        private int id;
        StreamImagePosition(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SearchCalendarType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  TIME(0),
      	  DATE(1),
      	  MONTH(2),
      	  LUNAR_DATE(3),
      	  WEEKDAY(4),
      	  SEASON(5),
      	  YEAR(6),
      	  FESTIVAL(7),
      	  SOLAR_TERM(8),
      	  HOLIDAY(9),
      	  EVENT(10),
      	  ;

        private int id;
        SearchCalendarType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SmartCapsuleType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  LOADING(0),
      	  COMPLETION(1),
      	  ;

        private int id;
        SmartCapsuleType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SmartHotelCategory {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  SUMMARY(0),
      	  WIFI(1),
      	  RESTAURANT(2),
      	  BREAKFAST(3),
      	  LOBBYBAR(4),
      	  GYM(5),
      	  COSMETIC(6),
      	  SHOPPING(7),
      	  ATM(8),
      	  BUSINESS(9),
      	  MEETING(10),
      	  PARKING(11),
      	  STADIUM(12),
      	  CHILDCARE(13),
      	  GARDEN(14),
      	  AROUND(15),
      	  POOL(16),
      	  WASH_HOUSE(17),
      	  CARDS_ROOM(18),
      	  FRONT_PHONE(19),
      	  CHECKOUT_TIME(20),
      	  COMPLAINT_PHONE(21),
      	  UMBRELLA_BORROW(22),
      	  TAKEOUT_COLLECT(23),
      	  DELIVERY_COLLECT(24),
      	  LEFT_LUGGAGE(25),
      	  LOCATION(26),
      	  ;

        private int id;
        SmartHotelCategory(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SingleButtonStyleType {
      	  @JsonEnumDefaultValue
      	  DEFAULT(0),
      	  RESULT_OPERATION(1),
      	  AI_INPUT_EDIT(2),
      	  SEARCH_ENHANCER(3),
      	  MICAR_USER_MANUAL(4),
      	  MEITUAN_VIEW_MORE(5),
      	  MEITUAN_LOGIN(6),
      	  MEITUAN_INSTALL(7),
      	  ;

        private int id;
        SingleButtonStyleType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TableType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  NBA_STANDINGS(0),
      	  WORLD_CUP_STANDINGS(1),
      	  WORLD_CUP_SQUAD_LISTS(2),
      	  WORLD_CUP_BEST_GOALSCORERS(3),
      	  ;

        private int id;
        TableType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TaskLoadType {
      	  @JsonEnumDefaultValue
      	  REFRESH(0),
      	  APPEND(1),
      	  QUIT(2),
      	  ;

        private int id;
        TaskLoadType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TextReplaceMode {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  ALL(0),
      	  TIMES(1),
      	  TIMES_GROUP_BY_CONTENT(2),
      	  ONCE_IN_GROUP(3),
      	  ;

        private int id;
        TextReplaceMode(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TextReplaceStyle {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  TEXT_REPLACE_COLOR(0),
      	  TEXT_LINE(1),
      	  ;

        private int id;
        TextReplaceStyle(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TimeOfDayType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  MORNING(0),
      	  AFTERNOON(1),
      	  ;

        private int id;
        TimeOfDayType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TimeType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DATE(0),
      	  TIME(1),
      	  ;

        private int id;
        TimeType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ToastPosition {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  /**
      	   * TOP is the only value besides UNKNOWN.
      	   */
      	  TOP(0),
      	  ;

        private int id;
        ToastPosition(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ToastStreamStyle {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DEEPSEEK(0),
      	  MUSIC_CARD(1),
      	  VIDEO_CARD(2),
      	  MULTI_ROW_ROLL(3),
      	  ;

        private int id;
        ToastStreamStyle(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum TranslationType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  DICTIONARY(0),
      	  MACHINE(1),
      	  ;

        private int id;
        TranslationType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ScenarioActionType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  OPERATE_DEVICE(0),
      	  PHONE_INFORM(1),
      	  SOUNDBOX_INFORM(2),
      	  DELAY(3),
      	  ;

        private int id;
        ScenarioActionType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ScenesOperateResult {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  SUCCESS(0),
      	  FAILED(1),
      	  ;

        private int id;
        ScenesOperateResult(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum ScenarioTriggerType {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  TIMER(0),
      	  DEVICE_OPERATE(1),
      	  ENV_STATUS(2),
      	  ;

        private int id;
        ScenarioTriggerType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum InputFunctionGuideLocation {
      	  @JsonEnumDefaultValue
      	  UNKNOWN(-1),
      	  /**
      	   * ABOVE_INPUT_BOX is the only value besides UNKNOWN.
      	   */
      	  ABOVE_INPUT_BOX(0),
      	  ;

        private int id;
        InputFunctionGuideLocation(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * Both titles are required and stay null after the no-arg constructor until their setters run.
     * Only launcher is optional.
     */
    public static class Title {
      	  /**
      	   * The cast from the shared EMPTY is unchecked. Every optional field in this file starts
      	   * this way, so a field that was never set reads as EMPTY, not null.
      	   */
      	  private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
      	  @Required
      	  private String main_title;
      	  @Required
      	  private String sub_title;

      	  public Title() {
      	  }

      	  public Optional<Launcher> getLauncher() {
      	  	  return launcher;
      	  }

      	  @Required
      	  public String getMainTitle() {
      	  	  return main_title;
      	  }

      	  @Required
      	  public String getSubTitle() {
      	  	  return sub_title;
      	  }

      	  /**
      	   * This wraps the argument with OptionalValue.of. No setter in this file puts an optional
      	   * field back to EMPTY, so once set, the field stays present for the life of the object.
      	   */
      	  public Title setLauncher(Launcher launcher) {
      	  	  this.launcher = Optional.of(launcher);
      	  	  return this;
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
      	   * This sets only the two required titles. Launcher keeps its EMPTY default.
      	   */
      	  public Title(String main_title, String sub_title) {
      	  	  this.main_title = main_title;
      	  	  this.sub_title = sub_title;
      	  }
    }

    /**
     * Both k and v are required. Entity is optional and deprecated, and it starts EMPTY like the
     * other optional fields.
     */
    public static class AbstractItem {
      	  @Deprecated
      	  private Optional<String> entity = (Optional<String>) Optional.EMPTY;
      	  @Required
      	  private String k;
      	  @Required
      	  private String v;

      	  public AbstractItem() {
      	  }

      	  @Deprecated
      	  public Optional<String> getEntity() {
      	  	  return entity;
      	  }

      	  @Required
      	  public String getK() {
      	  	  return k;
      	  }

      	  @Required
      	  public String getV() {
      	  	  return v;
      	  }

      	  @Deprecated
      	  public AbstractItem setEntity(String entity) {
      	  	  this.entity = Optional.of(entity);
      	  	  return this;
      	  }

      	  @Required
      	  public AbstractItem setK(String k) {
      	  	  this.k = k;
      	  	  return this;
      	  }

      	  @Required
      	  public AbstractItem setV(String v) {
      	  	  this.v = v;
      	  	  return this;
      	  }

      	  /**
      	   * This fills both required fields and leaves entity EMPTY.
      	   */
      	  public AbstractItem(String k, String v) {
      	  	  this.k = k;
      	  	  this.v = v;
      	  }
    }

    /**
     * Every field is optional and there is no constructor that takes arguments, so a new instance
     * has all four colors EMPTY until their setters run.
     */
    public static class AIShortcutColor {
      	  private Optional<String> for_text = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_bg = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_border = (Optional<String>) Optional.EMPTY;
      	  private Optional<String> for_icon_border = (Optional<String>) Optional.EMPTY;

      	  public AIShortcutColor() {
      	  }

      	  public Optional<String> getForBg() {
      	  	  return for_bg;
      	  }

      	  public Optional<String> getForBorder() {
      	  	  return for_border;
      	  }

      	  public Optional<String> getForIconBorder() {
      	  	  return for_icon_border;
      	  }

      	  public Optional<String> getForText() {
      	  	  return for_text;
      	  }

      	  public AIShortcutColor setForBg(String for_bg) {
      	  	  this.for_bg = Optional.of(for_bg);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForBorder(String for_border) {
      	  	  this.for_border = Optional.of(for_border);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForIconBorder(String for_icon_border) {
      	  	  this.for_icon_border = Optional.of(for_icon_border);
      	  	  return this;
      	  }

      	  public AIShortcutColor setForText(String for_text) {
      	  	  this.for_text = Optional.of(for_text);
      	  	  return this;
      	  }
    }

    /**
     * Sent as the AIShortcut payload in the Template namespace. pkg_name, text, icon and
     * invoke_nlp_request are required; bg_image and color may stay EMPTY.
     */
    @NamespaceName(name="AIShortcut", namespace="Template")
    public static class AIShortcut implements InstructionPayload {
      	  private Optional<Image> bg_image = (Optional<Image>) Optional.EMPTY;
      	  private Optional<AIShortcutColor> color = (Optional<AIShortcutColor>) Optional.EMPTY;
      	  @Required
      	  private String pkg_name;
      	  @Required
      	  private String text;
      	  @Required
      	  private Image icon;
      	  @Required
      	  private Nlp.InvokeNlpRequest invoke_nlp_request;

      	  public AIShortcut() {
      	  }

      	  public Optional<Image> getBgImage() {
      	  	  return bg_image;
      	  }

      	  public Optional<AIShortcutColor> getColor() {
      	  	  return color;
      	  }

      	  @Required
      	  public Image getIcon() {
      	  	  return icon;
      	  }

      	  @Required
      	  public Nlp.InvokeNlpRequest getInvokeNlpRequest() {
      	  	  return invoke_nlp_request;
      	  }

      	  @Required
      	  public String getPkgName() {
      	  	  return pkg_name;
      	  }

      	  @Required
      	  public String getText() {
      	  	  return text;
      	  }

      	  public AIShortcut setBgImage(Image bg_image) {
      	  	  this.bg_image = Optional.of(bg_image);
      	  	  return this;
      	  }

      	  public AIShortcut setColor(AIShortcutColor color) {
      	  	  this.color = Optional.of(color);
      	  	  return this;
      	  }

      	  /**
      	   * Required values are stored as given, without OptionalValue wrapping, so a null passed
      	   * here leaves the field null.
      	   */
      	  @Required
      	  public AIShortcut setIcon(Image icon) {
      	  	  this.icon = icon;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setInvokeNlpRequest(Nlp.InvokeNlpRequest invoke_nlp_request) {
      	  	  this.invoke_nlp_request = invoke_nlp_request;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setPkgName(String pkg_name) {
      	  	  this.pkg_name = pkg_name;
      	  	  return this;
      	  }

      	  @Required
      	  public AIShortcut setText(String text) {
      	  	  this.text = text;
      	  	  return this;
      	  }

      	  /**
      	   * This fills all four required fields. bg_image and color stay EMPTY until their setters
      	   * run.
      	   */
      	  public AIShortcut(String pkg_name, String text, Image icon, Nlp.InvokeNlpRequest invoke_nlp_request) {
      	  	  this.pkg_name = pkg_name;
      	  	  this.text = text;
      	  	  this.icon = icon;
      	  	  this.invoke_nlp_request = invoke_nlp_request;
      	  }
    }

    /**
     * Only name is required, and both icon and launcher may remain EMPTY. Instances are carried in
     * AIMemory's launchers list.
     */
    public static class AIMemoryLauncher {
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
      	  @Required
      	  private String name;

      	  public AIMemoryLauncher() {
      	  }

      	  public Optional<Image> getIcon() {
      	  	  return icon;
      	  }

      	  public Optional<Launcher> getLauncher() {
      	  	  return launcher;
      	  }

      	  @Required
      	  public String getName() {
      	  	  return name;
      	  }

      	  public AIMemoryLauncher setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  public AIMemoryLauncher setLauncher(Launcher launcher) {
      	  	  this.launcher = Optional.of(launcher);
      	  	  return this;
      	  }

      	  @Required
      	  public AIMemoryLauncher setName(String name) {
      	  	  this.name = name;
      	  	  return this;
      	  }

      	  /**
      	   * This sets only name; icon and launcher keep their EMPTY defaults.
      	   */
      	  public AIMemoryLauncher(String name) {
      	  	  this.name = name;
      	  }
    }

    /**
     * Sent as the AIMemory payload in the Template namespace. Title and content are required;
     * launchers and skill_icon are optional.
     */
    @NamespaceName(name="AIMemory", namespace="Template")
    public static class AIMemory implements InstructionPayload {
      	  private Optional<List<AIMemoryLauncher>> launchers = (Optional<List<AIMemoryLauncher>>) Optional.EMPTY;
      	  private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private Title title;
      	  @Required
      	  private String content;

      	  public AIMemory() {
      	  }

      	  @Required
      	  public String getContent() {
      	  	  return content;
      	  }

      	  public Optional<List<AIMemoryLauncher>> getLaunchers() {
      	  	  return launchers;
      	  }

      	  public Optional<Image> getSkillIcon() {
      	  	  return skill_icon;
      	  }

      	  @Required
      	  public Title getTitle() {
      	  	  return title;
      	  }

      	  @Required
      	  public AIMemory setContent(String content) {
      	  	  this.content = content;
      	  	  return this;
      	  }

      	  /**
      	   * An empty list passed here still goes through OptionalValue.of instead of leaving the
      	   * field EMPTY. No setter here clears it again.
      	   */
      	  public AIMemory setLaunchers(List<AIMemoryLauncher> launchers) {
      	  	  this.launchers = Optional.of(launchers);
      	  	  return this;
      	  }

      	  public AIMemory setSkillIcon(Image skill_icon) {
      	  	  this.skill_icon = Optional.of(skill_icon);
      	  	  return this;
      	  }

      	  @Required
      	  public AIMemory setTitle(Title title) {
      	  	  this.title = title;
      	  	  return this;
      	  }

      	  /**
      	   * This sets the two required fields and leaves launchers and skill_icon EMPTY.
      	   */
      	  public AIMemory(Title title, String content) {
      	  	  this.title = title;
      	  	  this.content = content;
      	  }
    }

    /**
     * This item appears in two places: directly in AIInputFunctionGuide's items, and nested inside
     * each AIInputEnableGuideItem's items.
     */
    public static class AIInputFunctionGuideItem {
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private String text;

      	  public AIInputFunctionGuideItem() {
      	  }

      	  public Optional<Image> getIcon() {
      	  	  return icon;
      	  }

      	  @Required
      	  public String getText() {
      	  	  return text;
      	  }

      	  public AIInputFunctionGuideItem setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  @Required
      	  public AIInputFunctionGuideItem setText(String text) {
      	  	  this.text = text;
      	  	  return this;
      	  }

      	  /**
      	   * This sets only text; icon stays EMPTY.
      	   */
      	  public AIInputFunctionGuideItem(String text) {
      	  	  this.text = text;
      	  }
    }

    /**
     * Sent as the AIInputFunctionGuide payload in the Template namespace. desc and items are
     * required. enableItems holds named groups, each of which may carry its own list of guide
     * items.
     */
    @NamespaceName(name="AIInputFunctionGuide", namespace="Template")
    public static class AIInputFunctionGuide implements InstructionPayload {
      	  private Optional<List<AIInputEnableGuideItem>> enableItems = (Optional<List<AIInputEnableGuideItem>>) Optional.EMPTY;
      	  private Optional<InputFunctionGuideLocation> functionGuideLocation = (Optional<InputFunctionGuideLocation>) Optional.EMPTY;
      	  @Required
      	  private String desc;
      	  @Required
      	  private List<AIInputFunctionGuideItem> items;

      	  public AIInputFunctionGuide() {
      	  }

      	  @Required
      	  public String getDesc() {
      	  	  return desc;
      	  }

      	  public Optional<List<AIInputEnableGuideItem>> getEnableItems() {
      	  	  return enableItems;
      	  }

      	  public Optional<InputFunctionGuideLocation> getFunctionGuideLocation() {
      	  	  return functionGuideLocation;
      	  }

      	  @Required
      	  public List<AIInputFunctionGuideItem> getItems() {
      	  	  return items;
      	  }

      	  @Required
      	  public AIInputFunctionGuide setDesc(String desc) {
      	  	  this.desc = desc;
      	  	  return this;
      	  }

      	  public AIInputFunctionGuide setEnableItems(List<AIInputEnableGuideItem> enableItems) {
      	  	  this.enableItems = Optional.of(enableItems);
      	  	  return this;
      	  }

      	  public AIInputFunctionGuide setFunctionGuideLocation(InputFunctionGuideLocation functionGuideLocation) {
      	  	  this.functionGuideLocation = Optional.of(functionGuideLocation);
      	  	  return this;
      	  }

      	  /**
      	   * This keeps the caller's list itself, not a copy, so later changes to that list show
      	   * through this object. Nothing here rejects null or an empty list.
      	   */
      	  @Required
      	  public AIInputFunctionGuide setItems(List<AIInputFunctionGuideItem> items) {
      	  	  this.items = items;
      	  	  return this;
      	  }

      	  /**
      	   * This keeps both arguments as given, including the list reference. enableItems and
      	   * functionGuideLocation stay EMPTY.
      	   */
      	  public AIInputFunctionGuide(String desc, List<AIInputFunctionGuideItem> items) {
      	  	  this.desc = desc;
      	  	  this.items = items;
      	  }
    }

    /**
     * A named group inside AIInputFunctionGuide's enableItems. Its own items list is optional, so
     * a group may have a name and a collapse flag with no items.
     */
    public static class AIInputEnableGuideItem {
      	  private Optional<List<AIInputFunctionGuideItem>> items = (Optional<List<AIInputFunctionGuideItem>>) Optional.EMPTY;
      	  private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
      	  @Required
      	  private String name;
      	  /**
      	   * This is required but primitive, so after the no-arg constructor it reads false rather
      	   * than absent. An unset value cannot be told apart from an explicit false.
      	   */
      	  @Required
      	  private boolean collapse;

      	  public AIInputEnableGuideItem() {
      	  }

      	  public Optional<Image> getIcon() {
      	  	  return icon;
      	  }

      	  public Optional<List<AIInputFunctionGuideItem>> getItems() {
      	  	  return items;
      	  }

      	  @Required
      	  public String getName() {
      	  	  return name;
      	  }

      	  @Required
      	  public boolean isCollapse() {
      	  	  return collapse;
      	  }

      	  @Required
      	  public AIInputEnableGuideItem setCollapse(boolean collapse) {
      	  	  this.collapse = collapse;
      	  	  return this;
      	  }

      	  public AIInputEnableGuideItem setIcon(Image icon) {
      	  	  this.icon = Optional.of(icon);
      	  	  return this;
      	  }

      	  public AIInputEnableGuideItem setItems(List<AIInputFunctionGuideItem> items) {
      	  	  this.items = Optional.of(items);
      	  	  return this;
      	  }

      	  @Required
      	  public AIInputEnableGuideItem setName(String name) {
      	  	  this.name = name;
      	  	  return this;
      	  }

      	  /**
      	   * This sets both required fields. Items and icon keep their EMPTY defaults.
      	   */
      	  public AIInputEnableGuideItem(String name, boolean collapse) {
      	  	  this.name = name;
      	  	  this.collapse = collapse;
      	  }
    }

}
