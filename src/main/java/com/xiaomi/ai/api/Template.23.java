package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    public static class AudioProvider {
        @Required
        private String name;

        @Required
        private Image logo;

        /**
         * EMPTY is one shared static instance, so it has to be cast to each field's type. The cast
         * is unchecked and holds only because an empty value carries no element of any type. Every
         * optional field in this file starts from that same instance.
         */
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        /**
         * The no-arg constructor leaves the required name and logo null until their setters run.
         * Optional fields start empty.
         */
        public AudioProvider() {}

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public AudioProvider setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Every optional setter in this file only wraps a new value. No method here puts a field
         * back to empty once it has been set.
         */
        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

    }


    public static class ScenarioInfo {
        @Required
        private Title home_name;

        private Optional<List<ScenarioItem>> scenario_items = (Optional<List<ScenarioItem>>) Optional.EMPTY;

        public ScenarioInfo() {}

        public ScenarioInfo(Title home_name) {
            this.home_name = home_name;
        }

        @Required
        public Title getHomeName() {
            return home_name;
        }

        @Required
        public ScenarioInfo setHomeName(Title home_name) {
            this.home_name = home_name;
            return this;
        }

        public Optional<List<ScenarioItem>> getScenarioItems() {
            return scenario_items;
        }

        /**
         * The list is kept by reference, so later changes to the caller's list are visible through
         * getScenarioItems().
         */
        public ScenarioInfo setScenarioItems(List<ScenarioItem> scenario_items) {
            this.scenario_items = Optional.of(scenario_items);
            return this;
        }
    }

    // 自定义颜色
    public static class BackgroundColor {

        @Required
        private BackgroundColorType type;

        /**
         * The list is stored and returned as the same reference, with no copy. Changes a caller
         * makes to it afterwards show up in this object.
         */
        @Required
        private List<Integer> colors;

        private Optional<GradientOrientationType> gradient_orientation = (Optional<GradientOrientationType>) Optional.EMPTY;

        public BackgroundColor() {}

        public BackgroundColor(BackgroundColorType type, List<Integer> colors) {
            this.type = type;
            this.colors = colors;
        }

        @Required
        public BackgroundColorType getType() {
            return type;
        }

        @Required
        public BackgroundColor setType(BackgroundColorType type) {
            this.type = type;
            return this;
        }

        @Required
        public List<Integer> getColors() {
            return colors;
        }

        @Required
        public BackgroundColor setColors(List<Integer> colors) {
            this.colors = colors;
            return this;
        }

        public Optional<GradientOrientationType> getGradientOrientation() {
            return gradient_orientation;
        }

        public BackgroundColor setGradientOrientation(GradientOrientationType gradient_orientation) {
            this.gradient_orientation = Optional.of(gradient_orientation);
            return this;
        }



    }

    // 仅表示自定义背景
    public static class CustomBackground {
        /**
         * This is a primitive required field. A CustomBackground built with the no-arg constructor
         * reads false, the same as one where dark mode was set off explicitly.
         */
        @Required
        private boolean dark_mode;

        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        public CustomBackground() {}

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    /**
     * Every field here is optional, and the class has no constructor with arguments. The four
     * fields have the same names as Calculator's current-result fields, so one entry in
     * recent_records holds the same kind of data as the main result.
     */
    public static class ArithRecord {
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;
        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;
        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;
        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    public enum GradientOrientationType {
        /**
         * The id is set explicitly and does not follow ordinal order. UNKNOWN takes -1, so each
         * later constant's id is one less than its ordinal. For example, TOP_BOTTOM has ordinal 3
         * and id 2. Reordering constants changes ordinal() but not getId().
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TOPRIGHT_BOTTOMLEFT(0),
        TOPLEFT_BOTTOMRIGHT(1),
        TOP_BOTTOM(2),
        LEFT_RIGHT(3);
        /**
         * The id is assigned only in the constructor, and the enum has no setter, so each
         * constant's id is fixed.
         */
        private int id;

        GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids are explicit and run from -1 to 6 in declaration order. A new category needs an id not
     * already used.
     */
    public enum ConfirmCategory {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CLOSE_VOICE_WAKEUP(0),
        CAR_SUGGESTION(1),
        CAR_VOLUME_SET_TOO_LOUD(2),
        CAR_VOLUME_SET_TOO_LOW(3),
        ENABLE_AUTO_PROJECTION(4),
        FORM_FILL_TO_AI_MEMORY(5),
        PTZ_CAMERA_REAL_VIEWING(6);
        private int id;

        ConfirmCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Ids are explicit and run from -1 to 7 in declaration order. A new type needs an id not
     * already used.
     */
    public enum CalculatorType {
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        CALCULATE(0),
        EXCHANGE_RATE(1),
        UNIT_CONVERSION(2),
        DISCOUNT_CALCULATION(3),
        CAPITAL(4),
        RELATIVE(5),
        GUIDE(6),
        COMPUTE_TAX(7);
        private int id;

        CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    public enum BackgroundColorType {
        /**
         * Unlike the other enums here, this one has no UNKNOWN constant, and the marker sits on
         * GRADIENT. Ids match ordinals: GRADIENT is 0 and PURE is 1. Inserting a constant before
         * PURE would make ordinal and id differ.
         */
        @JsonEnumDefaultValue
        GRADIENT(0),
        PURE(1);

        private int id;

        BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The name in the annotation is a literal, so renaming the class does not change it. The name
     * and the class name have to be kept in step by hand.
     */
    @NamespaceName(name = "CarImageNumberItem", namespace = "Template")
    public static class CarImageNumberItem implements InstructionPayload {

        private Optional<String> name = (Optional<String>) Optional.EMPTY;

        private Optional<Integer> positionIndex = (Optional<Integer>) Optional.EMPTY;

        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        private Optional<String> unit = (Optional<String>) Optional.EMPTY;

        private Optional<Long> timestamp = (Optional<Long>) Optional.EMPTY;

        /**
         * 图片
         */
        private Optional<Image> image = (Optional<Image>) Optional.EMPTY;

        private Optional<Boolean> is_abnormal = (Optional<Boolean>) Optional.EMPTY;

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<Integer> getPositionIndex() {
            return positionIndex;
        }

        public Optional<Long> getTimestamp() {
            return timestamp;
        }

        public Optional<String> getUnit() {
            return unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Optional<Boolean> isAbnormal() {
            return is_abnormal;
        }

        public CarImageNumberItem setImage(Image image) {
            this.image = Optional.of(image);
            return this;
        }

        /**
         * Same overload rule as setPositionIndex: a boolean literal binds to this deprecated
         * method, and a Boolean argument binds to the boxed one. Both store the value the same
         * way.
         */
        @Deprecated
        public CarImageNumberItem setIsAbnormal(boolean is_abnormal) {
            this.is_abnormal = Optional.of(is_abnormal);
            return this;
        }

        public CarImageNumberItem setName(String name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * Java picks this int overload for an int argument before trying boxing. So
         * setPositionIndex(3) binds here, and only an Integer argument reaches the boxed setter
         * below. Removing this method sends int callers through boxing to the Integer overload,
         * with the same stored result.
         */
        @Deprecated
        public CarImageNumberItem setPositionIndex(int positionIndex) {
            this.positionIndex = Optional.of(positionIndex);
            return this;
        }

        /**
         * Same overload rule: a long argument binds here, and a Long argument binds to
         * setTimestamp(Long).
         */
        @Deprecated
        public CarImageNumberItem setTimestamp(long timestamp) {
            this.timestamp = Optional.of(timestamp);
            return this;
        }

        public CarImageNumberItem setUnit(String unit) {
            this.unit = Optional.of(unit);
            return this;
        }

        public CarImageNumberItem setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

        public CarImageNumberItem setIsAbnormal(Boolean is_abnormal) {
            this.is_abnormal = Optional.of(is_abnormal);
            return this;
        }

        public CarImageNumberItem setPositionIndex(Integer positionIndex) {
            this.positionIndex = Optional.of(positionIndex);
            return this;
        }

        public CarImageNumberItem setTimestamp(Long timestamp) {
            this.timestamp = Optional.of(timestamp);
            return this;
        }
    }

    /**
     * This is the only type in this file that implements EventPayload. The instruction types
     * implement InstructionPayload instead.
     */
    @NamespaceName(name = "CarAutoProjectConfirmCancelResult", namespace = "Template")
    public static class CarAutoProjectConfirmCancelResult implements EventPayload {

        private Optional<ConfirmCategory> category = (Optional<ConfirmCategory>) Optional.EMPTY;

        private Optional<ConfirmInfo> confirmInfo = (Optional<ConfirmInfo>) Optional.EMPTY;

        /**
         * This is a primitive required field, so it defaults to false when the no-arg constructor
         * is used. An unset result cannot be told apart from a false one.
         */
        @Required
        private boolean confirm_or_cancel;

        public CarAutoProjectConfirmCancelResult() {}

        public CarAutoProjectConfirmCancelResult(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
        }

        public Optional<ConfirmCategory> getCategory() {
            return category;
        }

        public Optional<ConfirmInfo> getConfirmInfo() {
            return confirmInfo;
        }

        @Required
        public boolean isConfirmOrCancel() {
            return confirm_or_cancel;
        }

        public CarAutoProjectConfirmCancelResult setCategory(ConfirmCategory category) {
            this.category = Optional.of(category);
            return this;
        }

        public CarAutoProjectConfirmCancelResult setConfirmInfo(ConfirmInfo confirmInfo) {
            this.confirmInfo = Optional.of(confirmInfo);
            return this;
        }

        @Required
        public CarAutoProjectConfirmCancelResult setConfirmOrCancel(boolean confirm_or_cancel) {
            this.confirm_or_cancel = confirm_or_cancel;
            return this;
        }
    }

    public static class CancelInfo {

        // 取消按钮的文案
        private Optional<String> cancel_text = (Optional<String>) Optional.EMPTY;

        public Optional<String> getCancelText() {
            return cancel_text;
        }

        public CancelInfo setCancelText(String cancel_text) {
            this.cancel_text = Optional.of(cancel_text);
            return this;
        }
    }

    @NamespaceName(name = "CallConfirm", namespace = "Template")
    public static class CallConfirm implements InstructionPayload {
        /**
         * contact is the only required field. The no-arg constructor leaves it null until
         * setContact runs.
         */
        @Required
        private Phone.Contact contact;

        // 卡片样式
        private Optional<Phone.CardType> card_type = (Optional<Phone.CardType>) Optional.EMPTY;

        private Optional<Phone.CallMode> call_mode = (Optional<Phone.CallMode>) Optional.EMPTY;

        // 倒计时
        private Optional<Integer> countdown = (Optional<Integer>) Optional.EMPTY;

        // 技能图标
        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;


        public CallConfirm() {}

        public CallConfirm(Phone.Contact contact) {
            this.contact = contact;
        }

        public Optional<Phone.CallMode> getCallMode() {
            return call_mode;
        }

        public Optional<Phone.CardType> getCardType() {
            return card_type;
        }

        @Required
        public Phone.Contact getContact() {
            return contact;
        }

        public Optional<Integer> getCountdown() {
            return countdown;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public CallConfirm setCallMode(Phone.CallMode call_mode) {
            this.call_mode = Optional.of(call_mode);
            return this;
        }

        public CallConfirm setCardType(Phone.CardType card_type) {
            this.card_type = Optional.of(card_type);
            return this;
        }

        @Required
        public CallConfirm setContact(Phone.Contact contact) {
            this.contact = contact;
            return this;
        }

        /**
         * Because of the int overload below, setCountdown(10) binds to the deprecated method. Only
         * an Integer value selects this one. Both store the same wrapped value.
         */
        public CallConfirm setCountdown(Integer countdown) {
            this.countdown = Optional.of(countdown);
            return this;
        }

        /**
         * @deprecated ：countdown 变更为Integer类型
         */
        @Deprecated
        public CallConfirm setCountdown(int countdown) {
            this.countdown = Optional.of(countdown);
            return this;
        }

        public CallConfirm setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }

    @NamespaceName(name = "Calculator", namespace = "Template")
    public static class Calculator implements InstructionPayload {
        /**
         * skill_icon is required here but optional on BuslineInfo and AutomationScenarioList.
         */
        @Required
        private Image skill_icon;

        /**
         * These four strings describe the current calculation. Earlier ones go in recent_records
         * as ArithRecord entries with the same field names.
         */
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;

        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;

        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;

        private Optional<String> value = (Optional<String>) Optional.EMPTY;

        // 历史算式
        private Optional<List<ArithRecord>> recent_records = (Optional<List<ArithRecord>>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        // 背景
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        // 展示信息
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<CalculatorType> calculator_type = (Optional<CalculatorType>) Optional.EMPTY;

        private Optional<String> data_source = (Optional<String>) Optional.EMPTY;

        public Calculator() {}

        public Calculator(Image skill_icon) {
            this.skill_icon = skill_icon;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<CalculatorType> getCalculatorType() {
            return calculator_type;
        }

        public Optional<String> getDataSource() {
            return data_source;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        // 历史算式
        public Optional<List<ArithRecord>> getRecentRecords() {
            return recent_records;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Calculator setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public Calculator setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Calculator setCalculatorType(CalculatorType calculator_type) {
            this.calculator_type = Optional.of(calculator_type);
            return this;
        }

        public Calculator setDataSource(String data_source) {
            this.data_source = Optional.of(data_source);
            return this;
        }

        public Calculator setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        public Calculator setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public Calculator setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        // 历史算式
        public Calculator setRecentRecords(List<ArithRecord> recent_records) {
            this.recent_records = Optional.of(recent_records);
            return this;
        }

        public Calculator setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        @Required
        public Calculator setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Calculator setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    @NamespaceName(name = "ButtonList", namespace = "Template")
    public static class ButtonList implements InstructionPayload {
        /**
         * This is a required list held by reference. The no-arg constructor leaves it null.
         */
        @Required
        private List<SingleButton> buttons;

        public ButtonList() {}

        public ButtonList(List<SingleButton> buttons) {
            this.buttons = buttons;
        }

        @Required
        public List<SingleButton> getButtons() {
            return buttons;
        }

        @Required
        public ButtonList setButtons(List<SingleButton> buttons) {
            this.buttons = buttons;
            return this;
        }
    }


    public static class Button {
        /**
         * button的文案
         */
        @Required
        private String text;

        /**
         * button对应的action
         */
        private Optional<Agent.Action> action = (Optional<Agent.Action>) Optional.EMPTY;

        /**
         * action and action_list are independent optional fields. Setting one leaves the other as
         * it was, so both can be present at once.
         */
        private Optional<List<Agent.Action>> action_list = (Optional<List<Agent.Action>>) Optional.EMPTY;

        /**
         * On Button, launcher is required and stored unwrapped, while AudioProvider, Calculator
         * and AutomationScenarioList hold it as an optional. A Button built with the no-arg
         * constructor has a null launcher.
         */
        @Required
        private Launcher launcher;

        private Optional<String> bind_query = (Optional<String>) Optional.EMPTY;

        public Button() {}

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        public Optional<Agent.Action> getAction() {
            return action;
        }

        public Optional<List<Agent.Action>> getActionList() {
            return action_list;
        }

        public Optional<String> getBindQuery() {
            return bind_query;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public String getText() {
            return text;
        }

        public Button setAction(Agent.Action action) {
            this.action = Optional.of(action);
            return this;
        }

        public Button setActionList(List<Agent.Action> actionList) {
            this.action_list = Optional.of(actionList);
            return this;
        }

        public Button setBindQuery(String bindQuery) {
            this.bind_query = Optional.of(bindQuery);
            return this;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }
    }
    @NamespaceName(name = "BuslineInfo", namespace = "Template")
    public static class BuslineInfo implements InstructionPayload {

        /**
         * The lines list is held by reference, as in the other list setters. Changes the caller
         * makes after setLines are seen through getLines().
         */
        @Required
        private List<Maps.Busline> lines;

        @Required
        private String bus_name;

        @Required
        private String current_station;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        public BuslineInfo() {}

        public BuslineInfo(List<Maps.Busline> lines, String bus_name, String current_station) {
            this.lines = lines;
            this.bus_name = bus_name;
            this.current_station = current_station;
        }

        @Required
        public String getBusName() {
            return bus_name;
        }

        @Required
        public String getCurrentStation() {
            return current_station;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<Maps.Busline> getLines() {
            return lines;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public BuslineInfo setBusName(String bus_name) {
            this.bus_name = bus_name;
            return this;
        }

        @Required
        public BuslineInfo setCurrentStation(String current_station) {
            this.current_station = current_station;
            return this;
        }

        public BuslineInfo setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public BuslineInfo setLines(List<Maps.Busline> lines) {
            this.lines = lines;
            return this;
        }

        public BuslineInfo setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }


    @NamespaceName(name = "AutomationScenarioList", namespace = "Template")
    public static class AutomationScenarioList implements InstructionPayload {
        /**
         * This is a required list held by reference. The no-arg constructor leaves it null, and
         * the optional fields start empty.
         */
        @Required
        private List<ScenarioInfo> items;

        private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;

        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;

        public AutomationScenarioList() {}

        public AutomationScenarioList(List<ScenarioInfo> items) {
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ScenarioInfo> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public AutomationScenarioList setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public AutomationScenarioList setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public AutomationScenarioList setItems(List<ScenarioInfo> items) {
            this.items = items;
            return this;
        }

        public AutomationScenarioList setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        public AutomationScenarioList setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.of(skill_icon);
            return this;
        }
    }

    @NamespaceName(name = "AutoAutomatic", namespace = "Template")
    public static class AutoAutomatic implements InstructionPayload {

        /**
         * This is the only field, and it is required. The no-arg constructor leaves it null.
         */
        @Required
        private Title rule_name;

        public AutoAutomatic() {}

        public AutoAutomatic(Title rule_name) {
            this.rule_name = rule_name;
        }

        @Required
        public Title getRuleName() {
            return rule_name;
        }

        @Required
        public AutoAutomatic setRuleName(Title rule_name) {
            this.rule_name = rule_name;
            return this;
        }
    }
}
