package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holds the template payload types and enums. Each nested class keeps required fields as plain
 * members and optional fields wrapped in OptionalValue, with setters that return this.
 */
public class Template {

    /**
     * Background settings. dark_mode is required, and background_color is optional.
     */
    public static class CustomBackground {

        /**
         * Optional fields start as the shared EMPTY instance, cast unchecked to this field's type.
         * The getter therefore returns an absent value rather than null until the setter runs. No
         * setter in this file puts a field back to EMPTY once it has been set.
         */
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        
        /**
         * With the no-arg constructor this stays false, so an unset value cannot be told apart
         * from an explicit false.
         */
        @Required
        private boolean dark_mode;

        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }

        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }

        /**
         * Setters return this so calls chain, e.g. new
         * CustomBackground(true).setBackgroundColor(c).
         */
        public CustomBackground setBackgroundColor(BackgroundColor value) {
            this.background_color = Optional.of(value);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean value) {
            this.dark_mode = value;
            return this;
        }

        /**
         * This constructor lets the object be built empty and filled through the setters; required
         * fields stay at their defaults until then.
         */
        public CustomBackground(){}

        
        public CustomBackground(boolean dark_mode){
            this.dark_mode = dark_mode;
        }
    }

    /**
     * The name repeats the simple class name and the namespace the outer class, as on every
     * annotated payload in this file. Renaming the class does not update these strings.
     */
    @NamespaceName(name = "Description", namespace = "Template")
    public static class Description implements InstructionPayload {

        private Optional<com.xiaomi.ai.api.Template.Image> skill_icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> image = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        @Required
        private String text;

        public Optional<com.xiaomi.ai.api.Template.Image> getImage() {
            return this.image;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public Description setImage(com.xiaomi.ai.api.Template.Image value) {
            this.image = Optional.of(value);
            return this;
        }

        public Description setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        public Description setSkillIcon(com.xiaomi.ai.api.Template.Image value) {
            this.skill_icon = Optional.of(value);
            return this;
        }

        @Required
        public Description setText(String value) {
            this.text = value;
            return this;
        }

        public Description(){}

        
        public Description(String text){
            this.text = text;
        }
    }

    /**
     * Both titles are required and the launcher is optional. The two-argument constructor fills
     * only the required pair.
     */
    public static class Title {

        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        @Required
        private String main_title;
        
        @Required
        private String sub_title;

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public String getMainTitle() {
            return this.main_title;
        }

        @Required
        public String getSubTitle() {
            return this.sub_title;
        }

        public Title setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        @Required
        public Title setMainTitle(String value) {
            this.main_title = value;
            return this;
        }

        @Required
        public Title setSubTitle(String value) {
            this.sub_title = value;
            return this;
        }

        public Title(){}

        
        /**
         * Both arguments are Strings, so swapping main and sub title compiles and goes unnoticed.
         */
        public Title(String main_title, String sub_title){
            this.main_title = main_title;
            this.sub_title = sub_title;
        }
    }

    public enum ExecType {
        /**
         * Each constant carries an explicit id, so getId() differs from ordinal(). UNKNOWN has id
         * -1 but ordinal 0, and LAUNCHER has id 1 but ordinal 2. Reordering the constants changes
         * ordinal() but not getId(). A new constant needs an id no other constant uses, because
         * nothing here rejects duplicates.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        HOME_DEVICE_STATE_EVENT(0),
        LAUNCHER(1);

        private int id;

        ExecType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 for UNKNOWN up to 2. OFFLINE here has id 2 while DeviceOnlineStatus.OFFLINE
     * has id 0, so ids from the two enums cannot be compared.
     */
    public enum DeviceOperateResult {
        @JsonEnumDefaultValue UNKNOWN(-1),
        SUCCESS(0),
        FAILED(1),
        OFFLINE(2);

        private int id;

        DeviceOperateResult(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * UNKNOWN is -1, OFFLINE 0 and ONLINE 1. An absent OptionalValue in DeviceItem is a separate
     * state from UNKNOWN.
     */
    public enum DeviceOnlineStatus {
        @JsonEnumDefaultValue UNKNOWN(-1),
        OFFLINE(0),
        ONLINE(1);

        private int id;

        DeviceOnlineStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Ids run from -1 to 6 in declaration order. A new category takes a fresh id, since the id,
     * not the position, is what getId() reports.
     */
    public enum ConfirmCategory {
        @JsonEnumDefaultValue UNKNOWN(-1),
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
            return this.id;
        }
    }

    /**
     * Only title is required, and every other field starts absent. The one-argument constructor
     * sets title alone.
     */
    public static class DeviceItem {

        private Optional<com.xiaomi.ai.api.Template.DeviceInfoV1> info = (Optional<com.xiaomi.ai.api.Template.DeviceInfoV1>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.Image>> images = (Optional<List<com.xiaomi.ai.api.Template.Image>>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Button> more_detail = (Optional<com.xiaomi.ai.api.Template.Button>) Optional.EMPTY;
        
        /**
         * Both status fields start absent, and an absent value is distinct from the UNKNOWN
         * constant, which only appears if it is set explicitly.
         */
        private Optional<com.xiaomi.ai.api.Template.DeviceOperateResult> device_operate_result = (Optional<com.xiaomi.ai.api.Template.DeviceOperateResult>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus> device_online_status = (Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.MiotRichStatus> miot_rich_status = (Optional<com.xiaomi.ai.api.Template.MiotRichStatus>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ExecType> exec_type = (Optional<com.xiaomi.ai.api.Template.ExecType>) Optional.EMPTY;
        
        /**
         * This is the only required field of DeviceItem, and the no-arg constructor leaves it
         * null.
         */
        @Required
        private com.xiaomi.ai.api.Template.Title title;

        public Optional<com.xiaomi.ai.api.Template.DeviceOnlineStatus> getDeviceOnlineStatus() {
            return this.device_online_status;
        }

        public Optional<com.xiaomi.ai.api.Template.DeviceOperateResult> getDeviceOperateResult() {
            return this.device_operate_result;
        }

        public Optional<com.xiaomi.ai.api.Template.ExecType> getExecType() {
            return this.exec_type;
        }

        public Optional<List<com.xiaomi.ai.api.Template.Image>> getImages() {
            return this.images;
        }

        public Optional<com.xiaomi.ai.api.Template.DeviceInfoV1> getInfo() {
            return this.info;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<com.xiaomi.ai.api.Template.MiotRichStatus> getMiotRichStatus() {
            return this.miot_rich_status;
        }

        public Optional<com.xiaomi.ai.api.Template.Button> getMoreDetail() {
            return this.more_detail;
        }

        @Required
        public com.xiaomi.ai.api.Template.Title getTitle() {
            return this.title;
        }

        public DeviceItem setDeviceOnlineStatus(com.xiaomi.ai.api.Template.DeviceOnlineStatus value) {
            this.device_online_status = Optional.of(value);
            return this;
        }

        public DeviceItem setDeviceOperateResult(com.xiaomi.ai.api.Template.DeviceOperateResult value) {
            this.device_operate_result = Optional.of(value);
            return this;
        }

        public DeviceItem setExecType(com.xiaomi.ai.api.Template.ExecType value) {
            this.exec_type = Optional.of(value);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes by the caller show through
         * getImages().
         */
        public DeviceItem setImages(List<com.xiaomi.ai.api.Template.Image> value) {
            this.images = Optional.of(value);
            return this;
        }

        public DeviceItem setInfo(com.xiaomi.ai.api.Template.DeviceInfoV1 value) {
            this.info = Optional.of(value);
            return this;
        }

        public DeviceItem setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        public DeviceItem setMiotRichStatus(com.xiaomi.ai.api.Template.MiotRichStatus value) {
            this.miot_rich_status = Optional.of(value);
            return this;
        }

        public DeviceItem setMoreDetail(com.xiaomi.ai.api.Template.Button value) {
            this.more_detail = Optional.of(value);
            return this;
        }

        @Required
        public DeviceItem setTitle(com.xiaomi.ai.api.Template.Title value) {
            this.title = value;
            return this;
        }

        public DeviceItem(){}

        
        public DeviceItem(com.xiaomi.ai.api.Template.Title title){
            this.title = title;
        }
    }

    /**
     * This class is used by both ConfirmCancelResult and ConfirmCancelBox. All fields are
     * optional, so it has only the no-arg constructor.
     */
    public static class ConfirmInfo {

        /**
         * Volume is an Integer with no range check in this class.
         */
        private Optional<Integer> volume = (Optional<Integer>) Optional.EMPTY;
        
        private Optional<Speaker.VolumeType> channel = (Optional<Speaker.VolumeType>) Optional.EMPTY;
        
        private Optional<String> confirm_text = (Optional<String>) Optional.EMPTY;

        public Optional<Speaker.VolumeType> getChannel() {
            return this.channel;
        }

        public Optional<String> getConfirmText() {
            return this.confirm_text;
        }

        public Optional<Integer> getVolume() {
            return this.volume;
        }

        public ConfirmInfo setChannel(Speaker.VolumeType value) {
            this.channel = Optional.of(value);
            return this;
        }

        public ConfirmInfo setConfirmText(String value) {
            this.confirm_text = Optional.of(value);
            return this;
        }

        /**
         * Both overloads store the same value, but Java picks this deprecated int version for an
         * int argument such as setVolume(5). An exact primitive match wins before boxing is tried,
         * so pass an Integer to reach the other overload.
         */
        @Deprecated
        public ConfirmInfo setVolume(int value) {
            this.volume = Optional.of(value);
            return this;
        }

        public ConfirmInfo setVolume(Integer value) {
            this.volume = Optional.of(value);
            return this;
        }

        public ConfirmInfo(){}

        
    }

    /**
     * This is an EventPayload, unlike Description and ConfirmCancelBox, which are
     * InstructionPayloads.
     */
    @NamespaceName(name = "ConfirmCancelResult", namespace = "Template")
    public static class ConfirmCancelResult implements EventPayload {

        private Optional<com.xiaomi.ai.api.Template.ConfirmCategory> category = (Optional<com.xiaomi.ai.api.Template.ConfirmCategory>) Optional.EMPTY;
        
        /**
         * This field name is camelCase while its siblings are snake_case. The accessors are
         * getConfirmInfo and setConfirmInfo either way.
         */
        private Optional<com.xiaomi.ai.api.Template.ConfirmInfo> confirmInfo = (Optional<com.xiaomi.ai.api.Template.ConfirmInfo>) Optional.EMPTY;
        
        /**
         * The no-arg constructor leaves this false, which is indistinguishable from a result
         * explicitly set to false.
         */
        @Required
        private boolean confirm_or_cancel;

        public Optional<com.xiaomi.ai.api.Template.ConfirmCategory> getCategory() {
            return this.category;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmInfo> getConfirmInfo() {
            return this.confirmInfo;
        }

        @Required
        public boolean isConfirmOrCancel() {
            return this.confirm_or_cancel;
        }

        public ConfirmCancelResult setCategory(com.xiaomi.ai.api.Template.ConfirmCategory value) {
            this.category = Optional.of(value);
            return this;
        }

        public ConfirmCancelResult setConfirmInfo(com.xiaomi.ai.api.Template.ConfirmInfo value) {
            this.confirmInfo = Optional.of(value);
            return this;
        }

        @Required
        public ConfirmCancelResult setConfirmOrCancel(boolean value) {
            this.confirm_or_cancel = value;
            return this;
        }

        public ConfirmCancelResult(){}

        
        public ConfirmCancelResult(boolean confirm_or_cancel){
            this.confirm_or_cancel = confirm_or_cancel;
        }
    }

    @NamespaceName(name = "ConfirmCancelBox", namespace = "Template")
    public static class ConfirmCancelBox implements InstructionPayload {

        private Optional<com.xiaomi.ai.api.Template.Launcher> confirm = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Launcher> cancel = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        private Optional<String> title = (Optional<String>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ConfirmCategory> category = (Optional<com.xiaomi.ai.api.Template.ConfirmCategory>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;
        
        private Optional<Boolean> show_confirm_button = (Optional<Boolean>) Optional.EMPTY;
        
        private Optional<Boolean> show_cancel_button = (Optional<Boolean>) Optional.EMPTY;
        
        /**
         * The unit is seconds by name. No range is checked here, so zero or negative values are
         * stored as given.
         */
        private Optional<Integer> timeout_in_seconds = (Optional<Integer>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.DisplayCommon> display = (Optional<com.xiaomi.ai.api.Template.DisplayCommon>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.ConfirmInfo> confirmInfo = (Optional<com.xiaomi.ai.api.Template.ConfirmInfo>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.CancelInfo> cancel_info = (Optional<com.xiaomi.ai.api.Template.CancelInfo>) Optional.EMPTY;
        
        @Required
        private String text;

        public Optional<com.xiaomi.ai.api.Template.Launcher> getCancel() {
            return this.cancel;
        }

        public Optional<com.xiaomi.ai.api.Template.CancelInfo> getCancelInfo() {
            return this.cancel_info;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmCategory> getCategory() {
            return this.category;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getConfirm() {
            return this.confirm;
        }

        public Optional<com.xiaomi.ai.api.Template.ConfirmInfo> getConfirmInfo() {
            return this.confirmInfo;
        }

        public Optional<com.xiaomi.ai.api.Template.DisplayCommon> getDisplay() {
            return this.display;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getIcon() {
            return this.icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        public Optional<Integer> getTimeoutInSeconds() {
            return this.timeout_in_seconds;
        }

        public Optional<String> getTitle() {
            return this.title;
        }

        public Optional<Boolean> isShowCancelButton() {
            return this.show_cancel_button;
        }

        public Optional<Boolean> isShowConfirmButton() {
            return this.show_confirm_button;
        }

        public ConfirmCancelBox setCancel(com.xiaomi.ai.api.Template.Launcher value) {
            this.cancel = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setCancelInfo(com.xiaomi.ai.api.Template.CancelInfo value) {
            this.cancel_info = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setCategory(com.xiaomi.ai.api.Template.ConfirmCategory value) {
            this.category = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setConfirm(com.xiaomi.ai.api.Template.Launcher value) {
            this.confirm = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setConfirmInfo(com.xiaomi.ai.api.Template.ConfirmInfo value) {
            this.confirmInfo = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setDisplay(com.xiaomi.ai.api.Template.DisplayCommon value) {
            this.display = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setIcon(com.xiaomi.ai.api.Template.Image value) {
            this.icon = Optional.of(value);
            return this;
        }

        /**
         * The same overload rule applies here. A boolean literal binds to this deprecated method,
         * and a Boolean object binds to the non-deprecated overload further down; both write the
         * same field.
         */
        @Deprecated
        public ConfirmCancelBox setShowCancelButton(boolean value) {
            this.show_cancel_button = Optional.of(value);
            return this;
        }

        /**
         * A boolean argument resolves here rather than to the Boolean overload below, so the
         * deprecation warning appears for plain true or false.
         */
        @Deprecated
        public ConfirmCancelBox setShowConfirmButton(boolean value) {
            this.show_confirm_button = Optional.of(value);
            return this;
        }

        @Required
        public ConfirmCancelBox setText(String value) {
            this.text = value;
            return this;
        }

        /**
         * An int argument lands on this deprecated overload before the Integer one is considered.
         * Either way the field ends up holding the value, and nothing here checks that it is
         * positive.
         */
        @Deprecated
        public ConfirmCancelBox setTimeoutInSeconds(int value) {
            this.timeout_in_seconds = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setTitle(String value) {
            this.title = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setShowCancelButton(Boolean value) {
            this.show_cancel_button = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setShowConfirmButton(Boolean value) {
            this.show_confirm_button = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox setTimeoutInSeconds(Integer value) {
            this.timeout_in_seconds = Optional.of(value);
            return this;
        }

        public ConfirmCancelBox(){}

        
        public ConfirmCancelBox(String text){
            this.text = text;
        }
    }

    /**
     * No constructor is declared, so Java supplies a public no-arg one. Declaring any constructor
     * with parameters would remove it unless a no-arg one is added too.
     */
    public static class CancelInfo {

        private Optional<String> cancel_text = (Optional<String>) Optional.EMPTY;

        public Optional<String> getCancelText() {
            return this.cancel_text;
        }

        public CancelInfo setCancelText(String value) {
            this.cancel_text = Optional.of(value);
            return this;
        }
    }

    /**
     * Like CancelInfo, this class relies on the implicit public no-arg constructor.
     */
    @NamespaceName(name = "CourseSchedule", namespace = "Template")
    public static class CourseSchedule implements InstructionPayload {

        /**
         * day_courses and week_courses are independent. Either, both or neither may be set, and
         * nothing here makes them exclusive.
         */
        private Optional<com.xiaomi.ai.api.Template.DayCourseSchedule> day_courses = (Optional<com.xiaomi.ai.api.Template.DayCourseSchedule>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>> week_courses = (Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>>) Optional.EMPTY;

        public Optional<com.xiaomi.ai.api.Template.DayCourseSchedule> getDayCourses() {
            return this.day_courses;
        }

        public Optional<List<com.xiaomi.ai.api.Template.DayCourseSchedule>> getWeekCourses() {
            return this.week_courses;
        }

        public CourseSchedule setDayCourses(com.xiaomi.ai.api.Template.DayCourseSchedule value) {
            this.day_courses = Optional.of(value);
            return this;
        }

        public CourseSchedule setWeekCourses(List<com.xiaomi.ai.api.Template.DayCourseSchedule> value) {
            this.week_courses = Optional.of(value);
            return this;
        }
    }

    /**
     * Both fields are required. The no-arg constructor leaves them null, and the setters accept
     * any value without checks.
     */
    public static class DayCourseSchedule {

        @Required
        private com.xiaomi.ai.api.Common.Weekday week_day;
        
        @Required
        private List<com.xiaomi.ai.api.Template.Course> courses;

        @Required
        public List<com.xiaomi.ai.api.Template.Course> getCourses() {
            return this.courses;
        }

        @Required
        public com.xiaomi.ai.api.Common.Weekday getWeekDay() {
            return this.week_day;
        }

        @Required
        public DayCourseSchedule setCourses(List<com.xiaomi.ai.api.Template.Course> value) {
            this.courses = value;
            return this;
        }

        @Required
        public DayCourseSchedule setWeekDay(com.xiaomi.ai.api.Common.Weekday value) {
            this.week_day = value;
            return this;
        }

        public DayCourseSchedule(){}

        
        public DayCourseSchedule(com.xiaomi.ai.api.Common.Weekday week_day, List<com.xiaomi.ai.api.Template.Course> courses){
            this.week_day = week_day;
            this.courses = courses;
        }
    }

    /**
     * All fields are optional Strings. time_range has no format enforced here.
     */
    public static class Course {

        private Optional<String> classroom = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> teacher = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> time_range = (Optional<String>) Optional.EMPTY;

        public Optional<String> getClassroom() {
            return this.classroom;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<String> getTeacher() {
            return this.teacher;
        }

        public Optional<String> getTimeRange() {
            return this.time_range;
        }

        public Course setClassroom(String value) {
            this.classroom = Optional.of(value);
            return this;
        }

        public Course setName(String value) {
            this.name = Optional.of(value);
            return this;
        }

        public Course setTeacher(String value) {
            this.teacher = Optional.of(value);
            return this;
        }

        public Course setTimeRange(String value) {
            this.time_range = Optional.of(value);
            return this;
        }

        public Course(){}

        
    }

    /**
     * Carries only the required id. The no-arg constructor leaves it null.
     */
    @NamespaceName(name = "Details", namespace = "Template")
    public static class Details implements EventPayload {

        @Required
        private String id;

        @Required
        public String getId() {
            return this.id;
        }

        @Required
        public Details setId(String value) {
            this.id = value;
            return this;
        }

        public Details(){}

        
        public Details(String id){
            this.id = id;
        }
    }

    /**
     * images is required and the launcher is optional.
     */
    public static class ClickAlbum {

        private Optional<com.xiaomi.ai.api.Template.Launcher> launcher = (Optional<com.xiaomi.ai.api.Template.Launcher>) Optional.EMPTY;
        
        @Required
        private List<com.xiaomi.ai.api.Template.Image> images;

        @Required
        public List<com.xiaomi.ai.api.Template.Image> getImages() {
            return this.images;
        }

        public Optional<com.xiaomi.ai.api.Template.Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public ClickAlbum setImages(List<com.xiaomi.ai.api.Template.Image> value) {
            // The list is stored by reference, so the caller's list and the one returned by
            // getImages() are the same object. An empty list is kept as is.
            this.images = value;
            return this;
        }

        public ClickAlbum setLauncher(com.xiaomi.ai.api.Template.Launcher value) {
            this.launcher = Optional.of(value);
            return this;
        }

        public ClickAlbum(){}

        
        public ClickAlbum(List<com.xiaomi.ai.api.Template.Image> images){
            this.images = images;
        }
    }

    /**
     * name, id and avatar are required, and meta_id is optional and separate from id.
     */
    public static class Cineaste {

        @Required
        private String name;
        
        @Required
        private String id;
        
        @Required
        private com.xiaomi.ai.api.Template.Image avatar;
        
        private Optional<String> meta_id = (Optional<String>) Optional.EMPTY;

        @Required
        public com.xiaomi.ai.api.Template.Image getAvatar() {
            return this.avatar;
        }

        @Required
        public String getId() {
            return this.id;
        }

        public Optional<String> getMetaId() {
            return this.meta_id;
        }

        @Required
        public String getName() {
            return this.name;
        }

        @Required
        public Cineaste setAvatar(com.xiaomi.ai.api.Template.Image value) {
            this.avatar = value;
            return this;
        }

        @Required
        public Cineaste setId(String value) {
            this.id = value;
            return this;
        }

        public Cineaste setMetaId(String value) {
            this.meta_id = Optional.of(value);
            return this;
        }

        @Required
        public Cineaste setName(String value) {
            this.name = value;
            return this;
        }

        public Cineaste(){}

        
        /**
         * name and id are both Strings, so the compiler cannot catch them being passed in the
         * wrong order.
         */
        public Cineaste(String name, String id, com.xiaomi.ai.api.Template.Image avatar){
            this.name = name;
            this.id = id;
            this.avatar = avatar;
        }
    }

    /**
     * category and device_id are required. room, name and icon start absent.
     */
    public static class DeviceInfoV1 {

        @Required
        private String category;
        
        @Required
        private String device_id;
        
        private Optional<String> room = (Optional<String>) Optional.EMPTY;
        
        private Optional<String> name = (Optional<String>) Optional.EMPTY;
        
        private Optional<com.xiaomi.ai.api.Template.Image> icon = (Optional<com.xiaomi.ai.api.Template.Image>) Optional.EMPTY;

        @Required
        public String getCategory() {
            return this.category;
        }

        @Required
        public String getDeviceId() {
            return this.device_id;
        }

        public Optional<com.xiaomi.ai.api.Template.Image> getIcon() {
            return this.icon;
        }

        public Optional<String> getName() {
            return this.name;
        }

        public Optional<String> getRoom() {
            return this.room;
        }

        @Required
        public DeviceInfoV1 setCategory(String value) {
            this.category = value;
            return this;
        }

        @Required
        public DeviceInfoV1 setDeviceId(String value) {
            this.device_id = value;
            return this;
        }

        public DeviceInfoV1 setIcon(com.xiaomi.ai.api.Template.Image value) {
            this.icon = Optional.of(value);
            return this;
        }

        public DeviceInfoV1 setName(String value) {
            this.name = Optional.of(value);
            return this;
        }

        public DeviceInfoV1 setRoom(String value) {
            this.room = Optional.of(value);
            return this;
        }

        public DeviceInfoV1(){}

        
        /**
         * The parameter order, device id first, is the reverse of the field order. Both are
         * Strings, so swapped arguments compile without complaint.
         */
        public DeviceInfoV1(String device_id, String category){
            this.device_id = device_id;
            this.category = category;
        }
    }

    /**
     * Both the cineaste and its tag list are required, and neither is checked for null here.
     */
    public static class CineasteWithTag {

        @Required
        private com.xiaomi.ai.api.Template.Cineaste cineaste;
        
        @Required
        private List<com.xiaomi.ai.api.Video.VideoSearchTags> tags;

        @Required
        public com.xiaomi.ai.api.Template.Cineaste getCineaste() {
            return this.cineaste;
        }

        @Required
        public List<com.xiaomi.ai.api.Video.VideoSearchTags> getTags() {
            return this.tags;
        }

        @Required
        public CineasteWithTag setCineaste(com.xiaomi.ai.api.Template.Cineaste value) {
            this.cineaste = value;
            return this;
        }

        @Required
        public CineasteWithTag setTags(List<com.xiaomi.ai.api.Video.VideoSearchTags> value) {
            this.tags = value;
            return this;
        }

        public CineasteWithTag(){}

        
        /**
         * Both arguments are kept by reference, and the tags list is not copied.
         */
        public CineasteWithTag(com.xiaomi.ai.api.Template.Cineaste cineaste, List<com.xiaomi.ai.api.Video.VideoSearchTags> tags){
            this.cineaste = cineaste;
            this.tags = tags;
        }
    }

    /**
     * highlight_text is required, and the intent fields are optional and independent of each
     * other.
     */
    public static class ClickableText {

        @Required
        private String highlight_text;
        
        /**
         * The single intent and intent_list are separate fields. Setting one leaves the other
         * untouched, so a reader may find both filled.
         */
        @Deprecated
        private Optional<com.xiaomi.ai.api.Template.AndroidIntent> intent = (Optional<com.xiaomi.ai.api.Template.AndroidIntent>) Optional.EMPTY;
        
        private Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>> intent_list = (Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>>) Optional.EMPTY;

        @Required
        public String getHighlightText() {
            return this.highlight_text;
        }

        @Deprecated
        public Optional<com.xiaomi.ai.api.Template.AndroidIntent> getIntent() {
            return this.intent;
        }

        public Optional<List<com.xiaomi.ai.api.Template.AndroidIntent>> getIntentList() {
            return this.intent_list;
        }

        @Required
        public ClickableText setHighlightText(String value) {
            this.highlight_text = value;
            return this;
        }

        @Deprecated
        public ClickableText setIntent(com.xiaomi.ai.api.Template.AndroidIntent value) {
            this.intent = Optional.of(value);
            return this;
        }

        public ClickableText setIntentList(List<com.xiaomi.ai.api.Template.AndroidIntent> value) {
            this.intent_list = Optional.of(value);
            return this;
        }

        public ClickableText(){}

        
        public ClickableText(String highlight_text){
            this.highlight_text = highlight_text;
        }
    }
}
