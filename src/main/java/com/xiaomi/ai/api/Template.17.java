package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import ml.OptionalValue;

import json.JsonObjectNode;

import annotations.EnumNameMarker;

public class Template {
  public static class Image {
    /**
     * Every optional field starts as the shared OptionalValue.empty constant, cast to the field's
     * type. A getter on an untouched instance therefore returns that empty value and never null.
     * The cast is unchecked, so the constant must stay usable for any element type.
     */
    private OptionalValue<ImageLauncher> launcher = (OptionalValue<ImageLauncher>) OptionalValue.empty;
    private OptionalValue<String> image_pkg_name = (OptionalValue<String>) OptionalValue.empty;
    /**
     * Required fields are plain references with no wrapper and no default. Nothing in this class
     * checks them, so they stay null until set through a setter or the two-argument constructor.
     */
    @Required
    private String description;
    @Required
    private List<ImageSource> sources;

    /**
     * @return image description
     */
    @Required
    public String getDescription() {
      return description;
    }

    /**
     * @return image package name
     */
    public OptionalValue<String> getImagePkgName() {
      return image_pkg_name;
    }

    /**
     * @return image launcher
     */
    public OptionalValue<ImageLauncher> getLauncher() {
      return launcher;
    }

    /**
     * @return image sources list
     */
    @Required
    public List<ImageSource> getSources() {
      return sources;
    }

    /**
     * @param description image description
     */
    @Required
    public Image setDescription(String description) {
      this.description = description;
      // Every setter returns this so calls can be chained on one instance. All setters mutate in
      // place, so a shared instance changes for every holder.
      return this;
    }

    /**
     * @param image_pkg_name image package name
     */
    public Image setImagePkgName(String image_pkg_name) {
      // Optional setters always replace the field with a new OptionalValue. There is no setter
      // that clears a field back to empty once it has been set.
      this.image_pkg_name = OptionalValue.of(image_pkg_name);
      return this;
    }

    /**
     * @param launcher image launcher
     */
    public Image setLauncher(ImageLauncher launcher) {
      this.launcher = OptionalValue.of(launcher);
      return this;
    }

    /**
     * @param sources image sources list
     */
    @Required
    public Image setSources(List<ImageSource> sources) {
      // The list is stored by reference, and getSources returns that same list. Later changes the
      // caller makes to the list show up in this Image.
      this.sources = sources;
      return this;
    }

    /**
     * The no-arg constructor leaves description and sources null. Both required setters must be
     * called before the object is complete.
     */
    public Image() {
    }

    /**
     * This sets both required fields at once. The optional launcher and image_pkg_name stay empty.
     */
    public Image(String description, List<ImageSource> sources) {
      this.description = description;
      this.sources = sources;
    }
  }

  /**
   * Each constant carries its own wire id, separate from its ordinal. UNKNOWN has ordinal 0 but id
   * -1, and VIDEO_FUZZY_SEARCH has ordinal 1 but id 0. Use getId(), never ordinal(), when an id is
   * needed, and reordering the constants does not change any id.
   */
  public enum ImageContentScene {
    @EnumNameMarker
    UNKNOWN(-1),
    /**
     * 视频模糊搜索场景
     */
    VIDEO_FUZZY_SEARCH(0),
    /**
     * 视频问答场景
     */
    VIDEO_ANSWER(1);
    /**
     * The id is fixed per constant, so a new constant needs a new unused id. Reusing -1, 0 or 1
     * would make two constants share a wire value.
     */
    private int id;

    private ImageContentScene(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * Every field in this payload is optional, so a freshly built ImageContent carries no content,
   * items or scene.
   */
  @NamespaceName(name = "ImageContent", namespace = "Template")
  public static class ImageContent implements InstructionPayload {
    private OptionalValue<String> content = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<List<StreamImageItem>> image_items = (OptionalValue<List<StreamImageItem>>) OptionalValue.empty;
    private OptionalValue<ImageContentScene> scene = (OptionalValue<ImageContentScene>) OptionalValue.empty;

    /**
     * @return 文字内容
     */
    public OptionalValue<String> getContent() {
      return content;
    }

    /**
     * @return 图文混合
     */
    public OptionalValue<List<StreamImageItem>> getImageItems() {
      return image_items;
    }

    /**
     * @return 场景
     */
    public OptionalValue<ImageContentScene> getScene() {
      return scene;
    }

    /**
     * @param content 文字内容
     */
    public ImageContent setContent(String content) {
      this.content = OptionalValue.of(content);
      return this;
    }

    /**
     * @param image_items 图文混合
     */
    public ImageContent setImageItems(List<StreamImageItem> image_items) {
      this.image_items = OptionalValue.of(image_items);
      return this;
    }

    /**
     * @param scene 场景
     */
    public ImageContent setScene(ImageContentScene scene) {
      this.scene = OptionalValue.of(scene);
      return this;
    }

    public ImageContent() {
    }

  }

  /**
   * Only image is required. title and duration stay empty unless they are set.
   */
  @NamespaceName(name = "ImageCard", namespace = "Template")
  public static class ImageCard implements InstructionPayload {
    private OptionalValue<Title> title = (OptionalValue<Title>) OptionalValue.empty;
    private OptionalValue<Integer> duration = (OptionalValue<Integer>) OptionalValue.empty;
    @Required
    private Image image;

    /**
     * @return duration
     */
    public OptionalValue<Integer> getDuration() {
      return duration;
    }

    /**
     * @return image instance
     */
    @Required
    public Image getImage() {
      return image;
    }

    /**
     * @return main title and subtitle of card
     */
    public OptionalValue<Title> getTitle() {
      return title;
    }

    /**
     * @param duration duration
     */
    public ImageCard setDuration(Integer duration) {
      this.duration = OptionalValue.of(duration);
      return this;
    }

    /**
     * @param duration duration
     */
    @Deprecated
    public ImageCard setDuration(int duration) {
      // The int overload is chosen over the Integer one for an int argument, because an exact
      // primitive match beats boxing. So setDuration(5) lands here and
      // setDuration(Integer.valueOf(5)) lands on the boxed overload. Both store the same
      // OptionalValue, and removing this one would only reroute such calls through autoboxing.
      this.duration = OptionalValue.of(duration);
      return this;
    }

    /**
     * @param image image instance
     */
    @Required
    public ImageCard setImage(Image image) {
      this.image = image;
      return this;
    }

    /**
     * @param title main title and subtitle of card
     */
    public ImageCard setTitle(Title title) {
      this.title = OptionalValue.of(title);
      return this;
    }

    public ImageCard() {
    }

    /**
     * This fills the single required field. title and duration stay empty.
     */
    public ImageCard(Image image) {
      this.image = image;
    }
  }

  /**
   * 展示图片列表
   */
  @NamespaceName(name = "ImageContentGallery", namespace = "Template")
  public static class ImageContentGallery implements InstructionPayload {
    private OptionalValue<String> title = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<List<ImageGalleryItem>> items = (OptionalValue<List<ImageGalleryItem>>) OptionalValue.empty;
    private OptionalValue<ImageLauncher> more = (OptionalValue<ImageLauncher>) OptionalValue.empty;

    /**
     * @return 展示图片列表
     */
    public OptionalValue<List<ImageGalleryItem>> getItems() {
      return items;
    }

    /**
     * @return 更多操作
     */
    public OptionalValue<ImageLauncher> getMore() {
      return more;
    }

    /**
     * @return 列表标题
     */
    public OptionalValue<String> getTitle() {
      return title;
    }

    /**
     * @param items 展示图片列表
     */
    public ImageContentGallery setItems(List<ImageGalleryItem> items) {
      this.items = OptionalValue.of(items);
      return this;
    }

    /**
     * @param more 更多操作
     */
    public ImageContentGallery setMore(ImageLauncher more) {
      this.more = OptionalValue.of(more);
      return this;
    }

    /**
     * @param title 列表标题
     */
    public ImageContentGallery setTitle(String title) {
      this.title = OptionalValue.of(title);
      return this;
    }

    public ImageContentGallery() {
    }

  }

  /**
   * An item needs only img. price is optional text and is not parsed as a number here.
   */
  public static class ImageGalleryItem {
    private OptionalValue<String> price = (OptionalValue<String>) OptionalValue.empty;
    @Required
    private Image img;

    /**
     * @return 图片对象
     */
    @Required
    public Image getImg() {
      return img;
    }

    /**
     * @return 价格文字
     */
    public OptionalValue<String> getPrice() {
      return price;
    }

    /**
     * @param img 图片对象
     */
    @Required
    public ImageGalleryItem setImg(Image img) {
      this.img = img;
      return this;
    }

    /**
     * @param price 价格文字
     */
    public ImageGalleryItem setPrice(String price) {
      this.price = OptionalValue.of(price);
      return this;
    }

    public ImageGalleryItem() {
    }

    public ImageGalleryItem(Image img) {
      this.img = img;
    }
  }

  /**
   * Every field is optional and none is required. Nothing here enforces that at least one of url,
   * intent, event or action is set, or that only one of them is.
   */
  public static class ImageLauncher {
    private OptionalValue<String> url = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<ImageAndroidIntent> intent = (OptionalValue<ImageAndroidIntent>) OptionalValue.empty;
    private OptionalValue<String> desc = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<EventRequestInfo> event = (OptionalValue<EventRequestInfo>) OptionalValue.empty;
    private OptionalValue<ImageLauncherAction> action = (OptionalValue<ImageLauncherAction>) OptionalValue.empty;

    public OptionalValue<ImageLauncherAction> getAction() {
      return action;
    }

    public OptionalValue<String> getDesc() {
      return desc;
    }

    public OptionalValue<EventRequestInfo> getEvent() {
      return event;
    }

    public OptionalValue<ImageAndroidIntent> getIntent() {
      return intent;
    }

    public OptionalValue<String> getUrl() {
      return url;
    }

    public ImageLauncher setAction(ImageLauncherAction action) {
      this.action = OptionalValue.of(action);
      return this;
    }

    public ImageLauncher setDesc(String desc) {
      this.desc = OptionalValue.of(desc);
      return this;
    }

    public ImageLauncher setEvent(EventRequestInfo event) {
      this.event = OptionalValue.of(event);
      return this;
    }

    public ImageLauncher setIntent(ImageAndroidIntent intent) {
      this.intent = OptionalValue.of(intent);
      return this;
    }

    public ImageLauncher setUrl(String url) {
      this.url = OptionalValue.of(url);
      return this;
    }

    public ImageLauncher() {
    }

  }

  /**
   * room_id is a primitive and defaults to 0 when unset, while room_name defaults to null. Only
   * the optional image uses the empty wrapper.
   */
  public static class RoomDetail {
    private OptionalValue<Image> image = (OptionalValue<Image>) OptionalValue.empty;
    @Required
    private long room_id;
    @Required
    private String room_name;

    /**
     * @return 房间代表图
     */
    public OptionalValue<Image> getImage() {
      return image;
    }

    /**
     * @return 房间id
     */
    @Required
    public long getRoomId() {
      return room_id;
    }

    /**
     * @return 房间名称
     */
    @Required
    public String getRoomName() {
      return room_name;
    }

    /**
     * @param image 房间代表图
     */
    public RoomDetail setImage(Image image) {
      this.image = OptionalValue.of(image);
      return this;
    }

    /**
     * @param room_id 房间id
     */
    @Required
    public RoomDetail setRoomId(long room_id) {
      this.room_id = room_id;
      return this;
    }

    /**
     * @param room_name 房间名称
     */
    @Required
    public RoomDetail setRoomName(String room_name) {
      this.room_name = room_name;
      return this;
    }

    public RoomDetail() {
    }

    public RoomDetail(long room_id, String room_name) {
      this.room_id = room_id;
      this.room_name = room_name;
    }
  }

  /**
   * Both titles are required and start null under the no-arg constructor. The launcher is
   * optional.
   */
  public static class Title {
    private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.empty;
    @Required
    private String main_title;
    @Required
    private String sub_title;

    /**
     * @return 标题操作
     */
    public OptionalValue<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return main title text
     */
    @Required
    public String getMainTitle() {
      return main_title;
    }

    /**
     * @return subtitle text
     */
    @Required
    public String getSubTitle() {
      return sub_title;
    }

    /**
     * @param launcher 标题操作
     */
    public Title setLauncher(Launcher launcher) {
      this.launcher = OptionalValue.of(launcher);
      return this;
    }

    /**
     * @param main_title main title text
     */
    @Required
    public Title setMainTitle(String main_title) {
      this.main_title = main_title;
      return this;
    }

    /**
     * @param sub_title subtitle text
     */
    @Required
    public Title setSubTitle(String sub_title) {
      this.sub_title = sub_title;
      return this;
    }

    public Title() {
    }

    public Title(String main_title, String sub_title) {
      this.main_title = main_title;
      this.sub_title = sub_title;
    }
  }

  /**
   * type, pkg_name and uri are required and start null unless the three-argument constructor is
   * used. permission, on_error, min_version and params start empty.
   */
  public static class ImageAndroidIntent {
    private OptionalValue<String> permission = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<OnError> on_error = (OptionalValue<OnError>) OptionalValue.empty;
    private OptionalValue<Integer> min_version = (OptionalValue<Integer>) OptionalValue.empty;
    private OptionalValue<JsonObjectNode> params = (OptionalValue<JsonObjectNode>) OptionalValue.empty;
    @Required
    private String type;
    @Required
    private String pkg_name;
    @Required
    private String uri;

    public OptionalValue<Integer> getMinVersion() {
      return min_version;
    }

    /**
     * @return 出错时的处理
     */
    public OptionalValue<OnError> getOnError() {
      return on_error;
    }

    /**
     * @return json param
     */
    public OptionalValue<JsonObjectNode> getParams() {
      return params;
    }

    /**
     * @return 所需权限
     */
    public OptionalValue<String> getPermission() {
      return permission;
    }

    /**
     * @return package name
     */
    @Required
    public String getPkgName() {
      return pkg_name;
    }

    /**
     * @return intent type
     */
    @Required
    public String getType() {
      return type;
    }

    /**
     * @return intent uri
     */
    @Required
    public String getUri() {
      return uri;
    }

    /**
     * An int argument resolves to this deprecated overload rather than setMinVersion(Integer).
     * Both overloads store the same wrapped value.
     */
    @Deprecated
    public ImageAndroidIntent setMinVersion(int min_version) {
      this.min_version = OptionalValue.of(min_version);
      return this;
    }

    /**
     * @param on_error 出错时的处理
     */
    public ImageAndroidIntent setOnError(OnError on_error) {
      this.on_error = OptionalValue.of(on_error);
      return this;
    }

    /**
     * @param params json param
     */
    public ImageAndroidIntent setParams(JsonObjectNode params) {
      this.params = OptionalValue.of(params);
      return this;
    }

    /**
     * @param permission 所需权限
     */
    public ImageAndroidIntent setPermission(String permission) {
      this.permission = OptionalValue.of(permission);
      return this;
    }

    /**
     * @param pkg_name package name
     */
    @Required
    public ImageAndroidIntent setPkgName(String pkg_name) {
      this.pkg_name = pkg_name;
      return this;
    }

    /**
     * @param type intent type
     */
    @Required
    public ImageAndroidIntent setType(String type) {
      this.type = type;
      return this;
    }

    /**
     * @param uri intent uri
     */
    @Required
    public ImageAndroidIntent setUri(String uri) {
      this.uri = uri;
      return this;
    }

    /**
     * <p>target platform minimal supported version</p>
     * @param min_version the minVersion to set
     */
    public ImageAndroidIntent setMinVersion(Integer min_version) {
      // This is the non-deprecated form. Passing an Integer always lands here.
      this.min_version = OptionalValue.of(min_version);
      return this;
    }

    public ImageAndroidIntent() {
    }

    public ImageAndroidIntent(String type, String pkg_name, String uri) {
      this.type = type;
      this.pkg_name = pkg_name;
      this.uri = uri;
    }
  }

  /**
   * UNKNOWN is -1 and SUCCESS is 0, so a zero id means success, not an unset value.
   */
  public enum HomeOperateResult {
    @EnumNameMarker
    UNKNOWN(-1),
    /**
     * 操作成功
     */
    SUCCESS(0),
    /**
     * 操作失败
     */
    FAILED(1);
    private int id;

    private HomeOperateResult(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * items and show_index are the required pair. The five other fields start empty.
   */
  @NamespaceName(name = "HomeList", namespace = "Template")
  public static class HomeList implements InstructionPayload {
    private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.empty;
    private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.empty;
    private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.empty;
    private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.empty;
    private OptionalValue<String> tts = (OptionalValue<String>) OptionalValue.empty;
    @Required
    private List<HomeItem> items;
    /**
     * As a primitive, show_index is false until set, which matches the documented default of not
     * showing numbers. An unset value cannot be told from an explicit false.
     */
    @Required
    private boolean show_index;

    /**
     * @return 背景
     */
    public OptionalValue<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public OptionalValue<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * @return 列表项
     */
    @Required
    public List<HomeItem> getItems() {
      return items;
    }

    /**
     * @return launcher
     */
    public OptionalValue<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public OptionalValue<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @return tts
     */
    public OptionalValue<String> getTts() {
      return tts;
    }

    /**
     * @return 是否在每一项之前展示序号，默认false不展示
     */
    @Required
    public boolean isShowIndex() {
      return show_index;
    }

    /**
     * @param background 背景
     */
    public HomeList setBackground(CustomBackground background) {
      this.background = OptionalValue.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeList setDisplay(DisplayCommon display) {
      this.display = OptionalValue.of(display);
      return this;
    }

    /**
     * @param items 列表项
     */
    @Required
    public HomeList setItems(List<HomeItem> items) {
      this.items = items;
      return this;
    }

    /**
     * @param launcher launcher
     */
    public HomeList setLauncher(Launcher launcher) {
      this.launcher = OptionalValue.of(launcher);
      return this;
    }

    /**
     * @param show_index 是否在每一项之前展示序号，默认false不展示
     */
    @Required
    public HomeList setShowIndex(boolean show_index) {
      this.show_index = show_index;
      return this;
    }

    /**
     * @param skill_icon 技能图标
     */
    public HomeList setSkillIcon(Image skill_icon) {
      this.skill_icon = OptionalValue.of(skill_icon);
      return this;
    }

    /**
     * @param tts tts
     */
    public HomeList setTts(String tts) {
      this.tts = OptionalValue.of(tts);
      return this;
    }

    public HomeList() {
    }

    /**
     * This sets both required fields. The list is kept by reference.
     */
    public HomeList(List<HomeItem> items, boolean show_index) {
      this.items = items;
      this.show_index = show_index;
    }
  }

  /**
   * Only home_detail_items is required. The select type is optional and starts empty rather than
   * UNKNOWN.
   */
  @NamespaceName(name = "HomeRoomSelectList", namespace = "Template")
  public static class HomeRoomSelectList implements InstructionPayload {
    private OptionalValue<Image> skill_icon = (OptionalValue<Image>) OptionalValue.empty;
    private OptionalValue<CustomBackground> background = (OptionalValue<CustomBackground>) OptionalValue.empty;
    private OptionalValue<DisplayCommon> display = (OptionalValue<DisplayCommon>) OptionalValue.empty;
    private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.empty;
    /**
     * An empty wrapper here is distinct from HomeRoomSelectType.UNKNOWN, whose id is -1.
     */
    private OptionalValue<HomeRoomSelectType> home_room_select_type = (OptionalValue<HomeRoomSelectType>) OptionalValue.empty;
    @Required
    private List<HomeDetail> home_detail_items;

    /**
     * @return 背景
     */
    public OptionalValue<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public OptionalValue<DisplayCommon> getDisplay() {
      return display;
    }

    /**
     * @return 家庭房间详情
     */
    @Required
    public List<HomeDetail> getHomeDetailItems() {
      return home_detail_items;
    }

    /**
     * @return 家庭房间可选择的类型
     */
    public OptionalValue<HomeRoomSelectType> getHomeRoomSelectType() {
      return home_room_select_type;
    }

    /**
     * @return 点击后的操作行为
     */
    public OptionalValue<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public OptionalValue<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @param background 背景
     */
    public HomeRoomSelectList setBackground(CustomBackground background) {
      this.background = OptionalValue.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeRoomSelectList setDisplay(DisplayCommon display) {
      this.display = OptionalValue.of(display);
      return this;
    }

    /**
     * @param home_detail_items 家庭房间详情
     */
    @Required
    public HomeRoomSelectList setHomeDetailItems(List<HomeDetail> home_detail_items) {
      this.home_detail_items = home_detail_items;
      return this;
    }

    /**
     * @param home_room_select_type 家庭房间可选择的类型
     */
    public HomeRoomSelectList setHomeRoomSelectType(HomeRoomSelectType home_room_select_type) {
      this.home_room_select_type = OptionalValue.of(home_room_select_type);
      return this;
    }

    /**
     * @param launcher 点击后的操作行为
     */
    public HomeRoomSelectList setLauncher(Launcher launcher) {
      this.launcher = OptionalValue.of(launcher);
      return this;
    }

    /**
     * @param skill_icon 技能图标
     */
    public HomeRoomSelectList setSkillIcon(Image skill_icon) {
      this.skill_icon = OptionalValue.of(skill_icon);
      return this;
    }

    public HomeRoomSelectList() {
    }

    public HomeRoomSelectList(List<HomeDetail> home_detail_items) {
      this.home_detail_items = home_detail_items;
    }
  }

  /**
   * home_id is a long and defaults to 0. home_name and rooms start null under the no-arg
   * constructor.
   */
  public static class HomeDetail {
    private OptionalValue<Boolean> support_select_all = (OptionalValue<Boolean>) OptionalValue.empty;
    /**
     * A primitive long defaults to 0. An id that was never set cannot be told apart from a real id
     * of 0.
     */
    @Required
    private long home_id;
    @Required
    private String home_name;
    @Required
    private List<RoomDetail> rooms;

    /**
     * @return 家庭id
     */
    @Required
    public long getHomeId() {
      return home_id;
    }

    /**
     * @return 家庭名称
     */
    @Required
    public String getHomeName() {
      return home_name;
    }

    /**
     * @return 房间列表
     */
    @Required
    public List<RoomDetail> getRooms() {
      return rooms;
    }

    /**
     * @return 是否支持全选
     */
    public OptionalValue<Boolean> isSupportSelectAll() {
      // Despite the is-prefix, this returns the OptionalValue wrapper, not a boolean. Callers must
      // check for presence before reading, because an unset flag is empty rather than false.
      return support_select_all;
    }

    /**
     * @param home_id 家庭id
     */
    @Required
    public HomeDetail setHomeId(long home_id) {
      this.home_id = home_id;
      return this;
    }

    /**
     * @param home_name 家庭名称
     */
    @Required
    public HomeDetail setHomeName(String home_name) {
      this.home_name = home_name;
      return this;
    }

    /**
     * @param rooms 房间列表
     */
    @Required
    public HomeDetail setRooms(List<RoomDetail> rooms) {
      this.rooms = rooms;
      return this;
    }

    /**
     * @param support_select_all 是否支持全选
     */
    @Deprecated
    public HomeDetail setSupportSelectAll(boolean support_select_all) {
      // A boolean literal resolves to this deprecated overload. It stores the same wrapped value
      // as the Boolean overload below.
      this.support_select_all = OptionalValue.of(support_select_all);
      return this;
    }

    /**
     * @param support_select_all 是否支持全选
     */
    public HomeDetail setSupportSelectAll(Boolean support_select_all) {
      this.support_select_all = OptionalValue.of(support_select_all);
      return this;
    }

    public HomeDetail() {
    }

    public HomeDetail(long home_id, String home_name, List<RoomDetail> rooms) {
      this.home_id = home_id;
      this.home_name = home_name;
      this.rooms = rooms;
    }
  }

  /**
   * Both fields are optional and there is no explicit constructor, so new instances start with
   * both empty. time is kept as a raw string and not parsed here.
   */
  public static class HistoryStockData {
    private OptionalValue<Double> close_price = (OptionalValue<Double>) OptionalValue.empty;
    private OptionalValue<String> time = (OptionalValue<String>) OptionalValue.empty;

    /**
     * @return 收盘价格
     */
    public OptionalValue<Double> getClosePrice() {
      return close_price;
    }

    /**
     * @return 时间
     */
    public OptionalValue<String> getTime() {
      return time;
    }

    /**
     * @param close_price 收盘价格
     */
    @Deprecated
    public HistoryStockData setClosePrice(double close_price) {
      // A double argument resolves to this deprecated overload, and a Double resolves to the one
      // below. Both produce the same stored value.
      this.close_price = OptionalValue.of(close_price);
      return this;
    }

    /**
     * @param time 时间
     */
    public HistoryStockData setTime(String time) {
      this.time = OptionalValue.of(time);
      return this;
    }

    /**
     * @param close_price 收盘价格
     */
    public HistoryStockData setClosePrice(Double close_price) {
      this.close_price = OptionalValue.of(close_price);
      return this;
    }
  }

  /**
   * Only title is required. The operate result starts empty, not UNKNOWN.
   */
  public static class HomeItem {
    private OptionalValue<HomeInfo> info = (OptionalValue<HomeInfo>) OptionalValue.empty;
    private OptionalValue<List<Image>> images = (OptionalValue<List<Image>>) OptionalValue.empty;
    private OptionalValue<Launcher> launcher = (OptionalValue<Launcher>) OptionalValue.empty;
    private OptionalValue<HomeOperateResult> home_operate_result = (OptionalValue<HomeOperateResult>) OptionalValue.empty;
    @Required
    private Title title;

    /**
     * @return 家庭操作结果
     */
    public OptionalValue<HomeOperateResult> getHomeOperateResult() {
      return home_operate_result;
    }

    /**
     * @return 图片列表
     */
    public OptionalValue<List<Image>> getImages() {
      return images;
    }

    /**
     * @return 家庭信息
     */
    public OptionalValue<HomeInfo> getInfo() {
      return info;
    }

    /**
     * @return 点击事件
     */
    public OptionalValue<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 标题
     */
    @Required
    public Title getTitle() {
      return title;
    }

    /**
     * @param home_operate_result 家庭操作结果
     */
    public HomeItem setHomeOperateResult(HomeOperateResult home_operate_result) {
      this.home_operate_result = OptionalValue.of(home_operate_result);
      return this;
    }

    /**
     * @param images 图片列表
     */
    public HomeItem setImages(List<Image> images) {
      this.images = OptionalValue.of(images);
      return this;
    }

    /**
     * @param info 家庭信息
     */
    public HomeItem setInfo(HomeInfo info) {
      this.info = OptionalValue.of(info);
      return this;
    }

    /**
     * @param launcher 点击事件
     */
    public HomeItem setLauncher(Launcher launcher) {
      this.launcher = OptionalValue.of(launcher);
      return this;
    }

    /**
     * @param title 标题
     */
    @Required
    public HomeItem setTitle(Title title) {
      this.title = title;
      return this;
    }

    public HomeItem() {
    }

    public HomeItem(Title title) {
      this.title = title;
    }
  }

  /**
   * namespace and name are required and start null under the no-arg constructor. id and file_id
   * are optional strings.
   */
  public static class EventRequestInfo {
    private OptionalValue<String> id = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<String> file_id = (OptionalValue<String>) OptionalValue.empty;
    @Required
    private String namespace;
    @Required
    private String name;

    /**
     * @return 文件id
     */
    public OptionalValue<String> getFileId() {
      return file_id;
    }

    /**
     * @return 事件id
     */
    public OptionalValue<String> getId() {
      return id;
    }

    /**
     * @return 事件名
     */
    @Required
    public String getName() {
      return name;
    }

    /**
     * @return 事件所属命名空间
     */
    @Required
    public String getNamespace() {
      return namespace;
    }

    /**
     * @param file_id 文件id
     */
    public EventRequestInfo setFileId(String file_id) {
      this.file_id = OptionalValue.of(file_id);
      return this;
    }

    /**
     * @param id 事件id
     */
    public EventRequestInfo setId(String id) {
      this.id = OptionalValue.of(id);
      return this;
    }

    /**
     * @param name 事件名
     */
    @Required
    public EventRequestInfo setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * @param namespace 事件所属命名空间
     */
    @Required
    public EventRequestInfo setNamespace(String namespace) {
      this.namespace = namespace;
      return this;
    }

    public EventRequestInfo() {
    }

    public EventRequestInfo(String namespace, String name) {
      this.namespace = namespace;
      this.name = name;
    }
  }

  /**
   * dark_mode is a primitive, so it is false until set and an unset value cannot be told from an
   * explicit false.
   */
  public static class CustomBackground {
    private OptionalValue<BackgroundColor> background_color = (OptionalValue<BackgroundColor>) OptionalValue.empty;
    @Required
    private boolean dark_mode;

    /**
     * @return 背景颜色
     */
    public OptionalValue<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    /**
     * @return 是否黑夜模式
     */
    @Required
    public boolean isDarkMode() {
      return dark_mode;
    }

    /**
     * @param background_color 背景颜色
     */
    public CustomBackground setBackgroundColor(BackgroundColor background_color) {
      this.background_color = OptionalValue.of(background_color);
      return this;
    }

    /**
     * @param dark_mode 是否黑夜模式
     */
    @Required
    public CustomBackground setDarkMode(boolean dark_mode) {
      this.dark_mode = dark_mode;
      return this;
    }

    public CustomBackground() {
    }

    public CustomBackground(boolean dark_mode) {
      this.dark_mode = dark_mode;
    }
  }

  /**
   * The constant names stand as written. ROOM has id 0 and HOOM has id 1.
   */
  public enum HomeRoomSelectType {
    @EnumNameMarker
    UNKNOWN(-1),
    /**
     * 房间选择
     */
    ROOM(0),
    /**
     * 家庭选择
     */
    HOOM(1);
    private int id;

    private HomeRoomSelectType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * home_id and home_name are required. The two Boolean flags have deprecated primitive setters
   * beside their boxed ones.
   */
  public static class HomeInfo {
    private OptionalValue<Boolean> resident = (OptionalValue<Boolean>) OptionalValue.empty;
    private OptionalValue<String> home_description = (OptionalValue<String>) OptionalValue.empty;
    private OptionalValue<DeviceList> device_list = (OptionalValue<DeviceList>) OptionalValue.empty;
    private OptionalValue<Boolean> is_device_list_show = (OptionalValue<Boolean>) OptionalValue.empty;
    /**
     * Here the home id is a String, while HomeDetail.home_id is a long. Values moving between the
     * two types need an explicit conversion, and a non-numeric id here has no long form.
     */
    @Required
    private String home_id;
    @Required
    private String home_name;

    /**
     * @return 设备列表
     */
    public OptionalValue<DeviceList> getDeviceList() {
      return device_list;
    }

    /**
     * @return 家庭描述
     */
    public OptionalValue<String> getHomeDescription() {
      return home_description;
    }

    /**
     * @return 家庭id, string格式
     */
    @Required
    public String getHomeId() {
      return home_id;
    }

    /**
     * @return 家庭名称
     */
    @Required
    public String getHomeName() {
      return home_name;
    }

    /**
     * @return 是否展示设备列表
     */
    public OptionalValue<Boolean> isDeviceListShow() {
      // This returns the wrapper, not a boolean. Empty means the flag was never set, which differs
      // from an explicit false.
      return is_device_list_show;
    }

    /**
     * @return 是否是常用家庭
     */
    public OptionalValue<Boolean> isResident() {
      return resident;
    }

    /**
     * @param device_list 设备列表
     */
    public HomeInfo setDeviceList(DeviceList device_list) {
      this.device_list = OptionalValue.of(device_list);
      return this;
    }

    /**
     * @param home_description 家庭描述
     */
    public HomeInfo setHomeDescription(String home_description) {
      this.home_description = OptionalValue.of(home_description);
      return this;
    }

    /**
     * @param home_id 家庭id, string格式
     */
    @Required
    public HomeInfo setHomeId(String home_id) {
      this.home_id = home_id;
      return this;
    }

    /**
     * @param home_name 家庭名称
     */
    @Required
    public HomeInfo setHomeName(String home_name) {
      this.home_name = home_name;
      return this;
    }

    /**
     * @param is_device_list_show 是否展示设备列表
     */
    @Deprecated
    public HomeInfo setIsDeviceListShow(boolean is_device_list_show) {
      this.is_device_list_show = OptionalValue.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    @Deprecated
    public HomeInfo setResident(boolean resident) {
      this.resident = OptionalValue.of(resident);
      return this;
    }

    /**
     * @param is_device_list_show 是否展示设备列表
     */
    public HomeInfo setIsDeviceListShow(Boolean is_device_list_show) {
      this.is_device_list_show = OptionalValue.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    public HomeInfo setResident(Boolean resident) {
      this.resident = OptionalValue.of(resident);
      return this;
    }

    public HomeInfo() {
    }

    public HomeInfo(String home_id, String home_name) {
      this.home_id = home_id;
      this.home_name = home_name;
    }
  }

  /**
   * This payload has no fields. It carries only its namespace and name pair from the annotation.
   */
  @NamespaceName(name = "Help", namespace = "Template")
  public static class Help implements InstructionPayload {
  }
}
