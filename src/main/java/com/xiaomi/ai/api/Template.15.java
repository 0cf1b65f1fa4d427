package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * This class only groups payload classes and enums and keeps no state of its own.
 */
public class Template {

  @NamespaceName(name = "LLMRichContent", namespace = "Template")
  public static class LLMRichContent implements InstructionPayload {
    private Optional<Image> icon;
    @Required
    private String title;
    @Required
    private String description;
    private Optional<BackgroundColor> background_color;
    private Optional<Launcher> launcher;
    private Optional<LLMRichContentType> type;
    private Optional<String> skill_id;

    /**
     * Required title and description stay null here until setTitle and setDescription are called.
     * The raw OptionalValue local lets the single EMPTY instance be assigned to fields of every
     * element type, at the cost of an unchecked conversion.
     */
    public LLMRichContent() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      type = empty;
      skill_id = empty;
    }

    /**
     * This repeats the empty setup of the no-arg constructor instead of calling this(). A new
     * optional field must be set to EMPTY in both constructors, or it stays null when this one is
     * used. The arguments are stored as given.
     */
    public LLMRichContent(String title, String description) {
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      type = empty;
      skill_id = empty;
      this.title = title;
      this.description = description;
    }

    public Optional<Image> getIcon() {
      return icon;
    }

    @Required
    public String getTitle() {
      return title;
    }

    @Required
    public String getDescription() {
      return description;
    }

    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<LLMRichContentType> getType() {
      return type;
    }

    public Optional<String> getSkillId() {
      return skill_id;
    }

    /**
     * Each optional setter replaces EMPTY with OptionalValue.of(value) and returns this, so calls
     * can chain. None of the setters shown puts a field back to EMPTY.
     */
    public LLMRichContent setIcon(Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    /**
     * Required setters assign the value directly, without OptionalValue, so passing null leaves
     * the field null.
     */
    @Required
    public LLMRichContent setTitle(String title) {
      this.title = title;
      return this;
    }

    @Required
    public LLMRichContent setDescription(String description) {
      this.description = description;
      return this;
    }

    public LLMRichContent setBackgroundColor(BackgroundColor backgroundColor) {
      this.background_color = Optional.of(backgroundColor);
      return this;
    }

    public LLMRichContent setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    public LLMRichContent setType(LLMRichContentType type) {
      this.type = Optional.of(type);
      return this;
    }

    public LLMRichContent setSkillId(String skillId) {
      this.skill_id = Optional.of(skillId);
      return this;
    }
  }

  public static class LLMReferenceInfoItem {
    private Optional<String> id;
    private Optional<String> content;
    private Optional<Image> skill_icon;
    private Optional<MultiModal.MultiModalParam> multi_modal_param;
    private Optional<List<StreamImageItem>> images;
    private Optional<List<StreamImageItem>> videos;

    /**
     * No member is required, so an item that is built here and never set returns EMPTY from every
     * getter.
     */
    public LLMReferenceInfoItem() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      id = empty;
      content = empty;
      skill_icon = empty;
      multi_modal_param = empty;
      images = empty;
      videos = empty;
    }

    public Optional<String> getId() {
      return id;
    }

    public Optional<String> getContent() {
      return content;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<MultiModal.MultiModalParam> getMultiModalParam() {
      return multi_modal_param;
    }

    public Optional<List<StreamImageItem>> getImages() {
      return images;
    }

    public Optional<List<StreamImageItem>> getVideos() {
      return videos;
    }

    public LLMReferenceInfoItem setId(String id) {
      this.id = Optional.of(id);
      return this;
    }

    public LLMReferenceInfoItem setContent(String content) {
      this.content = Optional.of(content);
      return this;
    }

    public LLMReferenceInfoItem setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }

    public LLMReferenceInfoItem setMultiModalParam(MultiModal.MultiModalParam multiModalParam) {
      this.multi_modal_param = Optional.of(multiModalParam);
      return this;
    }

    public LLMReferenceInfoItem setImages(List<StreamImageItem> images) {
      this.images = Optional.of(images);
      return this;
    }

    public LLMReferenceInfoItem setVideos(List<StreamImageItem> videos) {
      this.videos = Optional.of(videos);
      return this;
    }
  }

  @NamespaceName(name = "LLMReferenceInfo", namespace = "Template")
  public static class LLMReferenceInfo implements InstructionPayload {
    @Required
    private List<LLMReferenceInfoItem> items;

    /**
     * items stays null until set; there is no empty-list default.
     */
    public LLMReferenceInfo() {}

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * payload.
     */
    public LLMReferenceInfo(List<LLMReferenceInfoItem> items) {
      this.items = items;
    }

    @Required
    public List<LLMReferenceInfoItem> getItems() {
      return items;
    }

    @Required
    public LLMReferenceInfo setItems(List<LLMReferenceInfoItem> items) {
      this.items = items;
      return this;
    }
  }

  @NamespaceName(name = "LLMProductReferenceInfo", namespace = "Template")
  public static class LLMProductReferenceInfo implements InstructionPayload {
    @Required
    private List<LLMReferenceInfoItem> items;

    public LLMProductReferenceInfo() {}

    public LLMProductReferenceInfo(List<LLMReferenceInfoItem> items) {
      this.items = items;
    }

    @Required
    public List<LLMReferenceInfoItem> getItems() {
      return items;
    }

    @Required
    public LLMProductReferenceInfo setItems(List<LLMReferenceInfoItem> items) {
      this.items = items;
      return this;
    }
  }

  @NamespaceName(name = "LLMProductInfoShowCard", namespace = "Template")
  public static class LLMProductInfoShowCard implements InstructionPayload {
    private Optional<Image> img;
    private Optional<String> title;
    private Optional<String> sub_title;
    private Optional<ImageLauncher> jump;

    public LLMProductInfoShowCard() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      img = empty;
      title = empty;
      sub_title = empty;
      jump = empty;
    }

    public Optional<Image> getImg() {
      return img;
    }

    public Optional<String> getTitle() {
      return title;
    }

    public Optional<String> getSubTitle() {
      return sub_title;
    }

    public Optional<ImageLauncher> getJump() {
      return jump;
    }

    public LLMProductInfoShowCard setImg(Image img) {
      this.img = Optional.of(img);
      return this;
    }

    public LLMProductInfoShowCard setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public LLMProductInfoShowCard setSubTitle(String subTitle) {
      this.sub_title = Optional.of(subTitle);
      return this;
    }

    public LLMProductInfoShowCard setJump(ImageLauncher jump) {
      this.jump = Optional.of(jump);
      return this;
    }
  }

  @NamespaceName(name = "LLMLoadingCard", namespace = "Template")
  public static class LLMLoadingCard implements InstructionPayload {
    private Optional<String> skill_name;
    private Optional<LLMLoadingCategory> loading_type;
    private Optional<Integer> timeout;
    private Optional<String> timeout_text;
    private Optional<String> title;
    private Optional<CarouselLoadingText> loading_text;
    private Optional<String> query;
    private Optional<Boolean> show_retry_button_flag;
    private Optional<String> ancestor_request_id;
    private Optional<String> skill_id;

    public LLMLoadingCard() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      skill_name = empty;
      loading_type = empty;
      timeout = empty;
      timeout_text = empty;
      title = empty;
      loading_text = empty;
      query = empty;
      show_retry_button_flag = empty;
      ancestor_request_id = empty;
      skill_id = empty;
    }

    public Optional<String> getSkillName() {
      return skill_name;
    }

    public Optional<LLMLoadingCategory> getLoadingType() {
      return loading_type;
    }

    public Optional<Integer> getTimeout() {
      return timeout;
    }

    public Optional<String> getTimeoutText() {
      return timeout_text;
    }

    public Optional<String> getTitle() {
      return title;
    }

    public Optional<CarouselLoadingText> getLoadingText() {
      return loading_text;
    }

    public Optional<String> getQuery() {
      return query;
    }

    /**
     * This uses an is prefix like a boolean getter, but it returns the OptionalValue wrapper,
     * which is EMPTY until a setShowRetryButtonFlag overload is called.
     */
    public Optional<Boolean> isShowRetryButtonFlag() {
      return show_retry_button_flag;
    }

    public Optional<String> getAncestorRequestId() {
      return ancestor_request_id;
    }

    public Optional<String> getSkillId() {
      return skill_id;
    }

    public LLMLoadingCard setSkillName(String skillName) {
      this.skill_name = Optional.of(skillName);
      return this;
    }

    public LLMLoadingCard setLoadingType(LLMLoadingCategory loadingType) {
      this.loading_type = Optional.of(loadingType);
      return this;
    }

    /**
     * A call with an int argument, such as setTimeout(30), binds to this overload rather than
     * setTimeout(Integer), because Java tries a primitive match before boxing. Both overloads
     * store the same boxed value, so the card ends up the same either way.
     */
    @Deprecated
    public LLMLoadingCard setTimeout(int timeout) {
      this.timeout = Optional.of(timeout);
      return this;
    }

    public LLMLoadingCard setTimeoutText(String timeoutText) {
      this.timeout_text = Optional.of(timeoutText);
      return this;
    }

    public LLMLoadingCard setTitle(String title) {
      this.title = Optional.of(title);
      return this;
    }

    public LLMLoadingCard setLoadingText(CarouselLoadingText loadingText) {
      this.loading_text = Optional.of(loadingText);
      return this;
    }

    public LLMLoadingCard setQuery(String query) {
      this.query = Optional.of(query);
      return this;
    }

    /**
     * The same overload rule as setTimeout applies here. A literal true or false picks this
     * primitive version, while a Boolean value or null picks setShowRetryButtonFlag(Boolean).
     */
    @Deprecated
    public LLMLoadingCard setShowRetryButtonFlag(boolean showRetryButtonFlag) {
      this.show_retry_button_flag = Optional.of(showRetryButtonFlag);
      return this;
    }

    public LLMLoadingCard setAncestorRequestId(String ancestorRequestId) {
      this.ancestor_request_id = Optional.of(ancestorRequestId);
      return this;
    }

    public LLMLoadingCard setSkillId(String skillId) {
      this.skill_id = Optional.of(skillId);
      return this;
    }

    public LLMLoadingCard setShowRetryButtonFlag(Boolean showRetryButtonFlag) {
      this.show_retry_button_flag = Optional.of(showRetryButtonFlag);
      return this;
    }

    /**
     * Only this overload accepts null, since null cannot convert to int. A boxed Integer argument
     * also lands here. If the int overload were removed, int callers would still compile and would
     * box into this one.
     */
    public LLMLoadingCard setTimeout(Integer timeout) {
      this.timeout = Optional.of(timeout);
      return this;
    }
  }

  /**
   * This is not a payload itself; LLMImageGeneration carries a list of these in scenes_message.
   * Both members are required and stay null after the no-arg constructor.
   */
  public static class LLMImageScenesMessage {
    @Required
    private LLMImageScenesCode code;
    @Required
    private String message;

    public LLMImageScenesMessage() {}

    public LLMImageScenesMessage(LLMImageScenesCode code, String message) {
      this.code = code;
      this.message = message;
    }

    @Required
    public LLMImageScenesCode getCode() {
      return code;
    }

    @Required
    public String getMessage() {
      return message;
    }

    @Required
    public LLMImageScenesMessage setCode(LLMImageScenesCode code) {
      this.code = code;
      return this;
    }

    @Required
    public LLMImageScenesMessage setMessage(String message) {
      this.message = message;
      return this;
    }
  }

  /**
   * This is not a payload itself; LLMImageGenerationLimit carries a list of these in
   * scenes_message. Both members are required and stay null after the no-arg constructor.
   */
  public static class LLMImageOfflineMessage {
    @Required
    private LLMImageOfflineCode code;
    @Required
    private String message;

    public LLMImageOfflineMessage() {}

    public LLMImageOfflineMessage(LLMImageOfflineCode code, String message) {
      this.code = code;
      this.message = message;
    }

    @Required
    public LLMImageOfflineCode getCode() {
      return code;
    }

    @Required
    public String getMessage() {
      return message;
    }

    @Required
    public LLMImageOfflineMessage setCode(LLMImageOfflineCode code) {
      this.code = code;
      return this;
    }

    @Required
    public LLMImageOfflineMessage setMessage(String message) {
      this.message = message;
      return this;
    }
  }

  @NamespaceName(name = "LLMImageGenerationLimit", namespace = "Template")
  public static class LLMImageGenerationLimit implements InstructionPayload {
    private Optional<Image> icon;
    @Required
    private String title;
    @Required
    private String description;
    private Optional<BackgroundColor> background_color;
    private Optional<Launcher> launcher;
    /**
     * This holds LLMImageOfflineMessage entries, whereas LLMImageGeneration.scenes_message holds
     * LLMImageScenesMessage. The two message types carry different code enums, LLMImageOfflineCode
     * and LLMImageScenesCode.
     */
    private Optional<List<LLMImageOfflineMessage>> scenes_message;
    private Optional<Image> cp_image;
    private Optional<List<String>> prompts;
    private Optional<String> painting_hits;
    private Optional<String> paint_success_hits;
    private Optional<String> paint_fail_hits;

    public LLMImageGenerationLimit() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      scenes_message = empty;
      cp_image = empty;
      prompts = empty;
      painting_hits = empty;
      paint_success_hits = empty;
      paint_fail_hits = empty;
    }

    /**
     * Like LLMRichContent, this duplicates the no-arg setup. Every optional field added to the
     * class needs an EMPTY assignment in both constructors.
     */
    public LLMImageGenerationLimit(String title, String description) {
      Optional empty = Optional.EMPTY;
      icon = empty;
      background_color = empty;
      launcher = empty;
      scenes_message = empty;
      cp_image = empty;
      prompts = empty;
      painting_hits = empty;
      paint_success_hits = empty;
      paint_fail_hits = empty;
      this.title = title;
      this.description = description;
    }

    public Optional<Image> getIcon() {
      return icon;
    }

    @Required
    public String getTitle() {
      return title;
    }

    @Required
    public String getDescription() {
      return description;
    }

    public Optional<BackgroundColor> getBackgroundColor() {
      return background_color;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<List<LLMImageOfflineMessage>> getScenesMessage() {
      return scenes_message;
    }

    public Optional<Image> getCpImage() {
      return cp_image;
    }

    public Optional<List<String>> getPrompts() {
      return prompts;
    }

    public Optional<String> getPaintingHits() {
      return painting_hits;
    }

    public Optional<String> getPaintSuccessHits() {
      return paint_success_hits;
    }

    public Optional<String> getPaintFailHits() {
      return paint_fail_hits;
    }

    public LLMImageGenerationLimit setIcon(Image icon) {
      this.icon = Optional.of(icon);
      return this;
    }

    @Required
    public LLMImageGenerationLimit setTitle(String title) {
      this.title = title;
      return this;
    }

    @Required
    public LLMImageGenerationLimit setDescription(String description) {
      this.description = description;
      return this;
    }

    public LLMImageGenerationLimit setBackgroundColor(BackgroundColor backgroundColor) {
      this.background_color = Optional.of(backgroundColor);
      return this;
    }

    public LLMImageGenerationLimit setLauncher(Launcher launcher) {
      this.launcher = Optional.of(launcher);
      return this;
    }

    public LLMImageGenerationLimit setScenesMessage(List<LLMImageOfflineMessage> scenesMessage) {
      this.scenes_message = Optional.of(scenesMessage);
      return this;
    }

    public LLMImageGenerationLimit setCpImage(Image cpImage) {
      this.cp_image = Optional.of(cpImage);
      return this;
    }

    public LLMImageGenerationLimit setPrompts(List<String> prompts) {
      this.prompts = Optional.of(prompts);
      return this;
    }

    public LLMImageGenerationLimit setPaintingHits(String paintingHits) {
      this.painting_hits = Optional.of(paintingHits);
      return this;
    }

    public LLMImageGenerationLimit setPaintSuccessHits(String paintSuccessHits) {
      this.paint_success_hits = Optional.of(paintSuccessHits);
      return this;
    }

    public LLMImageGenerationLimit setPaintFailHits(String paintFailHits) {
      this.paint_fail_hits = Optional.of(paintFailHits);
      return this;
    }
  }

  @NamespaceName(name = "LLMImageGeneration", namespace = "Template")
  public static class LLMImageGeneration implements InstructionPayload {
    @Required
    private List<String> task_ids;
    @Required
    private String cp_name;
    private Optional<Image> cp_image;
    private Optional<Integer> status_code;
    private Optional<String> model;
    private Optional<String> name;
    /**
     * Unlike most list members here, this one is required and is not wrapped in OptionalValue, so
     * it is null rather than EMPTY until set.
     */
    @Required
    private List<LLMImageScenesMessage> scenes_message;
    private Optional<LLMImageBusinessType> image_business_type;
    private Optional<LLMImageSubBusinessType> image_sub_business_type;
    private Optional<List<LLMImageCarModelPosition>> car_model_position;

    /**
     * task_ids, cp_name and scenes_message are required and stay null here. Only the
     * three-argument constructor or their setters fill them.
     */
    public LLMImageGeneration() {
      // optional fields start out empty
      Optional empty = Optional.EMPTY;
      cp_image = empty;
      status_code = empty;
      model = empty;
      name = empty;
      image_business_type = empty;
      image_sub_business_type = empty;
      car_model_position = empty;
    }

    /**
     * The optional setup is copied from the no-arg constructor, so the two lists must be kept in
     * step. The lists are kept as the caller's references.
     */
    public LLMImageGeneration(List<String> taskIds, String cpName, List<LLMImageScenesMessage> scenesMessage) {
      Optional empty = Optional.EMPTY;
      cp_image = empty;
      status_code = empty;
      model = empty;
      name = empty;
      image_business_type = empty;
      image_sub_business_type = empty;
      car_model_position = empty;
      this.task_ids = taskIds;
      this.cp_name = cpName;
      this.scenes_message = scenesMessage;
    }

    @Required
    public List<String> getTaskIds() {
      return task_ids;
    }

    @Required
    public String getCpName() {
      return cp_name;
    }

    public Optional<Image> getCpImage() {
      return cp_image;
    }

    public Optional<Integer> getStatusCode() {
      return status_code;
    }

    public Optional<String> getModel() {
      return model;
    }

    public Optional<String> getName() {
      return name;
    }

    @Required
    public List<LLMImageScenesMessage> getScenesMessage() {
      return scenes_message;
    }

    public Optional<LLMImageBusinessType> getImageBusinessType() {
      return image_business_type;
    }

    public Optional<LLMImageSubBusinessType> getImageSubBusinessType() {
      return image_sub_business_type;
    }

    public Optional<List<LLMImageCarModelPosition>> getCarModelPosition() {
      return car_model_position;
    }

    @Required
    public LLMImageGeneration setTaskIds(List<String> taskIds) {
      this.task_ids = taskIds;
      return this;
    }

    @Required
    public LLMImageGeneration setCpName(String cpName) {
      this.cp_name = cpName;
      return this;
    }

    public LLMImageGeneration setCpImage(Image cpImage) {
      this.cp_image = Optional.of(cpImage);
      return this;
    }

    /**
     * This splits the same way as LLMLoadingCard.setTimeout: int arguments reach this overload,
     * while Integer or null arguments reach setStatusCode(Integer). Both leave status_code holding
     * the same value.
     */
    @Deprecated
    public LLMImageGeneration setStatusCode(int statusCode) {
      this.status_code = Optional.of(statusCode);
      return this;
    }

    public LLMImageGeneration setModel(String model) {
      this.model = Optional.of(model);
      return this;
    }

    public LLMImageGeneration setName(String name) {
      this.name = Optional.of(name);
      return this;
    }

    @Required
    public LLMImageGeneration setScenesMessage(List<LLMImageScenesMessage> scenesMessage) {
      this.scenes_message = scenesMessage;
      return this;
    }

    public LLMImageGeneration setImageBusinessType(LLMImageBusinessType imageBusinessType) {
      this.image_business_type = Optional.of(imageBusinessType);
      return this;
    }

    public LLMImageGeneration setImageSubBusinessType(LLMImageSubBusinessType imageSubBusinessType) {
      this.image_sub_business_type = Optional.of(imageSubBusinessType);
      return this;
    }

    public LLMImageGeneration setCarModelPosition(List<LLMImageCarModelPosition> carModelPosition) {
      this.car_model_position = Optional.of(carModelPosition);
      return this;
    }

    public LLMImageGeneration setStatusCode(Integer statusCode) {
      this.status_code = Optional.of(statusCode);
      return this;
    }
  }

  /**
   * Each constant carries an explicit id, so getId() is not ordinal(). For example, UNKNOWN has
   * ordinal 0 but id -1, and SUMMARY_SKILL has ordinal 1 but id 0. Reordering or inserting
   * constants shifts ordinals but leaves every id as written. A new id must not repeat an existing
   * one, since no check here enforces that.
   */
  public enum LLMRichContentType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    SUMMARY_SKILL(0),
    DOCUMENT_SKILL(1),
    VIDEO_SKILL(2),
    STAND_BY_SKILL(3);

    private int id;

    LLMRichContentType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 15 without gaps, so while this order holds, ordinal() equals getId() +
   * 1; for example, DEEP_THINKING has id 15 and ordinal 16. Renaming a constant changes name() and
   * valueOf() even though its id stays the same.
   */
  public enum LLMLoadingCategory {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    LOADING(0),
    SEARCH(1),
    CAR_IDENTIFY(2),
    SEARCH_MATERIAL(3),
    VIDEO_GENERATION(4),
    DOCUMETN_SUMMARY_GENERATION(5),
    TV_VIDEO_DESC(6),
    DEFAULT_STRIPES(7),
    TEXT_BOXT(8),
    BALL_LOADING(9),
    TV_VIDEO_SCENE(10),
    OPEN_PLATFORM_SKILL(11),
    ARCHITECTURE_IDENTIFY(12),
    LOADING_TEXT(13),
    CAR_IMG_QA(14),
    DEEP_THINKING(15);

    private int id;

    LLMLoadingCategory(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids are explicit: UNKNOWN is -1 and CAR_MODEL_IMG is 0. ordinal() is getId() + 1 only
   * while this order holds.
   */
  public enum LLMImageSubBusinessType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    CAR_MODEL_IMG(0);

    private int id;

    LLMImageSubBusinessType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 9 without gaps; for example, LOAD_FAILED has id 3 and ordinal 4. An
   * added constant keeps its own id only if one is written for it.
   */
  public enum LLMImageScenesCode {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    INIT(0),
    LOAD_SUCCESS_PARTIALLY(1),
    LOAD_SUCCESS_ALL(2),
    LOAD_FAILED(3),
    GET_TASK_IDS_FAILED(4),
    QUERY_ILLEGAL(5),
    IMAGE_ILLEGAL(6),
    MODEL_NOT_SUPPORT(7),
    MODEL_CHECK_NO_PERSON(8),
    IMAGE_SIZE_TOO_SMALL(9);

    private int id;

    LLMImageScenesCode(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 7 without gaps, so SUCCESS has id 6 but ordinal 7.
   */
  public enum LLMImageOfflineCode {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    INIT(0),
    OFFLINE_MODEL_UNAVAILABLE(1),
    NEED_DOWNLOAD_AGAIN(2),
    MEMORY_NOT_ENOUGH_MODEL_LOAD_ERROR(3),
    MEMORY_NOT_ENOUGH_IMAGE_ERROR(4),
    ILLEGAL(5),
    SUCCESS(6),
    FAILED(7);

    private int id;

    LLMImageOfflineCode(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * The ids run from -1 to 10 without gaps; BACKGROUND_DARK has id 10 and ordinal 11.
   */
  public enum LLMImageCarModelPosition {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    STYLE_APPOINT(0),
    FRONT_TRUNK(1),
    REAR_TRUNK(2),
    LEFT_ROW1_DOOR(3),
    RIGHT_ROW1_DOOR(4),
    LEFT_ROW2_DOOR(5),
    RIGHT_ROW2_DOOR(6),
    LEFT_ROW3_DOOR(7),
    RIGHT_ROW3_DOOR(8),
    BACKGROUND_LIGHT(9),
    BACKGROUND_DARK(10);

    private int id;

    LLMImageCarModelPosition(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * UNKNOWN is -1, IMG_TO_IMG is 0 and TEXT_TO_IMG is 1; ordinal() is one higher than each id.
   */
  public enum LLMImageBusinessType {
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    IMG_TO_IMG(0),
    TEXT_TO_IMG(1);

    private int id;

    LLMImageBusinessType(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  @NamespaceName(name = "LLMImageCarModelRecover", namespace = "Template")
  public static class LLMImageCarModelRecover implements InstructionPayload {}
}
