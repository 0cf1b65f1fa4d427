/*
 * Inspects note content stored as tagged text, using regular expressions. It strips tags to count
 * plain text, classifies a note as image, audio or text, and extracts the text inside delete,
 * onetrack and theme tags. The onetrack text can then go to matchOneTrackLabel, which reads two
 * numbers from it. The class-level patterns are compiled once and shared, while the tag extractors
 * compile their pattern on every call.
 */
package com.miui.notes.ai.utils;

import com.miui.notes.base.utils.Logger;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteSchemaUtil {
    public static final String TAG = "NoteSchemaUtil";

    /**
     * The exact length of the shortest sound tag: 15 characters for the opening text, 40 hex
     * characters, and 8 for the closing text. Shorter content skips both regex searches.
     */
    public static final int AUDIO_LABEL_LENGTH = 63;

    private static final Pattern PATTERN_MODERN_TAG = Pattern.compile("<[^>]+>");

    private static final Pattern PATTERN_MODERN_TAG_WITHOUT_LINEBREAK = Pattern.compile("<[^>]+>");

    private static final Pattern PATTERN_MODERN_IMAGE = Pattern.compile("<img fileid=\"([^\"]+?)\" imgshow=\"([^\"]+?)\" imgdes=\"([^\"]*?)\" />",
            Pattern.MULTILINE);

    private static final String SHA1_STR_REG = "[0-9a-fA-F]{40}";

    public static final Pattern PATTERN_MODERN_AUDIO = Pattern.compile("<sound fileid=\"" + SHA1_STR_REG + "\\.mp3\" />",
            Pattern.MULTILINE);

    /**
     * Also matches a voicedes attribute. The greedy .* does not cross line breaks, so it extends
     * to the last closing sequence on the same line.
     */
    public static final Pattern NEW_PATTERN_MODERN_AUDIO = Pattern.compile("<sound fileid=\"" + SHA1_STR_REG + "\\.mp3\" " + "voicedes=\".*\" />",
            Pattern.MULTILINE);

    /**
     * Null gives an empty string. Everything from a < to the next > is removed; for example,
     * <b>Hi</b> there becomes Hi there.
     */
    public static String extractPlainText(String xmlData) {
        if (xmlData == null) {
            return "";
        }
        String text = PATTERN_MODERN_TAG_WITHOUT_LINEBREAK.matcher(xmlData).replaceAll("");
        return PATTERN_MODERN_TAG.matcher(text).replaceAll("");
    }

    /**
     * Counts UTF-16 chars of the stripped text, so null content counts as 0.
     */
    public static int getPlainTextCount(String xmlData) {
        String data = extractPlainText(xmlData);
        return data.length();
    }

    public static boolean hasImage(String xmlData) {
        // Unlike extractPlainText, null input throws here. The image tag must carry fileid,
        // imgshow and imgdes in exactly this order.
        return PATTERN_MODERN_IMAGE.matcher(xmlData).find();
    }

    /**
     * The length check also lets null input return false without reaching the matcher.
     */
    public static boolean hasAudioLabel(String xmlData) {
        if (xmlData == null || xmlData.length() < AUDIO_LABEL_LENGTH) {
            return false;
        }
        // The plain sound tag is tried first, and the form with voicedes only when that finds
        // nothing.
        boolean isExistAudio = PATTERN_MODERN_AUDIO.matcher(xmlData).find();
        if (!isExistAudio) {
            isExistAudio = NEW_PATTERN_MODERN_AUDIO.matcher(xmlData).find();
        }
        return isExistAudio;
    }

    /**
     * Image takes priority over audio, so a note containing both is reported as image. Anything
     * with neither is text.
     */
    public static String getContentType(String xmlData) {
        if (hasImage(xmlData)) {
            return "image";
        } else if (hasAudioLabel(xmlData)) {
            return "audio";
        } else {
            return "text";
        }
    }

    // 正则表达式匹配 <delete> 和 </delete> 之间的内容
    public static String hasDeleteLabel(String xmlData) {
        // Only the last match is kept, and with no tag the result is empty. The lazy .*? stops at
        // the first closing tag, and . does not cross line breaks.
        String deleteLabel = "";
        Pattern pattern = Pattern.compile("<delete>(.*?)</delete>");
        Matcher matcher = pattern.matcher(xmlData);

        while (matcher.find()) {
            // 提取匹配到的内容
            deleteLabel = matcher.group(1);
            // 处理提取到的内容
            Logger.INSTANCE.d(TAG, "hasDeleteLabel: " + deleteLabel);
        }
        return deleteLabel;
    }

    /**
     * Same rule as the delete extractor: returns the text of the last onetrack tag, or an empty
     * string.
     */
    public static String hasOneTrackLabel(String xmlData) {
        String oneTrackLabel = "";
        Pattern pattern = Pattern.compile("<onetrack>(.*?)</onetrack>");
        Matcher matcher = pattern.matcher(xmlData);
        while (matcher.find()) {
            // 提取匹配到的内容
            oneTrackLabel = matcher.group(1);
            // 处理提取到的内容
            Logger.INSTANCE.d(TAG, "oneTrackLabel: " + oneTrackLabel);
        }
        return oneTrackLabel;
    }

    // 从上面的 oneTrackLabel 中提取 lastTime 和 count
    public static int[] matchOneTrackLabel(String oneTrackLabel) {
        Logger.INSTANCE.d(TAG, "matchOneTrackLabel: " + oneTrackLabel);
        int[] result = new int[2];
        // Because .* is greedy, count is taken from the last count: after lastTime. For example,
        // lastTime:5,count:2 gives {5, 2}, and no match leaves {0, 0}. A digit run too large for
        // int makes parseInt throw NumberFormatException.
        Pattern pattern = Pattern.compile("lastTime:(\\d+).*count:(\\d+)");
        Matcher matcher = pattern.matcher(oneTrackLabel);

        if (matcher.find()) {
            result[0] = Integer.parseInt(Objects.requireNonNull(matcher.group(1)));
            result[1] = Integer.parseInt(Objects.requireNonNull(matcher.group(2)));
            // 处理提取到的内容
            Logger.INSTANCE.d(TAG, "lastTime: " + result[0]);
            Logger.INSTANCE.d(TAG, "count: " + result[1]);
        }
        return result;
    }

    /**
     * Same rule as the delete extractor: returns the text of the last theme tag, or an empty
     * string.
     */
    public static String hasThemeLabel(String xmlData) {
        String themeLabel = "";
        Pattern pattern = Pattern.compile("<theme>(.*?)</theme>");
        Matcher matcher = pattern.matcher(xmlData);
        while (matcher.find()) {
            // 提取匹配到的内容
            themeLabel = matcher.group(1);
            // 处理提取到的内容
            Logger.INSTANCE.d(TAG, "hasThemeLabel: " + themeLabel);
        }
        return themeLabel;
    }
}
