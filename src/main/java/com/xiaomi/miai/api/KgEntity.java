/*
 * Defines plain data holders for two knowledge-graph exchanges: entity linking and entity search.
 * Linking goes from an EntityLinkRequest carrying one text to an EntityLinkResponse holding
 * Candidate objects, and each Candidate holds its own list of EntityLink objects. Search goes from
 * an EntitySearchRequest of optional filter and paging values to an EntitySearchResponse whose
 * SearchEntity items can nest SearchImage and SearchInfo lists, with InfoValue nested under
 * SearchInfo. Every setter returns the same instance so calls can be chained, and no type
 * validates or computes anything. Fields marked @Required are stored raw, while the rest are
 * wrapped in Optional.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Knowledge graph classes.
 */
public class KgEntity {
  /**
   * Entity linking.
   */
  public static class EntityLinkRequest {
    /**
     * Text
     */
    @Required
    private String text;

    /**
     * Leaves text null until setText is called, so getText returns null on an instance built this
     * way.
     */
    public EntityLinkRequest() {
    }

    public EntityLinkRequest(String text) {
      this.text = text;
    }

    /**
     * Text
     */
    @Required
    public EntityLinkRequest setText(String text) {
      // Returns this so a request can be built in one chain, e.g. new
      // EntityLinkRequest().setText(s).
      this.text = text;
      return this;
    }

    /**
     * Text
     */
    @Required
    public String getText() {
      return text;
    }
  }

  /**
   * Outer level of the link result: a list of Candidate, each carrying its own list of EntityLink,
   * so results are two levels deep.
   */
  public static class EntityLinkResponse {
    @Required
    private List<Candidate> entities;

    /**
     * Leaves entities null rather than an empty list, so getEntities returns null until a list is
     * set.
     */
    public EntityLinkResponse() {
    }

    public EntityLinkResponse(List<Candidate> entities) {
      // Stores the caller's list by reference, so later changes to that list show through
      // getEntities.
      this.entities = entities;
    }

    @Required
    public EntityLinkResponse setEntities(List<Candidate> entities) {
      this.entities = entities;
      return this;
    }

    @Required
    public List<Candidate> getEntities() {
      return entities;
    }
  }

  /**
   * Pairs a mention string and two int values, len and offset, with the EntityLink entries
   * proposed for it; the class itself does not check len or offset against the mention or any
   * text.
   */
  public static class Candidate {
    @Required
    private String mention;
    @Required
    private int len;
    @Required
    private int offset;

    @Required
    private List<EntityLink> candidates;

    /**
     * The int fields default to 0 and the object fields default to null until they are set.
     */
    public Candidate() {
    }

    /**
     * Argument order is mention, len, offset, candidates; len and offset are both int, so swapping
     * them still compiles.
     */
    public Candidate(String mention, int len, int offset, List<EntityLink> candidates) {
      this.mention = mention;
      this.len = len;
      this.offset = offset;
      this.candidates = candidates;
    }

    @Required
    public Candidate setMention(String mention) {
      this.mention = mention;
      return this;
    }

    @Required
    public String getMention() {
      return mention;
    }

    @Required
    public Candidate setLen(int len) {
      this.len = len;
      return this;
    }

    @Required
    public int getLen() {
      return len;
    }

    @Required
    public Candidate setOffset(int offset) {
      this.offset = offset;
      return this;
    }

    @Required
    public int getOffset() {
      return offset;
    }

    @Required
    public Candidate setCandidates(List<EntityLink> candidates) {
      this.candidates = candidates;
      return this;
    }

    @Required
    public List<EntityLink> getCandidates() {
      return candidates;
    }
  }

  /**
   * One proposed entry for a Candidate, holding a title, an id, a tag list, a double rankScore and
   * a description; nothing here orders entries by rankScore.
   */
  public static class EntityLink {
    @Required
    private String title;
    @Required
    private String miId;

    @Required
    private List<String> tags;

    @Required
    private double rankScore;

    @Required
    private String desc;

    public EntityLink() {
    }

    /**
     * All five values are stored as given, and tags is kept by reference.
     */
    public EntityLink(String title, String miId, List<String> tags, double rankScore, String desc) {
      this.title = title;
      this.miId = miId;
      this.tags = tags;
      this.rankScore = rankScore;
      this.desc = desc;
    }

    @Required
    public EntityLink setTitle(String title) {
      this.title = title;
      return this;
    }

    @Required
    public String getTitle() {
      return title;
    }

    @Required
    public EntityLink setMiId(String miId) {
      this.miId = miId;
      return this;
    }

    @Required
    public String getMiId() {
      return miId;
    }

    @Required
    public EntityLink setTags(List<String> tags) {
      this.tags = tags;
      return this;
    }

    @Required
    public List<String> getTags() {
      return tags;
    }

    /**
     * rankScore is a primitive double, so an unset score reads as 0.0 and cannot be told apart
     * from a real zero.
     */
    @Required
    public EntityLink setRankScore(double rankScore) {
      this.rankScore = rankScore;
      return this;
    }

    @Required
    public double getRankScore() {
      return rankScore;
    }

    @Required
    public EntityLink setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    @Required
    public String getDesc() {
      return desc;
    }
  }

  /**
   * Search entity.
   */
  public static class EntitySearchRequest {
    /**
     * Each search parameter starts as empty, so an untouched request returns empty from every
     * getter rather than null.
     */
    private Optional<String> eid = Optional.empty();
    private Optional<String> e = Optional.empty();
    private Optional<String> epy = Optional.empty();
    private Optional<Integer> start = Optional.empty();
    private Optional<Integer> pageSize = Optional.empty();

    /**
     * Entity id.
     */
    public EntitySearchRequest setEid(String eid) {
      // A null argument goes through ofNullable instead of being assigned directly, so the field
      // stays an Optional.
      this.eid = Optional.ofNullable(eid);
      return this;
    }

    /**
     * Entity id.
     */
    public Optional<String> getEid() {
      return eid;
    }

    /**
     * Entity name.
     */
    public EntitySearchRequest setE(String e) {
      this.e = Optional.ofNullable(e);
      return this;
    }

    /**
     * Entity name.
     */
    public Optional<String> getE() {
      return e;
    }

    public EntitySearchRequest setEpy(String epy) {
      this.epy = Optional.ofNullable(epy);
      return this;
    }

    public Optional<String> getEpy() {
      return epy;
    }

    /**
     * Search from this position.
     */
    public EntitySearchRequest setStart(int start) {
      // The int is autoboxed before wrapping, so the wrapped value is never null; because no
      // setter assigns empty again, start cannot return to empty once set.
      this.start = Optional.ofNullable(start);
      return this;
    }

    /**
     * Search from this position.
     */
    public Optional<Integer> getStart() {
      return start;
    }

    /**
     * Page size.
     */
    public EntitySearchRequest setPageSize(int pageSize) {
      // Same boxing as setStart: once set, pageSize stays present for the life of the request.
      this.pageSize = Optional.ofNullable(pageSize);
      return this;
    }

    /**
     * Page size.
     */
    public Optional<Integer> getPageSize() {
      return pageSize;
    }
  }

  /**
   * Unlike EntityLinkResponse, the result list is optional and starts empty, so a caller has to
   * tell an absent list apart from an empty one.
   */
  public static class EntitySearchResponse {
    private Optional<List<SearchEntity>> entities = Optional.empty();

    public EntitySearchResponse setEntities(List<SearchEntity> entities) {
      this.entities = Optional.ofNullable(entities);
      return this;
    }

    public Optional<List<SearchEntity>> getEntities() {
      return entities;
    }
  }

  /**
   * One search hit: id, label, popularity and domain are stored raw and set by the four-argument
   * constructor, while every other field is an Optional that starts empty and has its own chained
   * setter.
   */
  public static class SearchEntity {
    /**
     * Entity id.
     */
    @Required
    private String id;

    /**
     * Entity name.
     */
    @Required
    private String label;

    /**
     * Popularity.
     */
    @Required
    private int popularity;

    /**
     * Entity description.
     */
    private Optional<String> desc = Optional.empty();
    /**
     * Entity summary.
     */
    private Optional<String> summary = Optional.empty();

    /**
     * Domains.
     */
    @Required
    private List<String> domain;

    /**
     * Pinyin.
     */
    private Optional<List<String>> pinyin = Optional.empty();

    /**
     * Landing page info.
     */
    private Optional<List<String>> landingPage = Optional.empty();

    /**
     * Synonyms.
     */
    private Optional<List<String>> synonym = Optional.empty();

    /**
     * Types.
     */
    private Optional<List<String>> type = Optional.empty();

    /**
     * Oak types.
     */
    private Optional<List<String>> oakType = Optional.empty();

    /**
     * Images.
     */
    private Optional<List<SearchImage>> IMAGE = Optional.empty();

    /**
     * Hudongbaike identifier.
     */
    private Optional<String> hudongbaike_identifier = Optional.empty();

    /**
     * Baidubaike url.
     */
    private Optional<String> baidubaike_url = Optional.empty();

    /**
     * Extra information.
     */
    private Optional<List<SearchInfo>> INFO = Optional.empty();

    /**
     * Leaves id, label and domain null and popularity at 0 until their setters run.
     */
    public SearchEntity() {
    }

    /**
     * Sets only the four raw fields; every Optional field keeps its empty default.
     */
    public SearchEntity(String id, String label, int popularity, List<String> domain) {
      this.id = id;
      this.label = label;
      this.popularity = popularity;
      this.domain = domain;
    }

    @Required
    public SearchEntity setId(String id) {
      this.id = id;
      return this;
    }

    @Required
    public String getId() {
      return id;
    }

    @Required
    public SearchEntity setLabel(String label) {
      this.label = label;
      return this;
    }

    @Required
    public String getLabel() {
      return label;
    }

    /**
     * popularity is a primitive int, so an unset value reads as 0.
     */
    @Required
    public SearchEntity setPopularity(int popularity) {
      this.popularity = popularity;
      return this;
    }

    @Required
    public int getPopularity() {
      return popularity;
    }

    public SearchEntity setDesc(String desc) {
      this.desc = Optional.ofNullable(desc);
      return this;
    }

    public Optional<String> getDesc() {
      return desc;
    }

    public SearchEntity setSummary(String summary) {
      this.summary = Optional.ofNullable(summary);
      return this;
    }

    public Optional<String> getSummary() {
      return summary;
    }

    @Required
    public SearchEntity setDomain(List<String> domain) {
      this.domain = domain;
      return this;
    }

    @Required
    public List<String> getDomain() {
      return domain;
    }

    public SearchEntity setPinyin(List<String> pinyin) {
      this.pinyin = Optional.ofNullable(pinyin);
      return this;
    }

    public Optional<List<String>> getPinyin() {
      return pinyin;
    }

    public SearchEntity setLandingPage(List<String> landingPage) {
      this.landingPage = Optional.ofNullable(landingPage);
      return this;
    }

    public Optional<List<String>> getLandingPage() {
      return landingPage;
    }

    public SearchEntity setSynonym(List<String> synonym) {
      this.synonym = Optional.ofNullable(synonym);
      return this;
    }

    public Optional<List<String>> getSynonym() {
      return synonym;
    }

    public SearchEntity setType(List<String> type) {
      this.type = Optional.ofNullable(type);
      return this;
    }

    public Optional<List<String>> getType() {
      return type;
    }

    public SearchEntity setOakType(List<String> oakType) {
      this.oakType = Optional.ofNullable(oakType);
      return this;
    }

    public Optional<List<String>> getOakType() {
      return oakType;
    }

    /**
     * Accessor names follow the upper-case field name, giving setIMAGE and getIMAGE rather than
     * camel case.
     */
    public SearchEntity setIMAGE(List<SearchImage> iMAGE) {
      this.IMAGE = Optional.ofNullable(iMAGE);
      return this;
    }

    public Optional<List<SearchImage>> getIMAGE() {
      return IMAGE;
    }

    /**
     * The accessors are camel case while the field keeps its underscore spelling, so renaming one
     * does not rename the other.
     */
    public SearchEntity setHudongbaikeIdentifier(String hudongbaikeIdentifier) {
      this.hudongbaike_identifier = Optional.ofNullable(hudongbaikeIdentifier);
      return this;
    }

    public Optional<String> getHudongbaikeIdentifier() {
      return this.hudongbaike_identifier;
    }

    public SearchEntity setBaidubaikeUrl(String baidubaikeUrl) {
      this.baidubaike_url = Optional.ofNullable(baidubaikeUrl);
      return this;
    }

    public Optional<String> getBaidubaikeUrl() {
      return this.baidubaike_url;
    }

    /**
     * Each SearchInfo in the list can in turn hold a list of InfoValue, the deepest nesting in
     * this file.
     */
    public SearchEntity setINFO(List<SearchInfo> infos) {
      this.INFO = Optional.ofNullable(infos);
      return this;
    }

    public Optional<List<SearchInfo>> getINFO() {
      return this.INFO;
    }
  }

  /**
   * Both fields are optional, so an image entry may carry a confidence, an image string, both or
   * neither.
   */
  public static class SearchImage {
    private Optional<Float> confidence = Optional.empty();
    private Optional<String> image = Optional.empty();

    public SearchImage setConfidence(float v) {
      // The float is boxed to a Float, so the wrapped value is never null and confidence cannot be
      // cleared once set.
      this.confidence = Optional.ofNullable(v);
      return this;
    }

    public Optional<Float> getConfidence() {
      return confidence;
    }

    public SearchImage setImage(String image) {
      this.image = Optional.ofNullable(image);
      return this;
    }

    public Optional<String> getImage() {
      return image;
    }
  }

  /**
   * Groups a key and a keyId with a list of InfoValue; nothing links the key to the values beyond
   * sharing this object.
   */
  public static class SearchInfo {
    private Optional<String> key = Optional.empty();
    private Optional<String> keyId = Optional.empty();
    private Optional<List<InfoValue>> value = Optional.empty();

    public SearchInfo setKey(String key) {
      this.key = Optional.ofNullable(key);
      return this;
    }

    public Optional<String> getKey() {
      return key;
    }

    public SearchInfo setKeyId(String keyId) {
      this.keyId = Optional.ofNullable(keyId);
      return this;
    }

    public Optional<String> getKeyId() {
      return keyId;
    }

    public SearchInfo setValue(List<InfoValue> value) {
      this.value = Optional.ofNullable(value);
      return this;
    }

    public Optional<List<InfoValue>> getValue() {
      return value;
    }
  }

  /**
   * Every field starts empty; confidence is the only numeric one and, as in SearchImage, is set
   * from a primitive float.
   */
  public static class InfoValue {
    private Optional<String> object = Optional.empty();
    private Optional<Float> confidence = Optional.empty();
    private Optional<String> target = Optional.empty();
    private Optional<List<String>> src = Optional.empty();

    public InfoValue setObject(String object) {
      this.object = Optional.ofNullable(object);
      return this;
    }

    public Optional<String> getObject() {
      return object;
    }

    public InfoValue setConfidence(float confidence) {
      // Boxing the float means the wrapped value is never null, so this setter can only make
      // confidence present.
      this.confidence = Optional.ofNullable(confidence);
      return this;
    }

    public Optional<Float> getConfidence() {
      return confidence;
    }

    public InfoValue setTarget(String target) {
      this.target = Optional.ofNullable(target);
      return this;
    }

    public Optional<String> getTarget() {
      return target;
    }

    public InfoValue setSrc(List<String> src) {
      this.src = Optional.ofNullable(src);
      return this;
    }

    public Optional<List<String>> getSrc() {
      return src;
    }
  }
}
