/*
 * Defines request and response holders for three content checks, covering vulgar text, porn
 * pictures and politics text, plus the label enums their responses use. Each check has a request
 * type carrying the input and a response type carrying an ActionSuggestion together with a
 * check-specific label. The picture and politics responses nest their details in PornpicModelRst,
 * ModelRst and RuleRst. Setters return the same instance for chaining, fields marked @Required are
 * stored raw, and the others are Optional values that start empty. No type here computes a label
 * or a suggestion.
 */
package com.xiaomi.miai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * NLP-Censor.
 *
 * <p>Indicate the suggested operation: pass(0), review(1) or block(2).
 */
public class NlpCensor {
  /**
   * Each constant stores its own name and an explicit id that here equals its declaration position
   * (pass 0, review 1, block 2); because getId reads the stored id, reordering the constants would
   * change ordinal() but not getId().
   */
  public static enum ActionSuggestion {
    pass("pass", 0),
    review("review", 1),
    block("block", 2);

    private String _name;
    private int id;

    ActionSuggestion(String name, int id) {
      this._name = name;
      this.id = id;
    }
    public int getId() {
      return this.id;
    }
    /**
     * Returns the stored name, which matches the constant name for every constant, so toString
     * gives the same text as name().
     */
    @Override
    public String toString() {
      return this._name;
    }
  }

  /**
   * Same layout as ActionSuggestion, with ids normal 0, marginal 1 and vulgar 2, and toString
   * returning the stored name.
   */
  public static enum VulgarLabel {
    normal("normal", 0),
    marginal("marginal", 1),
    vulgar("vulgar", 2);

    private String _name;
    private int id;

    VulgarLabel(String name, int id) {
      this._name = name;
      this.id = id;
    }
    public int getId() {
      return this.id;
    }
    @Override
    public String toString() {
      return this._name;
    }
  }

  /**
   * Only two values, normal 0 and politics 1; the int labels in ModelRst and RuleRst are not
   * converted to or from this enum anywhere in this file.
   */
  public static enum PoliticsLabel {
    normal("normal", 0),
    politics("politics", 1);

    private String _name;
    private int id;

    PoliticsLabel(String name, int id) {
      this._name = name;
      this.id = id;
    }
    public int getId() {
      return this.id;
    }
    @Override
    public String toString() {
      return this._name;
    }
  }

  /**
   * Ids run normal 0, sexy 1 and porn 2; PornpicModelRst carries one of these as its label.
   */
  public static enum PornpicLabel {
    normal("normal", 0),
    sexy("sexy", 1),
    porn("porn", 2);

    private String _name;
    private int id;

    PornpicLabel(String name, int id) {
      this._name = name;
      this.id = id;
    }
    public int getId() {
      return this.id;
    }
    @Override
    public String toString() {
      return this._name;
    }
  }

  /**
   * Vulgar request.
   */
  public static class VulgarRequest {
    /**
     * Text.
     */
    @Required
    private String text;
    public VulgarRequest() {
    }
    public VulgarRequest(String text) {
      this.text = text;
    }
    /**
     * Text.
     */
    @Required
    public VulgarRequest setText(String text) {
      this.text = text;
      return this;
    }
    /**
     * Text.
     */
    @Required
    public String getText() {
      return this.text;
    }
  }

  /**
   * Vulgar response.
   */
  public static class VulgarResponse {
    /**
     * action_suggestion, label and prob are stored raw and filled by the three-argument
     * constructor; hit alone is optional.
     */
    @Required
    private ActionSuggestion action_suggestion;
    @Required
    private VulgarLabel label;
    /**
     * prob is a primitive double, so an unset value reads as 0.0.
     */
    @Required
    private double prob;
    /**
     * Starts empty, so a response with no hit list reads as empty rather than null.
     */
    private Optional<List<String>> hit = Optional.empty();
    public VulgarResponse() {
    }
    public VulgarResponse(ActionSuggestion actionSuggestion, VulgarLabel label, double prob) {
      this.action_suggestion = actionSuggestion;
      this.label = label;
      this.prob = prob;
    }
    @Required
    public VulgarResponse setActionSuggestion(ActionSuggestion actionSuggestion) {
      this.action_suggestion = actionSuggestion;
      return this;
    }
    @Required
    public ActionSuggestion getActionSuggestion() {
      return this.action_suggestion;
    }
    @Required
    public VulgarResponse setLabel(VulgarLabel label) {
      this.label = label;
      return this;
    }
    @Required
    public VulgarLabel getLabel() {
      return this.label;
    }
    @Required
    public VulgarResponse setProb(double prob) {
      this.prob = prob;
      return this;
    }
    @Required
    public double getProb() {
      return this.prob;
    }
    /**
     * Passing null goes through ofNullable instead of being stored as a raw null.
     */
    public VulgarResponse setHit(List<String> hit) {
      this.hit = Optional.ofNullable(hit);
      return this;
    }
    public Optional<List<String>> getHit() {
      return this.hit;
    }
  }

  /**
   * Porn Picture request.
   */
  public static class PornpicRequest {
    private Optional<String> dataId = Optional.empty();
    /**
     * Picture url.
     */
    @Required
    private String url;

    public PornpicRequest() {
    }

    /**
     * Sets only url; dataId keeps its empty default.
     */
    public PornpicRequest(String url) {
      this.url = url;
    }

    /**
     * Picture url.
     */
    @Required
    public PornpicRequest setUrl(String url) {
      this.url = url;
      return this;
    }

    /**
     * Picture url.
     */
    @Required
    public String getUrl() {
      return this.url;
    }

    /**
     * Optional data id.
     */
    public PornpicRequest setDataId(String dataId) {
      this.dataId = Optional.ofNullable(dataId);
      return this;
    }

    /**
     * Optional data id.
     */
    public Optional<String> getDataId() {
      return this.dataId;
    }
  }

  /**
   * Porn picture model results.
   */
  public static class PornpicModelRst {
    @Required
    private ActionSuggestion action_suggestion;
    @Required
    private PornpicLabel label;
    @Required
    private double prob;
    /**
     * code and url start empty and are left out of the constructor, so only the chained setters
     * fill them.
     */
    private Optional<Integer> code = Optional.empty();
    private Optional<String> url = Optional.empty();
    public PornpicModelRst() {
    }
    public PornpicModelRst(ActionSuggestion actionSuggestion, PornpicLabel label, double prob) {
      this.action_suggestion = actionSuggestion;
      this.label = label;
      this.prob = prob;
    }
    @Required
    public PornpicModelRst setActionSuggestion(ActionSuggestion actionSuggestion) {
      this.action_suggestion = actionSuggestion;
      return this;
    }
    @Required
    public ActionSuggestion getActionSuggestion() {
      return this.action_suggestion;
    }
    @Required
    public PornpicModelRst setLabel(PornpicLabel label) {
      this.label = label;
      return this;
    }
    @Required
    public PornpicLabel getLabel() {
      return this.label;
    }
    @Required
    public PornpicModelRst setProb(double prob) {
      this.prob = prob;
      return this;
    }
    @Required
    public double getProb() {
      return this.prob;
    }
    public PornpicModelRst setCode(int code) {
      // The int is boxed before wrapping, so once set, code stays present; no setter returns it to
      // empty.
      this.code = Optional.ofNullable(code);
      return this;
    }
    public Optional<Integer> getCode() {
      return this.code;
    }
    public PornpicModelRst setUrl(String url) {
      this.url = Optional.ofNullable(url);
      return this;
    }
    public Optional<String> getUrl() {
      return this.url;
    }
  }

  /**
   * Porn picture response.
   */
  public static class PornpicResponse {
    @Required
    private String dataId;
    /**
     * Holds the model result as a single nested object rather than a list.
     */
    @Required
    private PornpicModelRst model_rst;
    public PornpicResponse() {
    }
    /**
     * Arguments run modelRst then dataId, the reverse of the field order; since they are of
     * different classes, a swapped call fails to compile.
     */
    public PornpicResponse(PornpicModelRst modelRst, String dataId) {
      this.model_rst = modelRst;
      this.dataId = dataId;
    }
    @Required
    public PornpicResponse setModelRst(PornpicModelRst modelRst) {
      this.model_rst = modelRst;
      return this;
    }
    @Required
    public PornpicModelRst getModelRst() {
      return this.model_rst;
    }
    @Required
    public PornpicResponse setDataId(String dataId) {
      this.dataId = dataId;
      return this;
    }
    @Required
    public String getDataId() {
      return this.dataId;
    }
  }

  /**
   * Politics request.
   */
  public static class PoliticsRequest {
    @Required
    private String text;
    /**
     * content_text is optional and kept separate from text; the two are never merged here.
     */
    private Optional<String> content_text = Optional.empty();

    public PoliticsRequest() {
    }
    /**
     * Sets only text; content_text stays empty.
     */
    public PoliticsRequest(String text) {
      this.text = text;
    }
    @Required
    public PoliticsRequest setText(String text) {
      this.text = text;
      return this;
    }
    @Required
    public String getText() {
      return this.text;
    }
    /**
     * Optional content text.
     */
    public PoliticsRequest setContentText(String contentText) {
      this.content_text = Optional.ofNullable(contentText);
      return this;
    }
    /**
     * Optional content text.
     */
    public Optional<String> getContentText() {
      return this.content_text;
    }
  }

  /**
   * Politics model results.
   */
  public static class ModelRst {
    /**
     * label is a raw int, not a PoliticsLabel, and no conversion between the two exists in this
     * file.
     */
    @Required
    private int label;
    @Required
    private double prob;

    public ModelRst() {
    }
    public ModelRst(int label, double prob) {
      this.label = label;
      this.prob = prob;
    }
    @Required
    public ModelRst setLabel(int label) {
      this.label = label;
      return this;
    }
    @Required
    public int getLabel() {
      return this.label;
    }
    @Required
    public ModelRst setProb(double prob) {
      this.prob = prob;
      return this;
    }
    @Required
    public double getProb() {
      return this.prob;
    }
  }

  /**
   * Politics rule results.
   */
  public static class RuleRst {
    /**
     * forbidden and label are primitive ints that default to 0; rule and tag are optional string
     * lists that start empty.
     */
    @Required
    private int forbidden;
    @Required
    private int label;
    private Optional<List<String>> rule = Optional.empty();
    private Optional<List<String>> tag = Optional.empty();

    public RuleRst() {
    }
    /**
     * Sets the two required ints; rule and tag stay empty until their setters run.
     */
    public RuleRst(int forbidden, int label) {
      this.forbidden = forbidden;
      this.label = label;
    }
    @Required
    public RuleRst setForbidden(int forbidden) {
      this.forbidden = forbidden;
      return this;
    }
    @Required
    public int getForbidden() {
      return this.forbidden;
    }
    @Required
    public RuleRst setLabel(int label) {
      this.label = label;
      return this;
    }
    @Required
    public int getLabel() {
      return this.label;
    }
    public RuleRst setRule(List<String> rule) {
      this.rule = Optional.ofNullable(rule);
      return this;
    }
    public Optional<List<String>> getRule() {
      return this.rule;
    }
    public RuleRst setTag(List<String> tag) {
      this.tag = Optional.ofNullable(tag);
      return this;
    }
    public Optional<List<String>> getTag() {
      return this.tag;
    }
  }

  /**
   * Politics response.
   */
  public static class PoliticsResponse {
    @Required
    private ActionSuggestion action_suggestion;
    @Required
    private PoliticsLabel label;
    /**
     * Both detail results are optional and independent, so a response may carry a model result, a
     * rule result, both or neither alongside the required suggestion and label.
     */
    private Optional<ModelRst> model_rst = Optional.empty();
    private Optional<RuleRst> rule_rst = Optional.empty();

    public PoliticsResponse() {
    }
    /**
     * Sets only the two required fields; model_rst and rule_rst keep their empty defaults.
     */
    public PoliticsResponse(ActionSuggestion actionSuggestion, PoliticsLabel label) {
      this.action_suggestion = actionSuggestion;
      this.label = label;
    }
    @Required
    public PoliticsResponse setActionSuggestion(ActionSuggestion actionSuggestion) {
      this.action_suggestion = actionSuggestion;
      return this;
    }
    @Required
    public ActionSuggestion getActionSuggestion() {
      return this.action_suggestion;
    }
    @Required
    public PoliticsResponse setLabel(PoliticsLabel label) {
      this.label = label;
      return this;
    }
    @Required
    public PoliticsLabel getLabel() {
      return this.label;
    }
    public PoliticsResponse setModelRst(ModelRst modelRst) {
      this.model_rst = Optional.ofNullable(modelRst);
      return this;
    }
    public Optional<ModelRst> getModelRst() {
      return this.model_rst;
    }
    public PoliticsResponse setRuleRst(RuleRst ruleRst) {
      this.rule_rst = Optional.ofNullable(ruleRst);
      return this;
    }
    public Optional<RuleRst> getRuleRst() {
      return this.rule_rst;
    }
  }
}
