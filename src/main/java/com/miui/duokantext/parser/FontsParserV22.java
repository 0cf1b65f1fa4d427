/*
 * Reads a font configuration document with an XmlPullParser, starting at a "familyset" element.
 * Each named "family" has its "font" children read into handles from createFont, which are then
 * attached to one new family. Each "alias" element passes its name, target and weight to
 * createAlias. Other elements are passed over with skip.
 */
package com.miui.duokantext.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontsParserV22 extends BaseParser {
    private static final String LOG_TAG = "FontsParserV22";

    @Override
    protected void readFamilies(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "familyset");
        // The loop ends at the first END_TAG at this level, the familyset's own, because each
        // handler consumes its child element's subtree.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("family")) {
                    readFamily(parser);
                }
                if (parser.getName().equals("alias")) {
                    readAlias(parser);
                }
                // The name is read again after a handler returns, and it is still "family" or
                // "alias" at that element's end tag, so handled elements are not skipped a second
                // time.
                if (!parser.getName().equals("alias") && !parser.getName().equals("family")) {
                    skip(parser);
                }
            }
        }
    }

    @Override
    protected void readFamily(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getAttributeValue(null, "name");
        if (name != null) {
            long[] fonts = readFonts(parser);
            // The family is always created with weight 400 and not italic, whatever its fonts
            // declare.
            appendFontsToFontFamilies(new long[]{createFontFamily(name, 400, false)}, fonts);
        } else {
            // A family without a name is dropped along with its fonts.
            skip(parser);
        }
    }

    private void readAlias(XmlPullParser parser) throws IOException, XmlPullParserException {
        String newName = parser.getAttributeValue(null, "name");
        String to = parser.getAttributeValue(null, "to");
        String weightStr = parser.getAttributeValue(null, "weight");
        // A missing weight defaults to 400, and a non-numeric one throws NumberFormatException.
        createAlias(newName, to, weightStr != null ? Integer.parseInt(weightStr) : 400);
        skip(parser);
    }

    private long[] readFonts(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<Long> fonts = new ArrayList();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("font")) {
                    int weight = 400;
                    boolean italic = false;
                    String weightStr = parser.getAttributeValue(null, "weight");
                    if (weightStr != null) {
                        weight = Integer.parseInt(weightStr);
                    }
                    if ("italic".equals(parser.getAttributeValue(null, "style"))) {
                        italic = true;
                    }
                    // nextText leaves the parser on the font's end tag, so the loop continues
                    // instead of calling skip. For example, "a.ttf" becomes "/system/fonts/a.ttf".
                    fonts.add(Long.valueOf(createFont("/system/fonts/" + parser.nextText(), weight, italic)));
                    continue;
                }
                skip(parser);
            }
        }
        long[] fontsArray = new long[fonts.size()];
        for (int i = 0; i < fonts.size(); i++) {
            fontsArray[i] = ((Long) fonts.get(i)).longValue();
        }
        return fontsArray;
    }
}
