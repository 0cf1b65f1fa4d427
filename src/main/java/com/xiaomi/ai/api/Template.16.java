package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Container for the Template payload and data classes. Every nested class is static, and every
 * setter returns this so calls can be chained.
 */
public class Template
{
  public static class TranslationLanguage
  {
    /**
     * Each optional field starts as the shared EMPTY instance, cast to the field's type, so a
     * value that was never set stays distinct from one that was. Getters hand back the holder,
     * never the bare value.
     */
    private Optional<String> language_code = (Optional<String>) Optional.EMPTY;
    private Optional<Integer> language_id = (Optional<Integer>) Optional.EMPTY;
    private Optional<String> language_name = (Optional<String>) Optional.EMPTY;
    
    public TranslationLanguage() {}
    
    public Optional<String> getLanguageCode()
    {
      return this.language_code;
    }
    
    public Optional<Integer> getLanguageId()
    {
      return this.language_id;
    }
    
    public Optional<String> getLanguageName()
    {
      return this.language_name;
    }
    
    public TranslationLanguage setLanguageCode(String languageCode)
    {
      this.language_code = Optional.of(languageCode);
      return this;
    }
    
    /**
     * Deprecated primitive overload. It boxes the int and writes the same field as the Integer
     * overload below, so either call leaves a present value.
     */
    @Deprecated
    public TranslationLanguage setLanguageId(int languageId)
    {
      this.language_id = Optional.of(Integer.valueOf(languageId));
      return this;
    }
    
    public TranslationLanguage setLanguageName(String languageName)
    {
      this.language_name = Optional.of(languageName);
      return this;
    }
    
    /**
     * Non-deprecated overload taking the boxed type. It replaces whatever the int overload stored,
     * since both share one field.
     */
    public TranslationLanguage setLanguageId(Integer languageId)
    {
      this.language_id = Optional.of(languageId);
      return this;
    }
  }
  
  /**
   * main_title and sub_title are required, while the launcher is optional.
   */
  public static class Title
  {
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    /**
     * Required fields have no default and stay null after the no-arg constructor until their
     * setter or the two-argument constructor assigns them.
     */
    @Required
    private String main_title;
    @Required
    private String sub_title;
    
    public Title() {}
    
    public Optional<Launcher> getLauncher()
    {
      return this.launcher;
    }
    
    @Required
    public String getMainTitle()
    {
      return this.main_title;
    }
    
    @Required
    public String getSubTitle()
    {
      return this.sub_title;
    }
    
    public Title setLauncher(Launcher launcher)
    {
      this.launcher = Optional.of(launcher);
      return this;
    }
    
    @Required
    public Title setMainTitle(String mainTitle)
    {
      this.main_title = mainTitle;
      return this;
    }
    
    @Required
    public Title setSubTitle(String subTitle)
    {
      this.sub_title = subTitle;
      return this;
    }
    
    /**
     * Both parameters are Strings, so the main title must come first. Swapping them still
     * compiles.
     */
    public Title(String mainTitle, String subTitle)
    {
      this.main_title = mainTitle;
      this.sub_title = subTitle;
    }
  }
  
  /**
   * Ids are passed in explicitly, so reordering or inserting constants leaves getId unchanged even
   * though ordinal() would shift.
   */
  public static enum KnowledgeType
  {
    @JsonEnumDefaultValue
    WORLDEST(0),  WONDER_WHY(1);
    
    private int id;
    
    private KnowledgeType(int id)
    {
      this.id = id;
    }
    
    public int getId()
    {
      return this.id;
    }
  }
  
  /**
   * Ids here do not follow ordinal. UNKNOWN has ordinal 0 but id -1, TASK_ID has ordinal 1 but id
   * 0, and FILE_ID has ordinal 2 but id 1, so numeric mapping must use getId, never ordinal().
   */
  public static enum ImageIdType
  {
    @JsonEnumDefaultValue
    UNKNOWN(-1),  TASK_ID(0),  FILE_ID(1);
    
    private int id;
    
    private ImageIdType(int id)
    {
      this.id = id;
    }
    
    public int getId()
    {
      return this.id;
    }
  }
  
  /**
   * The name and namespace are string literals, so renaming the class leaves them unchanged. They
   * have to be edited by hand to stay in step.
   */
  @NamespaceName(name="LLMDocumentCard", namespace="Template")
  public static class LLMDocumentCard
    implements InstructionPayload
  {
    private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
    private Optional<String> name = (Optional<String>) Optional.EMPTY;
    private Optional<String> size = (Optional<String>) Optional.EMPTY;
    
    public LLMDocumentCard() {}
    
    public Optional<Image> getImage()
    {
      return this.image;
    }
    
    public Optional<String> getName()
    {
      return this.name;
    }
    
    public Optional<String> getSize()
    {
      return this.size;
    }
    
    public LLMDocumentCard setImage(Image image)
    {
      this.image = Optional.of(image);
      return this;
    }
    
    public LLMDocumentCard setName(String name)
    {
      this.name = Optional.of(name);
      return this;
    }
    
    public LLMDocumentCard setSize(String size)
    {
      this.size = Optional.of(size);
      return this;
    }
  }
  
  /**
   * query and type are required and have no default. The other four fields are optional holders.
   */
  public static class KnowledgeItem
  {
    private Optional<Image> image = (Optional<Image>) Optional.EMPTY;
    private Optional<String> name = (Optional<String>) Optional.EMPTY;
    private Optional<String> property = (Optional<String>) Optional.EMPTY;
    @Required
    private String query;
    private Optional<String> summary = (Optional<String>) Optional.EMPTY;
    @Required
    private KnowledgeType type;
    
    public KnowledgeItem() {}
    
    public Optional<Image> getImage()
    {
      return this.image;
    }
    
    public Optional<String> getName()
    {
      return this.name;
    }
    
    public Optional<String> getProperty()
    {
      return this.property;
    }
    
    @Required
    public String getQuery()
    {
      return this.query;
    }
    
    public Optional<String> getSummary()
    {
      return this.summary;
    }
    
    @Required
    public KnowledgeType getType()
    {
      return this.type;
    }
    
    public KnowledgeItem setImage(Image image)
    {
      this.image = Optional.of(image);
      return this;
    }
    
    public KnowledgeItem setName(String name)
    {
      this.name = Optional.of(name);
      return this;
    }
    
    public KnowledgeItem setProperty(String property)
    {
      this.property = Optional.of(property);
      return this;
    }
    
    @Required
    public KnowledgeItem setQuery(String query)
    {
      this.query = query;
      return this;
    }
    
    public KnowledgeItem setSummary(String summary)
    {
      this.summary = Optional.of(summary);
      return this;
    }
    
    @Required
    public KnowledgeItem setType(KnowledgeType type)
    {
      this.type = type;
      return this;
    }
    
    /**
     * Type comes first and query second, the reverse of the field declaration order.
     */
    public KnowledgeItem(KnowledgeType type, String query)
    {
      this.type = type;
      this.query = query;
    }
  }
  
  /**
   * Both the items list and the optional skill icon travel with this instruction payload.
   */
  @NamespaceName(name="KnowledgeInfo", namespace="Template")
  public static class KnowledgeInfo
    implements InstructionPayload
  {
    @Required
    private List<KnowledgeItem> items;
    private Optional<Image> skill_icon = (Optional<Image>) Optional.EMPTY;
    
    public KnowledgeInfo() {}
    
    @Required
    public List<KnowledgeItem> getItems()
    {
      return this.items;
    }
    
    public Optional<Image> getSkillIcon()
    {
      return this.skill_icon;
    }
    
    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show
     * through getItems.
     */
    @Required
    public KnowledgeInfo setItems(List<KnowledgeItem> items)
    {
      this.items = items;
      return this;
    }
    
    public KnowledgeInfo setSkillIcon(Image skillIcon)
    {
      this.skill_icon = Optional.of(skillIcon);
      return this;
    }
    
    /**
     * Assigns only the required list. skill_icon stays at EMPTY until setSkillIcon is called.
     */
    public KnowledgeInfo(List<KnowledgeItem> items)
    {
      this.items = items;
    }
  }
  
  /**
   * Unlike the neighbouring InstructionPayload classes, this one implements EventPayload.
   */
  @NamespaceName(name="Knowledge", namespace="Template")
  public static class Knowledge
    implements EventPayload
  {
    private Optional<Integer> count = (Optional<Integer>) Optional.EMPTY;
    @Required
    private KnowledgeType type;
    
    public Knowledge() {}
    
    /**
     * An empty holder means no count was ever set, which differs from a count of 0.
     */
    public Optional<Integer> getCount()
    {
      return this.count;
    }
    
    @Required
    public KnowledgeType getType()
    {
      return this.type;
    }
    
    /**
     * Deprecated primitive overload. It writes the same count field as the Integer overload
     * further down.
     */
    @Deprecated
    public Knowledge setCount(int count)
    {
      this.count = Optional.of(Integer.valueOf(count));
      return this;
    }
    
    @Required
    public Knowledge setType(KnowledgeType type)
    {
      this.type = type;
      return this;
    }
    
    public Knowledge setCount(Integer count)
    {
      this.count = Optional.of(count);
      return this;
    }
    
    /**
     * Assigns only the required type. count stays empty.
     */
    public Knowledge(KnowledgeType type)
    {
      this.type = type;
    }
  }
  
  @NamespaceName(name="KeyboardRewrite", namespace="Template")
  public static class KeyboardRewrite
    implements InstructionPayload
  {
    /**
     * Required list with no default. It is null after the no-arg constructor and is stored by
     * reference when set.
     */
    @Required
    private List<String> candidate_queries;
    @Required
    private String hint;
    private Optional<Boolean> is_emphasize = (Optional<Boolean>) Optional.EMPTY;
    
    public KeyboardRewrite() {}
    
    @Required
    public List<String> getCandidateQueries()
    {
      return this.candidate_queries;
    }
    
    @Required
    public String getHint()
    {
      return this.hint;
    }
    
    /**
     * Returns the optional holder, not a boolean. Empty means the flag was never set, which is not
     * the same as false.
     */
    public Optional<Boolean> isEmphasize()
    {
      return this.is_emphasize;
    }
    
    @Required
    public KeyboardRewrite setCandidateQueries(List<String> candidateQueries)
    {
      this.candidate_queries = candidateQueries;
      return this;
    }
    
    @Required
    public KeyboardRewrite setHint(String hint)
    {
      this.hint = hint;
      return this;
    }
    
    /**
     * Deprecated primitive overload. It boxes the boolean into the same field the Boolean overload
     * writes.
     */
    @Deprecated
    public KeyboardRewrite setIsEmphasize(boolean isEmphasize)
    {
      this.is_emphasize = Optional.of(Boolean.valueOf(isEmphasize));
      return this;
    }
    
    public KeyboardRewrite setIsEmphasize(Boolean isEmphasize)
    {
      this.is_emphasize = Optional.of(isEmphasize);
      return this;
    }
    
    /**
     * Hint first, then the query list, the reverse of field declaration order.
     */
    public KeyboardRewrite(String hint, List<String> candidateQueries)
    {
      this.hint = hint;
      this.candidate_queries = candidateQueries;
    }
  }
  
  /**
   * No field is required, so an instance built with the no-arg constructor reports all three
   * getters as empty.
   */
  public static class JumpItem
  {
    private Optional<Title> title = (Optional<Title>) Optional.EMPTY;
    private Optional<Image> icon = (Optional<Image>) Optional.EMPTY;
    private Optional<Launcher> launcher = (Optional<Launcher>) Optional.EMPTY;
    
    public JumpItem() {}
    
    public Optional<Image> getIcon()
    {
      return this.icon;
    }
    
    public Optional<Launcher> getLauncher()
    {
      return this.launcher;
    }
    
    public Optional<Title> getTitle()
    {
      return this.title;
    }
    
    public JumpItem setIcon(Image icon)
    {
      this.icon = Optional.of(icon);
      return this;
    }
    
    public JumpItem setLauncher(Launcher launcher)
    {
      this.launcher = Optional.of(launcher);
      return this;
    }
    
    public JumpItem setTitle(Title title)
    {
      this.title = Optional.of(title);
      return this;
    }
  }
  
  /**
   * Every field is optional, so any subset may be present. A reader has to check each holder
   * before use.
   */
  @NamespaceName(name="ImageTranslation", namespace="Template")
  public static class ImageTranslation
    implements InstructionPayload
  {
    private Optional<String> dest_language = (Optional<String>) Optional.EMPTY;
    private Optional<String> dest_text = (Optional<String>) Optional.EMPTY;
    private Optional<Integer> error_code = (Optional<Integer>) Optional.EMPTY;
    private Optional<String> error_message = (Optional<String>) Optional.EMPTY;
    /**
     * The field keeps its mixed-case name; only the accessor pair uses camel case.
     */
    private Optional<String> image_Data = (Optional<String>) Optional.EMPTY;
    private Optional<String> image_id = (Optional<String>) Optional.EMPTY;
    /**
     * The list sits inside the holder by reference, and later edits to it by the caller remain
     * visible.
     */
    private Optional<List<TranslationLanguage>> languages = (Optional<List<TranslationLanguage>>) Optional.EMPTY;
    private Optional<Scene.SceneType> scene = (Optional<Scene.SceneType>) Optional.EMPTY;
    private Optional<String> src_language = (Optional<String>) Optional.EMPTY;
    private Optional<String> src_text = (Optional<String>) Optional.EMPTY;
    private Optional<String> task_id = (Optional<String>) Optional.EMPTY;
    
    public ImageTranslation() {}
    
    public Optional<String> getDestLanguage()
    {
      return this.dest_language;
    }
    
    public Optional<String> getDestText()
    {
      return this.dest_text;
    }
    
    public Optional<Integer> getErrorCode()
    {
      return this.error_code;
    }
    
    public Optional<String> getErrorMessage()
    {
      return this.error_message;
    }
    
    public Optional<String> getImageData()
    {
      return this.image_Data;
    }
    
    public Optional<String> getImageId()
    {
      return this.image_id;
    }
    
    public Optional<List<TranslationLanguage>> getLanguages()
    {
      return this.languages;
    }
    
    public Optional<Scene.SceneType> getScene()
    {
      return this.scene;
    }
    
    public Optional<String> getSrcLanguage()
    {
      return this.src_language;
    }
    
    public Optional<String> getSrcText()
    {
      return this.src_text;
    }
    
    public Optional<String> getTaskId()
    {
      return this.task_id;
    }
    
    public ImageTranslation setDestLanguage(String destLanguage)
    {
      this.dest_language = Optional.of(destLanguage);
      return this;
    }
    
    public ImageTranslation setDestText(String destText)
    {
      this.dest_text = Optional.of(destText);
      return this;
    }
    
    /**
     * Deprecated primitive overload. It stores into the same field as setErrorCode(Integer) at the
     * end of the class.
     */
    @Deprecated
    public ImageTranslation setErrorCode(int errorCode)
    {
      this.error_code = Optional.of(Integer.valueOf(errorCode));
      return this;
    }
    
    public ImageTranslation setErrorMessage(String errorMessage)
    {
      this.error_message = Optional.of(errorMessage);
      return this;
    }
    
    public ImageTranslation setImageData(String imageData)
    {
      this.image_Data = Optional.of(imageData);
      return this;
    }
    
    public ImageTranslation setImageId(String imageId)
    {
      this.image_id = Optional.of(imageId);
      return this;
    }
    
    public ImageTranslation setLanguages(List<TranslationLanguage> languages)
    {
      this.languages = Optional.of(languages);
      return this;
    }
    
    public ImageTranslation setScene(Scene.SceneType scene)
    {
      this.scene = Optional.of(scene);
      return this;
    }
    
    public ImageTranslation setSrcLanguage(String srcLanguage)
    {
      this.src_language = Optional.of(srcLanguage);
      return this;
    }
    
    public ImageTranslation setSrcText(String srcText)
    {
      this.src_text = Optional.of(srcText);
      return this;
    }
    
    public ImageTranslation setTaskId(String taskId)
    {
      this.task_id = Optional.of(taskId);
      return this;
    }
    
    public ImageTranslation setErrorCode(Integer errorCode)
    {
      this.error_code = Optional.of(errorCode);
      return this;
    }
  }
  
  /**
   * The images list is the only field, and it is required.
   */
  @NamespaceName(name="ImageStorage", namespace="Template")
  public static class ImageStorage
    implements InstructionPayload
  {
    @Required
    private List<ImageResource> images;
    
    public ImageStorage() {}
    
    @Required
    public List<ImageResource> getImages()
    {
      return this.images;
    }
    
    @Required
    public ImageStorage setImages(List<ImageResource> images)
    {
      this.images = images;
      return this;
    }
    
    /**
     * The list is stored as given, with no copy.
     */
    public ImageStorage(List<ImageResource> images)
    {
      this.images = images;
    }
  }
  
  /**
   * Only url is required and can be passed through the one-argument constructor. Every other field
   * is an optional holder.
   */
  public static class ImageSource
  {
    private Optional<Boolean> authentication = (Optional<Boolean>) Optional.EMPTY;
    private Optional<String> bg_url = (Optional<String>) Optional.EMPTY;
    private Optional<Integer> generationDuration = (Optional<Integer>) Optional.EMPTY;
    private Optional<Integer> height = (Optional<Integer>) Optional.EMPTY;
    private Optional<Integer> id = (Optional<Integer>) Optional.EMPTY;
    private Optional<String> md5 = (Optional<String>) Optional.EMPTY;
    private Optional<String> size = (Optional<String>) Optional.EMPTY;
    private Optional<String> token = (Optional<String>) Optional.EMPTY;
    @Required
    private String url;
    private Optional<Integer> width = (Optional<Integer>) Optional.EMPTY;
    
    public ImageSource() {}
    
    public Optional<String> getBgUrl()
    {
      return this.bg_url;
    }
    
    public Optional<Integer> getGenerationDuration()
    {
      return this.generationDuration;
    }
    
    public Optional<Integer> getHeight()
    {
      return this.height;
    }
    
    public Optional<Integer> getId()
    {
      return this.id;
    }
    
    public Optional<String> getMd5()
    {
      return this.md5;
    }
    
    public Optional<String> getSize()
    {
      return this.size;
    }
    
    public Optional<String> getToken()
    {
      return this.token;
    }
    
    @Required
    public String getUrl()
    {
      return this.url;
    }
    
    public Optional<Integer> getWidth()
    {
      return this.width;
    }
    
    /**
     * Returns the holder. An empty result means authentication was never set, distinct from false.
     */
    public Optional<Boolean> isAuthentication()
    {
      return this.authentication;
    }
    
    /**
     * The five deprecated primitive setters in this class each box their argument and write the
     * same field as the matching boxed setter below.
     */
    @Deprecated
    public ImageSource setAuthentication(boolean authentication)
    {
      this.authentication = Optional.of(Boolean.valueOf(authentication));
      return this;
    }
    
    public ImageSource setBgUrl(String bgUrl)
    {
      this.bg_url = Optional.of(bgUrl);
      return this;
    }
    
    @Deprecated
    public ImageSource setGenerationDuration(int generationDuration)
    {
      this.generationDuration = Optional.of(Integer.valueOf(generationDuration));
      return this;
    }
    
    @Deprecated
    public ImageSource setHeight(int height)
    {
      this.height = Optional.of(Integer.valueOf(height));
      return this;
    }
    
    @Deprecated
    public ImageSource setId(int id)
    {
      this.id = Optional.of(Integer.valueOf(id));
      return this;
    }
    
    public ImageSource setMd5(String md5)
    {
      this.md5 = Optional.of(md5);
      return this;
    }
    
    public ImageSource setSize(String size)
    {
      this.size = Optional.of(size);
      return this;
    }
    
    public ImageSource setToken(String token)
    {
      this.token = Optional.of(token);
      return this;
    }
    
    @Required
    public ImageSource setUrl(String url)
    {
      this.url = url;
      return this;
    }
    
    @Deprecated
    public ImageSource setWidth(int width)
    {
      this.width = Optional.of(Integer.valueOf(width));
      return this;
    }
    
    /**
     * Boxed overloads. Each one replaces anything an earlier primitive call stored in the same
     * field.
     */
    public ImageSource setAuthentication(Boolean authentication)
    {
      this.authentication = Optional.of(authentication);
      return this;
    }
    
    public ImageSource setGenerationDuration(Integer generationDuration)
    {
      this.generationDuration = Optional.of(generationDuration);
      return this;
    }
    
    public ImageSource setHeight(Integer height)
    {
      this.height = Optional.of(height);
      return this;
    }
    
    public ImageSource setId(Integer id)
    {
      this.id = Optional.of(id);
      return this;
    }
    
    public ImageSource setWidth(Integer width)
    {
      this.width = Optional.of(width);
      return this;
    }
    
    public ImageSource(String url)
    {
      this.url = url;
    }
  }
  
  /**
   * image_id and image_id_type are both required. The two-argument constructor is the one path
   * that sets both in one call.
   */
  public static class ImageResource
  {
    @Required
    private String image_id;
    @Required
    private ImageIdType image_id_type;
    private Optional<String> model_name = (Optional<String>) Optional.EMPTY;
    
    public ImageResource() {}
    
    @Required
    public String getImageId()
    {
      return this.image_id;
    }
    
    @Required
    public ImageIdType getImageIdType()
    {
      return this.image_id_type;
    }
    
    public Optional<String> getModelName()
    {
      return this.model_name;
    }
    
    @Required
    public ImageResource setImageId(String imageId)
    {
      this.image_id = imageId;
      return this;
    }
    
    @Required
    public ImageResource setImageIdType(ImageIdType imageIdType)
    {
      this.image_id_type = imageIdType;
      return this;
    }
    
    public ImageResource setModelName(String modelName)
    {
      this.model_name = Optional.of(modelName);
      return this;
    }
    
    /**
     * The id comes first and its type second. Leaving the type null keeps the instance short of a
     * required field.
     */
    public ImageResource(String imageId, ImageIdType imageIdType)
    {
      this.image_id = imageId;
      this.image_id_type = imageIdType;
    }
  }
  
  /**
   * No explicit constructor is declared, so the compiler supplies a public no-arg one and both
   * fields start empty.
   */
  @NamespaceName(name="ImageQAContent", namespace="Template")
  public static class ImageQAContent
    implements InstructionPayload
  {
    private Optional<Boolean> hold_img_flag = (Optional<Boolean>) Optional.EMPTY;
    private Optional<List<String>> hold_img_ids = (Optional<List<String>>) Optional.EMPTY;
    
    public Optional<List<String>> getHoldImgIds()
    {
      return this.hold_img_ids;
    }
    
    public Optional<Boolean> isHoldImgFlag()
    {
      return this.hold_img_flag;
    }
    
    /**
     * Deprecated primitive overload. It writes the same field as setHoldImgFlag(Boolean).
     */
    @Deprecated
    public ImageQAContent setHoldImgFlag(boolean holdImgFlag)
    {
      this.hold_img_flag = Optional.of(Boolean.valueOf(holdImgFlag));
      return this;
    }
    
    public ImageQAContent setHoldImgIds(List<String> holdImgIds)
    {
      this.hold_img_ids = Optional.of(holdImgIds);
      return this;
    }
    
    public ImageQAContent setHoldImgFlag(Boolean holdImgFlag)
    {
      this.hold_img_flag = Optional.of(holdImgFlag);
      return this;
    }
  }
  
  /**
   * Four lists are required and start null. The no-arg constructor leaves them all unset, so a
   * caller has to use the four-argument constructor or call each of their setters.
   */
  public static class ImageLauncherAction
  {
    @Required
    private List<String> action;
    /**
     * The optional fields start as EMPTY. The three Boolean ones each have a deprecated primitive
     * setter and a boxed setter that share one field.
     */
    private Optional<Agent.AgentActionType> action_type = (Optional<Agent.AgentActionType>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> action_status_tts;
    private Optional<Agent.BussinessType> bussiness_type = (Optional<Agent.BussinessType>) Optional.EMPTY;
    private Optional<String> device_id = (Optional<String>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> extra_bussiness_tts;
    private Optional<Boolean> is_background = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> is_loading = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> silence_exe = (Optional<Boolean>) Optional.EMPTY;
    @Required
    private List<Agent.CodeTTS> status_tts;
    
    public ImageLauncherAction() {}
    
    @Required
    public List<String> getAction()
    {
      return this.action;
    }
    
    @Required
    public List<Agent.CodeTTS> getActionStatusTts()
    {
      return this.action_status_tts;
    }
    
    public Optional<Agent.AgentActionType> getActionType()
    {
      return this.action_type;
    }
    
    public Optional<Agent.BussinessType> getBussinessType()
    {
      return this.bussiness_type;
    }
    
    public Optional<String> getDeviceId()
    {
      return this.device_id;
    }
    
    @Required
    public List<Agent.CodeTTS> getExtraBussinessTts()
    {
      return this.extra_bussiness_tts;
    }
    
    @Required
    public List<Agent.CodeTTS> getStatusTts()
    {
      return this.status_tts;
    }
    
    /**
     * Returns the optional holder. Empty means the flag was never set, which differs from false,
     * and the same holds for isLoading and isSilenceExe.
     */
    public Optional<Boolean> isBackground()
    {
      return this.is_background;
    }
    
    public Optional<Boolean> isLoading()
    {
      return this.is_loading;
    }
    
    public Optional<Boolean> isSilenceExe()
    {
      return this.silence_exe;
    }
    
    /**
     * The list is kept by reference. The same applies to the three CodeTTS list setters.
     */
    @Required
    public ImageLauncherAction setAction(List<String> action)
    {
      this.action = action;
      return this;
    }
    
    @Required
    public ImageLauncherAction setActionStatusTts(List<Agent.CodeTTS> actionStatusTts)
    {
      this.action_status_tts = actionStatusTts;
      return this;
    }
    
    public ImageLauncherAction setActionType(Agent.AgentActionType actionType)
    {
      this.action_type = Optional.of(actionType);
      return this;
    }
    
    public ImageLauncherAction setBussinessType(Agent.BussinessType bussinessType)
    {
      this.bussiness_type = Optional.of(bussinessType);
      return this;
    }
    
    public ImageLauncherAction setDeviceId(String deviceId)
    {
      this.device_id = Optional.of(deviceId);
      return this;
    }
    
    @Required
    public ImageLauncherAction setExtraBussinessTts(List<Agent.CodeTTS> extraBussinessTts)
    {
      this.extra_bussiness_tts = extraBussinessTts;
      return this;
    }
    
    /**
     * Deprecated primitive overload. It boxes the value into the field that
     * setIsBackground(Boolean) also writes.
     */
    @Deprecated
    public ImageLauncherAction setIsBackground(boolean isBackground)
    {
      this.is_background = Optional.of(Boolean.valueOf(isBackground));
      return this;
    }
    
    @Deprecated
    public ImageLauncherAction setIsLoading(boolean isLoading)
    {
      this.is_loading = Optional.of(Boolean.valueOf(isLoading));
      return this;
    }
    
    @Deprecated
    public ImageLauncherAction setSilenceExe(boolean silenceExe)
    {
      this.silence_exe = Optional.of(Boolean.valueOf(silenceExe));
      return this;
    }
    
    @Required
    public ImageLauncherAction setStatusTts(List<Agent.CodeTTS> statusTts)
    {
      this.status_tts = statusTts;
      return this;
    }
    
    /**
     * Boxed overload. It overwrites whatever the deprecated primitive overload stored.
     */
    public ImageLauncherAction setIsBackground(Boolean isBackground)
    {
      this.is_background = Optional.of(isBackground);
      return this;
    }
    
    public ImageLauncherAction setIsLoading(Boolean isLoading)
    {
      this.is_loading = Optional.of(isLoading);
      return this;
    }
    
    public ImageLauncherAction setSilenceExe(Boolean silenceExe)
    {
      this.silence_exe = Optional.of(silenceExe);
      return this;
    }
    
    /**
     * Three parameters share the type List<Agent.CodeTTS>, so the compiler cannot catch a swap.
     * They go in the order status, action status, extra business, which differs from the field
     * declaration order.
     */
    public ImageLauncherAction(List<String> action, List<Agent.CodeTTS> statusTts, List<Agent.CodeTTS> actionStatusTts, List<Agent.CodeTTS> extraBussinessTts)
    {
      this.action = action;
      this.status_tts = statusTts;
      this.action_status_tts = actionStatusTts;
      this.extra_bussiness_tts = extraBussinessTts;
    }
  }
}
