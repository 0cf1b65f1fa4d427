/*
 * Holds one recognition configuration as a mutable value. The constructor fills every field, each
 * getter or setter reads or replaces one field directly, and toString prints them all. The array
 * and RecognizeDb fields are stored and handed out by reference, so a caller that edits a returned
 * array also changes this bean.
 */
package com.galnolia.HTREngine.recognizelib.conf;

import java.util.Arrays;

public class ConfigBean {
    public String ConfVersion;  // 版本信息
    public String ConfName;    // 配置名称
    public String Family;      // 对应的字体类别
    public String Type;        // 对应的类型
    public RecognizeDb HandwritingModel;      // 字符识别 字库信息
    public RecognizeDb LanguageModel;         // 语言模型
    public int[] LanguageSet;          // 当前识别的语言集
    public int[] CharacterSet;         // 当前识别的字符集
    public String BoostSetting;        // 识别的配置内容
    public int WritingDirection;       // 书写的方向
    public String[] LanguageDictionarys;  // 语言词典信息

    /**
     * Stores each argument as given, with no null checks and no copying, so the arrays stay shared
     * with whoever passed them in.
     */
    public ConfigBean(String confVersion, String confName, String family, String type, RecognizeDb handwritingModel, RecognizeDb languageModel, int[] languageSet, int[] characterSet, String boostSetting, int writingDirection, String[] languageDictionarys) {
        ConfVersion = confVersion;
        ConfName = confName;
        Family = family;
        Type = type;
        HandwritingModel = handwritingModel;
        LanguageModel = languageModel;
        LanguageSet = languageSet;
        CharacterSet = characterSet;
        BoostSetting = boostSetting;
        WritingDirection = writingDirection;
        LanguageDictionarys = languageDictionarys;
    }

    public String getBoostSetting() {
        return BoostSetting;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller's edits write through to
     * this bean.
     */
    public int[] getCharacterSet() {
        return CharacterSet;
    }

    public String getConfName() {
        return ConfName;
    }

    public String getConfVersion() {
        return ConfVersion;
    }

    public String getFamily() {
        return Family;
    }

    public RecognizeDb getHandwritingModel() {
        return HandwritingModel;
    }

    public String[] getLanguageDictionarys() {
        return LanguageDictionarys;
    }

    public RecognizeDb getLanguageModel() {
        return LanguageModel;
    }

    public int[] getLanguageSet() {
        return LanguageSet;
    }

    public String getType() {
        return Type;
    }

    /**
     * Returns the direction code unchanged, since this class gives the int no range check.
     */
    public int getWritingDirection() {
        return WritingDirection;
    }

    public void setBoostSetting(String boostSetting) {
        BoostSetting = boostSetting;
    }

    /**
     * Keeps the caller's array by reference, so later edits to that array show up here too.
     */
    public void setCharacterSet(int[] characterSet) {
        CharacterSet = characterSet;
    }

    public void setConfName(String confName) {
        ConfName = confName;
    }

    public void setConfVersion(String confVersion) {
        ConfVersion = confVersion;
    }

    public void setFamily(String family) {
        Family = family;
    }

    public void setHandwritingModel(RecognizeDb handwritingModel) {
        HandwritingModel = handwritingModel;
    }

    public void setLanguageDictionarys(String[] languageDictionarys) {
        LanguageDictionarys = languageDictionarys;
    }

    public void setLanguageModel(RecognizeDb languageModel) {
        LanguageModel = languageModel;
    }

    public void setLanguageSet(int[] languageSet) {
        LanguageSet = languageSet;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Any int is accepted here, with no validation of the direction value.
     */
    public void setWritingDirection(int writingDirection) {
        WritingDirection = writingDirection;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for the three array fields so that their contents print instead of
        // identity hashes. A null array prints as "null", and the two RecognizeDb fields print
        // through their own toString or as "null".
        return "ConfigBean{" +
                "ConfVersion='" + ConfVersion + '\'' +
                ", ConfName='" + ConfName + '\'' +
                ", Family='" + Family + '\'' +
                ", Type='" + Type + '\'' +
                ", HandwritingModel=" + HandwritingModel +
                ", LanguageModel=" + LanguageModel +
                ", LanguageSet=" + Arrays.toString(LanguageSet) +
                ", CharacterSet=" + Arrays.toString(CharacterSet) +
                ", BoostSetting='" + BoostSetting + '\'' +
                ", WritingDirection=" + WritingDirection +
                ", LanguageDictionarys=" + Arrays.toString(LanguageDictionarys) +
                '}';
    }
}
