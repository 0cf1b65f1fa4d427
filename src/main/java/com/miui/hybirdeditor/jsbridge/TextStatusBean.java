/*
 * Carries the current text formatting state, which the script bridge's onTextStyleChanged parses
 * with Gson, matching JSON keys to these field names.
 */
package com.miui.hybirdeditor.jsbridge;

/**
 * Model represents current status of text
 */
public class TextStatusBean {
    // Style
    public boolean isBoldChecked;
    public boolean isBulletChecked;
    public boolean isItalicChecked;
    public boolean isUnderlineChecked;
    public boolean isCenterChecked;
    public boolean isRightChecked;
    
    public boolean isAllOrderList;
    public boolean isAllCheckList;
    public boolean isAllH1;
    public boolean isAllH2;
    public boolean isAllH3;
    public boolean isAllDelLine;

    public boolean isAllQuote;
    public boolean isBgHighLightChecked;

    /**
     * When a key is missing from the JSON, sizeLevel stays 0 and every boolean stays false.
     */
    public int sizeLevel;

    // Image Insert
    public boolean enableImageInsert;
    public boolean enableVoiceInsert;


    // HR
    public boolean enableHr;

    // Indent
    public boolean canIndent;
    public boolean canUndent;

}
