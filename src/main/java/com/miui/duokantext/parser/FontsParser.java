/*
 * Turns a font configuration XML, read through an XmlPullParser, into long handles using methods
 * inherited from BaseParser. readFamilies walks the familyset, and readFamily pairs each nameset
 * with the fileset that follows it. readNameSet creates one family per name and readFileSet one
 * font per file, each taking weight and italic from its own text. The fonts from a fileset are
 * then attached to every family from the preceding nameset through appendFontsToFontFamilies.
 */
package com.miui.duokantext.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontsParser extends BaseParser {
    private static final String LOG_TAG = "SystemFontsParser";

    @Override
    public void readFamilies(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Must start on the familyset start tag. The loop stops at its end tag, and
        // non-family children are skipped whole.
        xmlPullParser.require(XmlPullParser.START_TAG, null, "familyset");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("family")) {
                    readFamily(xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    @Override
    public void readFamily(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Holds the families from the latest nameset; while null, a fileset falls through to skip
        // and creates no fonts.
        long[] familyHandle = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equals("nameset")) {
                    familyHandle = readNameSet(parser);
                } else if (tagName.equals("fileset") && familyHandle != null) {
                    long[] fontHandle = readFileSet(parser);
                    appendFontsToFontFamilies(familyHandle, fontHandle);
                    // Cleared after use, so a second fileset with no new nameset before it is
                    // skipped rather than appended to the same families again.
                    familyHandle = null;
                } else {
                    skip(parser);
                }
            }
        }
    }

    private long[] readNameSet(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        List<Long> familyHandles = new ArrayList<>();
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("name")) {
                    // nextText leaves the parser on the name's end tag, so the loop's next call to
                    // next moves past it.
                    String nextText = xmlPullParser.nextText();
                    // An empty name is only logged; a family is still created from it.
                    if (nextText == null || "".equals(nextText)) {
                        AppLog.error(LOG_TAG, "null or empty family name read from nameset");
                    }
                    boolean italicFromName = getItalicFromName(nextText);
                    // Weight and italic are derived from the name string itself, not from
                    // attributes.
                    familyHandles.add(Long.valueOf(createFontFamily(nextText, getWeightFromName(nextText), italicFromName)));
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        // With no name elements the array is empty but not null, so readFamily still treats the
        // nameset as pending.
        long[] handles = new long[familyHandles.size()];
        for (int i = 0; i < familyHandles.size(); i++) {
            handles[i] = familyHandles.get(i).longValue();
        }
        return handles;
    }

    private long[] readFileSet(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Scratch buffer with room for 50 file entries; fileCount tracks how many are filled.
        long[] handles = new long[50];
        int fileCount = 0;
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("file")) {
                    String nextText = xmlPullParser.nextText();
                    if (nextText == null || "".equals(nextText)) {
                        AppLog.error(LOG_TAG, "null or empty file path readed from fileset");
                    }
                    handles[fileCount] = createFont(nextText, getWeightFromName(nextText), getItalicFromName(nextText));
                    fileCount++;
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        // Trims to the count read, so three file tags give a three-element array.
        long[] result = new long[fileCount];
        for (int i = 0; i < fileCount; i++) {
            result[i] = handles[i];
        }
        return result;
    }
}
