/*
 * Loads a JSON configuration file, either a classpath resource under assets/ or a file at an
 * absolute path, and reads single keys or a whole ConfigBean from it. The directory and file name
 * are held in dataDir and configName, set by the constructor or the setters. getConfigValue(key)
 * and parseConfig read those fields, while the three-argument getConfigValue takes its own. Every
 * lookup goes through getJsonObject, which reads and parses the file again each time, so nothing
 * is cached and a setter takes effect on the next call. The static getZhLanguage maps a language
 * type to a config name and uses no instance state.
 */
package com.galnolia.HTREngine.recognizelib.utils;

import android.text.TextUtils;

import com.galnolia.HTREngine.recognizelib.conf.ConfigBean;
import com.galnolia.HTREngine.recognizelib.conf.RecognizeDb;
import com.telsario.recognizelib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtil {
    public static final String TAG = "LanguageUtil";
    public String dataDir;
    public String configName;
    public static final String ZH_CN_ALL = "zh_CN-all";
    public static final String ZH_CN_NUM = "zh_CN_num";
    public static final String ZH_HK = "zh_HK";

    /**
     * @param configDir    配置文件目录
     * @param configName   配置文件名
     */
    public LanguageUtil(String configDir, String configName) {
        this.dataDir = configDir;
        this.configName = configName;
    }

    /**
     * Builds the location, reads the whole stream line by line and parses the joined text, with
     * line breaks dropped. A path not starting with the separator is a classpath resource: "conf"
     * or "conf/" with "zh_CN.json" both give "assets/conf/zh_CN.json". Any failure, such as a
     * missing resource or file, a null path or malformed JSON, is logged and returns null.
     */
    private JSONObject getJsonObject(String path, String fileName) {
        try {
            String filePath = "assets/" + path;
            boolean isAssets = !path.startsWith(File.separator);
            if (isAssets) {
                filePath = filePath.endsWith(File.separator) ? filePath + fileName : filePath + File.separator + fileName;
            } else {
                // absolute paths are used as given, without the assets prefix or an added separator
                filePath = path + fileName;
            }

            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue configName = " + filePath);
            }
            InputStreamReader inputStreamReader;
            if (isAssets) {
                inputStreamReader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(filePath));
            } else {
                inputStreamReader = new InputStreamReader(new FileInputStream(filePath));
            }
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                // Closing the buffered reader also closes the underlying stream, and the finally
                // block runs even when reading fails.
                bufferedReader.close();
            }
            return new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "getConfigValue error " + e);
            }
            return null;
        }
    }

    /**
     * Maps a language type to a config name. Null or empty gives "zh_CN", both simplified Chinese
     * variants give "zh_CN", "zh_HK" gives "zh_TW", and any other value, such as "en_US", is
     * returned unchanged.
     */
    public static String getZhLanguage(String languageType) {
        String configName = "zh_CN";
        if (TextUtils.isEmpty(languageType)) {
            return configName;
        }
        if (ZH_CN_ALL.equals(languageType) || ZH_CN_NUM.equals(languageType)) {
            configName = "zh_CN";
        } else if (ZH_HK.equals(languageType)) {
            configName = "zh_TW";
        } else {
            configName = languageType;
        }
        return configName;
    }

    /**
     * Returns null without touching the file when either dataDir or configName is null or empty;
     * otherwise it reads from them.
     */
    public String getConfigValue(String key) {
        if (!TextUtils.isEmpty(this.dataDir) && !TextUtils.isEmpty(this.configName)) {
            return getConfigValue(this.dataDir,this.configName,key);
        }
        return null;
    }

    public String getConfigValue(String path, String fileName, String key) {
        // This default is returned when the key is absent and also when the file cannot be loaded,
        // because a null object makes has throw into the catch. Callers cannot tell these cases
        // apart from a stored "1".
        String value = "1";
        try {
            JSONObject jsonObject = getJsonObject(path, fileName);
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue key = " + key + ", value=" + value);
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "getConfigValue error " + e);
            }
        }
        return value;
    }

    /**
     * Reads the configured file into a ConfigBean, filling each absent key with the default set
     * beside it. Returns null when the file cannot be loaded, or when a present value cannot be
     * read as the needed type, such as a non-numeric WritingDirection or a Language-Set that is
     * not an array, because the JSONException drops the whole result.
     */
    public ConfigBean parseConfig() {
        try {
            JSONObject jsonObject = getJsonObject(dataDir, configName);
            if (jsonObject == null) {
                return null;
            }

            String ConfVersion = "1.0";
            if (jsonObject.has("Conf-Version")) {
                ConfVersion = jsonObject.getString("Conf-Version");
            }

            String ConfName = "zh_CN";
            if (jsonObject.has("Conf-Name")) {
                ConfName = jsonObject.getString("Conf-Name");
            }

            String Family = "CJK";
            if (jsonObject.has("Family")) {
                Family = jsonObject.getString("Family");
            }

            String Type = "Text";
            if (jsonObject.has("Type")) {
                Type = jsonObject.getString("Type");
            }

            RecognizeDb LanguageModel = null;
            if (jsonObject.has("Language-Model")) {
                String LanguageModelKey = jsonObject.getString("Language-Model");
                LanguageModel = new RecognizeDb(LanguageModelKey);
            }

            RecognizeDb HandwritingModel = null;
            if (jsonObject.has("Handwriting-Model")) {
                String HandwritingModelKey = jsonObject.getString("Handwriting-Model");
                HandwritingModel = new RecognizeDb(HandwritingModelKey);
            }

            int WritingDirection = 0;
            if (jsonObject.has("WritingDirection")) {
                WritingDirection = jsonObject.getInt("WritingDirection");
            }

            int[] LanguageSet = null;
            if (jsonObject.has("Language-Set")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Language-Set");
                LanguageSet = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    LanguageSet[i] = jsonArray.getInt(i);
                }
            }

            int[] CharacterSet = null;
            if (jsonObject.has("Character-Set")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Character-Set");
                CharacterSet = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    CharacterSet[i] = jsonArray.getInt(i);
                }
            }

            String BoostSetting = "boostDicWords";
            if (jsonObject.has("Boost-Setting")) {
                BoostSetting = jsonObject.getString("Boost-Setting");
            }

            String[] LanguageDictionarys = null;
            if (jsonObject.has("Language-Dictionarys")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Language-Dictionarys");
                LanguageDictionarys = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    LanguageDictionarys[i] = jsonArray.getString(i);
                }
            }

            // ConfigBean takes the handwriting model before the language model, the reverse of the
            // order in which they are read above.
            return new ConfigBean(ConfVersion, ConfName, Family, Type, HandwritingModel, LanguageModel, LanguageSet, CharacterSet,
                    BoostSetting, WritingDirection, LanguageDictionarys);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The setters only change the stored value, which the next getConfigValue(key) or parseConfig
     * call reads.
     */
    public void setConfigName(String configName) {
        LogUtil.d(TAG, "setConfigName: " + configName);
        this.configName = configName;
    }

    public void setDataDir(String dataDir) {
        LogUtil.d(TAG, "setDataDir: " + dataDir);
        this.dataDir = dataDir;
    }
}
