package com.xiaomi.ai.api;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

import json.Instructions;

public class Template {
  public static class MoreLink {
    /** 标题 */
    @Required private Title title;
    /** 跳转链接 */
    @Required private Launcher launcher;
    /**
     * Constructs a new {@code MoreLink} instance with all the required members.
     *
     * @param title 标题
     * @param launcher 跳转链接
     */
    public MoreLink(Title title, Launcher launcher) {
      // Both arguments are stored as given. A null is kept even though both fields are marked
      // @Required.
      this.title = title;
      this.launcher = launcher;
    }

    /**
     * Leaves title and launcher null until their setters run.
     */
    public MoreLink() {}

    /**
     * Gets value of field {@code launcher}. 跳转链接
     *
     * @return Value of field {@code launcher}.
     */
    @Required
    public Launcher getLauncher() {
      return launcher;
    }

    /**
     * Gets value of field {@code title}. 标题
     *
     * @return Value of field {@code title}.
     */
    @Required
    public Title getTitle() {
      return title;
    }

    /**
     * Sets value of field {@code launcher}.
     *
     * @param  launcher Value to set.
     * @return This object. 跳转链接
     */
    @Required
    public MoreLink setLauncher(Launcher launcher) {
      this.launcher = launcher;
      // Returns this so calls can be chained, as in new MoreLink().setTitle(t).setLauncher(l).
      return this;
    }

    /**
     * Sets value of field {@code title}.
     *
     * @param  title Value to set.
     * @return This object. 标题
     */
    @Required
    public MoreLink setTitle(Title title) {
      this.title = title;
      return this;
    }
  }
  /** Error prompt */
  public static class ErrorDetail {
    /**
     * Initialised at the declaration, so both constructors start with EMPTY here. description has
     * no default and stays null under the no-argument constructor.
     */
    private Optional<String> audio_url = Optional.EMPTY;
    @Required private String description;

    public ErrorDetail(String description) {
      this.description = description;
    }

    public ErrorDetail() {}

    /**
     * Gets value of field {@code audio_url}.
     *
     * @return Value of field {@code audio_url}.
     */
    public Optional<String> getAudioUrl() {
      return audio_url;
    }

    /**
     * Gets value of field {@code description}.
     *
     * @return Value of field {@code description}.
     */
    @Required
    public String getDescription() {
      return description;
    }

    /**
     * Sets value of field {@code audio_url}.
     *
     * @param  audio_url Value to set.
     * @return This object.
     */
    public ErrorDetail setAudioUrl(String audio_url) {
      // Once set, audio_url cannot be returned to EMPTY through this class. Later calls only
      // replace the wrapped value.
      this.audio_url = Optional.of(audio_url);
      return this;
    }

    /**
     * Sets value of field {@code description}.
     *
     * @param  description Value to set.
     * @return This object.
     */
    @Required
    public ErrorDetail setDescription(String description) {
      this.description = description;
      return this;
    }
  }

  public static enum FrontendPageLoadType {
    @JsonEnumDefaultValue UNKNOWN(-1),

    /** 通过url加载 */
    URL(0),

    /** 通过data加载 */
    DATA(1);

    private int id;

    /**
     * The id is set explicitly and differs from the ordinal. UNKNOWN has ordinal 0 but id -1, URL
     * has ordinal 1 but id 0, and DATA has ordinal 2 but id 1. Use getId, not ordinal(), wherever
     * the numeric code is needed.
     */
    FrontendPageLoadType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  public static enum ClientCardType {
    @JsonEnumDefaultValue UNKNOWN(-1),

    LIST(0);

    private int id;

    /**
     * As in FrontendPageLoadType, id and ordinal differ: UNKNOWN is ordinal 0 with id -1, and LIST
     * is ordinal 1 with id 0.
     */
    ClientCardType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /** 相册的类型 */
  public static enum AlbumType {
    /**
     * Ids run -1, 0, 1 while ordinals run 0, 1, 2. Read the numeric code through getId.
     */
    @JsonEnumDefaultValue UNKNOWN(-1),

    /** 普通相册 */
    NORMAL(0),

    /** 共享相册 */
    SHARE(1);

    private int id;

    AlbumType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  public static class GalleryInfo {
    /** 相册封面 */
    private Optional<String> album_cover;
    /** 相册的id */
    private Optional<String> album_id;
    /** 相册名字 */
    private Optional<String> album_name;
    /** 相册的类型 */
    private Optional<AlbumType> album_type;
    /** 相似度 */
    private Optional<Float> similarity;
    /** 是否是选中相册 */
    private Optional<Boolean> is_select;

    /**
     * All six fields start as OptionalValue.EMPTY, so no getter on a new instance returns null. A
     * field leaves EMPTY only through its setter, and no setter in this class puts it back to
     * EMPTY.
     */
    public GalleryInfo() {
      this.album_cover = Optional.EMPTY;
      this.album_id = Optional.EMPTY;
      this.album_name = Optional.EMPTY;
      this.album_type = Optional.EMPTY;
      this.similarity = Optional.EMPTY;
      this.is_select = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code album_cover}. 相册封面
     *
     * @return Value of field {@code album_cover}.
     */
    public Optional<String> getAlbumCover() {
      return album_cover;
    }

    /**
     * Gets value of field {@code album_id}. 相册的id
     *
     * @return Value of field {@code album_id}.
     */
    public Optional<String> getAlbumId() {
      return album_id;
    }

    /**
     * Gets value of field {@code album_name}. 相册名字
     *
     * @return Value of field {@code album_name}.
     */
    public Optional<String> getAlbumName() {
      return album_name;
    }

    /**
     * Gets value of field {@code album_type}. 相册的类型
     *
     * @return Value of field {@code album_type}.
     */
    public Optional<AlbumType> getAlbumType() {
      return album_type;
    }

    /**
     * Gets value of field {@code similarity}. 相似度
     *
     * @return Value of field {@code similarity}.
     */
    public Optional<Float> getSimilarity() {
      return similarity;
    }

    /**
     * Gets value of field {@code is_select}. 是否是选中相册
     *
     * @return Value of field {@code is_select}.
     */
    public Optional<Boolean> isSelect() {
      // Despite the is prefix, this returns the OptionalValue holder, not a boolean. An EMPTY
      // holder means the field was never set, which is distinct from a stored false.
      return is_select;
    }

    /**
     * Sets value of field {@code album_cover}. 相册封面
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumCover(String value) {
      this.album_cover = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_id}. 相册的id
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumId(String value) {
      this.album_id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_name}. 相册名字
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumName(String value) {
      this.album_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code album_type}. 相册的类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setAlbumType(AlbumType value) {
      this.album_type = Optional.of(value);
      return this;
    }

    /**
     * A call with a primitive boolean, including a literal like true, binds to this deprecated
     * overload. Java picks an exact primitive match before it tries boxing. Pass a Boolean to
     * reach the non-deprecated overload. Both store the value wrapped in OptionalValue.
     */
    @Deprecated
    public GalleryInfo setIsSelect(boolean value) {
      this.is_select = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code similarity}. 相似度
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public GalleryInfo setSimilarity(float value) {
      // A float argument, including a literal like 0.5f, selects this deprecated overload over
      // setSimilarity(Float). The value is boxed and then wrapped, the same as in the other
      // overload.
      this.similarity = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_select}. 是否是选中相册
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setIsSelect(Boolean value) {
      this.is_select = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code similarity}. 相似度
     *
     * @param  value Value to set.
     * @return This object.
     */
    public GalleryInfo setSimilarity(Float value) {
      this.similarity = Optional.of(value);
      return this;
    }
  }

  public static class FullScreen {
    /** 动作 */
    private Optional<Launcher> action;
    private Optional<String> task;
    private Optional<List<ListsItem>> more_items;
    /** 后台播放 */
    private Optional<Boolean> background_play;

    /**
     * Every field must be given EMPTY here, because none has a default at its declaration. A field
     * added without a line here would start as null.
     */
    public FullScreen() {
      this.action = Optional.EMPTY;
      this.task = Optional.EMPTY;
      this.more_items = Optional.EMPTY;
      this.background_play = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code action}. 动作
     *
     * @return Value of field {@code action}.
     */
    public Optional<Launcher> getAction() {
      return action;
    }

    /**
     * Gets value of field {@code more_items}.
     *
     * @return Value of field {@code more_items}.
     */
    public Optional<List<ListsItem>> getMoreItems() {
      return more_items;
    }

    /**
     * Gets value of field {@code task}.
     *
     * @return Value of field {@code task}.
     */
    public Optional<String> getTask() {
      return task;
    }

    /**
     * Gets value of field {@code background_play}. 设置后台播放
     *
     * @return Value of field {@code background_play}.
     */
    public Optional<Boolean> isBackgroundPlay() {
      // Returns the holder, not a boolean. An EMPTY holder means the field was never set, which
      // differs from a stored false.
      return background_play;
    }

    /**
     * Sets value of field {@code action}. 动作
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setAction(Launcher value) {
      this.action = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code background_play}. 设置后台播放
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FullScreen setBackgroundPlay(boolean value) {
      // A primitive boolean argument selects this deprecated overload rather than
      // setBackgroundPlay(Boolean). The stored result is the same wrapped value.
      this.background_play = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code more_items}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setMoreItems(List<ListsItem> value) {
      // The list is wrapped as handed in. Items added to it afterwards are not checked by this
      // class.
      this.more_items = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code task}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setTask(String value) {
      this.task = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code background_play}. 设置后台播放
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FullScreen setBackgroundPlay(Boolean value) {
      this.background_play = Optional.of(value);
      return this;
    }
  }

  public static class FrontendPageExtraData {
    private Optional<String> query;
    private Optional<String> text;
    private Optional<String> to_speak;

    /**
     * The three fields are independent. Setting one does not fill or clear the others.
     */
    public FrontendPageExtraData() {
      this.query = Optional.EMPTY;
      this.text = Optional.EMPTY;
      this.to_speak = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code query}.
     *
     * @return Value of field {@code query}.
     */
    public Optional<String> getQuery() {
      return query;
    }

    /**
     * Gets value of field {@code text}.
     *
     * @return Value of field {@code text}.
     */
    public Optional<String> getText() {
      return text;
    }

    /**
     * Gets value of field {@code to_speak}.
     *
     * @return Value of field {@code to_speak}.
     */
    public Optional<String> getToSpeak() {
      return to_speak;
    }

    /**
     * Sets value of field {@code query}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setQuery(String value) {
      this.query = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code text}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setText(String value) {
      this.text = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code to_speak}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPageExtraData setToSpeak(String value) {
      this.to_speak = Optional.of(value);
      return this;
    }
  }

  @NamespaceName(name = "FrontendPage", namespace = "Template")
  public static class FrontendPage implements InstructionPayload {
    private Optional<String> load_url;

    private Optional<String> load_html;

    /** 屏显控制参数 */
    private Optional<DisplayCommon> display;

    /** 执行序列 */
    private Optional<Common.MultiExecutionSequences> secondaries;

    /** 额外数据 */
    private Optional<FrontendPageExtraData> extra_data;

    private Optional<Boolean> reback;

    /** 是否自动播放音频 */
    private Optional<Boolean> auto_play_audio;

    /** 是否为二级页面 */
    private Optional<Boolean> is_second_page;

    /** 定义客户端卡片类型 */
    private Optional<ClientCardType> card_type;

    /** 底部按钮显示控制：true显示，false不显示 */
    private Optional<Boolean> bottom_button_display;

    /** 是否显示历史 */
    private Optional<Boolean> is_show_history;

    /** 指令序列 */
    private Optional<Instructions> instructions;

    /** 替换toast的历史记录 */
    private Optional<String> toast_replace_history;

    private Optional<MoreLink> more_link;

    /** 加载类型(data/url) */
    @Required private FrontendPageLoadType load_type;

    /** 超时时长 */
    @Required private int timeout_in_milli;

    /** 错误提示 */
    @Required private ErrorDetail error_prompt;

    /** 技能图标 */
    @Required private Image skill_icon;

    /** 参数 */
    @Required private ObjectNode param;
    /** 参数类型 */
    @Required private String param_type;

    /**
     * Every optional field is set to OptionalValue.EMPTY here and again in the no-argument
     * constructor below. A new optional field must be added to both lists. Otherwise it stays
     * null, and its getter returns null instead of an empty holder.
     */
    public FrontendPage(
        FrontendPageLoadType load_type,
        int timeout_in_milli,
        ErrorDetail error_prompt,
        Image skill_icon,
        ObjectNode param,
        String param_type) {
      this.load_url = Optional.EMPTY;
      this.load_html = Optional.EMPTY;
      this.display = Optional.EMPTY;
      this.secondaries = Optional.EMPTY;
      this.extra_data = Optional.EMPTY;
      this.reback = Optional.EMPTY;
      this.auto_play_audio = Optional.EMPTY;
      this.is_second_page = Optional.EMPTY;
      this.card_type = Optional.EMPTY;
      this.bottom_button_display = Optional.EMPTY;
      this.is_show_history = Optional.EMPTY;
      this.instructions = Optional.EMPTY;
      this.toast_replace_history = Optional.EMPTY;
      this.more_link = Optional.EMPTY;
      // Nothing here ties load_type to which of load_url or load_html is filled. The three fields
      // are set independently and no combination is rejected.
      this.load_type = load_type;
      // Stored as given, with no range check. The unit is milliseconds, so 5000 means five
      // seconds. An int tops out at 2147483647 ms, about 24.8 days.
      this.timeout_in_milli = timeout_in_milli;
      this.error_prompt = error_prompt;
      this.skill_icon = skill_icon;
      this.param = param;
      this.param_type = param_type;
    }

    /**
     * Leaves the required fields unset. load_type, error_prompt, skill_icon, param and param_type
     * stay null, and timeout_in_milli stays 0, until their setters run.
     */
    public FrontendPage() {
      this.load_url = Optional.EMPTY;
      this.load_html = Optional.EMPTY;
      this.display = Optional.EMPTY;
      this.secondaries = Optional.EMPTY;
      this.extra_data = Optional.EMPTY;
      this.reback = Optional.EMPTY;
      this.auto_play_audio = Optional.EMPTY;
      this.is_second_page = Optional.EMPTY;
      this.card_type = Optional.EMPTY;
      this.bottom_button_display = Optional.EMPTY;
      this.is_show_history = Optional.EMPTY;
      this.instructions = Optional.EMPTY;
      this.toast_replace_history = Optional.EMPTY;
      this.more_link = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code card_type}. 定义客户端卡片类型
     *
     * @return Value of field {@code card_type}.
     */
    public Optional<ClientCardType> getCardType() {
      return card_type;
    }

    /**
     * Gets value of field {@code display}. 屏显控制参数
     *
     * @return Value of field {@code display}.
     */
    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * Gets value of field {@code error_prompt}. 错误提示
     *
     * @return Value of field {@code error_prompt}.
     */
    @Required
    public ErrorDetail getErrorPrompt() {
      return error_prompt;
    }

    /**
     * Gets value of field {@code extra_data}. 额外数据
     *
     * @return Value of field {@code extra_data}.
     */
    public Optional<FrontendPageExtraData> getExtraData() {
      return extra_data;
    }

    /**
     * Gets value of field {@code instructions}. 指令序列
     *
     * @return Value of field {@code instructions}.
     */
    public Optional<Instructions> getInstructions() {
      return instructions;
    }

    /**
     * Gets value of field {@code load_html}.
     *
     * @return Value of field {@code load_html}.
     */
    public Optional<String> getLoadHtml() {
      return load_html;
    }

    /**
     * Gets value of field {@code load_type}. 加载类型(data/url)
     *
     * @return Value of field {@code load_type}.
     */
    @Required
    public FrontendPageLoadType getLoadType() {
      return load_type;
    }

    /**
     * Gets value of field {@code load_url}.
     *
     * @return Value of field {@code load_url}.
     */
    public Optional<String> getLoadUrl() {
      return load_url;
    }

    /**
     * Gets value of field {@code more_link}.
     *
     * @return Value of field {@code more_link}.
     */
    public Optional<MoreLink> getMoreLink() {
      return more_link;
    }

    /**
     * Gets value of field {@code param}. 参数
     *
     * @return Value of field {@code param}.
     */
    @Required
    public ObjectNode getParam() {
      return param;
    }

    /**
     * Gets value of field {@code param_type}. 参数类型
     *
     * @return Value of field {@code param_type}.
     */
    @Required
    public String getParamType() {
      return param_type;
    }

    /**
     * Gets value of field {@code secondaries}. 执行序列
     *
     * @return Value of field {@code secondaries}.
     */
    public Optional<Common.MultiExecutionSequences> getSecondaries() {
      return secondaries;
    }

    /**
     * Gets value of field {@code skill_icon}. 技能图标
     *
     * @return Value of field {@code skill_icon}.
     */
    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    /**
     * Gets value of field {@code timeout_in_milli}. 超时时长
     *
     * @return Value of field {@code timeout_in_milli}.
     */
    @Required
    public int getTimeoutInMilli() {
      return timeout_in_milli;
    }

    /**
     * Gets value of field {@code toast_replace_history}. 替换toast的历史记录
     *
     * @return Value of field {@code toast_replace_history}.
     */
    public Optional<String> getToastReplaceHistory() {
      return toast_replace_history;
    }

    /**
     * Gets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @return Value of field {@code auto_play_audio}.
     */
    public Optional<Boolean> isAutoPlayAudio() {
      return auto_play_audio;
    }

    /**
     * Gets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @return Value of field {@code bottom_button_display}.
     */
    public Optional<Boolean> isBottomButtonDisplay() {
      return bottom_button_display;
    }

    /**
     * Gets value of field {@code reback}.
     *
     * @return Value of field {@code reback}.
     */
    public Optional<Boolean> isReback() {
      return reback;
    }

    /**
     * Gets value of field {@code is_second_page}. 是否为二级页面
     *
     * @return Value of field {@code is_second_page}.
     */
    public Optional<Boolean> isSecondPage() {
      return is_second_page;
    }

    /**
     * Gets value of field {@code is_show_history}. 是否显示历史
     *
     * @return Value of field {@code is_show_history}.
     */
    public Optional<Boolean> isShowHistory() {
      return is_show_history;
    }

    /**
     * Sets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setAutoPlayAudio(boolean value) {
      // Reached by any primitive boolean argument, since exact primitive matches win over boxing.
      // Pass a Boolean to use the non-deprecated setAutoPlayAudio.
      this.auto_play_audio = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setBottomButtonDisplay(boolean value) {
      // Same overload rule as setAutoPlayAudio: a primitive argument lands here, and a Boolean
      // lands on the undeprecated version.
      this.bottom_button_display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code card_type}. 定义客户端卡片类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setCardType(ClientCardType value) {
      this.card_type = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code display}. 屏显控制参数
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setDisplay(DisplayCommon value) {
      this.display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code error_prompt}. 错误提示
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setErrorPrompt(ErrorDetail value) {
      this.error_prompt = value;
      return this;
    }

    /**
     * Sets value of field {@code extra_data}. 额外数据
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setExtraData(FrontendPageExtraData value) {
      this.extra_data = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code instructions}. 指令序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setInstructions(Instructions value) {
      this.instructions = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_second_page}. 是否为二级页面
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setIsSecondPage(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.is_second_page = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_show_history}. 是否显示历史
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setIsShowHistory(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.is_show_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code load_html}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setLoadHtml(String value) {
      this.load_html = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code load_type}. 加载类型(data/url)
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setLoadType(FrontendPageLoadType value) {
      // Required setters assign directly without wrapping. Passing null clears the field back to
      // its unset state.
      this.load_type = value;
      return this;
    }

    /**
     * Sets value of field {@code load_url}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setLoadUrl(String value) {
      this.load_url = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code more_link}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setMoreLink(MoreLink value) {
      this.more_link = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code param}. 参数
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setParam(ObjectNode value) {
      // The param node is kept by reference, so changes made later through the caller's node show
      // up in this page.
      this.param = value;
      return this;
    }

    /**
     * Sets value of field {@code param_type}. 参数类型
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setParamType(String value) {
      this.param_type = value;
      return this;
    }

    /**
     * Sets value of field {@code reback}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FrontendPage setReback(boolean value) {
      // A primitive boolean selects this deprecated overload. The Boolean overload stores the same
      // wrapped value.
      this.reback = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code secondaries}. 执行序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setSecondaries(Common.MultiExecutionSequences value) {
      this.secondaries = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}. 技能图标
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setSkillIcon(Image value) {
      this.skill_icon = value;
      return this;
    }

    /**
     * Sets value of field {@code timeout_in_milli}. 超时时长
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FrontendPage setTimeoutInMilli(int value) {
      // Accepts any int, including zero and negative values. Nothing rejects them here.
      this.timeout_in_milli = value;
      return this;
    }

    /**
     * Sets value of field {@code toast_replace_history}. 替换toast的历史记录
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setToastReplaceHistory(String value) {
      this.toast_replace_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code auto_play_audio}. 是否自动播放音频
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setAutoPlayAudio(Boolean value) {
      this.auto_play_audio = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code bottom_button_display}. 底部按钮显示控制：true显示，false不显示
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setBottomButtonDisplay(Boolean value) {
      this.bottom_button_display = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_second_page}. 是否为二级页面
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setIsSecondPage(Boolean value) {
      this.is_second_page = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code is_show_history}. 是否显示历史
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setIsShowHistory(Boolean value) {
      this.is_show_history = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code reback}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FrontendPage setReback(Boolean value) {
      this.reback = Optional.of(value);
      return this;
    }
  }

  public static class ForeignDictionaryWordTranslations {
    /** 例句 */
    private Optional<ForeignDictionaryExampleSentence> example_sentence = Optional.EMPTY;
    /** 词信息 */
    @Required private ForeignDictionaryWord word;

    /**
     * example_sentence stays EMPTY unless setExampleSentence is called later.
     */
    public ForeignDictionaryWordTranslations(ForeignDictionaryWord word) {
      this.word = word;
    }

    public ForeignDictionaryWordTranslations() {}

    /**
     * Gets value of field {@code example_sentence}. 例句
     *
     * @return Value of field {@code example_sentence}.
     */
    public Optional<ForeignDictionaryExampleSentence> getExampleSentence() {
      return example_sentence;
    }

    /**
     * Gets value of field {@code word}. 词信息
     *
     * @return Value of field {@code word}.
     */
    @Required
    public ForeignDictionaryWord getWord() {
      return word;
    }

    /**
     * Sets value of field {@code example_sentence}. 例句
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWordTranslations setExampleSentence(
        ForeignDictionaryExampleSentence value) {
      this.example_sentence = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word}. 词信息
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionaryWordTranslations setWord(ForeignDictionaryWord value) {
      this.word = value;
      return this;
    }
  }

  public static class ForeignDictionaryWord {
    /** 词音频链接 */
    private Optional<String> word_audio_url = Optional.EMPTY;
    /** 解释 */
    private Optional<List<String>> speech_interpretations = Optional.EMPTY;
    /** 词名 */
    @Required private String word_name;

    /**
     * word_audio_url and speech_interpretations keep their EMPTY defaults from the declarations.
     * Only word_name is taken from the argument.
     */
    public ForeignDictionaryWord(String word_name) {
      this.word_name = word_name;
    }

    public ForeignDictionaryWord() {}

    /**
     * Gets value of field {@code speech_interpretations}. 解释
     *
     * @return Value of field {@code speech_interpretations}.
     */
    public Optional<List<String>> getSpeechInterpretations() {
      return speech_interpretations;
    }

    /**
     * Gets value of field {@code word_audio_url}. 词音频链接
     *
     * @return Value of field {@code word_audio_url}.
     */
    public Optional<String> getWordAudioUrl() {
      return word_audio_url;
    }

    /**
     * Gets value of field {@code word_name}. 词名
     *
     * @return Value of field {@code word_name}.
     */
    @Required
    public String getWordName() {
      return word_name;
    }

    /**
     * Sets value of field {@code speech_interpretations}. 解释
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWord setSpeechInterpretations(List<String> value) {
      // An empty list here becomes a present, empty value, not EMPTY.
      this.speech_interpretations = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word_audio_url}. 词音频链接
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionaryWord setWordAudioUrl(String value) {
      this.word_audio_url = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code word_name}. 词名
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionaryWord setWordName(String value) {
      this.word_name = value;
      return this;
    }
  }

  public static class ForeignDictionarySentence {
    /** 外语句子 */
    @Required private String foreign_sentence;
    /** 中文句子 */
    @Required private String chinese_sentence;

    /**
     * Neither string is checked. Both may be null or empty, as given.
     */
    public ForeignDictionarySentence(String foreign_sentence, String chinese_sentence) {
      this.foreign_sentence = foreign_sentence;
      this.chinese_sentence = chinese_sentence;
    }

    public ForeignDictionarySentence() {}

    /**
     * Gets value of field {@code chinese_sentence}. 中文句子
     *
     * @return Value of field {@code chinese_sentence}.
     */
    @Required
    public String getChineseSentence() {
      return chinese_sentence;
    }

    /**
     * Gets value of field {@code foreign_sentence}. 外语句子
     *
     * @return Value of field {@code foreign_sentence}.
     */
    @Required
    public String getForeignSentence() {
      return foreign_sentence;
    }

    /**
     * Sets value of field {@code chinese_sentence}. 中文句子
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionarySentence setChineseSentence(String value) {
      this.chinese_sentence = value;
      return this;
    }

    /**
     * Sets value of field {@code foreign_sentence}. 外语句子
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionarySentence setForeignSentence(String value) {
      this.foreign_sentence = value;
      return this;
    }
  }

  public static class ForeignDictionaryExampleSentence {
    /** 例句标题 */
    @Required private String example_sentence_title;
    /** 句子 */
    @Required private List<ForeignDictionarySentence> sentences;
    /**
     * Constructs a new {@code ForeignDictionaryExampleSentence} instance with all the required
     * members.
     *
     * @param example_sentence_title 例句标题
     * @param sentences 句子
     */
    public ForeignDictionaryExampleSentence(
        String example_sentence_title, List<ForeignDictionarySentence> sentences) {
      this.example_sentence_title = example_sentence_title;
      // The sentences list is stored by reference, not copied.
      this.sentences = sentences;
    }

    public ForeignDictionaryExampleSentence() {}

    /**
     * Gets value of field {@code example_sentence_title}. 例句标题
     *
     * @return Value of field {@code example_sentence_title}.
     */
    @Required
    public String getExampleSentenceTitle() {
      return example_sentence_title;
    }

    /**
     * Gets value of field {@code sentences}. 句子
     *
     * @return Value of field {@code sentences}.
     */
    @Required
    public List<ForeignDictionarySentence> getSentences() {
      return sentences;
    }

    /**
     * Sets value of field {@code example_sentence_title}. 例句标题
     *
     * @param  example_sentence_title Value to set.
     * @return This object. 例句标题
     */
    @Required
    public ForeignDictionaryExampleSentence setExampleSentenceTitle(
        String example_sentence_title) {
      this.example_sentence_title = example_sentence_title;
      return this;
    }

    /**
     * Sets value of field {@code sentences}.
     *
     * @param  sentences Value to set.
     * @return This object. 句子
     */
    @Required
    public ForeignDictionaryExampleSentence setSentences(List<ForeignDictionarySentence> sentences) {
      // Replaces the list reference outright. The old list is not merged with the new one.
      this.sentences = sentences;
      return this;
    }
  }

  @NamespaceName(name = "ForeignDictionary", namespace = "Template")
  public static class ForeignDictionary implements InstructionPayload {
    /** 词翻译 */
    private Optional<List<ForeignDictionaryWordTranslations>> word_translations =
        Optional.EMPTY;
    /** 解释 */
    @Required private String description;

    /**
     * word_translations keeps its EMPTY default from the declaration. Only description comes from
     * the argument.
     */
    public ForeignDictionary(String description) {
      this.description = description;
    }

    /**
     * description stays null until setDescription runs. word_translations is already EMPTY.
     */
    public ForeignDictionary() {}

    /**
     * Gets value of field {@code description}. 解释
     *
     * @return Value of field {@code description}.
     */
    @Required
    public String getDescription() {
      return description;
    }

    /**
     * Gets value of field {@code word_translations}. 词翻译
     *
     * @return Value of field {@code word_translations}.
     */
    public Optional<List<ForeignDictionaryWordTranslations>> getWordTranslations() {
      return word_translations;
    }

    /**
     * Sets value of field {@code description}. 解释
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public ForeignDictionary setDescription(String value) {
      this.description = value;
      return this;
    }

    /**
     * Sets value of field {@code word_translations}. 词翻译
     *
     * @param  value Value to set.
     * @return This object.
     */
    public ForeignDictionary setWordTranslations(List<ForeignDictionaryWordTranslations> value) {
      // Wraps the list as given, so an empty list is stored as a present value. That differs from
      // the EMPTY holder left when this setter is never called.
      this.word_translations = Optional.of(value);
      return this;
    }
  }

  /**
   * The annotated name is FinanceInfo while the class is FinanceInfoCard. Renaming the class
   * leaves that annotated name unchanged.
   */
  @NamespaceName(name = "FinanceInfo", namespace = "Template")
  public static class FinanceInfoCard implements InstructionPayload {
    /** Skill Icon */
    private Optional<Image> skill_icon = Optional.EMPTY;
    /** items */
    @Required private List<StockItem> items;
    /**
     * Constructs a new {@code FinanceInfoCard} instance with all the required members.
     *
     * @param items items
     */
    public FinanceInfoCard(List<StockItem> items) {
      // Keeps the caller's list object itself, not a copy. Later changes made through that
      // reference show up in this card.
      this.items = items;
    }

    public FinanceInfoCard() {}

    /**
     * Gets value of field {@code items}. items
     *
     * @return Value of field {@code items}.
     */
    @Required
    public List<StockItem> getItems() {
      return items;
    }

    /**
     * Gets value of field {@code skill_icon}. Skill Icon
     *
     * @return Value of field {@code skill_icon}.
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * Sets value of field {@code items}.
     *
     * @param  items Value to set.
     * @return This object. items
     */
    @Required
    public FinanceInfoCard setItems(List<StockItem> items) {
      // Assigns the list directly, so the caller and this card share one list. Passing null leaves
      // items null.
      this.items = items;
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}.
     *
     * @param  skill_icon Value to set.
     * @return This object. Skill Icon
     */
    public FinanceInfoCard setSkillIcon(Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }
  }

  @NamespaceName(name = "FillPlaceHolder", namespace = "Template")
  public static class FillPlaceHolder implements InstructionPayload {
    /**
     * The only optional field in this class. It starts as EMPTY for both constructors through its
     * initialiser.
     */
    private Optional<String> id = Optional.EMPTY;

    /** 执行序列 */
    @Required private Instructions instructions;

    /**
     * id is left at its EMPTY default, and instructions is stored as given.
     */
    public FillPlaceHolder(Instructions instructions) {
      this.instructions = instructions;
    }

    public FillPlaceHolder() {}

    /**
     * Gets value of field {@code id}.
     *
     * @return Value of field {@code id}.
     */
    public Optional<String> getId() {
      return id;
    }

    /**
     * Gets value of field {@code instructions}. 执行序列
     *
     * @return Value of field {@code instructions}.
     */
    @Required
    public Instructions getInstructions() {
      return instructions;
    }

    /**
     * Sets value of field {@code id}.
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FillPlaceHolder setId(String value) {
      this.id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code instructions}. 执行序列
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Required
    public FillPlaceHolder setInstructions(Instructions value) {
      this.instructions = value;
      return this;
    }
  }

  /** 反馈卡片 */
  @NamespaceName(name = "FeedbackCard", namespace = "Template")
  public static class FeedbackCard implements InstructionPayload {
    /** 包名 */
    private Optional<String> package_name;

    /** 模块名 */
    private Optional<String> module_name;

    /** 模块id */
    private Optional<Integer> module_id;

    /** 来源 */
    private Optional<String> source;

    /** 技能图标 */
    private Optional<Image> skill_icon;

    /** 声音来自 */
    private Optional<AutoController.Position> sound_zone;

    /** 提交规则 */
    private Optional<List<String>> submit_rule;
    /** 取消规则 */
    private Optional<List<String>> cancel_rule;

    /**
     * This class has no required fields, so a card built here is complete with every field EMPTY.
     * Each field must also be listed here, since none has a default at its declaration.
     */
    public FeedbackCard() {
      this.package_name = Optional.EMPTY;
      this.module_name = Optional.EMPTY;
      this.module_id = Optional.EMPTY;
      this.source = Optional.EMPTY;
      this.skill_icon = Optional.EMPTY;
      this.sound_zone = Optional.EMPTY;
      this.submit_rule = Optional.EMPTY;
      this.cancel_rule = Optional.EMPTY;
    }

    /**
     * Gets value of field {@code cancel_rule}. 取消规则
     *
     * @return Value of field {@code cancel_rule}.
     */
    public Optional<List<String>> getCancelRule() {
      return cancel_rule;
    }

    /**
     * Gets value of field {@code module_id}. 模块id
     *
     * @return Value of field {@code module_id}.
     */
    public Optional<Integer> getModuleId() {
      return module_id;
    }

    /**
     * Gets value of field {@code module_name}. 模块名
     *
     * @return Value of field {@code module_name}.
     */
    public Optional<String> getModuleName() {
      return module_name;
    }

    /**
     * Gets value of field {@code package_name}. 包名
     *
     * @return Value of field {@code package_name}.
     */
    public Optional<String> getPackageName() {
      return package_name;
    }

    /**
     * Gets value of field {@code skill_icon}. 技能图标
     *
     * @return Value of field {@code skill_icon}.
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * Gets value of field {@code sound_zone}. 声音来自
     *
     * @return Value of field {@code sound_zone}.
     */
    public Optional<AutoController.Position> getSoundZone() {
      return sound_zone;
    }

    /**
     * Gets value of field {@code source}. 来源
     *
     * @return Value of field {@code source}.
     */
    public Optional<String> getSource() {
      return source;
    }

    /**
     * Gets value of field {@code submit_rule}. 提交规则
     *
     * @return Value of field {@code submit_rule}.
     */
    public Optional<List<String>> getSubmitRule() {
      return submit_rule;
    }

    /**
     * Sets value of field {@code cancel_rule}. 取消规则
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setCancelRule(List<String> value) {
      // The rule list is stored as given, so an empty list counts as a present value.
      this.cancel_rule = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_id}. 模块id
     *
     * @param  value Value to set.
     * @return This object.
     */
    @Deprecated
    public FeedbackCard setModuleId(int value) {
      // An int argument, including a literal like 3, binds to this deprecated overload instead of
      // setModuleId(Integer). Both end with the value wrapped in OptionalValue.
      this.module_id = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_name}. 模块名
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setModuleName(String value) {
      this.module_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code package_name}. 包名
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setPackageName(String value) {
      this.package_name = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code skill_icon}. 技能图标
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSkillIcon(Image value) {
      this.skill_icon = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code sound_zone}. 声音来自
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSoundZone(AutoController.Position value) {
      // Stores the AutoController.Position value as given, without checking it.
      this.sound_zone = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code source}. 来源
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSource(String value) {
      this.source = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code submit_rule}. 提交规则
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setSubmitRule(List<String> value) {
      this.submit_rule = Optional.of(value);
      return this;
    }

    /**
     * Sets value of field {@code module_id}. 模块id
     *
     * @param  value Value to set.
     * @return This object.
     */
    public FeedbackCard setModuleId(Integer value) {
      // A null Integer reaches OptionalValue.of unchanged. A primitive int argument instead
      // resolves to the deprecated overload above.
      this.module_id = Optional.of(value);
      return this;
    }
  }
}
