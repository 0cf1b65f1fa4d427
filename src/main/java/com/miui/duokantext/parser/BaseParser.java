/*
 * Supplies the shared pieces of a font configuration parser. Helpers turn a font name into a
 * weight between 100 and 900 and into an italic flag, and a routine skips one XML element with
 * everything nested in it. Package-private wrappers hand family, font, alias and family-append
 * requests to static native methods. Concrete subclasses implement readFamilies and readFamily,
 * and FontCacheMgr creates one by reflection and calls readFamilies once the pull parser sits on
 * the root tag.
 */
package com.miui.duokantext.parser;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseParser {
	
	private static final String LOG_TAG = "BaseParser";
	
	//资源包中的字体，声明的名称可能只能大概地描述weight、style等信息
	//要用该方法从名称中提取出更具体的信息，如果无法提取出正确的信息，则使用默认值
	protected int getWeightFromName(String fontName){
        // Keywords are matched case-insensitively and applied in this order from a base of 400:
        // medium sets 500, then black adds 500, bold adds 300, thin subtracts 300 and light
        // subtracts 100. Medium must come before the additive steps or it would overwrite them.
        // For example "Sans-BoldItalic" gives 700, and "MediumBlack" gives 1000, which the checks
        // below clamp to 900 with an error log.
        String font_name = fontName.toLowerCase();
    	int weight = 400;
    	
    	if (font_name.contains("regular"))
    	{
    		weight = 400;
    	}
    	
    	if (font_name.contains("italic"))
    	{
    	}
    	
    	if (font_name.contains("medium"))
    	{
    		weight = 500;
    	}
    	
    	if (font_name.contains("black"))
    	{
    		weight += 500;
    	}
    	
    	if (font_name.contains("bold"))
    	{
    		weight += 300;
    	}
    	
    	if (font_name.contains("thin"))
    	{
    		weight -= 300;
    	}
    	
    	if (font_name.contains("light"))
    	{
    		weight -= 100;
    	}
    	
    	if (weight > 900)
    	{
    		Log.e(LOG_TAG, "getWeightFromFileName error: fail to calculate weight from name[" + fontName + "]");
    		weight = 900;
    	}
    	
    	if (weight < 100)
    	{
    		Log.e(LOG_TAG, "getWeightFromFileName error: fail to calculate weight from name[" + fontName + "]");
    		weight = 100;
    	}

        return weight;
    }
	
	protected boolean getItalicFromName(String fontName){
        String font_name = fontName.toLowerCase();
    	boolean italic = false;
    	
    	if (font_name.contains("italic"))
    	{
    		italic = true;
    	}

        return italic;
    }
	
	// 跳过当前标签及其全部子标签
	public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Expects the parser on the START_TAG of the element to skip. Depth counts nested start
		// and end tags, and the loop returns right after the matching END_TAG, ignoring text and
		// other events.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
	
	protected abstract void readFamily(XmlPullParser parser) throws XmlPullParserException, IOException;
	
	protected abstract void readFamilies(XmlPullParser parser) throws XmlPullParserException, IOException;

	void dump() {
		nativeDebugDump();
	}
	
	/**
	 * Passes size as the native variant argument and isItalic as its isCustomizedFallback
	 * argument.
	 */
	long createFontFamily(String name, int size, boolean isItalic) {
		return nativeCreateFontFamily(name, size, isItalic);
	}
	
	long createFont(String name, int weight, boolean italic) {
		return nativeCreateFont(name, weight, italic);
	}
	
	void createAlias(String aliasSet, String to, int weight) {
		nativeCreateAlias(aliasSet, to, weight);
	}
	
	void appendFontsToFontFamilies(long[] mFamilies, long[] set) {
		nativeAppendFontsToFontFamilies(mFamilies, set);
	}
	
	private static native void nativeDebugDump();
	private static native long nativeCreateFontFamily(String name, int variant, boolean isCustomizedFallback);
	private static native long nativeCreateFont(String name, int weight, boolean italic);
	private static native void nativeCreateAlias(String aliasSet, String to, int weight);
	private static native void nativeAppendFontsToFontFamilies(long[] mFamilies, long[] set);

}
