package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {

    /**
     * Both fields are optional and initialised at declaration, so the implicit no-argument
     * constructor already yields an object with nothing set.
     */
    public static class PinAppInfo {
        /**
         * The unchecked cast lets the one EMPTY constant serve every element type.
         */
        private Optional<String> source_device_id = (Optional<String>) Optional.EMPTY;
        private Optional<Integer> target_index = (Optional<Integer>) Optional.EMPTY;

        public Optional<String> getSourceDeviceId() {
            return source_device_id;
        }

        public Optional<Integer> getTargetIndex() {
            return target_index;
        }

        public PinAppInfo setSourceDeviceId(String source_device_id) {
            this.source_device_id = Optional.of(source_device_id);
            return this;
        }

        /**
         * A plain int argument binds to this deprecated overload, because Java tries the exact
         * primitive match before boxing. Pass an Integer to reach the non-deprecated setter; both
         * store the same OptionalValue.
         */
        @Deprecated
        public PinAppInfo setTargetIndex(int target_index) {
            this.target_index = Optional.of(target_index);
            return this;
        }

        /**
         * Boxed overload. The value is wrapped with OptionalValue.of, so the field counts as set
         * from here on, and no setter returns it to EMPTY.
         */
        public PinAppInfo setTargetIndex(Integer target_index) {
            this.target_index = Optional.of(target_index);
            return this;
        }
    }

    /**
     * dark_mode is a primitive, so an object built with the no-argument constructor reads false
     * until setDarkMode is called. An unset value cannot be told apart from an explicit false.
     */
    public static class CustomBackground {
        private Optional<BackgroundColor> background_color;
        @Required
        private boolean dark_mode;

        /**
         * background_color starts EMPTY here and in the boolean constructor; the two must stay in
         * step.
         */
        public CustomBackground() {
            this.background_color = (Optional<BackgroundColor>) Optional.EMPTY;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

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
            this.background_color = (Optional<BackgroundColor>) Optional.EMPTY;
            this.dark_mode = dark_mode;
        }
    }

    /**
     * The no-argument constructor leaves min and latest at 0, which reads the same as an explicit
     * 0. Nothing here checks that min is at most latest.
     */
    public static class AppVersion {
        private Optional<String> version_name;
        @Required
        private int min;
        @Required
        private int latest;

        public AppVersion() {
            this.version_name = (Optional<String>) Optional.EMPTY;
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

        /**
         * Sets both required numbers; version_name still starts EMPTY.
         */
        public AppVersion(int min, int latest) {
            this.version_name = (Optional<String>) Optional.EMPTY;
            this.min = min;
            this.latest = latest;
        }
    }

    /**
     * Each constant carries an explicit id instead of relying on ordinal(). Constants may be
     * reordered or inserted only if every existing id keeps its value; ids now run 0 to 2 with no
     * gaps.
     */
    public static enum IntentTargetDisplay {
        @JsonEnumDefaultValue
        CURRENT_DEVICE_SCREEN(0),
        FLEX_PINNED_WINDOW(1),
        SECONDARY_PROJECT_SCREEN(2);

        private int id;

        private IntentTargetDisplay(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Same id scheme as IntentTargetDisplay: ids are fixed per constant (LOCAL is 0, PHONE is 2)
     * and must not change when the list is edited.
     */
    public static enum AppDeviceCategory {
        @JsonEnumDefaultValue
        LOCAL(0),
        SECONDARY_SCREEN_PROJECTION(1),
        PHONE(2);

        private int id;

        private AppDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * type, pkg_name and uri have no default: after the no-argument constructor they stay null
     * until their setters run. All seven optional fields begin EMPTY.
     */
    public static class AndroidIntent {
        private Optional<String> permission;
        private Optional<Template.OnError> on_error;
        private Optional<Integer> min_version;
        private Optional<ObjectNode> params;
        private Optional<Template.CustomBackground> background;
        private Optional<Template.Task> task;
        private Optional<Template.IntentTargetDisplay> target_display;
        @Required
        private String type;
        @Required
        private String pkg_name;
        @Required
        private String uri;

        public AndroidIntent() {
            this.permission = (Optional<String>) Optional.EMPTY;
            this.on_error = (Optional<Template.OnError>) Optional.EMPTY;
            this.min_version = (Optional<Integer>) Optional.EMPTY;
            this.params = (Optional<ObjectNode>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Template.Task>) Optional.EMPTY;
            this.target_display = (Optional<Template.IntentTargetDisplay>) Optional.EMPTY;
        }

        public Optional<Template.CustomBackground> getBackground() {
            return background;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<Template.OnError> getOnError() {
            return on_error;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Template.IntentTargetDisplay> getTargetDisplay() {
            return target_display;
        }

        public Optional<Template.Task> getTask() {
            return task;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        public Template.AndroidIntent setBackground(Template.CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        /**
         * An int literal resolves here rather than to setMinVersion(Integer), because overload
         * resolution tries the primitive match before boxing. Both overloads store the same
         * result.
         */
        @Deprecated
        public Template.AndroidIntent setMinVersion(int min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        public Template.AndroidIntent setOnError(Template.OnError on_error) {
            this.on_error = Optional.of(on_error);
            return this;
        }

        /**
         * The JsonObjectNode is stored by reference, so later changes the caller makes to it are
         * visible through getParams.
         */
        public Template.AndroidIntent setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }

        public Template.AndroidIntent setPermission(String permission) {
            this.permission = Optional.of(permission);
            return this;
        }

        @Required
        public Template.AndroidIntent setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public Template.AndroidIntent setTargetDisplay(Template.IntentTargetDisplay target_display) {
            this.target_display = Optional.of(target_display);
            return this;
        }

        public Template.AndroidIntent setTask(Template.Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public Template.AndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public Template.AndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Template.AndroidIntent setMinVersion(Integer min_version) {
            this.min_version = Optional.of(min_version);
            return this;
        }

        /**
         * Must set the same seven optional fields to EMPTY as the no-argument constructor. A field
         * added to the class has to be initialised in both, or its getter returns null instead of
         * EMPTY.
         */
        public AndroidIntent(String type, String pkg_name, String uri) {
            this.permission = (Optional<String>) Optional.EMPTY;
            this.on_error = (Optional<Template.OnError>) Optional.EMPTY;
            this.min_version = (Optional<Integer>) Optional.EMPTY;
            this.params = (Optional<ObjectNode>) Optional.EMPTY;
            this.background = (Optional<Template.CustomBackground>) Optional.EMPTY;
            this.task = (Optional<Template.Task>) Optional.EMPTY;
            this.target_display = (Optional<Template.IntentTargetDisplay>) Optional.EMPTY;
            this.type = type;
            this.pkg_name = pkg_name;
            this.uri = uri;
        }
    }

    /**
     * Seventeen optional fields and three required ones (name, pkg_name, icon). apk_size is an
     * Integer and app_size a Long; each has its own deprecated primitive setter.
     */
    public static class AndroidApp {
        private Optional<String> slogan;
        private Optional<String> tag;
        private Optional<Float> rating_score;
        private Optional<Integer> apk_size;
        private Optional<Template.AppVersion> version;
        private Optional<Long> downloads;
        private Optional<String> developer;
        private Optional<Template.Launcher> privacy;
        private Optional<Template.Launcher> auth;
        private Optional<Long> app_size;
        private Optional<Template.Launcher> open_page;
        private Optional<String> page_identifier;
        private Optional<Template.AppDeviceCategory> app_device_category;
        private Optional<String> project_device_id;
        private Optional<Template.Launcher> introduction;
        private Optional<String> page_identifier_data;
        private Optional<Template.PinAppInfo> pin_app_info;
        @Required
        private String name;
        @Required
        private String pkg_name;
        @Required
        private Template.Image icon;

        public AndroidApp() {
            this.slogan = (Optional<String>) Optional.EMPTY;
            this.tag = (Optional<String>) Optional.EMPTY;
            this.rating_score = (Optional<Float>) Optional.EMPTY;
            this.apk_size = (Optional<Integer>) Optional.EMPTY;
            this.version = (Optional<Template.AppVersion>) Optional.EMPTY;
            this.downloads = (Optional<Long>) Optional.EMPTY;
            this.developer = (Optional<String>) Optional.EMPTY;
            this.privacy = (Optional<Template.Launcher>) Optional.EMPTY;
            this.auth = (Optional<Template.Launcher>) Optional.EMPTY;
            this.app_size = (Optional<Long>) Optional.EMPTY;
            this.open_page = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier = (Optional<String>) Optional.EMPTY;
            this.app_device_category = (Optional<Template.AppDeviceCategory>) Optional.EMPTY;
            this.project_device_id = (Optional<String>) Optional.EMPTY;
            this.introduction = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier_data = (Optional<String>) Optional.EMPTY;
            this.pin_app_info = (Optional<Template.PinAppInfo>) Optional.EMPTY;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Template.AppDeviceCategory> getAppDeviceCategory() {
            return app_device_category;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Template.Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Template.Image getIcon() {
            return icon;
        }

        public Optional<Template.Launcher> getIntroduction() {
            return introduction;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Template.Launcher> getOpenPage() {
            return open_page;
        }

        public Optional<String> getPageIdentifier() {
            return page_identifier;
        }

        public Optional<String> getPageIdentifierData() {
            return page_identifier_data;
        }

        public Optional<Template.PinAppInfo> getPinAppInfo() {
            return pin_app_info;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Template.Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<String> getProjectDeviceId() {
            return project_device_id;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<Template.AppVersion> getVersion() {
            return version;
        }

        /**
         * Deprecated primitive overload: a plain int argument lands here ahead of
         * setApkSize(Integer). The same holds for setAppSize(long), setDownloads(long) and
         * setRatingScore(float) against their boxed twins.
         */
        @Deprecated
        public Template.AndroidApp setApkSize(int apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public Template.AndroidApp setAppDeviceCategory(Template.AppDeviceCategory app_device_category) {
            this.app_device_category = Optional.of(app_device_category);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setAppSize(long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public Template.AndroidApp setAuth(Template.Launcher auth) {
            this.auth = Optional.of(auth);
            return this;
        }

        public Template.AndroidApp setDeveloper(String developer) {
            this.developer = Optional.of(developer);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        @Required
        public Template.AndroidApp setIcon(Template.Image icon) {
            this.icon = icon;
            return this;
        }

        public Template.AndroidApp setIntroduction(Template.Launcher introduction) {
            this.introduction = Optional.of(introduction);
            return this;
        }

        @Required
        public Template.AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        public Template.AndroidApp setOpenPage(Template.Launcher open_page) {
            this.open_page = Optional.of(open_page);
            return this;
        }

        public Template.AndroidApp setPageIdentifier(String page_identifier) {
            this.page_identifier = Optional.of(page_identifier);
            return this;
        }

        public Template.AndroidApp setPageIdentifierData(String page_identifier_data) {
            this.page_identifier_data = Optional.of(page_identifier_data);
            return this;
        }

        public Template.AndroidApp setPinAppInfo(Template.PinAppInfo pin_app_info) {
            this.pin_app_info = Optional.of(pin_app_info);
            return this;
        }

        @Required
        public Template.AndroidApp setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public Template.AndroidApp setPrivacy(Template.Launcher privacy) {
            this.privacy = Optional.of(privacy);
            return this;
        }

        public Template.AndroidApp setProjectDeviceId(String project_device_id) {
            this.project_device_id = Optional.of(project_device_id);
            return this;
        }

        @Deprecated
        public Template.AndroidApp setRatingScore(float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        public Template.AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.of(slogan);
            return this;
        }

        public Template.AndroidApp setTag(String tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public Template.AndroidApp setVersion(Template.AppVersion version) {
            this.version = Optional.of(version);
            return this;
        }

        public Template.AndroidApp setApkSize(Integer apk_size) {
            this.apk_size = Optional.of(apk_size);
            return this;
        }

        public Template.AndroidApp setAppSize(Long app_size) {
            this.app_size = Optional.of(app_size);
            return this;
        }

        public Template.AndroidApp setDownloads(Long downloads) {
            this.downloads = Optional.of(downloads);
            return this;
        }

        public Template.AndroidApp setRatingScore(Float rating_score) {
            this.rating_score = Optional.of(rating_score);
            return this;
        }

        /**
         * Repeats the EMPTY initialisation of all seventeen optional fields from the no-argument
         * constructor. Both lists must be kept in step when fields are added.
         */
        public AndroidApp(String name, String pkg_name, Template.Image icon) {
            this.slogan = (Optional<String>) Optional.EMPTY;
            this.tag = (Optional<String>) Optional.EMPTY;
            this.rating_score = (Optional<Float>) Optional.EMPTY;
            this.apk_size = (Optional<Integer>) Optional.EMPTY;
            this.version = (Optional<Template.AppVersion>) Optional.EMPTY;
            this.downloads = (Optional<Long>) Optional.EMPTY;
            this.developer = (Optional<String>) Optional.EMPTY;
            this.privacy = (Optional<Template.Launcher>) Optional.EMPTY;
            this.auth = (Optional<Template.Launcher>) Optional.EMPTY;
            this.app_size = (Optional<Long>) Optional.EMPTY;
            this.open_page = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier = (Optional<String>) Optional.EMPTY;
            this.app_device_category = (Optional<Template.AppDeviceCategory>) Optional.EMPTY;
            this.project_device_id = (Optional<String>) Optional.EMPTY;
            this.introduction = (Optional<Template.Launcher>) Optional.EMPTY;
            this.page_identifier_data = (Optional<String>) Optional.EMPTY;
            this.pin_app_info = (Optional<Template.PinAppInfo>) Optional.EMPTY;
            this.name = name;
            this.pkg_name = pkg_name;
            this.icon = icon;
        }
    }

    public static class AncientPoemData {
        private Optional<String> meaning;
        @Required
        private String name;
        @Required
        private List<String> authors;
        @Required
        private String verse;
        @Required
        private String audio_id;
        @Required
        private String dynasty;

        public AncientPoemData() {
            this.meaning = (Optional<String>) Optional.EMPTY;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }
        @Required
        public List<String> getAuthors() {
            return authors;
        }
        @Required
        public String getDynasty() {
            return dynasty;
        }

        public Optional<String> getMeaning() {
            return meaning;
        }

        @Required
        public String getName() {
            return name;
        }
        @Required
        public String getVerse() {
            return verse;
        }

        @Required
        public Template.AncientPoemData setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }
        /**
         * The caller's list is stored as is, so later changes to it show through getAuthors. Null
         * is accepted without a check.
         */
        @Required
        public Template.AncientPoemData setAuthors(List<String> authors) {
            this.authors = authors;
            return this;
        }
        @Required
        public Template.AncientPoemData setDynasty(String dynasty) {
            this.dynasty = dynasty;
            return this;
        }

        /**
         * meaning is the only optional field. Once it is set through OptionalValue.of, no setter
         * here can reset it to EMPTY.
         */
        public Template.AncientPoemData setMeaning(String meaning) {
            this.meaning = Optional.of(meaning);
            return this;
        }

        @Required
        public Template.AncientPoemData setName(String name) {
            this.name = name;
            return this;
        }
        @Required
        public Template.AncientPoemData setVerse(String verse) {
            this.verse = verse;
            return this;
        }

        /**
         * Fills every required field in one call; meaning still starts EMPTY.
         */
        public AncientPoemData(String name, List<String> authors, String verse, String audio_id,
                               String dynasty) {
            this.meaning = (Optional<String>) Optional.EMPTY;
            this.name = name;
            this.authors = authors;
            this.verse = verse;
            this.audio_id = audio_id;
            this.dynasty = dynasty;
        }
    }

    @NamespaceName(name = "AncientPoem", namespace = "Template")
    @Deprecated
    public static class AncientPoem implements InstructionPayload {
        @Required
        private List<Template.AncientPoemData> poems;

        /**
         * Leaves poems null; setPoems must run before getPoems returns a list.
         */
        public AncientPoem() {
        }
        @Required
        public List<Template.AncientPoemData> getPoems() {
            return poems;
        }

        @Required
        public Template.AncientPoem setPoems(List<Template.AncientPoemData> poems) {
            this.poems = poems;
            return this;
        }

        /**
         * Keeps the given list reference, with no copy and no null check.
         */
        public AncientPoem(List<Template.AncientPoemData> poems) {
            this.poems = poems;
        }
    }

    /**
     * Payload with a single optional field; an instance from the no-argument constructor has text
     * EMPTY.
     */
    @NamespaceName(name = "AliveStatus", namespace = "Template")
    public static class AliveStatus implements InstructionPayload {
        private Optional<String> text;

        public AliveStatus() {
            this.text = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getText() {
            return text;
        }

        public Template.AliveStatus setText(String text) {
            this.text = Optional.of(text);
            return this;
        }
    }

    /**
     * Both alignments are free-form strings with no check on their values. Either may be left
     * EMPTY independently of the other.
     */
    public static class Align {
        private Optional<String> h_align;
        private Optional<String> v_align;

        public Align() {
            this.h_align = (Optional<String>) Optional.EMPTY;
            this.v_align = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Template.Align setHAlign(String h_align) {
            this.h_align = Optional.of(h_align);
            return this;
        }

        public Template.Align setVAlign(String v_align) {
            this.v_align = Optional.of(v_align);
            return this;
        }
    }
}
