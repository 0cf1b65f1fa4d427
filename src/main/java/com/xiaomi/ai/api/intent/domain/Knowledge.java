/*
 * Plain data holders for knowledge results, grouped as static nested types that each implement
 * DomainType. Individual is the root record: it holds lists of KgImage and InfoBox, and each
 * InfoBox holds a list of BoxValue. Every type has a no-argument constructor and a field-filling
 * constructor, and each setter returns this so calls can chain. Required fields are plain
 * references that start null (popularity starts at 0). Optional fields start at Optional.EMPTY,
 * and their setters wrap the argument with Optional.of. No type here validates, copies or
 * serializes its values.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;

import java.util.List;

import com.xiaomi.common.Optional;

/**
 * Knowledge has no fields or methods of its own and only groups the nested types; since they are
 * static, none needs a Knowledge instance.
 */
public class Knowledge {
  public static class SemanticInfo implements DomainType {

    @Required
    private String clause_category;

    @Required
    private String debug;

    public SemanticInfo() {
    }

    @Required
    public String getClauseCategory() {
      return this.clause_category;
    }

    @Required
    public String getDebug() {
      return this.debug;
    }

    /**
     * Returns this, so new SemanticInfo().setClauseCategory(a).setDebug(b) yields the same state
     * that the two-argument constructor builds.
     */
    @Required
    public SemanticInfo setClauseCategory(String clause_category) {
      this.clause_category = clause_category;
      return this;
    }

    @Required
    public SemanticInfo setDebug(String debug) {
      this.debug = debug;
      return this;
    }

    public SemanticInfo(String clause_category, String debug) {
      this.clause_category = clause_category;
      this.debug = debug;
    }
  }

  /**
   * Wraps the single sid string; null or empty values are stored as given, with no check.
   */
  public static class RelationEntity implements DomainType {

    @Required
    private String sid;

    public RelationEntity() {
    }

    @Required
    public String getSid() {
      return this.sid;
    }

    @Required
    public RelationEntity setSid(String sid) {
      this.sid = sid;
      return this;
    }

    public RelationEntity(String sid) {
      this.sid = sid;
    }
  }

  /**
   * A subject–relation–object triple of strings.
   */
  public static class Relation implements DomainType {

    @Required
    private String subject;

    @Required
    private String relation;

    @Required
    private String object;

    public Relation() {
    }

    @Required
    public String getObject() {
      return this.object;
    }

    @Required
    public String getRelation() {
      return this.relation;
    }

    @Required
    public String getSubject() {
      return this.subject;
    }

    @Required
    public Relation setObject(String object) {
      this.object = object;
      return this;
    }

    @Required
    public Relation setRelation(String relation) {
      this.relation = relation;
      return this;
    }

    @Required
    public Relation setSubject(String subject) {
      this.subject = subject;
      return this;
    }

    /**
     * Arguments are taken in subject, relation, object order, unlike the alphabetical order of the
     * getters; since all three are String, swapped arguments still compile.
     */
    public Relation(String subject, String relation, String object) {
      this.subject = subject;
      this.relation = relation;
      this.object = object;
    }
  }

  /**
   * Pairs a lexeme with a target string; both are required and neither is checked.
   */
  public static class Lexicon implements DomainType {

    @Required
    private String lexeme;

    @Required
    private String target;

    public Lexicon() {
    }

    @Required
    public String getLexeme() {
      return this.lexeme;
    }

    @Required
    public String getTarget() {
      return this.target;
    }

    @Required
    public Lexicon setLexeme(String lexeme) {
      this.lexeme = lexeme;
      return this;
    }

    @Required
    public Lexicon setTarget(String target) {
      this.target = target;
      return this;
    }

    public Lexicon(String lexeme, String target) {
      this.lexeme = lexeme;
      this.target = target;
    }
  }

  /**
   * One image string; Individual keeps a list of these in IMAGE.
   */
  public static class KgImage implements DomainType {

    @Required
    private String image;

    public KgImage() {
    }

    @Required
    public String getImage() {
      return this.image;
    }

    @Required
    public KgImage setImage(String image) {
      this.image = image;
      return this;
    }

    public KgImage(String image) {
      this.image = image;
    }
  }

  /**
   * One entry of Individual.INFO: a key, its keyId, and the list of BoxValue entries under that
   * key.
   */
  public static class InfoBox implements DomainType {

    @Required
    private String key;

    @Required
    private List<BoxValue> value;

    @Required
    private String keyId;

    public InfoBox() {
    }

    @Required
    public String getKey() {
      return this.key;
    }

    @Required
    public String getKeyId() {
      return this.keyId;
    }

    @Required
    public List<BoxValue> getValue() {
      return this.value;
    }

    @Required
    public InfoBox setKey(String key) {
      this.key = key;
      return this;
    }

    @Required
    public InfoBox setKeyId(String keyId) {
      this.keyId = keyId;
      return this;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show
     * through getValue.
     */
    @Required
    public InfoBox setValue(List<BoxValue> value) {
      this.value = value;
      return this;
    }

    /**
     * Argument order is key, value, keyId, which differs from the field declaration order used by
     * the getters.
     */
    public InfoBox(String key, List<BoxValue> value, String keyId) {
      this.key = key;
      this.value = value;
      this.keyId = keyId;
    }
  }

  /**
   * Mixes six required fields with seven Optional-wrapped ones, and is the only type here holding
   * lists of other nested types.
   */
  public static class Individual implements DomainType {

    private Optional<String> baidubaike_url = Optional.EMPTY;

    private Optional<String> desc = Optional.EMPTY;

    private Optional<List<String>> domain = Optional.EMPTY;

    private Optional<List<String>> newType = Optional.EMPTY;

    private Optional<List<String>> synonym = Optional.EMPTY;

    private Optional<List<String>> tag = Optional.EMPTY;

    private Optional<List<String>> type = Optional.EMPTY;

    @Required
    private String id;

    @Required
    private String label;

    /**
     * A primitive long, so an unset popularity reads as 0, and a missing value cannot be told
     * apart from a real zero.
     */
    @Required
    private long popularity;

    @Required
    private String summary;

    /**
     * Because the field names are upper case, the accessors are getIMAGE/setIMAGE and
     * getINFO/setINFO rather than camel case.
     */
    @Required
    private List<KgImage> IMAGE;

    @Required
    private List<InfoBox> INFO;

    public Individual() {
    }

    /**
     * Optional getters return the wrapper itself, so callers must check whether a value is present
     * before taking it out.
     */
    public Optional<String> getBaidubaikeUrl() {
      return this.baidubaike_url;
    }

    public Optional<String> getDesc() {
      return this.desc;
    }

    public Optional<List<String>> getDomain() {
      return this.domain;
    }

    @Required
    public List<KgImage> getIMAGE() {
      return this.IMAGE;
    }

    @Required
    public List<InfoBox> getINFO() {
      return this.INFO;
    }

    @Required
    public String getId() {
      return this.id;
    }

    @Required
    public String getLabel() {
      return this.label;
    }

    public Optional<List<String>> getNewType() {
      return this.newType;
    }

    @Required
    public long getPopularity() {
      return this.popularity;
    }

    @Required
    public String getSummary() {
      return this.summary;
    }

    public Optional<List<String>> getSynonym() {
      return this.synonym;
    }

    public Optional<List<String>> getTag() {
      return this.tag;
    }

    public Optional<List<String>> getType() {
      return this.type;
    }

    /**
     * Each optional setter replaces the wrapper with Optional.of(argument), so a set field cannot
     * be returned to Optional.EMPTY through these methods.
     */
    public Individual setBaidubaikeUrl(String baidubaike_url) {
      this.baidubaike_url = Optional.of(baidubaike_url);
      return this;
    }

    public Individual setDesc(String desc) {
      this.desc = Optional.of(desc);
      return this;
    }

    public Individual setDomain(List<String> domain) {
      this.domain = Optional.of(domain);
      return this;
    }

    /**
     * Stored by reference, like every list field in these types.
     */
    @Required
    public Individual setIMAGE(List<KgImage> IMAGE) {
      this.IMAGE = IMAGE;
      return this;
    }

    @Required
    public Individual setINFO(List<InfoBox> INFO) {
      this.INFO = INFO;
      return this;
    }

    @Required
    public Individual setId(String id) {
      this.id = id;
      return this;
    }

    @Required
    public Individual setLabel(String label) {
      this.label = label;
      return this;
    }

    public Individual setNewType(List<String> newType) {
      this.newType = Optional.of(newType);
      return this;
    }

    @Required
    public Individual setPopularity(long popularity) {
      this.popularity = popularity;
      return this;
    }

    @Required
    public Individual setSummary(String summary) {
      this.summary = summary;
      return this;
    }

    public Individual setSynonym(List<String> synonym) {
      this.synonym = Optional.of(synonym);
      return this;
    }

    public Individual setTag(List<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public Individual setType(List<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Sets only the required fields. The seven optional ones stay at Optional.EMPTY.
     */
    public Individual(String id, String label, long popularity, String summary, List<KgImage>
            IMAGE, List<InfoBox> INFO) {
      this.id = id;
      this.label = label;
      this.popularity = popularity;
      this.summary = summary;
      this.IMAGE = IMAGE;
      this.INFO = INFO;
    }
  }

  /**
   * One value inside an InfoBox. Only object is required; the other seven fields start at Optional.EMPTY.
   */
  public static class BoxValue implements DomainType {

    /**
     * The only numeric optional field; all other optional fields hold strings or string lists.
     */
    private Optional<Double> confidence = Optional.EMPTY;

    private Optional<String> target = Optional.EMPTY;

    private Optional<List<String>> src = Optional.EMPTY;

    private Optional<List<String>> role = Optional.EMPTY;

    private Optional<String> introduction = Optional.EMPTY;

    private Optional<String> actor = Optional.EMPTY;

    private Optional<String> image = Optional.EMPTY;

    /**
     * The one required field, and the only one filled by the one-argument constructor.
     */
    @Required
    private String object;

    public BoxValue() {
    }

    public Optional<String> getActor() {
      return this.actor;
    }

    public Optional<Double> getConfidence() {
      return this.confidence;
    }

    public Optional<String> getImage() {
      return this.image;
    }

    public Optional<String> getIntroduction() {
      return this.introduction;
    }

    @Required
    public String getObject() {
      return this.object;
    }

    public Optional<List<String>> getRole() {
      return this.role;
    }

    public Optional<List<String>> getSrc() {
      return this.src;
    }

    public Optional<String> getTarget() {
      return this.target;
    }

    /**
     * Like every optional setter here, it wraps the argument with Optional.of and returns this for
     * chaining.
     */
    public BoxValue setActor(String actor) {
      this.actor = Optional.of(actor);
      return this;
    }

    /**
     * This setter takes a primitive double, so unlike the other optional setters it can never
     * receive null. The value is boxed to Double before Optional.of wraps it.
     */
    public BoxValue setConfidence(double confidence) {
      this.confidence = Optional.of(confidence);
      return this;
    }

    public BoxValue setImage(String image) {
      this.image = Optional.of(image);
      return this;
    }

    public BoxValue setIntroduction(String introduction) {
      this.introduction = Optional.of(introduction);
      return this;
    }

    @Required
    public BoxValue setObject(String object) {
      this.object = object;
      return this;
    }

    public BoxValue setRole(List<String> role) {
      this.role = Optional.of(role);
      return this;
    }

    public BoxValue setSrc(List<String> src) {
      this.src = Optional.of(src);
      return this;
    }

    public BoxValue setTarget(String target) {
      this.target = Optional.of(target);
      return this;
    }

    /**
     * Leaves every optional field at Optional.EMPTY.
     */
    public BoxValue(String object) {
      this.object = object;
    }
  }
}
