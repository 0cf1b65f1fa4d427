/*
 * Reads a font configuration XML stream. A pull parser is positioned on the root element, a
 * BaseParser subclass is chosen by reflection from that element's version attribute, and that
 * subclass reads the families. The stream is closed whether or not parsing succeeds. dump needs a
 * finished parse, since mFontsParser is null until then.
 */
package com.miui.duokantext.parser;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontCacheMgr {
	
	private BaseParser mFontsParser;
	
	private static final String PARSER_NAME = "com.miui.duokantext.parser.FontsParser";
	private static final String LOG_TAG = "FontCacheMgr";
	
	public void parse(InputStream configFile) throws XmlPullParserException, IOException {
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(configFile, null);
			xmlParser.nextTag();
			fontsParserInit(xmlParser);
			mFontsParser.readFamilies(xmlParser);
		} finally {
			configFile.close();
		}
	}

	public void dump() {
		mFontsParser.dump();
	}
	
	private void fontsParserInit(XmlPullParser parser) throws XmlPullParserException, IOException{
		String tagName = PARSER_NAME;
		// A root familyset element with version "2" selects FontsParserV2 in this package. Without
		// a version, or with another root tag (which is only logged), the base FontsParser name is
		// used.
		if (parser.getName().equals("familyset"))
		{
			String parserPrefix = tagName;
			String version = parser.getAttributeValue(null, "version");
			if (null != version)
			{
				tagName = parserPrefix + "V" + version;
			}
		}
		else
		{
			Log.e(LOG_TAG, "fail to get familyset tagName at the start of parse");
		}
		
		try {
			mFontsParser = (BaseParser) Class.forName(tagName).newInstance();
		} catch (Exception e) {
			throw new XmlPullParserException("fail to create fonts parser " + tagName, parser, e);
		}
	}
		
}
