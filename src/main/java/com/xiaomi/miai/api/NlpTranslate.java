/*
 * Defines plain data holders for punctuation, language detection, translation and dictionary
 * lookups, as static nested classes that only store and return values. Every request type, and
 * every response type except TranslateResponse, marks some fields @Required and offers a no-arg
 * constructor plus one taking those fields. The nested detail types hold only Optional fields that
 * start as Optional.empty(). Every setter returns this, so an object can be filled in one chained
 * expression. The dictionary-style responses nest Sentence, WordInformation, Parts, Exchange and
 * Symbols, while the Chinese variants nest ChineseSentence, SymbolsChinese and Chinese; no state
 * is shared between instances.
 */
package com.xiaomi.miai.api;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class NlpTranslate {
  /**
   * Each constant keeps a wire string and a numeric id. toString returns the wire string, so
   * zh_Hans prints as "zh-Hans" while name() still gives "zh_Hans". Because of that,
   * SupportLanguage.valueOf(zh_Hans.toString()) throws IllegalArgumentException; only the constant
   * name parses back through valueOf.
   */
  public enum SupportLanguage {
    en("en", 0),
    /**
     * Gson reads and writes this constant as "zh-Hans". en needs no annotation because its
     * constant name already equals its wire string.
     */
    @SerializedName("zh-Hans")
    zh_Hans("zh-Hans", 1);

    private String _name;
    /**
     * Fixed per constant: 0 for en and 1 for zh_Hans. It equals ordinal() at present, but getId()
     * keeps its value if the constants are reordered, while ordinal() would change.
     */
    private int id;

    private SupportLanguage(String name, int id) {
      _name = name;
      this.id = id;
    }

    public int getId() {
      return id;
    }

    /**
     * Overriding toString makes string concatenation and String.valueOf yield the wire text; for
     * example "lang=" + zh_Hans gives "lang=zh-Hans".
     */
    @Override
    public String toString() {
      return _name;
    }
  }

  public enum Mode {
    translate("translate", 0),
    dictionary("dictionary", 1);

    private String _name;
    private int id;

    private Mode(String name, int id) {
      _name = name;
      this.id = id;
    }

    public int getId() {
      return id;
    }

    @Override
    public String toString() {
      return _name;
    }
  }

  /**
   * Holds a text and its language. The no-arg constructor leaves both null until the setters run,
   * while the two-argument constructor fills both at once, e.g. new
   * PunctuateRequest().setText("hello world").setLanguage(SupportLanguage.en).
   */
  public static class PunctuateRequest {
    @Required
    private String text;
    @Required
    private SupportLanguage language;  // 可选值: "en"、"zh-Hans"

    public PunctuateRequest() {
    }

    public PunctuateRequest(String text, SupportLanguage language) {
      this.text = text;
      this.language = language;
    }

    @Required
    public PunctuateRequest setText(String text) {
      this.text = text;
      return this;
    }

    @Required
    public String getText() {
      return text;
    }

    @Required
    public PunctuateRequest setLanguage(SupportLanguage language) {
      this.language = language;
      return this;
    }

    @Required
    public SupportLanguage getLanguage() {
      return language;
    }
  }

  /**
   * Carries a single result string, which stays null after the no-arg constructor until setResult
   * is called.
   */
  public static class PunctuateResponse {
    @Required
    private String result;

    public PunctuateResponse() {
    }

    public PunctuateResponse(String result) {
      this.result = result;
    }

    @Required
    public PunctuateResponse setResult(String result) {
      this.result = result;
      return this;
    }

    @Required
    public String getResult() {
      return result;
    }
  }

  /**
   * Carries only the input text; unlike PunctuateRequest it takes no language value.
   */
  public static class DetectRequest {
    @Required
    private String text;

    public DetectRequest() {
    }

    public DetectRequest(String text) {
      this.text = text;
    }

    @Required
    public DetectRequest setText(String text) {
      this.text = text;
      return this;
    }

    @Required
    public String getText() {
      return text;
    }
  }

  /**
   * language is a plain String here, not SupportLanguage, so it can hold codes beyond the enum's
   * two constants.
   */
  public static class DetectResponse {
    @Required
    private String language;
    /**
     * A primitive double, so an object built with the no-arg constructor reports 0.0 rather than
     * null until setProb is called; a caller cannot tell "unset" from a real value of 0.0.
     */
    @Required
    private double prob;

    public DetectResponse() {
    }

    public DetectResponse(String language, double prob) {
      this.language = language;
      this.prob = prob;
    }

    @Required
    public DetectResponse setLanguage(String language) {
      this.language = language;
      return this;
    }

    @Required
    public String getLanguage() {
      return language;
    }

    @Required
    public DetectResponse setProb(double prob) {
      this.prob = prob;
      return this;
    }

    @Required
    public double getProb() {
      return prob;
    }
  }

  /**
   * from and to are plain Strings, unlike DictionaryRequest, which uses SupportLanguage, so no
   * enum limits them here.
   */
  public static class TranslateRequest {
    @Required
    private String from;
    @Required
    private String to;
    @Required
    private String text;

    public TranslateRequest() {
    }

    /**
     * The argument order is from, to, text. All three are Strings, so the compiler cannot catch a
     * swapped call such as new TranslateRequest("hello", "en", "zh-Hans").
     */
    public TranslateRequest(String from, String to, String text) {
      this.from = from;
      this.to = to;
      this.text = text;
    }

    @Required
    public TranslateRequest setFrom(String from) {
      this.from = from;
      return this;
    }

    @Required
    public String getFrom() {
      return from;
    }

    @Required
    public TranslateRequest setTo(String to) {
      this.to = to;
      return this;
    }

    @Required
    public String getTo() {
      return to;
    }

    @Required
    public TranslateRequest setText(String text) {
      this.text = text;
      return this;
    }

    @Required
    public String getText() {
      return text;
    }
  }

  /**
   * Has no explicit constructor, so Java supplies a public no-arg one. result is initialized in
   * its declaration, so it starts as Optional.empty() rather than null.
   */
  public static class TranslateResponse {
    private Optional<String> result = Optional.empty();

    /**
     * Each call replaces the stored Optional with a new one, so a later setResult(null) overwrites
     * an earlier value instead of keeping it.
     */
    public TranslateResponse setResult(String result) {
      this.result = Optional.ofNullable(result);
      return this;
    }

    public Optional<String> getResult() {
      return result;
    }
  }

  /**
   * Pairs a Mode with an optional result string. The result Optional is initialized in its
   * declaration, so both constructors start it empty, while mode stays null after the no-arg
   * constructor.
   */
  public static class TransTranslateResponse {
    private Optional<String> result = Optional.empty();
    @Required
    private Mode mode;

    public TransTranslateResponse() {

    }

    public TransTranslateResponse(Mode mode) {
      this.mode = mode;
    }

    @Required
    public TransTranslateResponse setMode(Mode mode) {
      this.mode = mode;
      return this;
    }

    @Required
    public Mode getMode() {
      return mode;
    }

    public TransTranslateResponse setResult(String result) {
      this.result = Optional.ofNullable(result);
      return this;
    }

    public Optional<String> getResult() {
      return result;
    }
  }

  public static class TransChineseResponse {
    private Optional<List<ChineseSentence>> sentence = Optional.empty();
    private Optional<List<SymbolsChinese>> symbols = Optional.empty();
    private Optional<Chinese> chinese = Optional.empty();
    @Required
    private Mode mode;
    @Required
    private String word_name;

    public TransChineseResponse() {

    }

    /**
     * Takes mode first and word_name second. The three Optional members are not parameters and
     * start empty.
     */
    public TransChineseResponse(Mode mode, String word_name) {
      this.mode = mode;
      this.word_name = word_name;
    }

    @Required
    public TransChineseResponse setMode(Mode mode) {
      this.mode = mode;
      return this;
    }

    @Required
    public Mode getMode() {
      return mode;
    }

    @Required
    public TransChineseResponse setWordName(String word_name) {
      this.word_name = word_name;
      return this;
    }

    @Required
    public String getWordName() {
      return word_name;
    }

    public TransChineseResponse setSentence(List<ChineseSentence> sentence) {
      this.sentence = Optional.ofNullable(sentence);
      return this;
    }

    public Optional<List<ChineseSentence>> getSentence() {
      return sentence;
    }

    public TransChineseResponse setSymbols(List<SymbolsChinese> symbols) {
      this.symbols = Optional.ofNullable(symbols);
      return this;
    }

    public Optional<List<SymbolsChinese>> getSymbols() {
      return symbols;
    }

    public TransChineseResponse setChinese(Chinese chinese) {
      this.chinese = Optional.ofNullable(chinese);
      return this;
    }

    public Optional<Chinese> getChinese() {
      return chinese;
    }
  }

  /**
   * Mirrors DictionaryResponse field for field and adds mode. A field added to one of the two
   * classes is absent from the other unless it is added there as well.
   */
  public static class TransResponse {
    private Optional<List<Sentence>> sentence = Optional.empty();
    private Optional<List<WordInformation>> synonym = Optional.empty();
    private Optional<List<WordInformation>> antonym = Optional.empty();
    private Optional<List<Integer>> word_tag = Optional.empty();
    private Optional<Parts> parts = Optional.empty();
    private Optional<Exchange> exchange = Optional.empty();
    private Optional<Symbols> symbols = Optional.empty();
    @Required
    private Mode mode;
    @Required
    private String word_name;

    public TransResponse() {

    }

    public TransResponse(Mode mode, String word_name) {
      this.mode = mode;
      this.word_name = word_name;
    }

    @Required
    public TransResponse setMode(Mode mode) {
      this.mode = mode;
      return this;
    }

    @Required
    public Mode getMode() {
      return mode;
    }

    @Required
    public TransResponse setWordName(String word_name) {
      this.word_name = word_name;
      return this;
    }

    @Required
    public String getWordName() {
      return word_name;
    }

    public TransResponse setSentence(List<Sentence> sentence) {
      this.sentence = Optional.ofNullable(sentence);
      return this;
    }

    public Optional<List<Sentence>> getSentence() {
      return sentence;
    }

    public TransResponse setSynonym(List<WordInformation> synonym) {
      this.synonym = Optional.ofNullable(synonym);
      return this;
    }

    public Optional<List<WordInformation>> getSynonym() {
      return synonym;
    }

    public TransResponse setAntonym(List<WordInformation> antonym) {
      this.antonym = Optional.ofNullable(antonym);
      return this;
    }

    public Optional<List<WordInformation>> getAntonym() {
      return antonym;
    }

    /**
     * Stores the integer list as given inside the Optional; this class does not check its
     * contents.
     */
    public TransResponse setWordTag(List<Integer> word_tag) {
      this.word_tag = Optional.ofNullable(word_tag);
      return this;
    }

    public Optional<List<Integer>> getWordTag() {
      return word_tag;
    }

    public TransResponse setParts(Parts parts) {
      this.parts = Optional.ofNullable(parts);
      return this;
    }

    public Optional<Parts> getParts() {
      return parts;
    }

    public TransResponse setExchange(Exchange exchange) {
      this.exchange = Optional.ofNullable(exchange);
      return this;
    }

    public Optional<Exchange> getExchange() {
      return exchange;
    }

    public TransResponse setSymbols(Symbols symbols) {
      this.symbols = Optional.ofNullable(symbols);
      return this;
    }

    public Optional<Symbols> getSymbols() {
      return symbols;
    }
  }

  /**
   * from and to are typed SupportLanguage, so only en or zh_Hans can be passed, e.g. new
   * DictionaryRequest(SupportLanguage.en, SupportLanguage.zh_Hans, "apple"). Nothing here stops
   * from and to from being the same constant.
   */
  public static class DictionaryRequest {
    @Required
    private SupportLanguage from;
    @Required
    private SupportLanguage to;
    @Required
    private String text;

    public DictionaryRequest() {
    }

    public DictionaryRequest(SupportLanguage from, SupportLanguage to, String text) {
      this.from = from;
      this.to = to;
      this.text = text;
    }

    @Required
    public DictionaryRequest setFrom(SupportLanguage from) {
      this.from = from;
      return this;
    }

    @Required
    public SupportLanguage getFrom() {
      return from;
    }

    @Required
    public DictionaryRequest setTo(SupportLanguage to) {
      this.to = to;
      return this;
    }

    @Required
    public SupportLanguage getTo() {
      return to;
    }

    @Required
    public DictionaryRequest setText(String text) {
      this.text = text;
      return this;
    }

    @Required
    public String getText() {
      return text;
    }
  }

  public static class DictionaryChineseResponse {
    private Optional<List<ChineseSentence>> sentence = Optional.empty();
    private Optional<List<SymbolsChinese>> symbols = Optional.empty();
    private Optional<Chinese> chinese = Optional.empty();
    @Required
    private String word_name;

    public DictionaryChineseResponse() {

    }

    public DictionaryChineseResponse(String word_name) {
      this.word_name = word_name;
    }

    @Required
    public DictionaryChineseResponse setWordName(String word_name) {
      this.word_name = word_name;
      return this;
    }

    @Required
    public String getWordName() {
      return word_name;
    }

    public DictionaryChineseResponse setSentence(List<ChineseSentence> sentence) {
      this.sentence = Optional.ofNullable(sentence);
      return this;
    }

    public Optional<List<ChineseSentence>> getSentence() {
      return sentence;
    }

    public DictionaryChineseResponse setSymbols(List<SymbolsChinese> symbols) {
      this.symbols = Optional.ofNullable(symbols);
      return this;
    }

    public Optional<List<SymbolsChinese>> getSymbols() {
      return symbols;
    }

    public DictionaryChineseResponse setChinese(Chinese chinese) {
      this.chinese = Optional.ofNullable(chinese);
      return this;
    }

    public Optional<Chinese> getChinese() {
      return chinese;
    }
  }

  /**
   * Carries a required word_name plus seven Optional members. synonym and antonym share the
   * WordInformation type, so each of their entries pairs a part_name with a list of Means.
   */
  public static class DictionaryResponse {
    private Optional<List<Sentence>> sentence = Optional.empty();
    private Optional<List<WordInformation>> synonym = Optional.empty();
    private Optional<List<WordInformation>> antonym = Optional.empty();
    private Optional<List<Integer>> word_tag = Optional.empty();
    private Optional<Parts> parts = Optional.empty();
    private Optional<Exchange> exchange = Optional.empty();
    private Optional<Symbols> symbols = Optional.empty();
    @Required
    private String word_name;

    public DictionaryResponse() {

    }

    /**
     * Sets only word_name, so an object built this way exposes empty Optionals for every other
     * member until its setters are called.
     */
    public DictionaryResponse(String word_name) {
      this.word_name = word_name;
    }

    @Required
    public DictionaryResponse setWordName(String word_name) {
      this.word_name = word_name;
      return this;
    }

    @Required
    public String getWordName() {
      return word_name;
    }

    public DictionaryResponse setSentence(List<Sentence> sentence) {
      this.sentence = Optional.ofNullable(sentence);
      return this;
    }

    public Optional<List<Sentence>> getSentence() {
      return sentence;
    }

    public DictionaryResponse setSynonym(List<WordInformation> synonym) {
      this.synonym = Optional.ofNullable(synonym);
      return this;
    }

    public Optional<List<WordInformation>> getSynonym() {
      return synonym;
    }

    public DictionaryResponse setAntonym(List<WordInformation> antonym) {
      this.antonym = Optional.ofNullable(antonym);
      return this;
    }

    public Optional<List<WordInformation>> getAntonym() {
      return antonym;
    }

    public DictionaryResponse setWordTag(List<Integer> word_tag) {
      this.word_tag = Optional.ofNullable(word_tag);
      return this;
    }

    public Optional<List<Integer>> getWordTag() {
      return word_tag;
    }

    public DictionaryResponse setParts(Parts parts) {
      this.parts = Optional.ofNullable(parts);
      return this;
    }

    public Optional<Parts> getParts() {
      return parts;
    }

    public DictionaryResponse setExchange(Exchange exchange) {
      this.exchange = Optional.ofNullable(exchange);
      return this;
    }

    public Optional<Exchange> getExchange() {
      return exchange;
    }

    public DictionaryResponse setSymbols(Symbols symbols) {
      this.symbols = Optional.ofNullable(symbols);
      return this;
    }

    public Optional<Symbols> getSymbols() {
      return symbols;
    }
  }

  /**
   * Three independent optional strings. Sentence is used directly as the list element of the
   * dictionary responses and also nested inside ChineseSentence.sentences.
   */
  public static class Sentence {
    private Optional<String> ttsUrl = Optional.empty();
    private Optional<String> en = Optional.empty();
    private Optional<String> cn = Optional.empty();

    public Sentence setTtsUrl(String ttsUrl) {
      this.ttsUrl = Optional.ofNullable(ttsUrl);
      return this;
    }

    public Optional<String> getTtsUrl() {
      return ttsUrl;
    }

    public Sentence setEn(String en) {
      this.en = Optional.ofNullable(en);
      return this;
    }

    public Optional<String> getEn() {
      return en;
    }

    public Sentence setCn(String cn) {
      this.cn = Optional.ofNullable(cn);
      return this;
    }

    public Optional<String> getCn() {
      return cn;
    }
  }

  /**
   * Combines the meaning, tag and word strings with a nested optional list of Sentence. This gives
   * two levels to unwrap: a response's getSentence() yields ChineseSentence entries, and each of
   * their getSentences() yields Sentence entries.
   */
  public static class ChineseSentence {
    private Optional<String> meaning = Optional.empty();
    private Optional<String> tag = Optional.empty();
    private Optional<String> word = Optional.empty();
    private Optional<List<Sentence>> sentences = Optional.empty();

    public ChineseSentence setMeaning(String meaning) {
      this.meaning = Optional.ofNullable(meaning);
      return this;
    }

    public Optional<String> getMeaning() {
      return meaning;
    }

    public ChineseSentence setTag(String tag) {
      this.tag = Optional.ofNullable(tag);
      return this;
    }

    public Optional<String> getTag() {
      return tag;
    }

    public ChineseSentence setWord(String word) {
      this.word = Optional.ofNullable(word);
      return this;
    }

    public Optional<String> getWord() {
      return word;
    }

    public ChineseSentence setSentences(List<Sentence> sentences) {
      this.sentences = Optional.ofNullable(sentences);
      return this;
    }

    public Optional<List<Sentence>> getSentences() {
      return sentences;
    }
  }

  /**
   * Five independent optional strings. Setting one leaves the others untouched, so a partly filled
   * object returns empty Optionals for the unset fields.
   */
  public static class Chinese {
    private Optional<String> ciyu = Optional.empty();
    private Optional<String> pinyin = Optional.empty();
    private Optional<String> jieshi = Optional.empty();
    private Optional<String> tongyi = Optional.empty();
    private Optional<String> fanyi = Optional.empty();

    public Chinese setCiyu(String ciyu) {
      this.ciyu = Optional.ofNullable(ciyu);
      return this;
    }

    public Optional<String> getCiyu() {
      return ciyu;
    }

    public Chinese setPinyin(String pinyin) {
      this.pinyin = Optional.ofNullable(pinyin);
      return this;
    }

    public Optional<String> getPinyin() {
      return pinyin;
    }

    public Chinese setJieshi(String jieshi) {
      this.jieshi = Optional.ofNullable(jieshi);
      return this;
    }

    public Optional<String> getJieshi() {
      return jieshi;
    }

    public Chinese setTongyi(String tongyi) {
      this.tongyi = Optional.ofNullable(tongyi);
      return this;
    }

    public Optional<String> getTongyi() {
      return tongyi;
    }

    public Chinese setFanyi(String fanyi) {
      this.fanyi = Optional.ofNullable(fanyi);
      return this;
    }

    public Optional<String> getFanyi() {
      return fanyi;
    }
  }

  /**
   * A part string paired with a list of means strings. In this code it appears only as the element
   * type of SymbolsChinese.parts.
   */
  public static class SymbolsParts {
    private Optional<String> part = Optional.empty();
    private Optional<List<String>> means = Optional.empty();

    public SymbolsParts setPart(String part) {
      this.part = Optional.ofNullable(part);
      return this;
    }

    public Optional<String> getPart() {
      return part;
    }

    public SymbolsParts setMeans(List<String> means) {
      this.means = Optional.ofNullable(means);
      return this;
    }

    public Optional<List<String>> getMeans() {
      return means;
    }
  }

  /**
   * Has the four ph_ fields of Symbols plus word_name, in_en_dictionary and parts. Unlike Symbols,
   * which appears once per response, it is held as a list in the Chinese responses.
   */
  public static class SymbolsChinese {
    private Optional<String> word_name = Optional.empty();
    private Optional<Boolean> in_en_dictionary = Optional.empty();
    private Optional<String> ph_am = Optional.empty();
    private Optional<String> ph_am_mp3 = Optional.empty();
    private Optional<String> ph_en = Optional.empty();
    private Optional<String> ph_en_mp3 = Optional.empty();
    private Optional<List<SymbolsParts>> parts = Optional.empty();

    public SymbolsChinese setWordName(String word_name) {
      this.word_name = Optional.ofNullable(word_name);
      return this;
    }

    public Optional<String> getWordName() {
      return word_name;
    }

    /**
     * Takes a primitive boolean, which Java autoboxes before ofNullable, so this can store true or
     * false but never null. Once it has been called, no setter in this class can return the field
     * to empty.
     */
    public SymbolsChinese setInEnDictionary(boolean in_en_dictionary) {
      this.in_en_dictionary = Optional.ofNullable(in_en_dictionary);
      return this;
    }

    /**
     * Named like a boolean getter but returns Optional<Boolean>, so callers must unwrap it. An
     * unset field reads as empty, not as false.
     */
    public Optional<Boolean> isInEnDictionary() {
      return in_en_dictionary;
    }

    public SymbolsChinese setPhAm(String ph_am) {
      this.ph_am = Optional.ofNullable(ph_am);
      return this;
    }

    public Optional<String> getPhAm() {
      return ph_am;
    }

    public SymbolsChinese setPhAmMp3(String ph_am_mp3) {
      this.ph_am_mp3 = Optional.ofNullable(ph_am_mp3);
      return this;
    }

    public Optional<String> getPhAmMp3() {
      return ph_am_mp3;
    }

    public SymbolsChinese setPhEn(String ph_en) {
      this.ph_en = Optional.ofNullable(ph_en);
      return this;
    }

    public Optional<String> getPhEn() {
      return ph_en;
    }

    public SymbolsChinese setPhEnMp3(String ph_en_mp3) {
      this.ph_en_mp3 = Optional.ofNullable(ph_en_mp3);
      return this;
    }

    public Optional<String> getPhEnMp3() {
      return ph_en_mp3;
    }

    public SymbolsChinese setParts(List<SymbolsParts> parts) {
      this.parts = Optional.ofNullable(parts);
      return this;
    }

    public Optional<List<SymbolsParts>> getParts() {
      return parts;
    }
  }

  /**
   * Two optional string lists. simpleMeans is camelCase, unlike the snake_case fields elsewhere,
   * so with Gson's field-based naming its key is simpleMeans.
   */
  public static class Parts {
    private Optional<List<String>> mean = Optional.empty();
    private Optional<List<String>> simpleMeans = Optional.empty();

    public Parts setMean(List<String> mean) {
      this.mean = Optional.ofNullable(mean);
      return this;
    }

    public Optional<List<String>> getMean() {
      return mean;
    }

    public Parts setSimpleMeans(List<String> simpleMeans) {
      this.simpleMeans = Optional.ofNullable(simpleMeans);
      return this;
    }

    public Optional<List<String>> getSimpleMeans() {
      return simpleMeans;
    }
  }

  /**
   * The element type of WordInformation.means: a cis string list and a single word_mean string,
   * each optional and set independently.
   */
  public static class Means {
    private Optional<List<String>> cis = Optional.empty();
    private Optional<String> word_mean = Optional.empty();

    public Means setCis(List<String> cis) {
      this.cis = Optional.ofNullable(cis);
      return this;
    }

    public Optional<List<String>> getCis() {
      return cis;
    }

    public Means setWordMean(String word_mean) {
      this.word_mean = Optional.ofNullable(word_mean);
      return this;
    }

    public Optional<String> getWordMean() {
      return word_mean;
    }
  }

  /**
   * Four optional strings in two pairs, each ph_ text field with a matching _mp3 field. The pairs
   * are set independently, so either member of a pair can be present without the other.
   */
  public static class Symbols {
    private Optional<String> ph_am = Optional.empty();
    private Optional<String> ph_am_mp3 = Optional.empty();
    private Optional<String> ph_en = Optional.empty();
    private Optional<String> ph_en_mp3 = Optional.empty();

    public Symbols setPhAm(String ph_am) {
      this.ph_am = Optional.ofNullable(ph_am);
      return this;
    }

    public Optional<String> getPhAm() {
      return ph_am;
    }

    public Symbols setPhAmMp3(String ph_am_mp3) {
      this.ph_am_mp3 = Optional.ofNullable(ph_am_mp3);
      return this;
    }

    public Optional<String> getPhAmMp3() {
      return ph_am_mp3;
    }

    public Symbols setPhEn(String ph_en) {
      this.ph_en = Optional.ofNullable(ph_en);
      return this;
    }

    public Optional<String> getPhEn() {
      return ph_en;
    }

    public Symbols setPhEnMp3(String ph_en_mp3) {
      this.ph_en_mp3 = Optional.ofNullable(ph_en_mp3);
      return this;
    }

    public Optional<String> getPhEnMp3() {
      return ph_en_mp3;
    }
  }

  /**
   * Pairs a part_name with a list of Means. It is the element type of both synonym and antonym in
   * TransResponse and DictionaryResponse.
   */
  public static class WordInformation {
    private Optional<String> part_name = Optional.empty();
    private Optional<List<Means>> means = Optional.empty();


    public WordInformation setPartName(String part_name) {
      this.part_name = Optional.ofNullable(part_name);
      return this;
    }

    public Optional<String> getPartName() {
      return part_name;
    }

    public WordInformation setMeans(List<Means> means) {
      this.means = Optional.ofNullable(means);
      return this;
    }

    public Optional<List<Means>> getMeans() {
      return means;
    }
  }

  /**
   * Thirteen optional string lists, one per word_ field. Each setter touches only its own field,
   * so any subset may be present and the rest read as Optional.empty().
   */
  public static class Exchange {
    private Optional<List<String>> word_noun = Optional.empty();
    private Optional<List<String>> word_third = Optional.empty();
    private Optional<List<String>> word_done = Optional.empty();
    private Optional<List<String>> word_pl = Optional.empty();
    private Optional<List<String>> word_est = Optional.empty();
    private Optional<List<String>> word_adv = Optional.empty();
    private Optional<List<String>> word_verb = Optional.empty();
    private Optional<List<String>> word_adj = Optional.empty();
    private Optional<List<String>> word_conn = Optional.empty();
    private Optional<List<String>> word_prep = Optional.empty();
    private Optional<List<String>> word_ing = Optional.empty();
    private Optional<List<String>> word_er = Optional.empty();
    private Optional<List<String>> word_past = Optional.empty();

    /**
     * Like the other setters here, this wraps the list given rather than merging it with an
     * earlier one; a second call replaces the first.
     */
    public Exchange setWordNoun(List<String> word_noun) {
      this.word_noun = Optional.ofNullable(word_noun);
      return this;
    }

    public Optional<List<String>> getWordNoun() {
      return word_noun;
    }

    public Exchange setWordThird(List<String> word_third) {
      this.word_third = Optional.ofNullable(word_third);
      return this;
    }

    public Optional<List<String>> getWordThird() {
      return word_third;
    }

    public Exchange setWordDone(List<String> word_done) {
      this.word_done = Optional.ofNullable(word_done);
      return this;
    }

    public Optional<List<String>> getWordDone() {
      return word_done;
    }

    public Exchange setWordPl(List<String> word_pl) {
      this.word_pl = Optional.ofNullable(word_pl);
      return this;
    }

    public Optional<List<String>> getWordPl() {
      return word_pl;
    }

    public Exchange setWordEst(List<String> word_est) {
      this.word_est = Optional.ofNullable(word_est);
      return this;
    }

    public Optional<List<String>> getWordEst() {
      return word_est;
    }

    public Exchange setWordAdv(List<String> word_adv) {
      this.word_adv = Optional.ofNullable(word_adv);
      return this;
    }

    public Optional<List<String>> getWordAdv() {
      return word_adv;
    }

    public Exchange setWordVerb(List<String> word_verb) {
      this.word_verb = Optional.ofNullable(word_verb);
      return this;
    }

    public Optional<List<String>> getWordVerb() {
      return word_verb;
    }

    public Exchange setWordAdj(List<String> word_adj) {
      this.word_adj = Optional.ofNullable(word_adj);
      return this;
    }

    public Optional<List<String>> getWordAdj() {
      return word_adj;
    }

    public Exchange setWordConn(List<String> word_conn) {
      this.word_conn = Optional.ofNullable(word_conn);
      return this;
    }

    public Optional<List<String>> getWordConn() {
      return word_conn;
    }

    public Exchange setWordPrep(List<String> word_prep) {
      this.word_prep = Optional.ofNullable(word_prep);
      return this;
    }

    public Optional<List<String>> getWordPrep() {
      return word_prep;
    }

    public Exchange setWordIng(List<String> word_ing) {
      this.word_ing = Optional.ofNullable(word_ing);
      return this;
    }

    public Optional<List<String>> getWordIng() {
      return word_ing;
    }

    public Exchange setWordEr(List<String> word_er) {
      this.word_er = Optional.ofNullable(word_er);
      return this;
    }

    public Optional<List<String>> getWordEr() {
      return word_er;
    }

    public Exchange setWordPast(List<String> word_past) {
      this.word_past = Optional.ofNullable(word_past);
      return this;
    }

    public Optional<List<String>> getWordPast() {
      return word_past;
    }
  }
}
