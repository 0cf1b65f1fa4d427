package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Template {
  public static class Image {
    /**
     * Every optional field starts as the shared OptionalValue.empty constant, cast to the field's
     * type. A getter on an untouched instance therefore returns that empty value and never null.
     * The cast is unchecked, so the constant must stay usable for any element type.
     */
    private Optional<ImageLauncher> launcher = (Optional<ImageLauncher>) Optional.EMPTY;
    private Optional<String> image_pkg_name = (Optional<String>) Optional.EMPTY;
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
    public Optional<String> getImagePkgName() {
      return image_pkg_name;
    }

    /**
     * @return image launcher
     */
    public Optional<ImageLauncher> getLauncher() {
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
      this.image_pkg_name = Optional.of(image_pkg_name);
      return this;
    }

    /**
     * @param launcher image launcher
     */
    public Image setLauncher(ImageLauncher launcher) {
      this.launcher = Optional.of(launcher);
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
    @JsonEnumDefaultValue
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
    private Optional<String> content = (Optional<String>) Optional.EMPTY;
    private Optional<List<StreamImageItem>> image_items = (Optional<List<StreamImageItem>>) Optional.EMPTY;
    private Optional<ImageContentScene> scene = (Optional<ImageContentScene>) Optional.EMPTY;

    /**
     * @return 文字内容
     */
    public Optional<String> getContent() {
      return content;
    }

    /**
     * @return 图文混合
     */
    public Optional<List<StreamImageItem>> getImageItems() {
      return image_items;
    }

    /**
     * @return 场景
     */
    public Optional<ImageContentScene> getScene() {
      return scene;
    }

    /**
     * @param content 文字内容
     */
    public ImageContent setContent(String content) {
      this.content = Optional.of(content);
      return this;
    }

    /**
     * @param image_items 图文混合
     */
    public ImageContent setImageItems(List<StreamImageItem> image_items) {
      this.image_items = Optional.of(image_items);
      return this;
    }

    /**
     * @param scene 场景
     */
    public ImageContent setScene(ImageContentScene scene) {
      this.scene = Optional.of(scene);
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
    private Optional<Title> title = (Optional<Title>) Optional.EMPTY;
    private Optional<Integer> duration = (Optional<Integer>) Optional.EMPTY;
    @Required
    private Image image;

    /**
     * @return duration
     */
    public Optional<Integer> getDuration() {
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
    public Optional<Title> getTitle() {
      return title;
    }

    /**
     * @param duration duration
     */
    public ImageCard setDuration(Integer duration) {
      this.duration = Optional.of(duration);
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
      this.duration = Optional.of(duration);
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
      this.title = Optional.of(title);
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
    private Optional<String> title = (Optional<String>) Optional.EMPTY;
    private Optional<List<ImageGalleryItem>> items = (Optional<List<ImageGalleryItem>>) Optional.EMPTY;
    private Optional<ImageLauncher> more = (Optional<ImageLauncher>) Optional.EMPTY;

    /**
     * @return 展示图片列表
     */
    public Optional<List<ImageGalleryItem>> getItems() {
      return items;
    }

    /**
     * @return 更多操作
     */
    public Optional<ImageLauncher> getMore() {
      return more;
    }

    /**
     * @return 列表标题
     */
    public Optional<String> getTitle() {
      return title;
    }

    /**
     * @param items 展示图片列表
     */
    public ImageContentGallery setItems(List<ImageGalleryItem> items) {
      this.items = Optional.of(items);
      return this;
    }

    /**
     * @param more 更多操作
     */
    public ImageContentGallery setMore(ImageLauncher more) {
      this.more = Optional.of(more);
      return this;
    }

    /**
     * @param title 列表标题
     */
    public ImageContentGallery setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public ImageContentGallery() {
    }

  }

  /**
   * An item needs only img. price is optional text and is not parsed as a number here.
   */
  public static class ImageGalleryItem {
    private Optional<String> price = (Optional<String>) Optional.EMPTY;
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
    public Optional<String> getPrice() {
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
      this.price = Optional.of(price);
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
    private Optional<String> url = (Optional<String>) Optional.EMPTY;
    private Optional<ImageAndroidIntent> intent = (Optional<ImageAndroidIntent>) Optional.EMPTY;
    private Optional<String> desc = (Optional<String>) Optional.EMPTY;
    private Optional<EventRequestInfo> event = (Optional<EventRequestInfo>) Optional.EMPTY;
    private Optional<ImageLauncherAction> action = (Optional<ImageLauncherAction>) Optional.EMPTY;

    public Optional<ImageLauncherAction> getAction() {
      return action;
    }

    public Optional<String> getDesc() {
      return desc;
    }

    public Optional<EventRequestInfo> getEvent() {
      return event;
    }

    public Optional<ImageAndroidIntent> getIntent() {
      return intent;
    }

    public Optional<String> getUrl() {
      return url;
    }

    public ImageLauncher setAction(ImageLauncherAction action) {
      this.action = Optional.of(action);
      return this;
    }

    public ImageLauncher setDesc(String desc) {
      this.desc = Optional.of(desc);
      return this;
    }

    public ImageLauncher setEvent(EventRequestInfo event) {
      this.event = Optional.of(event);
      return this;
    }

    public ImageLauncher setIntent(ImageAndroidIntent intent) {
      this.intent = Optional.of(intent);
      return this;
    }

    public ImageLauncher setUrl(String url) {
      this.url = Optional.of(url);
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
    private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
    @Required
    private long room_id;
    @Required
    private String room_name;

    /**
     * @return 房间代表图
     */
    public Optional<Image> getImage() {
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
      this.image = Optional.of(image);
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
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    @Required
    private String main_title;
    @Required
    private String sub_title;

    /**
     * @return 标题操作
     */
    public Optional<Launcher> getLauncher() {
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
      this.launcher = Optional.of(launcher);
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
    private Optional<String> permission = (Optional<String>) Optional.EMPTY;
    private Optional<OnError> on_error = (Optional<OnError>) Optional.EMPTY;
    private Optional<Integer> min_version = (Optional<Integer>) Optional.EMPTY;
    private Optional<ObjectNode> params = (Optional<ObjectNode>) Optional.EMPTY;
    @Required
    private String type;
    @Required
    private String pkg_name;
    @Required
    private String uri;

    public Optional<Integer> getMinVersion() {
      return min_version;
    }

    /**
     * @return 出错时的处理
     */
    public Optional<OnError> getOnError() {
      return on_error;
    }

    /**
     * @return json param
     */
    public Optional<ObjectNode> getParams() {
      return params;
    }

    /**
     * @return 所需权限
     */
    public Optional<String> getPermission() {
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
      this.min_version = Optional.of(min_version);
      return this;
    }

    /**
     * @param on_error 出错时的处理
     */
    public ImageAndroidIntent setOnError(OnError on_error) {
      this.on_error = Optional.of(on_error);
      return this;
    }

    /**
     * @param params json param
     */
    public ImageAndroidIntent setParams(ObjectNode params) {
      this.params = Optional.of(params);
      return this;
    }

    /**
     * @param permission 所需权限
     */
    public ImageAndroidIntent setPermission(String permission) {
      this.permission = Optional.of(permission);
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
      this.min_version = Optional.of(min_version);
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
    @JsonEnumDefaultValue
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
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
    private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    private Optional<String> tts = (Optional<String>) Optional.EMPTY;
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
    public Optional<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public Optional<DisplayCommon> getDisplay() {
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
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @return tts
     */
    public Optional<String> getTts() {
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
      this.background = Optional.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeList setDisplay(DisplayCommon display) {
      this.display = Optional.of(display);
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
      this.launcher = Optional.of(launcher);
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
      this.skill_icon = Optional.of(skill_icon);
      return this;
    }

    /**
     * @param tts tts
     */
    public HomeList setTts(String tts) {
      this.tts = Optional.of(tts);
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
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    private Optional<CustomBackground> background = (Optional<CustomBackground>) Optional.EMPTY;
    private Optional<DisplayCommon> display = (Optional<DisplayCommon>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    /**
     * An empty wrapper here is distinct from HomeRoomSelectType.UNKNOWN, whose id is -1.
     */
    private Optional<HomeRoomSelectType> home_room_select_type = (Optional<HomeRoomSelectType>) Optional.EMPTY;
    @Required
    private List<HomeDetail> home_detail_items;

    /**
     * @return 背景
     */
    public Optional<CustomBackground> getBackground() {
      return background;
    }

    /**
     * @return 通用展示信息
     */
    public Optional<DisplayCommon> getDisplay() {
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
    public Optional<HomeRoomSelectType> getHomeRoomSelectType() {
      return home_room_select_type;
    }

    /**
     * @return 点击后的操作行为
     */
    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    /**
     * @return 技能图标
     */
    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    /**
     * @param background 背景
     */
    public HomeRoomSelectList setBackground(CustomBackground background) {
      this.background = Optional.of(background);
      return this;
    }

    /**
     * @param display 通用展示信息
     */
    public HomeRoomSelectList setDisplay(DisplayCommon display) {
      this.display = Optional.of(display);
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
      this.home_room_select_type = Optional.of(home_room_select_type);
      return this;
    }

    /**
     * @param launcher 点击后的操作行为
     */
    public HomeRoomSelectList setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    /**
     * @param skill_icon 技能图标
     */
    public HomeRoomSelectList setSkillIcon(Image skill_icon) {
      this.skill_icon = Optional.of(skill_icon);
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
    private Optional<Boolean> support_select_all = (Optional<Boolean>) Optional.EMPTY;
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
    public Optional<Boolean> isSupportSelectAll() {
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
      this.support_select_all = Optional.of(support_select_all);
      return this;
    }

    /**
     * @param support_select_all 是否支持全选
     */
    public HomeDetail setSupportSelectAll(Boolean support_select_all) {
      this.support_select_all = Optional.of(support_select_all);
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
    private Optional<Double> close_price = (Optional<Double>) Optional.EMPTY;
    private Optional<String> time = (Optional<String>) Optional.EMPTY;

    /**
     * @return 收盘价格
     */
    public Optional<Double> getClosePrice() {
      return close_price;
    }

    /**
     * @return 时间
     */
    public Optional<String> getTime() {
      return time;
    }

    /**
     * @param close_price 收盘价格
     */
    @Deprecated
    public HistoryStockData setClosePrice(double close_price) {
      // A double argument resolves to this deprecated overload, and a Double resolves to the one
      // below. Both produce the same stored value.
      this.close_price = Optional.of(close_price);
      return this;
    }

    /**
     * @param time 时间
     */
    public HistoryStockData setTime(String time) {
      this.time = Optional.of(time);
      return this;
    }

    /**
     * @param close_price 收盘价格
     */
    public HistoryStockData setClosePrice(Double close_price) {
      this.close_price = Optional.of(close_price);
      return this;
    }
  }

  /**
   * Only title is required. The operate result starts empty, not UNKNOWN.
   */
  public static class HomeItem {
    private Optional<HomeInfo> info = (Optional<HomeInfo>) Optional.EMPTY;
    private Optional<List<Image>> images = (Optional<List<Image>>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    private Optional<HomeOperateResult> home_operate_result = (Optional<HomeOperateResult>) Optional.EMPTY;
    @Required
    private Title title;

    /**
     * @return 家庭操作结果
     */
    public Optional<HomeOperateResult> getHomeOperateResult() {
      return home_operate_result;
    }

    /**
     * @return 图片列表
     */
    public Optional<List<Image>> getImages() {
      return images;
    }

    /**
     * @return 家庭信息
     */
    public Optional<HomeInfo> getInfo() {
      return info;
    }

    /**
     * @return 点击事件
     */
    public Optional<Launcher> getLauncher() {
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
      this.home_operate_result = Optional.of(home_operate_result);
      return this;
    }

    /**
     * @param images 图片列表
     */
    public HomeItem setImages(List<Image> images) {
      this.images = Optional.of(images);
      return this;
    }

    /**
     * @param info 家庭信息
     */
    public HomeItem setInfo(HomeInfo info) {
      this.info = Optional.of(info);
      return this;
    }

    /**
     * @param launcher 点击事件
     */
    public HomeItem setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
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
    private Optional<String> id = (Optional<String>) Optional.EMPTY;
    private Optional<String> file_id = (Optional<String>) Optional.EMPTY;
    @Required
    private String namespace;
    @Required
    private String name;

    /**
     * @return 文件id
     */
    public Optional<String> getFileId() {
      return file_id;
    }

    /**
     * @return 事件id
     */
    public Optional<String> getId() {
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
      this.file_id = Optional.of(file_id);
      return this;
    }

    /**
     * @param id 事件id
     */
    public EventRequestInfo setId(String id) {
      this.id = Optional.of(id);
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
    private Optional<BackgroundColor> background_color = (Optional<BackgroundColor>) Optional.EMPTY;
    @Required
    private boolean dark_mode;

    /**
     * @return 背景颜色
     */
    public Optional<BackgroundColor> getBackgroundColor() {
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
      this.background_color = Optional.of(background_color);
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
    @JsonEnumDefaultValue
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
    private Optional<Boolean> resident = (Optional<Boolean>) Optional.EMPTY;
    private Optional<String> home_description = (Optional<String>) Optional.EMPTY;
    private Optional<DeviceList> device_list = (Optional<DeviceList>) Optional.EMPTY;
    private Optional<Boolean> is_device_list_show = (Optional<Boolean>) Optional.EMPTY;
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
    public Optional<DeviceList> getDeviceList() {
      return device_list;
    }

    /**
     * @return 家庭描述
     */
    public Optional<String> getHomeDescription() {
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
    public Optional<Boolean> isDeviceListShow() {
      // This returns the wrapper, not a boolean. Empty means the flag was never set, which differs
      // from an explicit false.
      return is_device_list_show;
    }

    /**
     * @return 是否是常用家庭
     */
    public Optional<Boolean> isResident() {
      return resident;
    }

    /**
     * @param device_list 设备列表
     */
    public HomeInfo setDeviceList(DeviceList device_list) {
      this.device_list = Optional.of(device_list);
      return this;
    }

    /**
     * @param home_description 家庭描述
     */
    public HomeInfo setHomeDescription(String home_description) {
      this.home_description = Optional.of(home_description);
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
      this.is_device_list_show = Optional.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    @Deprecated
    public HomeInfo setResident(boolean resident) {
      this.resident = Optional.of(resident);
      return this;
    }

    /**
     * @param is_device_list_show 是否展示设备列表
     */
    public HomeInfo setIsDeviceListShow(Boolean is_device_list_show) {
      this.is_device_list_show = Optional.of(is_device_list_show);
      return this;
    }

    /**
     * @param resident 是否是常用家庭
     */
    public HomeInfo setResident(Boolean resident) {
      this.resident = Optional.of(resident);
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
