/*
 * Parses a JSON model configuration into a ModelConfig holding names, model references, number
 * sets and tuning values. parse reads the stream once with a lenient JsonReader and dispatches on
 * each member name through readString, readIntArray and readStringArray. It applies the given
 * prefix to the language model path, to each handwriting model path and to each dictionary entry.
 * Members absent from the input keep the defaults set at the top of parse. An IOException is
 * logged and the values read so far are still returned, so parse never returns null.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import android.util.JsonReader;
import android.util.JsonToken;

import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import java8.util.J8Arrays;
import java8.util.stream.StreamSupport;

public class ModelConfig {

    public String confVersion;

    public String confName;

    public String family;

    public String type;

    /**
     * Holds one reference per colon-separated piece of "Handwriting-Model", each with the prefix
     * added; null when the member is missing or null.
     */
    public ModelRef[] handwritingModels;

    /**
     * Holds the prefixed path from "Language-Model"; null when the member is missing or null.
     */
    public ModelRef languageModel;

    public boolean slimMode;

    public boolean lowCpuUsageMode;

    public int[] languageSet;

    public int recoMode;

    public int[] characterSet;

    public String boostSetting;

    /**
     * Set to 0 when "Language-Model-Weight" is absent; the value is read as a double and narrowed
     * to float.
     */
    public float languageModelWeight;

    public int writingDirection;

    public String[] languageDictionaries;

    /**
     * Stores each argument as given. The arrays are kept by reference, so later changes made to
     * them by the caller show here.
     */
    public ModelConfig(
            String confVersion,
            String confName,
            String family,
            String type,
            ModelRef[] handwritingModels,
            ModelRef languageModel,
            int[] languageSet,
            int recoMode,
            boolean slimMode,
            boolean lowCpuUsageMode,
            int[] characterSet,
            String boostSetting,
            float languageModelWeight,
            int writingDirection,
            String[] languageDictionaries) {
        this.confVersion = confVersion;
        this.confName = confName;
        this.family = family;
        this.type = type;
        this.handwritingModels = handwritingModels;
        this.languageModel = languageModel;
        this.languageSet = languageSet;
        this.recoMode = recoMode;
        this.slimMode = slimMode;
        this.lowCpuUsageMode = lowCpuUsageMode;
        this.characterSet = characterSet;
        this.boostSetting = boostSetting;
        this.languageModelWeight = languageModelWeight;
        this.writingDirection = writingDirection;
        this.languageDictionaries = languageDictionaries;
    }

    /**
     * For example, with prefix "m/" and the input {"Language-Model":"lm.bin","Conf-Name":"x"}, the
     * result has languageModel "m/lm.bin", confName "x", recoMode 2 and boostSetting
     * "boostDicWords". Values of the wrong type, such as a number for "Type" or a string for
     * "SlimMode", make the reader throw an exception that is not an IOException, so that exception
     * leaves parse.
     */
    public static ModelConfig parse(InputStream inputStream, String languageModelPrefix) {
        String confVersion = null;
        String confName = null;
        String family = null;
        String type = null;
        ModelRef[] handwritingModels = null;
        ModelRef languageModel = null;
        boolean slimMode = false, lowCpuUsageMode = false;
        int recoMode = 2;
        int[] languageSet = null;
        int[] characterSet = null;
        String boostSetting = "boostDicWords";
        float languageModelWeight = 0;
        int writingDirection = 0;
        String[] languageDictionaries = null;
        // The charset is fixed to UTF-8. Try-with-resources closes the reader and, through it, the
        // caller's stream, even when parsing fails.
        try (JsonReader reader = new JsonReader(new InputStreamReader(new BufferedInputStream(inputStream), "UTF-8"))) {
            // Lenient mode accepts input that strict JSON rejects, such as comments, unquoted
            // names or single-quoted strings.
            reader.setLenient(true);

            reader.beginObject();
            // The loop ends at the first token that is not a member name, normally the closing
            // brace.
            while (JsonToken.NAME.equals(reader.peek())) {
                String name = reader.nextName();
                switch (name) {
                    case "Conf-Version":
                        confVersion = readString(reader, "");
                        break;
                    case "Conf-Name":
                        confName = readString(reader, "");
                        break;
                    case "Family":
                        family = readString(reader, "");
                        break;
                    case "Type":
                        type = readString(reader, "");
                        break;
                    case "Language-Model":
                        // Here readString adds the prefix itself, so a JSON null gives no
                        // reference rather than a prefixed one.
                        String languageModelPath = readString(reader, languageModelPrefix);
                        if (languageModelPath != null) {
                            languageModel = new ModelRef(languageModelPath);
                        }
                        break;
                    case "Handwriting-Model":
                        // This value is read without a prefix so that the prefix can be added to
                        // each piece after the split.
                        String handwritingModelsPath = readString(reader, "");
                        if (handwritingModelsPath != null) {
                            // The prefix is added to each piece after splitting. Prefix "p/" with
                            // "a:b" gives "p/a" and "p/b".
                            if (handwritingModelsPath.indexOf(':') == -1) {
                                handwritingModels = new ModelRef[]{new ModelRef(languageModelPrefix + handwritingModelsPath)};
                            } else {
                                // String.split drops trailing empty pieces, so "a:b:" gives two
                                // references. "a::b" gives three, and the middle one is just the
                                // prefix.
                                handwritingModels = J8Arrays.stream(handwritingModelsPath.split(":")).map(path -> new ModelRef(languageModelPrefix + path)).toArray(ModelRef[]::new);
                            }
                        }
                        break;
                    case "Language-Set":
                        languageSet = readIntArray(reader);
                        break;
                    case "SlimMode":
                        slimMode = reader.nextBoolean();
                        break;
                    case "LowCpuUsageMode":
                        lowCpuUsageMode = reader.nextBoolean();
                        break;
                    case "RecoMode":
                        recoMode = reader.nextInt();
                        break;
                    case "Character-Set":
                        characterSet = readIntArray(reader);
                        break;
                    case "Boost-Setting":
                        boostSetting = readString(reader, "");
                        break;
                    case "Language-Model-Weight":
                        languageModelWeight = (float) reader.nextDouble();
                        break;
                    case "WritingDirection":
                        writingDirection = reader.nextInt();
                        break;
                    case "Language-Dictionarys":
                        languageDictionaries = readStringArray(reader, languageModelPrefix);
                        break;
                    // Unknown members are logged and their whole value, including any nested
                    // object or array, is skipped, so parsing continues with the next name.
                    default:
                        LogUtil.w(TAG, "Unknown configuration option " + name);
                        reader.skipValue();
                        break;
                }
            }
        } catch (IOException ioe) {
            // Reached for malformed input that the reader reports as an IOException. The values
            // read before the error are kept.
            LogUtil.i(TAG, "Malform configuration file", ioe);
        }
        return new ModelConfig(
                confVersion, confName, family, type,
                handwritingModels, languageModel, languageSet, recoMode,
                slimMode, lowCpuUsageMode, characterSet, boostSetting,
                languageModelWeight, writingDirection, languageDictionaries);
    }

    /**
     * A string token gets the prefix: prefix "m/" and "lm.bin" give "m/lm.bin". A null token gives
     * null with no prefix, and nextNull throws for any other token.
     */
    public static String readString(JsonReader reader, String prefix) throws IOException {
        String value = null;
        if (JsonToken.STRING.equals(reader.peek())) {
            value = prefix + reader.nextString();
        } else {
            reader.nextNull();
        }
        return value;
    }

    /**
     * [3, 7] gives {3, 7}, [] gives an empty array and null gives null. Reading stops at the first
     * element that is not a number, and endArray then throws if the array has not ended.
     */
    public static int[] readIntArray(JsonReader reader) throws IOException {
        int[] value = null;
        if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
            reader.beginArray();
            ArrayList<Integer> array = new ArrayList<>();
            while (JsonToken.NUMBER.equals(reader.peek())) {
                array.add(reader.nextInt());
            }
            reader.endArray();
            value = StreamSupport.stream(array).mapToInt(integer -> integer).toArray();
        } else {
            reader.nextNull();
        }
        return value;
    }

    /**
     * Works like readIntArray but for strings: [] gives an empty array and null gives null.
     */
    public static String[] readStringArray(JsonReader reader, String prefix) throws IOException {
        String[] value = null;
        if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
            reader.beginArray();
            ArrayList<String> array = new ArrayList<>();
            while (JsonToken.STRING.equals(reader.peek())) {
                // Every element gets the prefix, as in the handwriting model split.
                array.add(prefix + reader.nextString());
            }
            reader.endArray();
            value = array.toArray(new String[0]);
        } else {
            reader.nextNull();
        }
        return value;
    }

    /**
     * Arrays are printed through Arrays.toString, so a null array shows as null.
     */
    @Override
    public String toString() {
        return "ConfigBean{" +
                "ConfVersion='" + confVersion + '\'' +
                ", ConfName='" + confName + '\'' +
                ", Family='" + family + '\'' +
                ", Type='" + type + '\'' +
                ", HandwritingModel=" + Arrays.toString(handwritingModels) +
                ", LanguageModel=" + languageModel +
                ", SlimMode=" + slimMode +
                ", LowCpuUsageMode=" + lowCpuUsageMode +
                ", LanguageSet=" + Arrays.toString(languageSet) +
                ", CharacterSet=" + Arrays.toString(characterSet) +
                ", BoostSetting='" + boostSetting + '\'' +
                ", LanguageModelWeight='" + languageModelWeight + '\'' +
                ", WritingDirection=" + writingDirection +
                ", LanguageDictionarys=" + Arrays.toString(languageDictionaries) + '}';
    }

    private static final String TAG = "ConfigBean";
}
