package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

import json.InstructionList;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Holder for the payload and helper types of the Template namespace. Every nested type is static,
 * so each one is built without a Template instance.
 */
public class Template
{

public static class Cineaste
{
    @Required
    private String name;

    @Required
    private String id;

    @Required
    private Image avatar;

    private Optional<String> meta_id;

    /**
     * name, id and avatar stay null until their setters run. Only meta_id gets a starting value.
     */
    public Cineaste()
    {
        meta_id = Optional.EMPTY;
    }

    @Required
    public Image getAvatar()
    {
        return this.avatar;
    }

    @Required
    public String getId()
    {
        return this.id;
    }

    public Optional<String> getMetaId()
    {
        return this.meta_id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    @Required
    public Cineaste setAvatar(Image avatar)
    {
        this.avatar = avatar;
        return this;
    }

    @Required
    public Cineaste setId(String id)
    {
        this.id = id;
        return this;
    }

    public Cineaste setMetaId(String metaId)
    {
        // Every call wraps the argument in a new OptionalValue. No setter puts meta_id back to
        // EMPTY, so a value once set can only be replaced, not cleared.
        this.meta_id = Optional.of(metaId);
        return this;
    }

    @Required
    public Cineaste setName(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * This constructor does not call the no-arg one, so it sets meta_id to EMPTY itself. Any
     * optional field added to the class must be initialised in both constructors.
     */
    public Cineaste(String name, String id, Image avatar)
    {
        this.meta_id = Optional.EMPTY;
        this.name = name;
        this.id = id;
        this.avatar = avatar;
    }
}

/**
 * Both fields are required and neither has a default. The no-arg constructor leaves cineaste and
 * tags null.
 */
public static class CineasteWithTag
{
    @Required
    private Cineaste cineaste;

    @Required
    private List<Video.VideoSearchTags> tags;

    public CineasteWithTag()
    {}

    @Required
    public Cineaste getCineaste()
    {
        return this.cineaste;
    }

    @Required
    public List<Video.VideoSearchTags> getTags()
    {
        return this.tags;
    }

    @Required
    public CineasteWithTag setCineaste(Cineaste cineaste)
    {
        this.cineaste = cineaste;
        return this;
    }

    @Required
    public CineasteWithTag setTags(List<Video.VideoSearchTags> tags)
    {
        // The caller's list is stored by reference, not copied. Later changes to that list show
        // through getTags().
        this.tags = tags;
        return this;
    }

    public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags)
    {
        this.cineaste = cineaste;
        this.tags = tags;
    }
}

/**
 * Every field is optional and this is the only constructor, so a fresh CardLoadInfo holds three
 * EMPTY values until its setters run.
 */
public static class CardLoadInfo
{
    private Optional<String> load_url;

    private Optional<AdditionalCardType> bundle_type;

    private Optional<CardPosition> position;

    public CardLoadInfo()
    {
        load_url = Optional.EMPTY;
        bundle_type = Optional.EMPTY;
        position = Optional.EMPTY;
    }

    public Optional<AdditionalCardType> getBundleType()
    {
        return this.bundle_type;
    }

    public Optional<String> getLoadUrl()
    {
        return this.load_url;
    }

    public Optional<CardPosition> getPosition()
    {
        return this.position;
    }

    public CardLoadInfo setBundleType(AdditionalCardType bundleType)
    {
        this.bundle_type = Optional.of(bundleType);
        return this;
    }

    public CardLoadInfo setLoadUrl(String loadUrl)
    {
        this.load_url = Optional.of(loadUrl);
        return this;
    }

    public CardLoadInfo setPosition(CardPosition cardPosition)
    {
        this.position = Optional.of(cardPosition);
        return this;
    }
}

/**
 * Ids start at -1, so DEEP_DEEPRESEARCH has ordinal 1 but id 0. Read the number through getId(),
 * never ordinal().
 */
public enum PhaseLoadingBusinessScene
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    DEEP_DEEPRESEARCH(0);

    PhaseLoadingBusinessScene(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * The name given here is separate from the Java class name; renaming the class leaves it as
 * "PhaseLoadingCard".
 */
@NamespaceName(name = "PhaseLoadingCard", namespace = "Template")
public static class PhaseLoadingCard implements InstructionPayload
{
    @Required
    private String title;

    @Required
    private String status_url_suffix;

    private Optional<PhaseLoadingBusinessScene> business_scene;

    private Optional<CardLoadInfo> load_info;

    public PhaseLoadingCard()
    {
        business_scene = Optional.EMPTY;
        load_info = Optional.EMPTY;
    }

    public Optional<PhaseLoadingBusinessScene> getBusinessScene()
    {
        return this.business_scene;
    }

    public Optional<CardLoadInfo> getLoadInfo()
    {
        return this.load_info;
    }

    @Required
    public String getStatusUrlSuffix()
    {
        return this.status_url_suffix;
    }

    @Required
    public String getTitle()
    {
        return this.title;
    }

    public PhaseLoadingCard setBusinessScene(PhaseLoadingBusinessScene businessScene)
    {
        this.business_scene = Optional.of(businessScene);
        return this;
    }

    public PhaseLoadingCard setLoadInfo(CardLoadInfo loadInfo)
    {
        this.load_info = Optional.of(loadInfo);
        return this;
    }

    @Required
    public PhaseLoadingCard setStatusUrlSuffix(String statusUrlSuffix)
    {
        this.status_url_suffix = statusUrlSuffix;
        return this;
    }

    @Required
    public PhaseLoadingCard setTitle(String title)
    {
        this.title = title;
        return this;
    }

    /**
     * Repeats the EMPTY defaults of the no-arg constructor rather than chaining to it. Keep the
     * two in step.
     */
    public PhaseLoadingCard(String title, String status_url_suffix)
    {
        this.business_scene = Optional.EMPTY;
        this.load_info = Optional.EMPTY;
        this.title = title;
        this.status_url_suffix = status_url_suffix;
    }
}

/**
 * getId() differs from ordinal() by one: UNKNOWN has ordinal 0 but id -1, and ACCURATE has ordinal
 * 1 but id 0. Use getId() wherever the number matters, and give a new constant its own id rather
 * than relying on where it is declared.
 */
public enum SearchHitLevel
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    ACCURATE(0),
    FALLBACK_OPT_INTENTION(1),
    FALLBACK_FUZZY(2),
    FALLBACK_LESS_SLOT(3),
    FALLBACK_RANDOM(4),
    HOT_RECOMMEND(5),
    ERROR_RANDOM(6);

    SearchHitLevel(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * The annotation name is fixed text. Keep it as it is if the class is renamed.
 */
@NamespaceName(name = "PersonSearchList", namespace = "Template")
public static class PersonSearchList implements InstructionPayload
{
    @Required
    private SearchHitLevel hit_level;

    /**
     * hits is a long here but an int in PersonDisambiguation, so a count above 2147483647 fits
     * only in this type. Nothing compares it with cineastes.size(); it is stored as given.
     */
    @Required
    private long hits;

    @Required
    private List<Cineaste> cineastes;

    /**
     * hit_level and cineastes stay null and hits stays 0 until their setters run.
     */
    public PersonSearchList()
    {}

    @Required
    public List<Cineaste> getCineastes()
    {
        return this.cineastes;
    }

    @Required
    public SearchHitLevel getHitLevel()
    {
        return this.hit_level;
    }

    @Required
    public long getHits()
    {
        return this.hits;
    }

    @Required
    public PersonSearchList setCineastes(List<Cineaste> cineastes)
    {
        // Stores the caller's list itself. Adding to it afterwards changes what this payload
        // holds.
        this.cineastes = cineastes;
        return this;
    }

    @Required
    public PersonSearchList setHitLevel(SearchHitLevel hitLevel)
    {
        this.hit_level = hitLevel;
        return this;
    }

    @Required
    public PersonSearchList setHits(long hits)
    {
        this.hits = hits;
        return this;
    }

    public PersonSearchList(SearchHitLevel hit_level, long hits, List<Cineaste> cineastes)
    {
        this.hit_level = hit_level;
        this.hits = hits;
        this.cineastes = cineastes;
    }
}

public static class PersonMeta
{
    @Required
    private String meta_key;

    @Required
    private String meta_value;

    public PersonMeta()
    {}

    @Required
    public String getMetaKey()
    {
        return this.meta_key;
    }

    @Required
    public String getMetaValue()
    {
        return this.meta_value;
    }

    @Required
    public PersonMeta setMetaKey(String metaKey)
    {
        this.meta_key = metaKey;
        return this;
    }

    @Required
    public PersonMeta setMetaValue(String metaValue)
    {
        this.meta_value = metaValue;
        return this;
    }

    public PersonMeta(String metaKey, String metaValue)
    {
        this.meta_key = metaKey;
        this.meta_value = metaValue;
    }
}

@NamespaceName(name = "PersonDisambiguation", namespace = "Template")
public static class PersonDisambiguation implements InstructionPayload
{
    /**
     * An int, unlike the long hits of PersonSearchList. Nothing checks it against
     * candidates.size().
     */
    @Required
    private int hits;

    @Required
    private List<CineasteWithTag> candidates;

    /**
     * hits starts at 0 and candidates at null.
     */
    public PersonDisambiguation()
    {}

    @Required
    public List<CineasteWithTag> getCandidates()
    {
        return this.candidates;
    }

    @Required
    public int getHits()
    {
        return this.hits;
    }

    @Required
    public PersonDisambiguation setCandidates(List<CineasteWithTag> candidates)
    {
        this.candidates = candidates;
        return this;
    }

    @Required
    public PersonDisambiguation setHits(int hits)
    {
        this.hits = hits;
        return this;
    }

    public PersonDisambiguation(int hits, List<CineasteWithTag> candidates)
    {
        this.hits = hits;
        this.candidates = candidates;
    }
}

@NamespaceName(name = "PersonDetail", namespace = "Template")
public static class PersonDetail implements InstructionPayload
{
    @Required
    private Cineaste cineaste;

    public PersonDetail()
    {}

    @Required
    public Cineaste getCineaste()
    {
        return this.cineaste;
    }

    @Required
    public PersonDetail setCineaste(Cineaste cineaste)
    {
        this.cineaste = cineaste;
        return this;
    }

    public PersonDetail(Cineaste cineaste)
    {
        this.cineaste = cineaste;
    }
}

@NamespaceName(name = "Person", namespace = "Template")
public static class Person implements InstructionPayload
{
    @Required
    private String name;

    @Required
    private String desc;

    private Optional<Image> avatar;

    private Optional<List<PersonMeta>> metas;

    private Optional<DisplayCommon> display;

    /**
     * avatar, metas and display start EMPTY, while name and desc stay null until set.
     */
    public Person()
    {
        avatar = Optional.EMPTY;
        metas = Optional.EMPTY;
        display = Optional.EMPTY;
    }

    public Optional<Image> getAvatar()
    {
        return this.avatar;
    }

    @Required
    public String getDesc()
    {
        return this.desc;
    }

    public Optional<DisplayCommon> getDisplay()
    {
        return this.display;
    }

    public Optional<List<PersonMeta>> getMetas()
    {
        return this.metas;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    public Person setAvatar(Image avatar)
    {
        this.avatar = Optional.of(avatar);
        return this;
    }

    @Required
    public Person setDesc(String desc)
    {
        this.desc = desc;
        return this;
    }

    public Person setDisplay(DisplayCommon display)
    {
        this.display = Optional.of(display);
        return this;
    }

    /**
     * Wraps whatever list is passed, empty ones included, without checking its size. The list is
     * the caller's own.
     */
    public Person setMetas(List<PersonMeta> metas)
    {
        this.metas = Optional.of(metas);
        return this;
    }

    @Required
    public Person setName(String name)
    {
        this.name = name;
        return this;
    }

    public Person(String name, String desc)
    {
        this.avatar = Optional.EMPTY;
        this.metas = Optional.EMPTY;
        this.display = Optional.EMPTY;
        this.name = name;
        this.desc = desc;
    }
}

public static class PathTarget
{
    @Required
    private String name;

    @Required
    private String id;

    @Required
    private String action;

    @Required
    private String pkg_name;

    @Required
    private String text;

    public PathTarget()
    {}

    @Required
    public String getAction()
    {
        return this.action;
    }

    @Required
    public String getId()
    {
        return this.id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    @Required
    public String getPkgName()
    {
        return this.pkg_name;
    }

    @Required
    public String getText()
    {
        return this.text;
    }

    @Required
    public PathTarget setAction(String action)
    {
        this.action = action;
        return this;
    }

    @Required
    public PathTarget setId(String id)
    {
        this.id = id;
        return this;
    }

    @Required
    public PathTarget setName(String name)
    {
        this.name = name;
        return this;
    }

    @Required
    public PathTarget setPkgName(String pkgName)
    {
        this.pkg_name = pkgName;
        return this;
    }

    @Required
    public PathTarget setText(String text)
    {
        this.text = text;
        return this;
    }

    /**
     * Five String parameters in a row: a misordered call compiles, so match the order name, id,
     * action, pkg_name, text.
     */
    public PathTarget(String name, String id, String action, String pkg_name, String text)
    {
        this.name = name;
        this.id = id;
        this.action = action;
        this.pkg_name = pkg_name;
        this.text = text;
    }
}

public static class PathJumpEventRequestInfo
{
    @Required
    private String uri;

    @Required
    private String local_skill_name;

    private Optional<String> pkg_name;

    private Optional<String> identifier;

    /**
     * pkg_name and identifier start EMPTY. uri and local_skill_name stay null until set.
     */
    public PathJumpEventRequestInfo()
    {
        pkg_name = Optional.EMPTY;
        identifier = Optional.EMPTY;
    }

    public Optional<String> getIdentifier()
    {
        return this.identifier;
    }

    @Required
    public String getLocalSkillName()
    {
        return this.local_skill_name;
    }

    public Optional<String> getPkgName()
    {
        return this.pkg_name;
    }

    @Required
    public String getUri()
    {
        return this.uri;
    }

    public PathJumpEventRequestInfo setIdentifier(String identifier)
    {
        this.identifier = Optional.of(identifier);
        return this;
    }

    @Required
    public PathJumpEventRequestInfo setLocalSkillName(String localSkillName)
    {
        this.local_skill_name = localSkillName;
        return this;
    }

    public PathJumpEventRequestInfo setPkgName(String pkgName)
    {
        this.pkg_name = Optional.of(pkgName);
        return this;
    }

    @Required
    public PathJumpEventRequestInfo setUri(String uri)
    {
        this.uri = uri;
        return this;
    }

    /**
     * Only uri and local_skill_name are taken. pkg_name and identifier start EMPTY, as in the
     * no-arg constructor.
     */
    public PathJumpEventRequestInfo(String uri, String local_skill_name)
    {
        this.pkg_name = Optional.EMPTY;
        this.identifier = Optional.EMPTY;
        this.uri = uri;
        this.local_skill_name = local_skill_name;
    }
}

@NamespaceName(name = "PathJump", namespace = "Template")
public static class PathJump implements InstructionPayload
{
    @Required
    private List<PathItem> paths;

    @Required
    private PathTarget target;

    private Optional<Launcher> launcher;

    private Optional<String> description;

    private Optional<PathJumpEventRequestInfo> pathJumpEventRequestInfo;

    public PathJump()
    {
        launcher = Optional.EMPTY;
        description = Optional.EMPTY;
        pathJumpEventRequestInfo = Optional.EMPTY;
    }

    public Optional<String> getDescription()
    {
        return this.description;
    }

    public Optional<Launcher> getLauncher()
    {
        return this.launcher;
    }

    public Optional<PathJumpEventRequestInfo> getPathJumpEventRequestInfo()
    {
        return this.pathJumpEventRequestInfo;
    }

    @Required
    public List<PathItem> getPaths()
    {
        return this.paths;
    }

    @Required
    public PathTarget getTarget()
    {
        return this.target;
    }

    public PathJump setDescription(String description)
    {
        this.description = Optional.of(description);
        return this;
    }

    public PathJump setLauncher(Launcher launcher)
    {
        this.launcher = Optional.of(launcher);
        return this;
    }

    public PathJump setPathJumpEventRequestInfo(PathJumpEventRequestInfo pathJumpEventRequestInfo)
    {
        this.pathJumpEventRequestInfo = Optional.of(pathJumpEventRequestInfo);
        return this;
    }

    @Required
    public PathJump setPaths(List<PathItem> paths)
    {
        // paths is kept by reference, so the caller and this payload share one list.
        this.paths = paths;
        return this;
    }

    @Required
    public PathJump setTarget(PathTarget target)
    {
        this.target = target;
        return this;
    }

    /**
     * Mirrors the three EMPTY assignments of the no-arg constructor. A new optional field must be
     * added to both.
     */
    public PathJump(List<PathItem> paths, PathTarget target)
    {
        this.launcher = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.pathJumpEventRequestInfo = Optional.EMPTY;
        this.paths = paths;
        this.target = target;
    }
}

public static class PathItem
{
    @Required
    private String name;

    private Optional<String> id;

    private Optional<String> icon;

    public PathItem()
    {
        id = Optional.EMPTY;
        icon = Optional.EMPTY;
    }

    public Optional<String> getIcon()
    {
        return this.icon;
    }

    public Optional<String> getId()
    {
        return this.id;
    }

    @Required
    public String getName()
    {
        return this.name;
    }

    public PathItem setIcon(String icon)
    {
        this.icon = Optional.of(icon);
        return this;
    }

    public PathItem setId(String id)
    {
        this.id = Optional.of(id);
        return this;
    }

    @Required
    public PathItem setName(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * id and icon start EMPTY. Only name is required.
     */
    public PathItem(String name)
    {
        this.id = Optional.EMPTY;
        this.icon = Optional.EMPTY;
        this.name = name;
    }
}

@NamespaceName(name = "PassbyFrontEndData", namespace = "Template")
public static class PassbyFrontEndData implements InstructionPayload
{
    @Required
    private InstructionList instructions;

    private Optional<String> id;

    public PassbyFrontEndData()
    {
        id = Optional.EMPTY;
    }

    public Optional<String> getId()
    {
        return this.id;
    }

    @Required
    public InstructionList getInstructions()
    {
        return this.instructions;
    }

    public PassbyFrontEndData setId(String id)
    {
        this.id = Optional.of(id);
        return this;
    }

    @Required
    public PassbyFrontEndData setInstructions(InstructionList instructions)
    {
        this.instructions = instructions;
        return this;
    }

    /**
     * id starts EMPTY. The InstructionList is stored as passed, not copied.
     */
    public PassbyFrontEndData(InstructionList instructions)
    {
        this.id = Optional.EMPTY;
        this.instructions = instructions;
    }
}

/**
 * MI_GLASS has ordinal 3 but id 2. Ids are explicit, so reordering the constants leaves getId()
 * unchanged but shifts ordinal().
 */
public enum ParkingScene
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    MIAI_SOURCE(0),
    MI_CAR_SOURCE(1),
    MI_GLASS(2);

    ParkingScene(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * All twelve fields are optional and there is no other constructor. A new card carries nothing
 * until individual setters run.
 */
@NamespaceName(name = "ParkingCard", namespace = "Template")
public static class ParkingCard implements InstructionPayload
{
    private Optional<Image> img;

    private Optional<String> position;

    private Optional<String> time;

    private Optional<String> describe;

    private Optional<List<Image>> img_list;

    private Optional<Image> skill_icon;

    private Optional<ParkingScene> scene;

    private Optional<String> origin_hash;

    private Optional<Long> origin_size;

    private Optional<String> secret_key;

    private Optional<String> location;

    private Optional<NotificationInfo> notification;

    /**
     * Every field must start as EMPTY here. A field missed in this list would be null and its
     * getter would return null.
     */
    public ParkingCard()
    {
        img = Optional.EMPTY;
        position = Optional.EMPTY;
        time = Optional.EMPTY;
        describe = Optional.EMPTY;
        img_list = Optional.EMPTY;
        skill_icon = Optional.EMPTY;
        scene = Optional.EMPTY;
        origin_hash = Optional.EMPTY;
        origin_size = Optional.EMPTY;
        secret_key = Optional.EMPTY;
        location = Optional.EMPTY;
        notification = Optional.EMPTY;
    }

    public Optional<String> getDescribe()
    {
        return this.describe;
    }

    public Optional<Image> getImg()
    {
        return this.img;
    }

    public Optional<List<Image>> getImgList()
    {
        return this.img_list;
    }

    public Optional<String> getLocation()
    {
        return this.location;
    }

    public Optional<NotificationInfo> getNotification()
    {
        return this.notification;
    }

    public Optional<String> getOriginHash()
    {
        return this.origin_hash;
    }

    public Optional<Long> getOriginSize()
    {
        return this.origin_size;
    }

    public Optional<String> getPosition()
    {
        return this.position;
    }

    public Optional<ParkingScene> getScene()
    {
        return this.scene;
    }

    public Optional<String> getSecretKey()
    {
        return this.secret_key;
    }

    public Optional<Image> getSkillIcon()
    {
        return this.skill_icon;
    }

    public Optional<String> getTime()
    {
        return this.time;
    }

    public ParkingCard setDescribe(String describe)
    {
        this.describe = Optional.of(describe);
        return this;
    }

    public ParkingCard setImg(Image img)
    {
        this.img = Optional.of(img);
        return this;
    }

    public ParkingCard setImgList(List<Image> imgList)
    {
        // Stored independently of img. Nothing keeps the single image and the list consistent with
        // each other.
        this.img_list = Optional.of(imgList);
        return this;
    }

    public ParkingCard setLocation(String location)
    {
        this.location = Optional.of(location);
        return this;
    }

    public ParkingCard setNotification(NotificationInfo notification)
    {
        this.notification = Optional.of(notification);
        return this;
    }

    public ParkingCard setOriginHash(String originHash)
    {
        this.origin_hash = Optional.of(originHash);
        return this;
    }

    /**
     * Passing a primitive long selects this overload over the Long one below, because Java tries
     * matches without boxing first. Both store the same wrapped value, so the only difference a
     * caller sees is the deprecation warning.
     */
    @Deprecated
    public ParkingCard setOriginSize(long originSize)
    {
        this.origin_size = Optional.of(originSize);
        return this;
    }

    public ParkingCard setPosition(String position)
    {
        this.position = Optional.of(position);
        return this;
    }

    public ParkingCard setScene(ParkingScene scene)
    {
        this.scene = Optional.of(scene);
        return this;
    }

    public ParkingCard setSecretKey(String secretKey)
    {
        this.secret_key = Optional.of(secretKey);
        return this;
    }

    public ParkingCard setSkillIcon(Image skillIcon)
    {
        this.skill_icon = Optional.of(skillIcon);
        return this;
    }

    public ParkingCard setTime(String time)
    {
        this.time = Optional.of(time);
        return this;
    }

    /**
     * Selected for a Long argument, including one the caller has already boxed. The value is
     * wrapped as given, with no unboxing here.
     */
    public ParkingCard setOriginSize(Long originSize)
    {
        this.origin_size = Optional.of(originSize);
        return this;
    }
}

@NamespaceName(name = "OralExamination", namespace = "Template")
public static class OralExamination implements InstructionPayload
{
    @Required
    private ObjectNode result;

    public OralExamination()
    {}

    @Required
    public ObjectNode getResult()
    {
        return this.result;
    }

    @Required
    public OralExamination setResult(ObjectNode result)
    {
        // The node is kept by reference. Changes made to it after this call are visible through
        // getResult().
        this.result = result;
        return this;
    }

    public OralExamination(ObjectNode result)
    {
        this.result = result;
    }
}

/**
 * All three ErrorDetail fields are required, with no defaults. The no-arg constructor leaves each
 * one null.
 */
public static class OnError
{
    @Required
    private ErrorDetail version_too_low;

    @Required
    private ErrorDetail not_installed;

    @Required
    private ErrorDetail unknown;

    public OnError()
    {}

    @Required
    public ErrorDetail getNotInstalled()
    {
        return this.not_installed;
    }

    @Required
    public ErrorDetail getUnknown()
    {
        return this.unknown;
    }

    @Required
    public ErrorDetail getVersionTooLow()
    {
        return this.version_too_low;
    }

    @Required
    public OnError setNotInstalled(ErrorDetail notInstalled)
    {
        this.not_installed = notInstalled;
        return this;
    }

    @Required
    public OnError setUnknown(ErrorDetail unknown)
    {
        this.unknown = unknown;
        return this;
    }

    @Required
    public OnError setVersionTooLow(ErrorDetail versionTooLow)
    {
        this.version_too_low = versionTooLow;
        return this;
    }

    /**
     * Arguments are taken in field order: version_too_low, then not_installed, then unknown.
     * Swapping two arguments still compiles because all three share one type.
     */
    public OnError(ErrorDetail version_too_low, ErrorDetail not_installed, ErrorDetail unknown)
    {
        this.version_too_low = version_too_low;
        this.not_installed = not_installed;
        this.unknown = unknown;
    }
}

public static class NotificationInfo
{
    private Optional<Image> img;

    private Optional<String> title;

    private Optional<String> sub_title;

    private Optional<ImageLauncher> jump;

    /**
     * Every field is optional and starts EMPTY. This is the only constructor.
     */
    public NotificationInfo()
    {
        img = Optional.EMPTY;
        title = Optional.EMPTY;
        sub_title = Optional.EMPTY;
        jump = Optional.EMPTY;
    }

    public Optional<Image> getImg()
    {
        return this.img;
    }

    public Optional<ImageLauncher> getJump()
    {
        return this.jump;
    }

    public Optional<String> getSubTitle()
    {
        return this.sub_title;
    }

    public Optional<String> getTitle()
    {
        return this.title;
    }

    public NotificationInfo setImg(Image img)
    {
        this.img = Optional.of(img);
        return this;
    }

    public NotificationInfo setJump(ImageLauncher jump)
    {
        this.jump = Optional.of(jump);
        return this;
    }

    public NotificationInfo setSubTitle(String subTitle)
    {
        this.sub_title = Optional.of(subTitle);
        return this;
    }

    public NotificationInfo setTitle(String title)
    {
        this.title = Optional.of(title);
        return this;
    }
}

/**
 * Ids are fixed in the constructor arguments: HIGHLIGHT_LINK is 2 whatever its position in the
 * list.
 */
public enum MusicTextSegmentType
{
    @JsonEnumDefaultValue
    UNKNOWN(-1),
    TEXT(0),
    ICON(1),
    HIGHLIGHT_LINK(2);

    MusicTextSegmentType(int value)
    {
        this.value = value;
    }

    public int getId()
    {
        return this.value;
    }

    private int value;
}

/**
 * Nothing ties type to the optional fields. An ICON segment can be built without an icon, and a
 * TEXT segment can carry an action.
 */
public static class MusicTextSegment
{
    @Required
    private MusicTextSegmentType type;

    @Required
    private String text;

    private Optional<Image> icon;

    private Optional<Launcher> action;

    public MusicTextSegment()
    {
        icon = Optional.EMPTY;
        action = Optional.EMPTY;
    }

    public Optional<Launcher> getAction()
    {
        return this.action;
    }

    public Optional<Image> getIcon()
    {
        return this.icon;
    }

    @Required
    public String getText()
    {
        return this.text;
    }

    @Required
    public MusicTextSegmentType getType()
    {
        return this.type;
    }

    public MusicTextSegment setAction(Launcher action)
    {
        this.action = Optional.of(action);
        return this;
    }

    public MusicTextSegment setIcon(Image icon)
    {
        this.icon = Optional.of(icon);
        return this;
    }

    @Required
    public MusicTextSegment setText(String text)
    {
        this.text = text;
        return this;
    }

    @Required
    public MusicTextSegment setType(MusicTextSegmentType type)
    {
        this.type = type;
        return this;
    }

    /**
     * Leaves icon and action EMPTY whatever the type is. Set them afterwards for segment types
     * that use them.
     */
    public MusicTextSegment(MusicTextSegmentType type, String text)
    {
        this.icon = Optional.EMPTY;
        this.action = Optional.EMPTY;
        this.type = type;
        this.text = text;
    }
}
}
