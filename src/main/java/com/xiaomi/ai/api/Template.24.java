package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 渲染模版
 */
public class Template {

    /**
     * Each constant carries an explicit id, so getId stays fixed if the constants are reordered.
     * The id is separate from ordinal(). UNKNOWN is 0 here and the known sources run 1 to 3.
     */
    public enum AppEntitySource {
        @JsonEnumDefaultValue UNKNOWN(0),
        /**
         * 高优先级
         */
        APP_SEARCH_HIGH(1),
        /**
         * 低优先级
         */
        APP_SEARCH_LOW(2),
        /**
         * 广告
         */
        AD(3);

        private int id;

        AppEntitySource(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Unlike AppEntitySource, UNKNOWN is -1 here, so FEEDBACK is 0 and ADS is 1. Code that reads
     * id 0 as unknown for both enums would misread FEEDBACK.
     */
    public enum AttachmentType {
        @JsonEnumDefaultValue UNKNOWN(-1),
        FEEDBACK(0),
        ADS(1);

        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Application AppEntity 数据结构
     */
    public static class AppEntity {
        /**
         * App
         */
        @Required
        private AndroidApp app;
        /**
         * App 控制方式
         */
        @Required
        private AppControl control;

        /**
         * 应用的来源
         */
        private Optional<AppEntitySource> source = (Optional<AppEntitySource>) Optional.EMPTY;

        /**
         * 广告所需参数
         */
        private Optional<AppAds> ads = (Optional<AppAds>) Optional.EMPTY;

        /**
         * Required setters store the argument as given. No check for null happens here, so a
         * required field is only filled when a caller supplies a value.
         */
        @Required
        public AppEntity setApp(AndroidApp app) {
            this.app = app;
            return this;
        }

        @Required
        public AppEntity setControl(AppControl control) {
            this.control = control;
            return this;
        }

        public AppEntity setSource(AppEntitySource source) {
            // Wraps the value in OptionalValue.of. None of the setters here puts an optional field
            // back to EMPTY once it has been set.
            this.source = Optional.of(source);
            return this;
        }

        public AppEntity setAds(AppAds ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public AndroidApp getApp() {
            return app;
        }

        @Required
        public AppControl getControl() {
            return control;
        }

        public Optional<AppEntitySource> getSource() {
            return source;
        }

        public Optional<AppAds> getAds() {
            return ads;
        }

        /**
         * Fills only the two required fields; source and ads stay EMPTY.
         */
        public AppEntity(AndroidApp app, AppControl control) {
            this.app = app;
            this.control = control;
        }

        /**
         * Leaves app and control null until setApp and setControl are called.
         */
        public AppEntity() {
        }
    }

    /**
     * with_ads, ext_apk_channel and the seven monitor-url lists are required. The remaining
     * strings are optional.
     */
    public static class AppAds {
        /**
         * 是否带广告
         */
        @Required
        private boolean with_ads;
        /**
         * Every optional field starts as the shared OptionalValue.EMPTY, cast unchecked to the
         * field's type. Its getter returns that same instance until the setter runs.
         */
        private Optional<String> app_ref = (Optional<String>) Optional.EMPTY;
        /**
         * 广告的落地页
         */
        private Optional<String> landing_page_url = (Optional<String>) Optional.EMPTY;
        /**
         * float card 的 url
         */
        private Optional<String> float_card_url = (Optional<String>) Optional.EMPTY;
        private Optional<String> ex = (Optional<String>) Optional.EMPTY;
        private Optional<String> ai_ex = (Optional<String>) Optional.EMPTY;
        /**
         * deep link
         */
        private Optional<String> deep_link = (Optional<String>) Optional.EMPTY;
        /**
         * tracking 策略
         */
        private Optional<String> tracking_strategy = (Optional<String>) Optional.EMPTY;
        /**
         * APK 的渠道字段
         */
        @Required
        private String ext_apk_channel;
        /**
         * 展示时的 monitor url
         */
        @Required
        private List<String> view_monitor_urls;
        /**
         * 点击时的 monitor url
         */
        @Required
        private List<String> click_monitor_urls;
        /**
         * 拉起应用时的 monitor url
         */
        @Required
        private List<String> launch_monitor_urls;
        /**
         * 开始下载应用时的 monitor url
         */
        @Required
        private List<String> start_download_monitor_urls;
        /**
         * 完成下载应用时的 monitor url
         */
        @Required
        private List<String> finish_download_monitor_urls;
        /**
         * 开始安装应用时的 monitor url
         */
        @Required
        private List<String> start_install_monitor_urls;
        /**
         * 完成安装应用时的 monitor url
         */
        @Required
        private List<String> finish_install_monitor_urls;

        /**
         * with_ads is a primitive, so an AppAds built with the no-arg constructor reports false
         * until this is called.
         */
        @Required
        public AppAds setWithAds(boolean with_ads) {
            this.with_ads = with_ads;
            return this;
        }

        public AppAds setAppRef(String app_ref) {
            this.app_ref = Optional.of(app_ref);
            return this;
        }

        public AppAds setLandingPageUrl(String landing_page_url) {
            this.landing_page_url = Optional.of(landing_page_url);
            return this;
        }

        public AppAds setFloatCardUrl(String float_card_url) {
            this.float_card_url = Optional.of(float_card_url);
            return this;
        }

        public AppAds setEx(String ex) {
            this.ex = Optional.of(ex);
            return this;
        }

        public AppAds setAiEx(String ai_ex) {
            this.ai_ex = Optional.of(ai_ex);
            return this;
        }

        public AppAds setDeepLink(String deep_link) {
            this.deep_link = Optional.of(deep_link);
            return this;
        }

        public AppAds setTrackingStrategy(String tracking_strategy) {
            this.tracking_strategy = Optional.of(tracking_strategy);
            return this;
        }

        @Required
        public AppAds setExtApkChannel(String ext_apk_channel) {
            this.ext_apk_channel = ext_apk_channel;
            return this;
        }

        /**
         * The list is kept by reference, not copied. Later changes to the caller's list show
         * through getViewMonitorUrls, and the same holds for every list setter in this class.
         */
        @Required
        public AppAds setViewMonitorUrls(List<String> view_monitor_urls) {
            this.view_monitor_urls = view_monitor_urls;
            return this;
        }

        @Required
        public AppAds setClickMonitorUrls(List<String> click_monitor_urls) {
            this.click_monitor_urls = click_monitor_urls;
            return this;
        }

        @Required
        public AppAds setLaunchMonitorUrls(List<String> launch_monitor_urls) {
            this.launch_monitor_urls = launch_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartDownloadMonitorUrls(List<String> start_download_monitor_urls) {
            this.start_download_monitor_urls = start_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishDownloadMonitorUrls(List<String> finish_download_monitor_urls) {
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartInstallMonitorUrls(List<String> start_install_monitor_urls) {
            this.start_install_monitor_urls = start_install_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishInstallMonitorUrls(List<String> finish_install_monitor_urls) {
            this.finish_install_monitor_urls = finish_install_monitor_urls;
            return this;
        }

        @Required
        public boolean isWithAds() {
            return with_ads;
        }

        public Optional<String> getAppRef() {
            return app_ref;
        }

        public Optional<String> getLandingPageUrl() {
            return landing_page_url;
        }

        public Optional<String> getFloatCardUrl() {
            return float_card_url;
        }

        public Optional<String> getEx() {
            return ex;
        }

        public Optional<String> getAiEx() {
            return ai_ex;
        }

        public Optional<String> getDeepLink() {
            return deep_link;
        }

        public Optional<String> getTrackingStrategy() {
            return tracking_strategy;
        }

        @Required
        public String getExtApkChannel() {
            return ext_apk_channel;
        }

        @Required
        public List<String> getViewMonitorUrls() {
            return view_monitor_urls;
        }

        @Required
        public List<String> getClickMonitorUrls() {
            return click_monitor_urls;
        }

        @Required
        public List<String> getLaunchMonitorUrls() {
            return launch_monitor_urls;
        }

        @Required
        public List<String> getStartDownloadMonitorUrls() {
            return start_download_monitor_urls;
        }

        @Required
        public List<String> getFinishDownloadMonitorUrls() {
            return finish_download_monitor_urls;
        }

        @Required
        public List<String> getStartInstallMonitorUrls() {
            return start_install_monitor_urls;
        }

        @Required
        public List<String> getFinishInstallMonitorUrls() {
            return finish_install_monitor_urls;
        }

        /**
         * Seven List<String> parameters follow ext_apk_channel, so swapping any two of them still
         * compiles. The order is view, click, launch, start download, finish download, start
         * install, finish install.
         */
        public AppAds(boolean with_ads,
                      String ext_apk_channel,
                      List<String> view_monitor_urls,
                      List<String> click_monitor_urls,
                      List<String> launch_monitor_urls,
                      List<String> start_download_monitor_urls,
                      List<String> finish_download_monitor_urls,
                      List<String> start_install_monitor_urls,
                      List<String> finish_install_monitor_urls) {
            this.with_ads = with_ads;
            this.ext_apk_channel = ext_apk_channel;
            this.view_monitor_urls = view_monitor_urls;
            this.click_monitor_urls = click_monitor_urls;
            this.launch_monitor_urls = launch_monitor_urls;
            this.start_download_monitor_urls = start_download_monitor_urls;
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            this.start_install_monitor_urls = start_install_monitor_urls;
            this.finish_install_monitor_urls = finish_install_monitor_urls;
        }

        /**
         * Required lists and ext_apk_channel stay null and with_ads stays false until their
         * setters run.
         */
        public AppAds() {
        }
    }

    /**
     * min and latest are plain ints. Nothing here checks that min is not above latest.
     */
    public static class AppVersion {
        @Required private int min;
        @Required private int latest;
        private Optional<String> version_name = (Optional<String>) Optional.EMPTY;

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.of(version_name);
            return this;
        }

        @Required
        public int getMin() {
            return min;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        /**
         * Both arguments are int, in the order (min, latest), so swapped values compile without
         * complaint.
         */
        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        /**
         * Leaves min and latest at 0, which cannot be told apart from an explicit 0.
         */
        public AppVersion() {
        }
    }

    public static class AppControl {
        @Required private String type;
        @Required private String name;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<String> app_sign = (Optional<String>) Optional.EMPTY;
        private Optional<String> nonce = (Optional<String>) Optional.EMPTY;

        @Required
        public AppControl setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public AppControl setName(String name) {
            this.name = name;
            return this;
        }

        public AppControl setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Takes appSign in camel case but fills the app_sign field read by getAppSign.
         */
        public AppControl setAppSign(String appSign) {
            this.app_sign = Optional.of(appSign);
            return this;
        }

        public AppControl setNonce(String nonce) {
            this.nonce = Optional.of(nonce);
            return this;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getAppSign() {
            return app_sign;
        }

        public Optional<String> getNonce() {
            return nonce;
        }

        /**
         * Both arguments are String, in the order (type, name), so swapping them compiles.
         */
        public AppControl(String type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Leaves type and name null; launcher, app_sign and nonce stay EMPTY.
         */
        public AppControl() {
        }
    }

    /**
     * dark_mode is a primitive, so the no-arg constructor leaves it false. background_color stays
     * EMPTY unless set.
     */
    public static class CustomBackground {
        @Required private boolean dark_mode;
        private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.of(background_color);
            return this;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public CustomBackground() {
        }
    }

    /**
     * The annotation pairs this payload with namespace "Template" and name "Application". apps and
     * recommend_apps are separate lists, and only apps is required.
     */
    @NamespaceName(namespace = "Template", name = "Application")
    public static class Application implements InstructionPayload {
        @Required private Image skill_icon;
        @Required private List<AppEntity> apps;
        private Optional<Boolean> with_interaction = (Optional<Boolean>) Optional.EMPTY;
        /**
         * Wraps a List without copying it, so the OptionalValue holds the caller's own list.
         */
        private Optional<List<AppEntity>> recommend_apps = (Optional<List<AppEntity>>) Optional.EMPTY;
        private Optional<String> search_keyword = (Optional<String>) Optional.EMPTY;
        private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
        private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;

        @Required
        public Application setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public Application setApps(List<AppEntity> apps) {
            // The apps list is stored by reference, not copied.
            this.apps = apps;
            return this;
        }

        /**
         * A primitive boolean argument, such as a literal true, resolves to this deprecated
         * overload, because Java prefers a match without boxing. Pass a Boolean to reach the other
         * overload. Both fill the same field.
         */
        @Deprecated
        public Application setWithInteraction(boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }

        public Application setWithInteraction(Boolean with_interaction) {
            this.with_interaction = Optional.of(with_interaction);
            return this;
        }

        public Application setRecommendApps(List<AppEntity> recommend_apps) {
            this.recommend_apps = Optional.of(recommend_apps);
            return this;
        }

        public Application setSearchKeyword(String searchKeyword) {
            this.search_keyword = Optional.of(searchKeyword);
            return this;
        }

        public Application setBackground(CustomBackground background) {
            this.background = Optional.of(background);
            return this;
        }

        public Application setDisplay(DisplayCommon display) {
            this.display = Optional.of(display);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<AppEntity> getApps() {
            return apps;
        }

        /**
         * Named like a boolean getter, but it returns the OptionalValue wrapper, which stays EMPTY
         * until a setter has run.
         */
        public Optional<Boolean> isWithInteraction() {
            return with_interaction;
        }

        public Optional<List<AppEntity>> getRecommendApps() {
            return recommend_apps;
        }

        public Optional<String> getSearchKeyword() {
            return search_keyword;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * Sets only skill_icon and apps; the five optional fields stay EMPTY.
         */
        public Application(Image skill_icon, List<AppEntity> apps) {
            this.skill_icon = skill_icon;
            this.apps = apps;
        }

        /**
         * Leaves skill_icon and apps null until their setters run.
         */
        public Application() {
        }
    }

    /**
     * url is the only field and is required; the no-arg constructor leaves it null.
     */
    public static class AnimationConfig {
        @Required private String url;

        @Required
        public AnimationConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        @Required
        public String getUrl() {
            return url;
        }

        public AnimationConfig(String url) {
            this.url = url;
        }

        public AnimationConfig() {
        }
    }

    /**
     * key_code is a primitive int, so the no-arg constructor leaves it 0, indistinguishable from
     * an explicit 0.
     */
    public static class AndroidKeyCode {
        @Required private int key_code;
        private Optional<String> description = (Optional<String>) Optional.EMPTY;
        private Optional<Task> task = (Optional<Task>) Optional.EMPTY;

        @Required
        public AndroidKeyCode setKeyCode(int key_code) {
            this.key_code = key_code;
            return this;
        }

        public AndroidKeyCode setDescription(String description) {
            this.description = Optional.of(description);
            return this;
        }

        public AndroidKeyCode setTask(Task task) {
            this.task = Optional.of(task);
            return this;
        }

        @Required
        public int getKeyCode() {
            return key_code;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<Task> getTask() {
            return task;
        }

        public AndroidKeyCode(int key_code) {
            this.key_code = key_code;
        }

        public AndroidKeyCode() {
        }
    }

    /**
     * id is a String and the only field; the no-arg constructor leaves it null.
     */
    public static class EntityInfo {
        @Required private String id;

        @Required
        public EntityInfo setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

        public EntityInfo(String id) {
            this.id = id;
        }

        public EntityInfo() {
        }
    }

    /**
     * Eight fields are required. artist_id is an int, while audio_id and album_id are Strings.
     */
    public static class AudioInfo {
        @Required
        private String audio_id;
        @Required
        private String audio_name;
        @Required
        private String artist_name;
        @Required
        private int artist_id;
        @Required
        private String album_name;
        @Required
        private String album_id;
        @Required
        private Image cover;
        @Required
        private List<String> controls;

        private Optional<String> lyric_url = (Optional<String>) Optional.EMPTY;
        private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
        private Optional<Boolean> is_vip = (Optional<Boolean>) Optional.EMPTY;
        private Optional<Boolean> is_original = (Optional<Boolean>) Optional.EMPTY;
        private Optional<EntityInfo> entity_info = (Optional<EntityInfo>) Optional.EMPTY;
        private Optional<Boolean> payment = (Optional<Boolean>) Optional.EMPTY;

        @Required
        public AudioInfo setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Required
        public AudioInfo setAudioName(String audio_name) {
            this.audio_name = audio_name;
            return this;
        }

        @Required
        public AudioInfo setArtistName(String artist_name) {
            this.artist_name = artist_name;
            return this;
        }

        @Required
        public AudioInfo setArtistId(int artist_id) {
            this.artist_id = artist_id;
            return this;
        }

        @Required
        public AudioInfo setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        @Required
        public AudioInfo setAlbumId(String album_id) {
            this.album_id = album_id;
            return this;
        }

        @Required
        public AudioInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        @Required
        public AudioInfo setControls(List<String> controls) {
            // controls is stored by reference, so later edits to the caller's list are visible
            // through getControls.
            this.controls = controls;
            return this;
        }

        public AudioInfo setLyricUrl(String lyric_url) {
            this.lyric_url = Optional.of(lyric_url);
            return this;
        }

        public AudioInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.of(launcher);
            return this;
        }

        /**
         * Same overload rule as Application.setWithInteraction: a primitive argument picks this
         * deprecated form, and a Boolean picks the one below. Either way is_vip is filled.
         */
        @Deprecated
        public AudioInfo setIsVip(boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        /**
         * A primitive argument lands here rather than on setIsOriginal(Boolean). Both store the
         * same field.
         */
        @Deprecated
        public AudioInfo setIsOriginal(boolean is_original) {
            this.is_original = Optional.of(is_original);
            return this;
        }

        public AudioInfo setEntityInfo(EntityInfo entity_info) {
            this.entity_info = Optional.of(entity_info);
            return this;
        }

        /**
         * A primitive argument lands here rather than on setPayment(Boolean). Both store the same
         * field.
         */
        @Deprecated
        public AudioInfo setPayment(boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        public AudioInfo setIsVip(Boolean is_vip) {
            this.is_vip = Optional.of(is_vip);
            return this;
        }

        public AudioInfo setIsOriginal(Boolean is_original) {
            this.is_original = Optional.of(is_original);
            return this;
        }

        public AudioInfo setPayment(Boolean payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public String getAudioName() {
            return audio_name;
        }

        @Required
        public String getArtistName() {
            return artist_name;
        }

        @Required
        public int getArtistId() {
            return artist_id;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        @Required
        public String getAlbumId() {
            return album_id;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        @Required
        public List<String> getControls() {
            return controls;
        }

        public Optional<String> getLyricUrl() {
            return lyric_url;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        /**
         * Returns the wrapper, not a boolean; it is EMPTY unless one of the setIsVip overloads was
         * called.
         */
        public Optional<Boolean> isVip() {
            return is_vip;
        }

        public Optional<Boolean> isOriginal() {
            return is_original;
        }

        public Optional<EntityInfo> getEntityInfo() {
            return entity_info;
        }

        public Optional<Boolean> isPayment() {
            return payment;
        }

        /**
         * The arguments follow the field order: audio_id, audio_name, artist_name, artist_id,
         * album_name, album_id, cover, controls. Several adjacent Strings mean a swap still
         * compiles.
         */
        public AudioInfo(String audio_id,
                         String audio_name,
                         String artist_name,
                         int artist_id,
                         String album_name,
                         String album_id,
                         Image cover,
                         List<String> controls) {
            this.audio_id = audio_id;
            this.audio_name = audio_name;
            this.artist_name = artist_name;
            this.artist_id = artist_id;
            this.album_name = album_name;
            this.album_id = album_id;
            this.cover = cover;
            this.controls = controls;
        }

        /**
         * Leaves every required String, cover and controls null and artist_id 0. All six optional
         * fields stay EMPTY.
         */
        public AudioInfo() {
        }
    }

    /**
     * Every field is optional and held as a String, including value and approximate_value. With no
     * explicit constructor only the default one exists, and it leaves all four EMPTY.
     */
    public static class ArithRecord {
        /**
         * 算式
         */
        private Optional<String> expression = (Optional<String>) Optional.EMPTY;
        /**
         * 结果
         */
        private Optional<String> value = (Optional<String>) Optional.EMPTY;
        /**
         * 结果单位
         */
        private Optional<String> result_unit = (Optional<String>) Optional.EMPTY;

        /**
         * 近似数字
         */
        private Optional<String> approximate_value = (Optional<String>) Optional.EMPTY;

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.of(expression);
            return this;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.of(value);
            return this;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.of(result_unit);
            return this;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.of(approximate_value);
            return this;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }
    }

    /**
     * All three fields are required; the no-arg constructor leaves them null.
     */
    public static class AdsAttachment {
        @Required private Image image;
        @Required private Launcher img_launcher;
        @Required private String tag;

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher img_launcher) {
            this.img_launcher = img_launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        /**
         * Arguments are (image, img_launcher, tag); only tag is a String, so the compiler catches
         * a swap among the other two.
         */
        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }

        /**
         * Leaves image, img_launcher and tag null until their setters run.
         */
        public AdsAttachment() {
        }
    }

    /**
     * type is stored separately from feedback and ads. Nothing in this class makes type ADS imply
     * that ads is set, or stops both payloads from being set at once.
     */
    @NamespaceName(namespace = "Template", name = "Attachment")
    public static class Attachment implements InstructionPayload {
        @Required private String id;
        @Required private AttachmentType type;
        private Optional<FeedbackAttachment> feedback = (Optional<FeedbackAttachment>) Optional.EMPTY;
        private Optional<AdsAttachment> ads = (Optional<AdsAttachment>) Optional.EMPTY;

        @Required
        public Attachment setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Attachment setType(AttachmentType type) {
            this.type = type;
            return this;
        }

        public Attachment setFeedback(FeedbackAttachment feedback) {
            this.feedback = Optional.of(feedback);
            return this;
        }

        public Attachment setAds(AdsAttachment ads) {
            this.ads = Optional.of(ads);
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AttachmentType getType() {
            return type;
        }

        public Optional<FeedbackAttachment> getFeedback() {
            return feedback;
        }

        public Optional<AdsAttachment> getAds() {
            return ads;
        }

        /**
         * Sets only id and type, so feedback and ads stay EMPTY whatever type says.
         */
        public Attachment(String id, AttachmentType type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Leaves id and type null; feedback and ads stay EMPTY.
         */
        public Attachment() {
        }
    }
}
