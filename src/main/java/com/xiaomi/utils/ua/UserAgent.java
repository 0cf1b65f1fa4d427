/*
 * Parses a user agent string into model, ROM family, version and tagged fields. The static parse
 * method finds a ROM marker, splits the text before it into model type and name, takes the next
 * word as version, and maps the remaining KEY/value tokens, from which edition, build level,
 * language and location are read.
 */
package com.xiaomi.utils.ua;

import com.google.common.collect.Lists;
import com.xiaomi.miliao.common.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

// UA 的格式为： {model type}/{model name}; MIUI/{Version} E/{Edition} B/{Build Level} L/{Language} LO/{Location}
public class UserAgent {
    private BuildLevel buildLevel;
    private Edition edition;
    private String editionDetail;
    private String language;
    private String modelName;
    private String modelType;
    private String version;
    private String romLocation;
    private RomType romType;

    /**
     * Holds every KEY/value token after the version; a repeated key keeps its last value.
     */
    private Map<String, String> extraData = new TreeMap<>();

    /**
     * Tried in this order; the first marker found anywhere decides the ROM type, even if another
     * appears earlier in the string.
     */
    private static final List<Pair<RomType, String>> romSplitters =
            Lists.newArrayList(
                    Pair.create(RomType.MIUI, "; MIUI/"),
                    Pair.create(RomType.MiTV, "; MiTV/"),
                    Pair.create(RomType.XMS, "; XMS/")
            );

    private UserAgent() {

    }

    public static UserAgent parse(String ua) {
        UserAgent p = new UserAgent();
        // Blank input, and input with none of the markers, gives null.
        if (StringUtils.isBlank(ua)) return null;

        int ridx = -1;
        String prefix = "";
        Iterator<Pair<RomType, String>> iterator = romSplitters.iterator();
        while (iterator.hasNext()) {
            Pair<RomType, String> i = iterator.next();
            ridx = ua.indexOf(i.getSecond());
            if (ridx != -1) {
                prefix = i.getSecond();
                p.romType = i.getFirst();
                break;
            }
        }

        if (ridx == -1) return null;

        // Example: "Redmi/Note 8; MIUI/V11.0 E/V11 B/S L/en" gives type "Redmi", name "Note 8",
        // version "V11.0", edition V11, build Stable, language "en".
        String[] splits = ua.substring(0, ridx).trim().split("/", 2);

        p.modelType = splits[0].trim();
        if (splits.length > 1) {
            p.modelName = splits[1].trim();
        }
        p.buildLevel = BuildLevel.Unknown;
        p.edition = Edition.Unknown;

        int idx = ridx + prefix.length();
        // Input ending right after the marker leaves version and tags null.
        if (idx == ua.length()) return p;

        int eidx = ua.indexOf(" ", idx);
        if (eidx == -1) eidx = ua.length();

        p.version = ua.substring(idx, eidx).trim();
        String extra = ua.substring(eidx);
        // The leading space yields an empty first token; tokens without a slash are skipped.
        String[] extras = extra.split(" ");
        for (String e : extras) {
            String[] pair = e.split("/", 2);
            if (pair.length == 2) {
                p.extraData.put(pair[0].trim(), pair[1].trim());
            }
        }
        String ed = p.extraData.get("E");
        if (StringUtils.isNotBlank(ed)) {
            try {
                // The raw text is kept even if valueOf rejects it: "E/X9" gives detail "X9",
                // edition Unknown.
                p.editionDetail = ed;
                p.edition = Edition.valueOf(ed);
            } catch (IllegalArgumentException e) {
                // unrecognized edition, keep Unknown
            }
        }
        ed = p.extraData.get("B");
        if (StringUtils.isNotBlank(ed)) {
            // Only A, B or S, in either case, set a level.
            if ("A".equalsIgnoreCase(ed)) {
                p.buildLevel = BuildLevel.Alpha;
            } else if ("B".equalsIgnoreCase(ed)) {
                p.buildLevel = BuildLevel.Beta;
            } else if ("S".equalsIgnoreCase(ed)) {
                p.buildLevel = BuildLevel.Stable;
            }
        }
        p.language = p.extraData.get("L");
        p.romLocation = p.extraData.get("LO");

        return p;
    }

    public String getModelType() {
        return modelType;
    }

    public String getModelName() {
        return modelName;
    }

    public String getVersion() {
        return version;
    }

    public Edition getEdition() {
        return edition;
    }

    public String getEditionDetail() {
        return editionDetail;
    }

    public BuildLevel getBuildLevel() {
        return buildLevel;
    }

    public String getLanguage() {
        return language;
    }

    public String getRomLocation() {
        return romLocation;
    }

    /**
     * Gives any tag's raw value, mapped or not, or null if absent.
     */
    public String getExtraData(String key) {
        return extraData.get(key);
    }

    public RomType getRomType() {
        return this.romType;
    }
}
